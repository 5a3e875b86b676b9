uniform mat4 u_MVPMatrix;

attribute vec3 a_Position;
attribute vec3 a_Normal;
attribute vec2 a_TexCoordinate;

varying vec2 v_TexCoordinate;
varying float v_Light;

void main()
{
    v_TexCoordinate = a_TexCoordinate;
    // Ambient light plus light from the front of the model.
    v_Light = 0.4 + 0.6 * max(dot(normalize(a_Normal), vec3(0.0, 0.0, 1.0)), 0.0);
    gl_Position = u_MVPMatrix * vec4(a_Position, 1.0);
}
