// Four fisheye lenses 90 degrees apart: each weight falls from 1 on a lens axis (yaw0..yaw3, in
// degrees) to 0 at 90 degrees from it. modetype 1 has 3D sphere positions, 2 flat ones.
uniform mat4 u_MVPMatrix;
uniform int modetype;
uniform float yaw0;
uniform float yaw1;
uniform float yaw2;
uniform float yaw3;
attribute vec4 a_Position;
attribute vec2 a_TexCoordinate0;
attribute vec2 a_TexCoordinate1;
attribute vec2 a_TexCoordinate2;
attribute vec2 a_TexCoordinate3;
varying vec2 v_TexCoordinate0;
varying vec2 v_TexCoordinate1;
varying vec2 v_TexCoordinate2;
varying vec2 v_TexCoordinate3;
varying vec4 v_weight;

float weight(float lon, float yaw) {
    return max(0.0, 1.0 - abs(mod(lon - yaw + 540.0, 360.0) - 180.0) / 90.0);
}

void main() {
    float lon = modetype == 1 ? degrees(atan(a_Position.z, a_Position.x)) : a_Position.x * 180.0;
    v_weight = vec4(weight(lon, yaw0), weight(lon, yaw1), weight(lon, yaw2), weight(lon, yaw3));
    v_TexCoordinate0 = a_TexCoordinate0;
    v_TexCoordinate1 = a_TexCoordinate1;
    v_TexCoordinate2 = a_TexCoordinate2;
    v_TexCoordinate3 = a_TexCoordinate3;
    gl_Position = u_MVPMatrix * a_Position;
}
