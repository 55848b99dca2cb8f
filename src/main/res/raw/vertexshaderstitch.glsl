// Two fisheye lenses: each vertex has a texture point in lens A and in lens B. v_weightB blends
// from A to B by which lens axis (yaw0, yaw1, in degrees) the direction is nearer, over a band of
// v_maskdegree degrees. modetype 1 has 3D sphere positions, the others flat ones.
uniform mat4 u_MVPMatrix;
uniform int modetype;
uniform float yaw0;
uniform float yaw1;
uniform float v_maskdegree;
attribute vec4 a_Position;
attribute vec2 a_TexCoordinateA;
attribute vec2 a_TexCoordinateB;
varying vec2 v_TexCoordinateA;
varying vec2 v_TexCoordinateB;
varying float v_weightB;

float gap(float a, float b) {
    return abs(mod(a - b + 540.0, 360.0) - 180.0);
}

void main() {
    float lon = modetype == 1 ? degrees(atan(a_Position.z, a_Position.x)) : a_Position.x * 180.0;
    v_weightB = clamp(0.5 + (gap(lon, yaw0) - gap(lon, yaw1)) / max(v_maskdegree, 1.0), 0.0, 1.0);
    v_TexCoordinateA = a_TexCoordinateA;
    v_TexCoordinateB = a_TexCoordinateB;
    gl_Position = u_MVPMatrix * a_Position;
}
