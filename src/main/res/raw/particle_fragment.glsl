precision mediump float;

uniform sampler2D u_TextureUnit;

varying vec3 v_Color;
varying float v_ElapsedTime;

void main()
{
    // Fades out over the first ten seconds of the particle's life.
    float fade = clamp(1.0 - v_ElapsedTime / 10.0, 0.0, 1.0);
    gl_FragColor = vec4(v_Color * fade, 1.0) * texture2D(u_TextureUnit, gl_PointCoord);
}
