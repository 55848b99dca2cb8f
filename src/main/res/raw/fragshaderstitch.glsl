// Two fisheye lenses from one picture (RGB or YUV planes): front-back mode (modetype 3) shows lens
// A or B as isright says, the others blend them; gamma is applied last.
precision mediump float;
uniform sampler2D u_Texture;
uniform sampler2D SamplerY;
uniform sampler2D SamplerU;
uniform sampler2D SamplerV;
uniform mat3 colorConversionMatrix;
uniform float isYuv420;
uniform float isright;
uniform int modetype;
uniform float gamma;
varying vec2 v_TexCoordinateA;
varying vec2 v_TexCoordinateB;
varying float v_weightB;

vec4 pick(vec2 uv) {
    if (isYuv420 > 0.5) {
        vec3 yuv = vec3(texture2D(SamplerY, uv).r - 0.0625, texture2D(SamplerU, uv).r - 0.5, texture2D(SamplerV, uv).r - 0.5);
        return vec4(colorConversionMatrix * yuv, 1.0);
    }
    return texture2D(u_Texture, uv);
}

void main() {
    vec4 color;
    if (modetype == 3) {
        color = isright > 0.5 ? pick(v_TexCoordinateB) : pick(v_TexCoordinateA);
    } else {
        color = mix(pick(v_TexCoordinateA), pick(v_TexCoordinateB), v_weightB);
    }
    gl_FragColor = vec4(pow(color.rgb, vec3(1.0 / max(gamma, 0.01))), color.a);
}
