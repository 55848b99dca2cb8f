// Four fisheye pictures blended by weight; value0..3 even out their brightness (0 means unset).
precision mediump float;
uniform sampler2D u_Texture0;
uniform sampler2D u_Texture1;
uniform sampler2D u_Texture2;
uniform sampler2D u_Texture3;
uniform float value0;
uniform float value1;
uniform float value2;
uniform float value3;
varying vec2 v_TexCoordinate0;
varying vec2 v_TexCoordinate1;
varying vec2 v_TexCoordinate2;
varying vec2 v_TexCoordinate3;
varying vec4 v_weight;

float gain(float value) {
    return value > 0.0 ? value : 1.0;
}

void main() {
    vec4 color = texture2D(u_Texture0, v_TexCoordinate0) * gain(value0) * v_weight.x
               + texture2D(u_Texture1, v_TexCoordinate1) * gain(value1) * v_weight.y
               + texture2D(u_Texture2, v_TexCoordinate2) * gain(value2) * v_weight.z
               + texture2D(u_Texture3, v_TexCoordinate3) * gain(value3) * v_weight.w;
    gl_FragColor = vec4(color.rgb / max(dot(v_weight, vec4(1.0)), 0.001), 1.0);
}
