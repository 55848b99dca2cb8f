/*
 * Builds vertex positions for four view modes and draws a single-texture scene from them.
 * setConfig fills vertexBuffer with a serpentine 2D grid scaled to the view for LINEFLAT, two
 * half-screen 2D grids for FRONTBACK (vertexBuffer upper, vertexBufferBack lower), or a 3D
 * latitude/longitude sphere otherwise. PLANE uses a separate quad from updateQuadBuffers. Images
 * enter through loadBitmap or loadTextureData into a GlTexture created on first use, and
 * loadBitmap records the aspect ratio the quad needs. drawScene binds RGB or YUV textures, picks
 * the buffer that matches viewMode and draws triangle strips.
 */
package com.player.render;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.player.config2.ImageConfig;
import com.player.core.AngleConverter;
import com.player.core.ImageBuffer;
import com.player.panoplayer.ViewMode;
import com.player.util.GlTexture;
import com.player.util.LogUtil2;

import java.nio.FloatBuffer;

public abstract class ProjectionRenderer extends PanoModel {

    private static final String TAG = ProjectionRenderer.class.getSimpleName();

    /**
     * Holds two floats per vertex in LINEFLAT and FRONTBACK and three on the sphere; each draw
     * call must pass the matching size.
     */
    FloatBuffer vertexBuffer;
    /**
     * drawScene skips LINEFLAT and sphere draws while this is null; DualLensRenderer fills it in
     * its setConfig.
     */
    FloatBuffer texCoordBuffer;
    /**
     * Two vertices per column per row: with defaults (160 + 1) * 80 * 2 = 25760.
     */
    int vertexCount;
    int frontBackVertexCount;
    FloatBuffer vertexBufferBack;
    FloatBuffer spareBuffer;

    /**
     * Defaults are 80 rows and 160 columns; angleStep is pi / 80, so 80 rows span pi of latitude
     * and 160 columns span 2 pi of longitude.
     */
    int latSegments = 60 * 4 / 3;
    int lonSegments = 120 * 4 / 3;
    float angleStep = (float) Math.PI / latSegments;

    public boolean yuvEnabled = false;
    // YUV 转 RGB 的颜色转换矩阵
    static float[] yuvToRgbMatrix = new float[]{ 1.164f, 1.164f, 1.164f, 0.0f, -0.213f, 2.112f, 1.793f, -0.533f, 0.0f };

    public float extraX = 0.0f;
    public float extraY = 0.0f;
    public float extraZ = 0.0f;
    public float extraW = 0.0f;

    /**
     * -1 means no image size is known yet; updateQuadBuffers returns false until it changes.
     */
    float aspectRatio = -1;

    @Override
    public void setConfig(ImageConfig v_config) {
        super.setConfig(v_config);

        // Set before the mode branch, so all modes share the same count even though FRONTBACK
        // draws use frontBackVertexCount.
        vertexCount = (lonSegments + 1) * latSegments * 2;
        this.vertexBuffer = null;

        if (viewMode.equals(ViewMode.VIEWMODEL_LINEFLAT)) {
            float[] data = new float[vertexCount * 2];
            this.computeScale();
            // Rows run from yScale down to -yScale; with yScale 0.5 and 80 rows ystep is 0.0125,
            // so row 0 spans 0.5 to 0.4875.
            float ystep = yScale * 2.0f / latSegments;
            float xstep = xScale * 2.0f / lonSegments;
            boolean flipWinding = true;// clockwise or counterclockwise flip
            for (int t = 0; t < latSegments; t++) {
                for (int p = 0; p <= lonSegments; p++) {
                    //在屏幕坐标范围内映射横坐标和纵坐标
                    // 下面是存储坐标；v[0]和v[2]是x,即横坐标; v[1]和v[3]是y,即纵坐标
                    float[] v = new float[4];
                    v[1] = yScale - ystep * (t);
                    v[3] = yScale - ystep * (t + 1);
                    // Alternate rows run in opposite x directions, so each row of the strip starts
                    // where the previous one ended and no jump crosses the screen.
                    if (flipWinding) {
                        v[0] = v[2] = xstep * p - xScale;
                    } else {
                        v[0] = v[2] = xstep * (lonSegments - p) - xScale;
                    }
                    int i = ((lonSegments + 1) * (t) + p) * 4;
                    data[i] = v[0];
                    data[i + 1] = v[1];
                    data[i + 2] = v[2];
                    data[i + 3] = v[3];
                }

                flipWinding = !flipWinding;
            }

            vertexBuffer = toFloatBuffer(data);

        } else if (viewMode.equals(ViewMode.VIEWMODE_FRONTBACK)) {
            //前后位双目时，使用的是半球的时候
            frontBackVertexCount = (lonSegments + 1) * ((latSegments + 1) / 2) * 2;
            float[] data = new float[frontBackVertexCount * 2];

            float ystep = 2.0f / latSegments;
            float xstep = 2.0f / lonSegments;

            boolean flipWinding = true;// clockwise or counterclockwise flip
            // 后前序排列
            for (int t = (int) (latSegments * 0.5f); t < latSegments; t++) {
                for (int p = 0; p <= lonSegments; p++) {
                    //在屏幕坐标范围内映射横坐标和纵坐标
                    // 下面是存储坐标；v[0]和v[2]是x,即横坐标; v[1]和v[3]是y,即纵坐标
                    float[] v = new float[4];
                    v[1] = 1.0f - ystep * (t);
                    v[3] = 1.0f - ystep * (t + 1);
                    if (flipWinding) {
                        v[0] = v[2] = xstep * p - 1.0f;
                    } else {
                        v[0] = v[2] = xstep * (lonSegments - p) - 1.0f;
                    }
                    int i = ((t - (int) (latSegments * 0.5f)) * (lonSegments + 1) + p) * 4;
                    data[i] = v[0];
                    data[i + 1] = v[1];
                    data[i + 2] = v[2];
                    data[i + 3] = v[3];
                }

                flipWinding = !flipWinding;
            }
            vertexBufferBack = toFloatBuffer(data);
            data = new float[frontBackVertexCount * 2];
            flipWinding = true;
            // 前后位排列
            for (int t = 0; t < latSegments * 0.5f; t++) {
                for (int p = 0; p <= lonSegments; p++) {
                    //在屏幕坐标范围内映射横坐标和纵坐标
                    // 下面是存储坐标；v[0]和v[2]是x,即横坐标; v[1]和v[3]是y,即纵坐标
                    float[] v = new float[4];
                    v[1] = 1.0f - ystep * (t);
                    v[3] = 1.0f - ystep * (t + 1);
                    if (flipWinding) {
                        v[0] = v[2] = xstep * p - 1.0f;
                    } else {
                        v[0] = v[2] = xstep * (lonSegments - p) - 1.0f;
                    }
                    int i = ((lonSegments + 1) * (t) + p) * 4;
                    data[i] = v[0];
                    data[i + 1] = v[1];
                    data[i + 2] = v[2];
                    data[i + 3] = v[3];
                }

                flipWinding = !flipWinding;
            }
            vertexBuffer = toFloatBuffer(data);
        } else {

            float[] data = new float[vertexCount * 3];

            boolean flipWinding = true;// clockwise or counterclockwise flip
            for (int t = 0; t < latSegments; t++) {
                // Latitude starts at pi / 2 and drops one angleStep per row.
                float latitude = 1.5707964F - t * angleStep;
                for (int p = 0; p <= lonSegments; p++) {
                    // 每列两个顶点：当前纬度和下一纬度，经度相同，以[经度, 纬度]存储
                    float[][] vertices = new float[][]{new float[2], new float[2]};
                    // Reversed rows walk longitude from 2 pi downward to keep the strip
                    // continuous.
                    float longitude = (float) (flipWinding ? (p) * angleStep : 2 * Math.PI - (p) * angleStep);
                    vertices[0][1] = latitude;
                    vertices[1][1] = latitude - angleStep;
                    vertices[0][0] = vertices[1][0] = longitude;
                    // The row stride latSegments * 2 + 1 equals lonSegments + 1 because the
                    // defaults and setSegments both keep lonSegments at twice latSegments; six
                    // floats cover the column's two 3D vertices.
                    int index = ((latSegments * 2 + 1) * t + p) * 6;
                    for (float[] vertex : vertices) {
                        // Each vertex is passed as [longitude, latitude] and comes back as x, y,
                        // z.
                        float[] point = AngleConverter.sphericalToCartesian(vertex);
                        data[index++] = point[0];
                        data[index++] = point[1];
                        data[index++] = point[2];
                    }
                }
                flipWinding = !flipWinding;
            }

            vertexBuffer = toFloatBuffer(data);
        }

        ready = true;
        LogUtil2.warn(TAG, "初始化完成...");
    }

    boolean flipY = false;

    public void setFlipY(boolean flipY) {
        this.flipY = flipY;
    }

    ViewMode lastViewMode = viewMode;

    /**
     * Zero or negative values are ignored; e.g. 50 gives 100 columns and angleStep pi / 50. The
     * grids change only on the next setConfig.
     */
    public void setSegments(int paramInt) {
        if (paramInt > 0) {
            latSegments = paramInt;
            lonSegments = 2 * latSegments;
            angleStep = (float) Math.PI / latSegments;
        }
    }

    public GlTexture textureManager;

    /**
     * Returns false without touching the texture for a null or recycled bitmap. The aspect ratio,
     * e.g. 4000 / 2000 = 2, is stored before upload, so it is kept even if the upload fails.
     */
    public boolean loadBitmap(Bitmap images) {

        if (textureManager == null) {
            textureManager = new GlTexture();
        }
        boolean isLoaded = false;

        if (images == null || images.isRecycled()) {
            LogUtil2.warn(TAG, "img == null || img.isRecycled()");
            return isLoaded;
        }

        // flipY is handed to the texture as limitSize on every load.
        textureManager.limitSize = flipY;

        float width = images.getWidth();

        float height = images.getHeight();

        aspectRatio = width / height;
        isLoaded = textureManager.uploadBitmap(images);

        return isLoaded;
    }

    public void onBitmapChanged(Bitmap images, int drawType) {

    }

    public void loadTextureData(ImageBuffer v_buffer) {

        if (textureManager == null) {

            textureManager = new GlTexture();

        }
        textureManager.uploadYuv(v_buffer);

    }

    public void setAspectRatio(float v_aspectRatio) {

        aspectRatio = v_aspectRatio;

    }

    /**
     * Synchronized, so release calls on this renderer run one at a time.
     */
    public synchronized void release() {

        if (textureManager != null) {
            textureManager.release();
        }

    }

    FloatBuffer planeVertexBuffer, planeTexCoordBuffer;

    /**
     * Returns false while aspectRatio is -1, and PLANE draws are then skipped. It also resets
     * renderFlags to 0, which drawScene sends to the shader.
     */
    public boolean updateQuadBuffers() {

        boolean isUpdated = false;
        renderFlags = 0;

        // Builds a quad whose size keeps the texture's aspect ratio
        // inside the view.

        if (this.aspectRatio == -1) {
            //not ready
            return isUpdated;
        }

        float hx = 1f, hy = 1f;

        // Example: view 1080 x 1920 with ratio 2 gives 540 < 1920, so hx = 1 and hy = 0.5 * 1080 /
        // 1920 = 0.28125. View 1920 x 1080 with ratio 1 takes the else branch: hx = 1080 / 1920 =
        // 0.5625 and hy = 1.
        if (viewWidth / aspectRatio < viewHeight) {
            // Fit the width.
            hx = 1f;
            hy = 1.0f / aspectRatio * viewWidth / viewHeight;
        } else {
            // Fit the height.
            hx = aspectRatio * viewHeight / viewWidth;
            hy = 1f;
        }

        float[] vertexData = {
                // X, Y
                -hx, hy, hx, hy, -hx, -hy, hx, -hy
        };

        // Texture origin (0, 0) sits on the top-left vertex (-hx, hy), so v grows downward on
        // screen in the strip order top-left, top-right, bottom-left, bottom-right.
        float[] textureData = {
                // X, Y
                0, 0, 1, 0, 0, 1, 1, 1
        };

        isUpdated = true;
        planeVertexBuffer = toFloatBuffer(vertexData);
        planeTexCoordBuffer = toFloatBuffer(textureData);

        return isUpdated;
    }

    private float xScale = 1.0f, yScale = 1.0f;

    /**
     * Example: a 1920 x 1080 view gives 960 < 1080, so xScale = 1 and yScale = 0.5 * 1920 / 1080,
     * about 0.889.
     */
    private void computeScale() {
        // Used for linear projection, assuming a 2x1 image.
        if ((viewWidth / 2.0f) < viewHeight) {
            xScale = 1.0f;
            yScale = .5f * viewWidth / viewHeight;
        } else {
            yScale = 1.0f;
            xScale = (2.0f * viewHeight / viewWidth);
        }
    }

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
        GLES20.glUniform1i(textureHandle, 0);
        // renderState and renderFlags are sent every frame; updateQuadBuffers sets renderFlags to
        // 0 in plane mode.
        GLES20.glUniform1f(forwardHandle, renderState);
        GLES20.glUniform1f(frontHandle, renderFlags);

        GLES20.glEnableVertexAttribArray(positionHandle);
        GLES20.glEnableVertexAttribArray(texCoordHandle);

        Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, modelMatrix, 0);
        GLES20.glUniformMatrix4fv(mvpMatrixHandle, 1, false, mvpMatrix, 0);

        // PLANE records lastViewMode here, so a later switch away from it can be compared against
        // PLANE.
        if (viewMode.equals(ViewMode.VIEWMODE_PLANE)) {
            lastViewMode = viewMode;
            if (updateQuadBuffers()) {
                GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 0, planeVertexBuffer);
                GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 0, planeTexCoordBuffer);

                GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
            }
        } else if (viewMode.equals(ViewMode.VIEWMODEL_LINEFLAT)) {
            if (texCoordBuffer != null) {
                GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);
                GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 0, texCoordBuffer);
                GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, vertexCount);
            }
        } else if (!viewMode.equals(ViewMode.VIEWMODE_FRONTBACK)) {
            // 除了平面、平铺与双目前后位模式，其他都是全景
            if (texCoordBuffer != null) {
                // Sphere positions are 3D, so the size here is 3 while the flat modes use 2.
                GLES20.glVertexAttribPointer(positionHandle, 3, GLES20.GL_FLOAT, false, 0, vertexBuffer);
                GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 0, texCoordBuffer);
                GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, vertexCount);
            }
        }

    }

}
