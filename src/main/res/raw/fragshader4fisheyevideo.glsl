// Four fisheye videos from the decoders' external textures, blended by weight.
#extension GL_OES_EGL_image_external : require
precision mediump float;
uniform samplerExternalOES u_Texture0;
uniform samplerExternalOES u_Texture1;
uniform samplerExternalOES u_Texture2;
uniform samplerExternalOES u_Texture3;
varying vec2 v_TexCoordinate0;
varying vec2 v_TexCoordinate1;
varying vec2 v_TexCoordinate2;
varying vec2 v_TexCoordinate3;
varying vec4 v_weight;

void main() {
    vec4 color = texture2D(u_Texture0, v_TexCoordinate0) * v_weight.x
               + texture2D(u_Texture1, v_TexCoordinate1) * v_weight.y
               + texture2D(u_Texture2, v_TexCoordinate2) * v_weight.z
               + texture2D(u_Texture3, v_TexCoordinate3) * v_weight.w;
    gl_FragColor = vec4(color.rgb / max(dot(v_weight, vec4(1.0)), 0.001), 1.0);
}
