// Stereo picture: the right lens when isright is 1, else the left.
precision mediump float;
uniform sampler2D u_Texture;
uniform int isright;
varying vec2 v_TexCoordinateA;
varying vec2 v_TexCoordinateB;

void main() {
    gl_FragColor = texture2D(u_Texture, isright == 1 ? v_TexCoordinateB : v_TexCoordinateA);
}
