// Picture and video: position through the model-view-projection; front mirrors the image.
uniform mat4 u_MVPMatrix;
uniform float front;
attribute vec4 a_Position;
attribute vec2 a_TexCoordinate;
varying vec2 v_TexCoordinate;

void main() {
    v_TexCoordinate = front > 0.5 ? vec2(1.0 - a_TexCoordinate.x, a_TexCoordinate.y) : a_TexCoordinate;
    gl_Position = u_MVPMatrix * a_Position;
}
