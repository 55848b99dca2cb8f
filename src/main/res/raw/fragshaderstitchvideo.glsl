// Two fisheye lenses from the decoder's external texture, as fragshaderstitch.
#extension GL_OES_EGL_image_external : require
precision mediump float;
uniform samplerExternalOES u_Texture;
uniform float isright;
uniform int modetype;
uniform float gamma;
varying vec2 v_TexCoordinateA;
varying vec2 v_TexCoordinateB;
varying float v_weightB;

void main() {
    vec4 color;
    if (modetype == 3) {
        color = texture2D(u_Texture, isright > 0.5 ? v_TexCoordinateB : v_TexCoordinateA);
    } else {
        color = mix(texture2D(u_Texture, v_TexCoordinateA), texture2D(u_Texture, v_TexCoordinateB), v_weightB);
    }
    gl_FragColor = vec4(pow(color.rgb, vec3(1.0 / max(gamma, 0.01))), color.a);
}
