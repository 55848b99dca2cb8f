/*
 * Builds one texture-coordinate grid per fisheye lens and draws the base class's vertex grids with
 * a stitch shader that receives both lenses at once. setConfig lets ProjectionRenderer build
 * positions first. It then maps every grid vertex through mapPoint: the sphere direction is
 * rotated by the region's yaw, pitch and roll, converted to an off-axis angle, passed through the
 * distortion polynomial and placed on that lens circle in image pixels. drawScene sends both
 * coordinate sets, the per-lens yaw, mask, gamma and device uniforms, and picks one of four draw
 * paths by view mode. initProgram or loadProgram must run before drawing so the locations exist.
 */
package com.player.render;

import android.content.Context;
import android.graphics.PointF;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.player.config2.ImageConfig;
import com.player.config2.RegionConfig;
import com.player.core.ShaderLoader;
import com.player.core.Vector3;
import com.player.panoplayer.ViewMode;
import com.player.util.DistortionMapper;
import com.player.util.LogUtil2;
import com.player.util.ViewDirection;

import java.nio.FloatBuffer;

import org.opencv.core.Point;

/**
 * Blends two fisheye regions (A and B from panoConfig.regions) into the views built by
 * ProjectionRenderer, giving each vertex one texture coordinate per lens.
 */
public class DualLensRenderer extends ProjectionRenderer {

    private static final String TAG2 = DualLensRenderer.class.getSimpleName();

    float extraValueW;
    float extraValueY;
    float extraValueZ;

    /**
     * Attribute locations for the lens A and lens B coordinates, looked up after linking in
     * initProgram or loadProgram.
     */
    protected int texCoordALoc;// 取到第一幅画面
    protected int texCoordBLoc;

    /**
     * Location of the shader's modetype uniform; drawScene writes modeType 1, 2 or 3 here each
     * frame.
     */
    protected int modeTypeLoc;

    /**
     * Location of isright, set to 0 for the front pass and 1 for the back pass in front-back mode.
     */
    protected int isRightLoc;

    /**
     * Location of devicetype: 2 when panoConfig.device is MODE_THETAS, otherwise 1.
     */
    protected int deviceTypeLoc;

    /**
     * Locations for the per-lens yaw values computed at the end of setConfig.
     */
    protected int yaw0Loc;

    protected int yaw1Loc;

    /**
     * Lens B coordinates, laid out exactly like texCoordBuffer so index n in both refers to the
     * same vertex.
     */
    FloatBuffer texCoordBufferB;

    /**
     * Set to panoConfig.maskDegree minus 180 before upload, e.g. 200 becomes 20.
     */
    public float maskDegree = 0;// 遮罩
    protected int maskDegreeLoc;

    int modeType = 1;// 1==Equi/Plane,2=='LinearFlat',3='FrontBack'
    protected float yaw0, yaw1;

    float isRightValue = 0;

    /**
     * Built in setConfig from the current panoConfig; mapPoint calls it, so mapPoint can only run
     * after that assignment.
     */
    DistortionMapper mapper;

    Vector3 viewState;

    /**
     * Needs at least two regions: region 0 is lens A and region 1 is lens B, and any further
     * regions are ignored. With fewer, ready is set false and no coordinate buffers are built.
     */
    @Override
    public void setConfig(ImageConfig v_config) {
        super.setConfig(v_config);

        if (this.panoConfig.regions.size() < 2) {
            LogUtil2.warn(TAG2, "标注信息未获取到,初始化失败  !!!");
            ready = false;
            return;
        }

        // This runs after super.setConfig, so the base class built its grid from the panoConfig it already
        // held.
        this.panoConfig = v_config;

        mapper = new DistortionMapper(panoConfig);

        RegionConfig A = panoConfig.regions.get(0);
        RegionConfig B = panoConfig.regions.get(1);

        // Rows to fill: all latSegments normally, only the top half in front-back mode.
        int h = latSegments;
        boolean flipWinding = true;// clockwise or counterclockwise flip

        float[] uva = null;
        float[] uvb = null;

        // Front-back arrays are sized by frontBackVertexCount, which the base setConfig has just
        // computed for the half-height grid.
        if (viewMode.equals(ViewMode.VIEWMODE_FRONTBACK)) {

            // 前后位模式只映射半球
            this.texCoordBuffer = null;
            this.texCoordBufferB = null;
            gridSphere.setHeight((int) (latSegments * 0.5f));
            uva = new float[frontBackVertexCount * 2];
            uvb = new float[frontBackVertexCount * 2];
            h = (int) (latSegments * 0.5f);

        } else {

            this.texCoordBuffer = null;
            this.texCoordBufferB = null;
            gridSphere.setHeight(latSegments);
            uva = new float[vertexCount * 2];
            uvb = new float[vertexCount * 2];
        }
        // Each column writes four floats per lens, row t then row t+1, matching the base vertex
        // order. With lonSegments 160, t = 1 and p = 2 give i = (161 + 2) * 4 = 652.
        for (int t = 0; t < h; t++) {
            for (int p = 0; p <= lonSegments; p++) {
                int i = ((lonSegments + 1) * t + p) * 4;
                Point PointA = new Point(0, 0);
                Point PointB = new Point(0, 0);
                Point PA0 = new Point(0, 0);
                Point PB0 = new Point(0, 0);
                // Odd rows run columns right to left (lonSegments - p), following the serpentine
                // order of the base positions so each coordinate stays on its own vertex.
                if (flipWinding) {
                    // top
                    PointA = mapPoint(p, t, A);
                    PA0 = mapPoint(p, t + 1, A);
                    //bottom
                    PointB = mapPoint(p, t, B);
                    PB0 = mapPoint(p, t + 1, B);
                } else {
                    // top
                    PointA = mapPoint((lonSegments - p), t, A);
                    PA0 = mapPoint((lonSegments - p), t + 1, A);
                    // bottom
                    PointB = mapPoint((lonSegments - p), t, B);
                    PB0 = mapPoint((lonSegments - p), t + 1, B);
                }

                // 下面是存储坐标；偶数位是x,即横坐标; 奇数位是y,即纵坐标
                uva[i] = (float) (PointA.x / (v_config.width));
                uva[i + 1] = (float) (PointA.y / (v_config.height));
                uva[i + 2] = (float) (PA0.x / (v_config.width));
                uva[i + 3] = (float) (PA0.y / (v_config.height));

                uvb[i] = (float) (PointB.x / (v_config.width));
                uvb[i + 1] = (float) (PointB.y / (v_config.height));

                uvb[i + 2] = (float) (PB0.x / (v_config.width));
                uvb[i + 3] = (float) (PB0.y / (v_config.height));

            }
            flipWinding = !flipWinding;

        }

        // Both buffers are replaced only after both arrays are complete; until then drawScene
        // skips every non-plane path.
        this.texCoordBuffer = toFloatBuffer(uva);
        this.texCoordBufferB = toFloatBuffer(uvb);

        // Adds 270 degrees, then wraps once. For example, yaw 120 gives 390, which becomes 30.
        // An exact 360 is left as it is.
        yaw0 = A.yaw + 180 + 90;
        if (yaw0 > 360) {
            yaw0 = yaw0 - 360;
        }
        yaw1 = B.yaw + 180 + 90;
        if (yaw1 > 360) {
            yaw1 = yaw1 - 360;
        }

    }

    ViewDirection gridSphere = new ViewDirection(lonSegments, latSegments);

    Vector3 forwardVec = new Vector3(0, 0, -1);
    Vector3 rightVec = new Vector3(-1, 0, 0);
    Vector3 upVec = new Vector3(0, -1, 0);

    /**
     * Returns where grid cell (col, row) lands in the image for one lens, in pixels of the current
     * image size; setConfig divides by width and height afterwards.
     */
    private Point mapPoint(int col, int row, RegionConfig region) {
        // 获取球面经纬度
        gridSphere.updateFromPosition(col, row);

        // 按相机角度旋转方向向量
        Vector3 rotatedDirection = new Vector3();
        // Y and Z are swapped so the lens axis used for theta below is the y component.
        rotatedDirection.x = gridSphere.dirX;
        rotatedDirection.y = gridSphere.dirZ;
        rotatedDirection.z = gridSphere.dirY;

        // Rotations run in yaw, pitch, roll order around forwardVec, rightVec and upVec; each
        // angle is degrees, converted to radians, and a zero angle skips its rotation.
        float radZ = region.yaw;
        if (radZ != 0) {
            gridSphere.rotateVector(forwardVec, (float) Math.toRadians(radZ), rotatedDirection);
        }

        float radX = region.pitch;
        if (radX != 0) {
            gridSphere.rotateVector(rightVec, (float) Math.toRadians(radX), rotatedDirection);
        }

        float radY = region.roll;
        if (radY != 0) {
            gridSphere.rotateVector(upVec, (float) Math.toRadians(radY), rotatedDirection);
        }

        // theta is the angle from the +y axis (0 on the axis, pi opposite it); phi is the azimuth
        // in the x-z plane.
        float theta = (float) Math.atan2(Math.sqrt(rotatedDirection.x * rotatedDirection.x + rotatedDirection.z * rotatedDirection.z), rotatedDirection.y);
        float phi = (float) Math.atan2(rotatedDirection.z, rotatedDirection.x);

        // 离光轴的角度，按半个视场角归一化
        float r = (float) ((theta) / Math.PI * 180);
        r = r / (panoConfig.degree / 2.0f);

        float r3 = mapper.polynomialDistortion(r, region);

        float theta2 = (float) (phi);
        // 转到图像画面坐标
        float lambada = region.index * 2;
        float offY = region.centerY;
        float offX = region.centerX;
        float uu1 = (float) (0.5 * (1.0 + r3 * Math.cos(theta2)) * lambada + (offX - region.index));
        float vv1 = (float) ((Math.sin(theta2) * r3 + 1.0) * 0.5 * lambada + (offY - region.index));

        // Shifts are added in original-image pixels, before rescaling.
        uu1 = addOffsetX(uu1, panoConfig.shiftX);
        vv1 = addOffsetY(vv1, panoConfig.shiftY);

        // 映射到实际图像尺寸
        float nx = uu1 * panoConfig.width / (panoConfig.originWidth);
        float ny = vv1 * panoConfig.height / (panoConfig.originHeight);

        return new Point(nx, ny);
    }

    float addOffsetX(float vv1, float offX) {
        // 正数向右移动
        vv1 = vv1 + (offX);
        return vv1;

    }

    float addOffsetY(float vv1, float offY) {
        // 正数向下移动
        vv1 = vv1 + (offY);
        return vv1;

    }


    /**
     * Returns (x + h * shx, x * shy + h); e.g. (1, 2) with shx 0.5 and shy 0 gives (2, 2).
     */
    PointF shearForward(float x, float h, float shx, float shy) {
        return (new PointF(x + h * shx, x * shy + h));
    }

    /**
     * Returns x - h * shx and (h - x * shy) / (1 - shx * shy); when shx * shy equals 1 the float
     * division yields infinity or NaN.
     */
    PointF shearInverse(float x, float h, float shx, float shy) {
        return (new PointF(x - h * shx, (h - x * shy) / (1.0f - shx * shy)));
    }


    /**
     * The YUV path binds planes 0 to 2 to texture units 0 to 2 and points each sampler at its
     * unit; the RGB path binds one texture and sets isYuv420 to 0.
     */
    @Override
    protected void drawScene(float[] modelMatrix) {

        if (yuvEnabled) {
            if (this.textureManager != null) {
                for (int i = 0; i < 3; i++) {
                    if (i == 0) {
                        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
                    } else if (i == 1) {
                        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
                    } else if (i == 2) {
                        GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
                    }

                    textureManager.bindPlane(i);
                    GLES20.glUniform1i(samplerHandles[i], i);
                }
            }
            GLES20.glUniformMatrix3fv(colorConversionHandle, 1, false, yuvToRgbMatrix, 0);
            GLES20.glUniform1f(isYuv420Handle, 1.0f);
        } else {
            if (this.textureManager != null) {
                textureManager.bind();
            }
            GLES20.glUniform1f(isYuv420Handle, 0.0f);
        }

        // Per-lens yaw values from setConfig, resent every frame.
        GLES20.glUniform1f(yaw0Loc, yaw0);
        GLES20.glUniform1f(yaw1Loc, yaw1);

        // A maskDegree of 0 means no mask. The uniform then keeps its last value and is not reset.
        if (panoConfig.maskDegree != 0) {
            maskDegree = panoConfig.maskDegree - 180;
            GLES20.glUniform1f(maskDegreeLoc, maskDegree);
        }

        int t = panoConfig.device == ImageConfig.MODE_THETAS ? 2 : 1;

        // panoConfig.gamma is read each frame, so a config change takes effect on the next draw.
        GLES20.glUniform1f(gammaLoc, panoConfig.gamma);

        GLES20.glUniform1i(deviceTypeLoc, t);

        GLES20.glUniform1i(textureHandle, 0);
        GLES20.glEnableVertexAttribArray(positionHandle);

        Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, modelMatrix, 0);
        GLES20.glUniformMatrix4fv(mvpMatrixHandle, 1, false, mvpMatrix, 0);

        // Switching into or out of LINEFLAT changes the position layout between a 2D grid and the
        // 3D sphere, so positions are rebuilt. super.setConfig runs only ProjectionRenderer's
        // version, leaving both lens coordinate buffers as they are.
        if (!viewMode.equals(lastViewMode) && !viewMode.equals(ViewMode.VIEWMODE_PLANE) && this.panoConfig.url != null
                && (ViewMode.VIEWMODEL_LINEFLAT.equals(lastViewMode) || viewMode.equals(ViewMode.VIEWMODEL_LINEFLAT))) {
            // 切换进出平铺模式时重建顶点
            super.setConfig(panoConfig);
            lastViewMode = viewMode;
        }

        // Both lens attributes read the same quad coordinates, so each samples the whole image;
        // nothing is drawn until updateQuadBuffers has an aspect ratio.
        if (viewMode.equals(ViewMode.VIEWMODE_PLANE)) {
            modeType = 1;
            GLES20.glUniform1i(modeTypeLoc, modeType);  // 与shader沟通

            if (updateQuadBuffers()) {
                GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 0, planeVertexBuffer);

                GLES20.glEnableVertexAttribArray(texCoordALoc);
                GLES20.glVertexAttribPointer(texCoordALoc, 2, GLES20.GL_FLOAT, false, 0, planeTexCoordBuffer);

                GLES20.glEnableVertexAttribArray(texCoordBLoc);
                GLES20.glVertexAttribPointer(texCoordBLoc, 2, GLES20.GL_FLOAT, false, 0, planeTexCoordBuffer);

                GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
            }
        } else if (viewMode.equals(ViewMode.VIEWMODEL_LINEFLAT)) {
            if (this.texCoordBuffer != null && this.texCoordBufferB != null) {
                modeType = 2;
                GLES20.glUniform1i(modeTypeLoc, modeType);
                // LINEFLAT positions are 2D, two floats per vertex.
                GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);

                GLES20.glEnableVertexAttribArray(texCoordALoc);
                GLES20.glVertexAttribPointer(texCoordALoc, 2, GLES20.GL_FLOAT, false, 0, texCoordBuffer);

                GLES20.glEnableVertexAttribArray(texCoordBLoc);
                GLES20.glVertexAttribPointer(texCoordBLoc, 2, GLES20.GL_FLOAT, false, 0, texCoordBufferB);
                GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, vertexCount);
            }

        } else if (viewMode.equals(ViewMode.VIEWMODE_FRONTBACK)) {
            if (this.texCoordBuffer != null && this.texCoordBufferB != null) {
                modeType = 3;
                GLES20.glUniform1i(modeTypeLoc, modeType);

                // The first pass draws lens A on vertexBuffer, the upper half of the screen, with
                // isright 0; the second draws lens B on vertexBufferBack, the lower half, with
                // isright 1.
                isRightValue = 0;
                GLES20.glUniform1f(isRightLoc, isRightValue);

                GLES20.glEnableVertexAttribArray(texCoordALoc);

                GLES20.glVertexAttribPointer(texCoordALoc, 2, GLES20.GL_FLOAT, false, 0, texCoordBuffer);
                GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);

                GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, frontBackVertexCount);

                isRightValue = 1;
                GLES20.glUniform1f(isRightLoc, isRightValue);
                GLES20.glEnableVertexAttribArray(texCoordBLoc);
                GLES20.glVertexAttribPointer(texCoordBLoc, 2, GLES20.GL_FLOAT, false, 0, texCoordBufferB);
                GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 0, vertexBufferBack);

                GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, frontBackVertexCount);
            }

        } else {
            if (this.texCoordBuffer != null && this.texCoordBufferB != null) {
                modeType = 1;
                GLES20.glUniform1i(modeTypeLoc, modeType);
                // Sphere positions are 3D, three floats per vertex.
                GLES20.glVertexAttribPointer(positionHandle, 3, GLES20.GL_FLOAT, false, 0, vertexBuffer);

                GLES20.glEnableVertexAttribArray(texCoordALoc);
                GLES20.glVertexAttribPointer(texCoordALoc, 2, GLES20.GL_FLOAT, false, 0, texCoordBuffer);

                GLES20.glEnableVertexAttribArray(texCoordBLoc);
                GLES20.glVertexAttribPointer(texCoordBLoc, 2, GLES20.GL_FLOAT, false, 0, texCoordBufferB);
                GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, vertexCount);
            }

        }
    }


    /**
     * Applies panoConfig rotations in the order X, then Y, then Z, in degrees. Skipped while panoConfig is
     * null.
     */
    @Override
    protected void applyTransform(float[] modelMatrix) {
        if (panoConfig != null) {
            Matrix.rotateM(modelMatrix, 0, panoConfig.rx, 1, 0, 0);
            Matrix.rotateM(modelMatrix, 0, panoConfig.ry, 0, 1, 0);
            Matrix.rotateM(modelMatrix, 0, panoConfig.rz, 0, 0, 1);
        }
    }


    /**
     * Filled by both program loaders; drawScene writes panoConfig.gamma to it.
     */
    protected int gammaLoc;

    /**
     * Pairs the stitch vertex shader with loadFragShaderStitch, where loadProgram uses the video
     * fragment shader. The three attribute names are bound in the listed order when linking, then
     * every uniform and attribute location drawScene uses is looked up.
     */
    @Override
    public void initProgram(final Context context) {
        String str1 = ShaderLoader.loadVertexShaderStitch(context);
        String str2 = ShaderLoader.loadFragShaderStitch(context);

        this.programId = ShaderLoader.linkProgram(ShaderLoader.compileShader(GLES20.GL_VERTEX_SHADER, str1), ShaderLoader.compileShader(GLES20.GL_FRAGMENT_SHADER, str2), new String[]{"a_Position", "a_TexCoordinateA", "a_TexCoordinateB"});

        this.mvpMatrixHandle = GLES20.glGetUniformLocation(programId, "u_MVPMatrix");
        modeTypeLoc = GLES20.glGetUniformLocation(programId, "modetype");
        isRightLoc = GLES20.glGetUniformLocation(programId, "isright");
        deviceTypeLoc = GLES20.glGetUniformLocation(programId, "devicetype");

        yaw0Loc = GLES20.glGetUniformLocation(programId, "yaw0");
        yaw1Loc = GLES20.glGetUniformLocation(programId, "yaw1");

        maskDegreeLoc = GLES20.glGetUniformLocation(programId, "v_maskdegree");

        this.textureHandle = GLES20.glGetUniformLocation(programId, "u_Texture");

        this.positionHandle = GLES20.glGetAttribLocation(programId, "a_Position");
        // A图

        this.texCoordALoc = GLES20.glGetAttribLocation(programId, "a_TexCoordinateA");

        // B图
        this.texCoordBLoc = GLES20.glGetAttribLocation(programId, "a_TexCoordinateB");

        this.gammaLoc = GLES20.glGetUniformLocation(programId, "gamma");


        // Y, U and V samplers used by the YUV path of drawScene.
        samplerHandles[0] = GLES20.glGetUniformLocation(programId, "SamplerY");
        samplerHandles[1] = GLES20.glGetUniformLocation(programId, "SamplerU");
        samplerHandles[2] = GLES20.glGetUniformLocation(programId, "SamplerV");
        colorConversionHandle = GLES20.glGetUniformLocation(programId, "colorConversionMatrix");
        isYuv420Handle = GLES20.glGetUniformLocation(programId, "isYuv420");
    }

    /**
     * Uses the stitch vertex shader with the video fragment shader. The YUV samplers and color
     * matrix are looked up again for this programId.
     */
    @Override
    public void loadProgram(final Context context) {

        String str1 = ShaderLoader.loadVertexShaderStitch(context);
        String str2 = ShaderLoader.loadFragShaderStitchVideo(context);

        this.programId = ShaderLoader.linkProgram(ShaderLoader.compileShader(
                GLES20.GL_VERTEX_SHADER, str1),
                ShaderLoader.compileShader( GLES20.GL_FRAGMENT_SHADER, str2),
                new String[] { "a_Position", "a_TexCoordinateA", "a_TexCoordinateB" });

        this.mvpMatrixHandle = GLES20.glGetUniformLocation(programId, "u_MVPMatrix");
        modeTypeLoc = GLES20.glGetUniformLocation(programId, "modetype");

        isRightLoc = GLES20.glGetUniformLocation(programId, "isright");
        deviceTypeLoc = GLES20.glGetUniformLocation(programId, "devicetype");
        yaw0Loc = GLES20.glGetUniformLocation(programId, "yaw0");
        yaw1Loc = GLES20.glGetUniformLocation(programId, "yaw1");
        gammaLoc = GLES20.glGetUniformLocation(programId, "gamma");
        maskDegreeLoc = GLES20.glGetUniformLocation(programId, "v_maskdegree");
        this.textureHandle = GLES20.glGetUniformLocation(programId, "u_Texture");
        this.positionHandle = GLES20.glGetAttribLocation(programId, "a_Position");
        // A图
        this.texCoordALoc = GLES20.glGetAttribLocation(programId, "a_TexCoordinateA");
        // B图
        this.texCoordBLoc = GLES20.glGetAttribLocation(programId, "a_TexCoordinateB");

        samplerHandles[0] = GLES20.glGetUniformLocation(programId, "SamplerY");
        samplerHandles[1] = GLES20.glGetUniformLocation(programId, "SamplerU");
        samplerHandles[2] = GLES20.glGetUniformLocation(programId, "SamplerV");
        colorConversionHandle = GLES20.glGetUniformLocation(programId, "colorConversionMatrix");
        isYuv420Handle = GLES20.glGetUniformLocation(programId, "isYuv420");

    }

}
