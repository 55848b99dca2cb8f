/*
 * Abstract base for a panorama model that turns camera state into GL viewports and matrices, then
 * hands the actual drawing to a subclass. Callers write public fields such as yaw, pitch, roll,
 * fov, offsets and viewMode. Each draw() call reads them and picks a branch by viewMode. Each
 * branch sets the viewport, projectionMatrix and a view matrix, and calls drawScene once per eye.
 * initProgram or loadProgram must run first with a current GL context, because they link the
 * shader program and cache the attribute and uniform locations that subclasses bind in drawScene.
 */
package com.player.render;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.text.TextUtils;

import com.player.config2.ImageConfig;
import com.player.core.AngleConverter;
import com.player.core.RenderModeListener;
import com.player.core.ShaderLoader;
import com.player.panoplayer.GLPlayerView;
import com.player.panoplayer.ViewMode;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

public abstract class PanoModel {
    protected int programId;
    protected int textureHandle;
    protected int mvpMatrixHandle;
    protected int forwardHandle;
    protected int frontHandle;
    protected int positionHandle;
    protected int texCoordHandle;
    protected int spareHandle;
    protected int[] samplerHandles = new int[3];
    protected int colorConversionHandle;
    protected int isYuv420Handle;

    protected int renderState = 0;
    protected int renderFlags = 0;

    RenderCallback renderCallback;
    private String vertexShaderSource;
    private String fragmentShaderSource;
    protected float[] projectionMatrix = new float[16];
    protected float[] mvpMatrix;
    /**
     * Reset to the default-eye literal at the start of each draw and switched to a left or right
     * literal just before that eye's drawScene, so subclasses can pick per-eye data.
     */
    protected String eyeType = "viewmodetype_defaulteye";
    public int viewWidth;
    public int viewHeight;
    /**
     * Field of view actually handed to perspectiveM in the non-VR projected modes; in portrait it
     * is widened from fov, so it can differ from fov.
     */
    public float currentFov;
    /**
     * Written into viewMatrix[14], the z translation of the column-major view matrix, in the
     * non-VR projected modes.
     */
    public float zOffset;
    public float roll;
    public float yaw;
    public float pitch;
    public ViewMode viewMode;
    public com.player.config2.ImageConfig panoConfig;
    /**
     * In the VR modes draw() clamps this field in place to the range 60..maxFov, so the clamped
     * value persists into later frames.
     */
    public float fov;
    public float nearPlane;
    public float maxFov;
    /**
     * Subtracted from the third Euler component (roll) to build the right-eye rotation.
     */
    public float eyeSeparation;
    /**
     * In fisheye mode with a 360 device, zOffset and nearPlane are only reset when the rounded
     * currentFov equals this value.
     */
    public float yawOffset;
    /**
     * When true, draw() leaves zOffset and nearPlane untouched in every projected mode.
     */
    public boolean fixedFov;
    public float scaleFactor;
    public boolean ready;
    protected float zoom;
    public float offsetZ;
    public boolean enabled;
    public float offsetX;
    public float offsetY;
    public float spareOffset;
    /**
     * Pan and zoom of the line-flat view, from its touch handler.
     */
    public float touchYaw;
    public float touchPitch;
    /**
     * Starts at 1 so the line-flat view is unscaled until the touch handler changes it.
     */
    public float touchZoom = 1.0f;
    protected float[] viewMatrix;
    protected float[] leftEyeMatrix;
    protected float[] rightEyeMatrix;
    private RenderModeListener modeListener;
    /**
     * Set by setScale and read only by the wide-angle branch of draw(); setZoom does not touch it.
     */
    private float zoomScale;


    public PanoModel() {
        this.mvpMatrix = new float[16];
        this.viewMatrix = new float[16];
        this.leftEyeMatrix = new float[16];
        this.rightEyeMatrix = new float[16];
        this.panoConfig = new com.player.config2.ImageConfig();
        this.fov = 90.0f;
        this.nearPlane = 0.1f;
        this.maxFov = 90.0f;
        this.eyeSeparation = 0.2f;
        this.yawOffset = 0.0f;
        this.fixedFov = false;
        this.ready = false;
        this.enabled = true;
        this.scaleFactor = 1.0f;
        this.offsetZ = 0.0f;
        this.spareOffset = 0.0f;
        this.offsetX = 0.0f;
        this.offsetY = 0.0f;
        this.zoomScale = 1.0f;
    }


    public void reset() {
    }

    public Boolean isReady() {
        return this.ready;
    }

    public void setOffsetX(float offsetX) {
        this.offsetX = offsetX;
    }

    public void setOffsetY(float offsetY) {
        this.offsetY = offsetY;
    }

    /**
     * Affects only the wide-angle view; other modes ignore zoomScale.
     */
    public void setScale(float zoom) {
        this.zoomScale = zoom;
    }

    public void setZoom(float v) {
    }


    public void setConfig(ImageConfig config) {
        this.panoConfig = config;
        if (this.viewMode == null) {
        }
    }

    public void setModeListener(RenderModeListener modeListener) {
        this.modeListener = modeListener;
    }

    /**
     * Does nothing while disabled or before viewMode is set; after any handled mode the
     * RenderCallback, if any, gets drawModel.
     */
    public void draw() {
        if (!enabled || viewMode == null) {
            return;
        }
        // Reset here so a right-eye value left by a previous VR frame does not reach a mono
        // drawScene.
        eyeType = "viewmodetype_defaulteye";
        if (viewMode.equals(ViewMode.VIEWMODE_PLANE)) {
            // Identity projection and view mean the subclass vertices are already in clip space.
            GLES20.glViewport(0, 0, viewWidth, viewHeight);
            Matrix.setIdentityM(projectionMatrix, 0);
            Matrix.setIdentityM(viewMatrix, 0);
            drawScene(viewMatrix);

        } else if (viewMode.equals(ViewMode.VIEWMODE_FRONTBACK)) {
            GLES20.glViewport(0, 0, viewWidth, viewHeight);
            Matrix.setIdentityM(projectionMatrix, 0);
            Matrix.setIdentityM(viewMatrix, 0);
            drawScene(viewMatrix);

        } else if (viewMode.equals(ViewMode.VIEWMODE_VR_VERTICAL) || viewMode.equals(ViewMode.VIEWMODE_VR_HORIZONTAL)) {
            // the field of view is kept between 60 degrees and maxFov in VR modes
            if (fov > maxFov) {
                fov = maxFov;
            } else if (fov < 60.0f) {
                fov = 60.0f;
            }

            // Each eye gets half the surface, so the split side is halved: a 1080x1920 vertical
            // split gives 1080/960 = 1.125, and a 1920x1080 horizontal split gives 960/1080 ≈
            // 0.889.
            float aspect1 = 0;
            if (viewMode.equals(ViewMode.VIEWMODE_VR_VERTICAL)) {
                aspect1 = (float) viewWidth / (viewHeight * 0.5f);
            } else {
                aspect1 = (float) viewWidth * 0.5f / viewHeight;

            }

            // VR uses fixed near and far planes of 0.1 and 100, not the nearPlane field.
            Matrix.perspectiveM(projectionMatrix, 0, fov, aspect1, 0.1f, 100.0f);
            float[] eulers = new float[]{this.yaw, this.pitch, this.roll};
            if (viewMode.equals(ViewMode.VIEWMODE_VR_VERTICAL)) {
                // GL viewports start at the bottom-left corner, so the left eye is drawn in the
                // bottom half (vertical) or the left half (horizontal).
                GLES20.glViewport(0, 0, viewWidth, viewHeight / 2);
            } else {
                GLES20.glViewport(0, 0, viewWidth / 2, viewHeight);
            }
            // The eye matrix is replaced by whatever AngleConverter returns, and applyTransform
            // then post-multiplies any subclass rotation onto it.
            leftEyeMatrix = AngleConverter.toRotationMatrix(eulers);
            applyTransform(leftEyeMatrix);
            eyeType = "viewmodetype_leftteye";
            drawScene(leftEyeMatrix);
            if (this.modeListener != null) {
                modeListener.renderModeType(GLPlayerView.ViewModeType.GLPLAYERRENDERMODELTYPE_LEFTEYE);
            }

            if (viewMode.equals(ViewMode.VIEWMODE_VR_VERTICAL)) {
                GLES20.glViewport(0, viewHeight / 2, viewWidth, viewHeight / 2);
            } else {
                GLES20.glViewport(viewWidth / 2, 0, viewWidth / 2, viewHeight);
            }
            // Only the roll slot changes between the two eyes; yaw and pitch stay equal.
            eulers[2] -= this.eyeSeparation;
            rightEyeMatrix = AngleConverter.toRotationMatrix(eulers);
            applyTransform(rightEyeMatrix);
            eyeType = "viewmodetype_righteye";
            drawScene(rightEyeMatrix);
            if (this.modeListener != null) {
                modeListener.renderModeType(GLPlayerView.ViewModeType.GLPLAYERRENDERMODELTYPE_RIGHTEYE);
            }
        } else if (viewMode.equals(ViewMode.VIEWMODEL_LINEFLAT)) {

            GLES20.glViewport(0, 0, viewWidth, viewHeight);
            Matrix.setIdentityM(projectionMatrix, 0);
            Matrix.setIdentityM(viewMatrix, 0);
            // translateM post-multiplies, so the pan is applied before the scale and grows with
            // the zoom: with touchZoom 2 a touchYaw of 0.1 shifts the image by 0.2 in clip space.
            Matrix.scaleM(viewMatrix, 0, touchZoom, touchZoom, 1f);
            Matrix.translateM(viewMatrix, 0, touchYaw, touchPitch, 0f);
            drawScene(viewMatrix);
        } else if (viewMode.equals(ViewMode.VIEWMODEL_WIDE_ANGLE)) {
            GLES20.glViewport(0, 0, viewWidth, viewHeight);
            Matrix.setIdentityM(projectionMatrix, 0);
            Matrix.setIdentityM(viewMatrix, 0);
            //缩放
            Matrix.scaleM(viewMatrix, 0, zoomScale, zoomScale, 0f);
            //移动
            Matrix.translateM(viewMatrix, 0, offsetX, 0f, 0f);
            // Both offsets come after the scale, so they are multiplied by zoomScale, and the z
            // scale of 0 flattens all depth to zero.
            Matrix.translateM(viewMatrix, 0, 0f, offsetY, 0f);
            drawScene(viewMatrix);
        } else {

            // Example: fov 90.4 rounds to 90, so with yawOffset 90 and a 360 device the camera
            // moves to z -1.0 with near plane 0.1; any other device gets z -1.2 and near 0.34.
            if (viewMode.equals(ViewMode.VIEWMODE_FISHEYE)) {
                if (fixedFov) {
                    currentFov = fov;
                } else {
                    currentFov = fov;
                    if (panoConfig != null && panoConfig.device == ImageConfig.MODE_PANORAMA_360) {
                        if (Math.round(currentFov) == yawOffset) {
                            this.zOffset = -1.0f;
                            nearPlane = 0.1f;
                        }
                    } else {
                        this.zOffset = -1.2f;
                        nearPlane = 0.34f;
                    }
                }

            } else if (viewMode.equals(ViewMode.VIEWMODE_LITTLEPLANET)) {
                if (fixedFov) {
                    currentFov = fov;
                } else {
                    currentFov = fov;
                    // Places the camera almost one unit back with a very small near plane, so
                    // geometry close to the eye is not clipped.
                    zOffset = -0.999f;
                    nearPlane = 0.001f;
                }
            } else if (viewMode.equals(ViewMode.VIEWMODEL_SPHERE)) {
                if (fixedFov) {
                    currentFov = fov;
                } else {
                    currentFov = fov;
                    zOffset = -1.2f;
                    nearPlane = 0.34f;
                }
            } else {
                // Any other projected mode keeps the camera at the origin.
                currentFov = fov;
                if (!fixedFov) {
                    this.zOffset = 0.0f;
                    nearPlane = 0.1f;
                }
            }
            GLES20.glViewport(0, 0, viewWidth, viewHeight);
            final float aspect = (viewWidth * 1.0f) / viewHeight;

            // in portrait the vertical field of view is derived from the horizontal one
            if (aspect < 1f) {
                // Keeps the horizontal angle equal to fov: with fov 90 and aspect 0.5, tan 45° = 1
                // and 2·atan2(1, 0.5) ≈ 126.9° vertical, which is 90° across.
                double pv = Math.tan((currentFov * Math.PI) / 360);
                currentFov = (float) (((2 * Math.atan2(pv, aspect)) * 180) / Math.PI);
                if (panoConfig != null && panoConfig.device == ImageConfig.MODE_PANORAMA_360 && panoConfig.rz == -90f) {
                    currentFov += 25f;
                }
            }
            Matrix.perspectiveM(projectionMatrix, 0, currentFov, aspect, nearPlane, 100f);
            float[] eulers = new float[]{yaw, pitch, roll};
            viewMatrix = AngleConverter.toRotationMatrix(eulers);
            // Set before applyTransform; rotateM post-multiplies, so subclass rotations act in
            // model space and do not move this translation.
            viewMatrix[14] = zOffset;
            applyTransform(viewMatrix);
            drawScene(viewMatrix);
            if (modeListener != null) {
                modeListener.renderModeType(GLPlayerView.ViewModeType.GLPLAYERRENDERMODELTYPE_DEFAULTEYE);
            }
        }
        if (renderCallback != null) {
            renderCallback.drawModel();
        }

    }

    /**
     * Called once per eye after the viewport and projectionMatrix have been set for that eye; the
     * argument is the eye's view matrix.
     */
    protected abstract void drawScene(float[] mViewMatrix);

    /**
     * No-op hook; draw() calls it only in the VR and projected branches, never for plane,
     * front-back, line-flat or wide-angle.
     */
    protected void applyTransform(float[] view) {
    }

    /**
     * Returns the live array, which draw() may replace with a new one on the next frame.
     */
    public float[] getViewMatrix() {
        return viewMatrix;
    }

    public float[] getLeftEyeMatrix() {
        return leftEyeMatrix;
    }

    public float[] getRightEyeMatrix() {
        return rightEyeMatrix;
    }

    public float[] getProjectionMatrix() {
        return projectionMatrix;
    }

    /**
     * Read only by initProgram; a null or empty string there falls back to the loader's default
     * shader.
     */
    public void setVertexShader(String vertexStr) {
        vertexShaderSource = vertexStr;
    }

    public void setFragmentShader(String fragmentStr) {
        fragmentShaderSource = fragmentStr;
    }

    public void setRenderCallback(RenderCallback renderCallback) {
        this.renderCallback = renderCallback;
    }

    /**
     * Shader text from the setters must be set before this call; once the program is linked,
     * locations of uniforms that are absent from the shaders come back as -1.
     */
    public void initProgram(Context context) {
        if (TextUtils.isEmpty(fragmentShaderSource)) {
            fragmentShaderSource = ShaderLoader.loadFragShaderPi(context);
        }
        if (TextUtils.isEmpty(vertexShaderSource)) {
            vertexShaderSource = ShaderLoader.loadVertexShader(context);
        }
        int vshader = ShaderLoader.compileShader(GLES20.GL_VERTEX_SHADER, vertexShaderSource);
        int fshader = ShaderLoader.compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentShaderSource);
        // Binds a_Position and a_TexCoordinate to fixed attribute slots at link time.
        programId = ShaderLoader.linkProgram(vshader, fshader, new String[]{"a_Position", "a_TexCoordinate"});
        mvpMatrixHandle = GLES20.glGetUniformLocation(programId, "u_MVPMatrix");
        textureHandle = GLES20.glGetUniformLocation(programId, "u_Texture");
        forwardHandle = GLES20.glGetUniformLocation(programId, "forward");
        frontHandle = GLES20.glGetUniformLocation(programId, "front");
        positionHandle = GLES20.glGetAttribLocation(programId, "a_Position");
        texCoordHandle = GLES20.glGetAttribLocation(programId, "a_TexCoordinate");
        // Y, U and V plane samplers, with colorConversionMatrix and isYuv420, for shaders that
        // sample planar video frames.
        samplerHandles[0] = GLES20.glGetUniformLocation(programId, "SamplerY");
        samplerHandles[1] = GLES20.glGetUniformLocation(programId, "SamplerU");
        samplerHandles[2] = GLES20.glGetUniformLocation(programId, "SamplerV");
        colorConversionHandle = GLES20.glGetUniformLocation(programId, "colorConversionMatrix");
        isYuv420Handle = GLES20.glGetUniformLocation(programId, "isYuv420");
        // Only initProgram reports the new program to the callback; loadProgram does not.
        if (renderCallback != null) {
            renderCallback.onInitProgramHandle(programId, positionHandle, vshader, fshader);
        }

    }

    /**
     * Ignores shader text set through the setters and uses loadFragShaderVi's fragment shader
     * instead. The sampler, colour conversion and isYuv420 handles are looked up again for this
     * programId.
     */
    public void loadProgram(Context context) {
        String vertexShaderCode = ShaderLoader.loadVertexShader(context);
        String fragmentShaderCode = ShaderLoader.loadFragShaderVi(context);
        int vshader = ShaderLoader.compileShader(GLES20.GL_VERTEX_SHADER, vertexShaderCode);
        int fshader = ShaderLoader.compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentShaderCode);
        programId = ShaderLoader.linkProgram(vshader, fshader, new String[]{"a_Position", "a_TexCoordinate"});
        mvpMatrixHandle = GLES20.glGetUniformLocation(programId, "u_MVPMatrix");
        textureHandle = GLES20.glGetUniformLocation(programId, "u_Texture");
        forwardHandle = GLES20.glGetUniformLocation(programId, "forward");
        frontHandle = GLES20.glGetUniformLocation(programId, "front");
        positionHandle = GLES20.glGetAttribLocation(programId, "a_Position");
        texCoordHandle = GLES20.glGetAttribLocation(programId, "a_TexCoordinate");
        samplerHandles[0] = GLES20.glGetUniformLocation(programId, "SamplerY");
        samplerHandles[1] = GLES20.glGetUniformLocation(programId, "SamplerU");
        samplerHandles[2] = GLES20.glGetUniformLocation(programId, "SamplerV");
        colorConversionHandle = GLES20.glGetUniformLocation(programId, "colorConversionMatrix");
        isYuv420Handle = GLES20.glGetUniformLocation(programId, "isYuv420");
    }

    public int getProgram() {
        return programId;
    }

    public int getPositionHandle() {
        return positionHandle;
    }

    public int getTexCoordHandle() {
        return texCoordHandle;
    }

    /**
     * Direct buffers in native byte order are what glVertexAttribPointer can read from client
     * memory; 4 bytes per float, and the position is rewound so GL reads from the first element.
     */
    public static FloatBuffer toFloatBuffer(float[] array) {
        ByteBuffer buffer = ByteBuffer.allocateDirect(array.length * 4);
        buffer.order(ByteOrder.nativeOrder());
        FloatBuffer floatBuffer = buffer.asFloatBuffer();
        floatBuffer.put(array);
        floatBuffer.position(0);
        return floatBuffer;
    }

    public static IntBuffer toIntBuffer(int[] array) {
        ByteBuffer buffer = ByteBuffer.allocateDirect(array.length * 4);
        buffer.order(ByteOrder.nativeOrder());
        IntBuffer intBuffer = buffer.asIntBuffer();
        intBuffer.put(array);
        intBuffer.position(0);
        return intBuffer;
    }

    /**
     * onInitProgramHandle fires after initProgram links the program, and drawModel fires at the
     * end of every handled draw().
     */
    public interface RenderCallback {
        void onInitProgramHandle(int programId, int positionHandle, int vshader, int fshader);

        void drawModel();
    }

}
