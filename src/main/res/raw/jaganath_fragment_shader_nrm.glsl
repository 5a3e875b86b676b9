precision mediump float;

// The colour on texture unit 0 and the mask on unit 1, whose red channel is the opacity.
uniform sampler2D k_Texture;
uniform sampler2D u_Occlusion;

varying vec2 v_TexCoordinate;
varying float v_Light;

void main()
{
    gl_FragColor = vec4(texture2D(k_Texture, v_TexCoordinate).rgb * v_Light,
            texture2D(u_Occlusion, v_TexCoordinate).r);
}
