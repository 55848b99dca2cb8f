/*
 * Renders one circular fisheye image, region 0 of the config, as a sphere, a flat strip or a
 * front-and-back pair. setConfig first rescales region 0 to the loaded image. It then measures a
 * usable radius by stepping a probe left from the center through the distortion mapper. Finally it
 * fills texture coordinates ring by ring: the ring radius grows by a fixed pixel step, and each
 * ring's points are swept around the center and passed through projectPoint. The flat line mode
 * with rz -90 uses computePoint instead, and the front-back mode fills a second buffer for the
 * back half, which drawScene draws after the base class's draw.
 */
package com.player.render;

import android.graphics.PointF;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;

import com.player.config2.ImageConfig;
import com.player.config2.RegionConfig;
import com.player.core.Vector3;
import com.player.panoplayer.ViewMode;
import com.player.util.DistortionMapper;
import com.player.util.LogUtil2;
import com.player.util.ViewDirection;

import org.opencv.core.Point;

/**
 * 渲染单张图片。
 * <p>
 */
public class SingleImageRenderer extends ProjectionRenderer {

    private static final String TAG4 = SingleImageRenderer.class.getSimpleName();

    /**
     * Created in setConfig. projectPoint uses it, so projectPoint must not be called before the
     * first setConfig that finds regions.
     */
    DistortionMapper projector;

    int rowCount;

    /**
     * Vertex count of each front-back buffer, set only in the front-back mode.
     */
    int vertexCount2;


    public SingleImageRenderer() {


    }

    @Override
    public void setConfig(ImageConfig img) {
        super.setConfig(img);
        // With an empty region list, no texture coordinates are built and the renderer is marked
        // not ready.
        if (panoConfig.regions.isEmpty()) {
            LogUtil2.warn(TAG4, "标注信息未获取到,初始化失败  !!!");
            ready = false;
        } else {
            // 如果输入的图片被缩放了，也要根据比例スケール

            if (img.originWidth != 0) {
                // The scaling writes into img's region 0 object itself and truncates to int.
                // Example: width 1920 with originWidth 3840 gives 0.5, so index 1800 becomes 900
                // and centerX 1910 becomes 955. centerY uses the width ratio as well.
                double ratioByWidth = (img.width * 1.0 / img.originWidth);
                RegionConfig regionconfig1 = img.regions.get(0);
                regionconfig1.index = (int) (regionconfig1.index * ratioByWidth);
                regionconfig1.centerX = (int) (regionconfig1.centerX * ratioByWidth);
                regionconfig1.centerY = (int) (regionconfig1.centerY * ratioByWidth);
            } else {
                LogUtil2.warn(TAG4, "img.originwidth ==0 ， not scale   !!!");
            }

            // Stays 0 unless the flat line branch below sets it to 1.
            this.renderState = 0;


            // Must exist before the calibration below, which calls projectPoint.
            projector = new DistortionMapper(img);

            // Number of rings needed to cover the lens angle at latSegments rows per 360 degrees,
            // rounded up. Example: degree 220 and latSegments 64 give 39.1, so 40; with
            // lonSegments 64, vertexCount becomes 40 * 2 * 65 = 5200, overriding the base count.
            int spanCount = (int) Math.ceil((img.degree * latSegments) / 360.0f);
            vertexCount = (spanCount * 2) * (lonSegments + 1);


            // xxx is the left edge of the image circle, and ddd starts at its center.
            int xxx = panoConfig.regions.get(0).centerX - panoConfig.regions.get(0).index;
            int ddd = panoConfig.regions.get(0).centerX;

            PointF p = projectPoint(ddd, panoConfig.regions.get(0).centerY);


            // 校准标注信息
            int dr;
            // Moves the probe left 2 pixels at a time until its mapped x lies within 4 pixels of
            // the left edge, ending at the latest once ddd drops below zero. dr is then the
            // distance walked from the center, or the full index if the probe ran past 0. If the
            // center already maps at or left of the edge, dr is 0.
            if (p.x > xxx) {
                while (Math.abs(p.x - xxx) > 4 && ddd >= 0) {
                    ddd = ddd - 2;
                    p = projectPoint(ddd, panoConfig.regions.get(0).centerY);
                }

                if (ddd < 0) {
                    dr = img.regions.get(0).index;
                } else {
                    dr = panoConfig.regions.get(0).centerX - ddd;
                }
            } else {
                dr = 0;
            }

            Log.d("PanoPlayer", "dstr " + dr + " : img.dr" + img.regions.get(0).index);


            // For this device and orientation, calibration is overridden and the full radius is
            // used, with the image renderFlags.
            if (panoConfig.rz == -90 && panoConfig.device == ImageConfig.MODE_PANORAMA_360) {
                dr = img.regions.get(0).index;
                renderFlags = 1;
            }

            // degree * PI / 360 is half the lens angle in radians, so stepHeight is the pixel step
            // per angleStep. Example: dr 900 with degree 180 gives 900 * angleStep / (PI / 2).
            float stepHeight = (float) ((dr * angleStep) / (img.degree * Math.PI / 360.0f));

            // Only when the flat line mode and rz -90 hold together are coordinates taken from
            // computePoint over the full latSegments by lonSegments grid; the other branches sweep
            // rings.
            if (viewMode.equals(ViewMode.VIEWMODEL_LINEFLAT) && panoConfig.rz == -90) {

                this.renderState = 1;


                // Two vertices of two floats per column per row: latSegments * (lonSegments + 1) *
                // 4 floats.
                float[] textureCoords = new float[(latSegments) * (lonSegments + 1) * 2 * 2];


                // Rows alternate direction, with even rows left to right and odd rows right to
                // left.
                boolean isReversed = true;


                for (int i = 0; i < latSegments; i++) {

                    for (int j = 0; j <= lonSegments; j++) {
                        int pointIndex = ((lonSegments + 1) * i + j) * 4;


                        Point p10 = new Point(0, 0);

                        Point p11 = new Point(0, 0);
                        if (isReversed) {

                            p10 = computePoint(j, i, panoConfig);
                            p11 = computePoint(j, i + 1, panoConfig);
                        } else {

                            p10 = computePoint(lonSegments - j, i, panoConfig);
                            p11 = computePoint(lonSegments - j, i + 1, panoConfig);
                        }

                        textureCoords[pointIndex] = (float) (p10.x / (float) panoConfig.width);
                        textureCoords[pointIndex + 1] = (float) (p10.y / (float) panoConfig.height);

                        textureCoords[pointIndex + 2] = (float) (p11.x / (float) panoConfig.width);
                        textureCoords[pointIndex + 3] = (float) (p11.y / (float) panoConfig.height);


                    }

                    if (isReversed) {
                        isReversed = false;
                    } else {
                        isReversed = true;
                    }
                }

                texCoordBuffer = toFloatBuffer(textureCoords);
            } else if (viewMode.equals(ViewMode.VIEWMODE_FRONTBACK)) {


                // Each front-back buffer uses the same ring and column counts as vertexCount.
                vertexCount2 = spanCount * 2 * (lonSegments + 1);


                float[] textureCoords = new float[vertexCount2 * 2];


                boolean isReversed = true;

                // The front-back rings are spaced wider by a factor of 1 / 0.75, except with rz
                // -180, where plain stepHeight is used for both buffers.
                float step6 = stepHeight / 0.75f;


                for (int r = 0; r < spanCount - 1; r++) {

                    if (panoConfig.rz == -180) {
                        step6 = stepHeight;
                    }

                    float h3 = r * step6;
                    float h4 = h3 + step6;

                    for (int j = 0; j <= lonSegments; j++) {//补齐

                        int pointIndex = ((lonSegments + 1) * r + j) * 4;
                        float angle;

                        if (isReversed) {
                            // Each column advances by half of angleStep, so each buffer sweeps
                            // half the angle of the single-buffer branch.
                            angle = j * angleStep / 2.0f;
                        } else {
                            angle = (lonSegments - j) * angleStep / 2.0f;
                        }

                        // x uses sin and y uses cos, so angle 0 points along +y from the center.
                        // Each column takes the inner point at radius h3 and the outer one at h4,
                        // so ring r spans r * step6 to (r + 1) * step6 pixels.
                        float x1 = (float) Math.sin(angle);
                        float z1 = (float) Math.cos(angle);

                        PointF p1 = projectPoint(x1 * h3 + img.regions.get(0).centerX, img.regions.get(0).centerY + z1 * h3);
                        PointF p2 = projectPoint(x1 * h4 + img.regions.get(0).centerX, img.regions.get(0).centerY + z1 * h4);

                        if (panoConfig.rz == -180) {
                            // With rz -180, the ring order, the column order and the two vertices
                            // of each column are all reversed, turning the strip through half a
                            // turn. Example: with spanCount 40, ring 0 lands in row 38.
                            pointIndex = ((spanCount - 2 - r) * (lonSegments + 1) + lonSegments - j) * 4;
                            textureCoords[pointIndex] = p2.x / img.width;
                            textureCoords[pointIndex + 1] = p2.y / img.height;
                            textureCoords[pointIndex + 2] = p1.x / img.width;
                            textureCoords[pointIndex + 3] = p1.y / img.height;
                        } else {
                            textureCoords[pointIndex] = p1.x / img.width;
                            textureCoords[pointIndex + 1] = p1.y / img.height;
                            textureCoords[pointIndex + 2] = p2.x / img.width;
                            textureCoords[pointIndex + 3] = p2.y / img.height;
                        }
                    }


                    if (isReversed) {
                        isReversed = false;
                    } else {
                        isReversed = true;
                    }
                }

                texCoordBuffer = toFloatBuffer(textureCoords);


                float[] textureCoords2 = new float[vertexCount2 * 2];


                // Flipping once more sets the direction the back sweep starts with. Example: 40
                // rings mean 39 front rows, which leave isReversed false, so the back buffer
                // starts with true like the front.
                if (isReversed) {
                    isReversed = false;
                } else {
                    isReversed = true;
                }

                for (int r = 0; r < spanCount - 1; r++) {

                    float h3 = r * step6;
                    float h4 = h3 + step6;

                    for (int j = 0; j <= lonSegments; j++) {//补齐

                        int pointIndex = ((lonSegments + 1) * r + j) * 4;
                        float angle;

                        if (isReversed) {
                            // Negative angles mirror the front sweep, so this buffer covers the
                            // other side of the center.
                            angle = -j * angleStep / 2.0f;
                        } else {
                            angle = (j - lonSegments) * angleStep / 2.0f;
                        }

                        float x1 = (float) Math.sin(angle);
                        float z1 = (float) Math.cos(angle);

                        PointF p1 = projectPoint(x1 * h3 + img.regions.get(0).centerX, img.regions.get(0).centerY + z1 * h3);
                        PointF p2 = projectPoint(x1 * h4 + img.regions.get(0).centerX, img.regions.get(0).centerY + z1 * h4);

                        if (panoConfig.rz == -180) {

                            pointIndex = ((spanCount - 2 - r) * (lonSegments + 1) + lonSegments - j) * 4;
                            textureCoords2[pointIndex] = p2.x / img.width;
                            textureCoords2[pointIndex + 1] = p2.y / img.height;
                            textureCoords2[pointIndex + 2] = p1.x / img.width;
                            textureCoords2[pointIndex + 3] = p1.y / img.height;
                        } else {
                            textureCoords2[pointIndex] = p1.x / img.width;
                            textureCoords2[pointIndex + 1] = p1.y / img.height;
                            textureCoords2[pointIndex + 2] = p2.x / img.width;
                            textureCoords2[pointIndex + 3] = p2.y / img.height;
                        }
                    }


                    if (isReversed) {
                        isReversed = false;
                    } else {
                        isReversed = true;
                    }
                }

                // spareBuffer holds the back half; drawScene draws it with vertexBufferBack.
                spareBuffer = toFloatBuffer(textureCoords2);


            } else {


                // The default branch sweeps the full angleStep per column with stepHeight as the
                // ring spacing.
                float[] textureCoords = new float[vertexCount * 2];

                boolean isReversed = true;


                for (int r = 0; r < spanCount - 1; r++) {


                    float h3 = r * stepHeight;
                    float h4 = h3 + stepHeight;

                    for (int j = 0; j <= lonSegments; j++) {//补齐

                        int pointIndex = ((lonSegments + 1) * r + j) * 4;
                        float angle;

                        if (isReversed) {
                            angle = j * angleStep;
                        } else {
                            angle = (lonSegments - j) * angleStep;
                        }

                        float x1 = (float) Math.sin(angle);
                        float z1 = (float) Math.cos(angle);

                        PointF p1 = projectPoint(x1 * h3 + img.regions.get(0).centerX, img.regions.get(0).centerY + z1 * h3);
                        PointF p2 = projectPoint(x1 * h4 + img.regions.get(0).centerX, img.regions.get(0).centerY + z1 * h4);


                        // In the flat line mode with rz -180, the rows, the columns and each
                        // vertex pair are reversed, as in the front-back branch.
                        if (this.viewMode.equals(ViewMode.VIEWMODEL_LINEFLAT) && panoConfig.rz == -180) {
                            pointIndex = ((spanCount - 2 - r) * (lonSegments + 1) + lonSegments - j) * 4;
                            textureCoords[pointIndex] = p2.x / img.width;
                            textureCoords[pointIndex + 1] = p2.y / img.height;
                            textureCoords[pointIndex + 2] = p1.x / img.width;
                            textureCoords[pointIndex + 3] = p1.y / img.height;
                        } else {
                            textureCoords[pointIndex] = p1.x / img.width;
                            textureCoords[pointIndex + 1] = p1.y / img.height;
                            textureCoords[pointIndex + 2] = p2.x / img.width;
                            textureCoords[pointIndex + 3] = p2.y / img.height;
                        }


                    }

                    if (isReversed) {
                        isReversed = false;
                    } else {
                        isReversed = true;
                    }
                }


                texCoordBuffer = toFloatBuffer(textureCoords);
            }
        }
    }

    /**
     * Maps an image position through the distortion mapper. The result is in pixels, and callers
     * normalize it by the image size.
     */
    PointF projectPoint(float x, float y) {
        return projector.inverseMapPoint(x, y);
    }

    Vector3 scratchVector = new Vector3();

    /**
     * Field initializers run after the superclass constructor, so this grid uses the segment
     * counts held then; computePoint overwrites its direction on each call.
     */
    ViewDirection mesh = new ViewDirection(lonSegments, latSegments);

    /**
     * Maps grid vertex (x, y) straight onto region 0 with a linear radius: the pixel is center +
     * theta * trig(phi) * index. Example: centerX 1000, index 900, theta 0.5 and phi 0 give 1.5 *
     * 900 + 100 = 1450. The parameter shadows the panoConfig field.
     */
    private org.opencv.core.Point computePoint(int x, int y, ImageConfig panoConfig) {


        mesh.updateFromPosition(x, y);

        Vector3 result = new Vector3();
        result.x = mesh.dirX;
        // y and z are swapped so theta is measured from the grid's z direction; unlike the
        // four-region variant, no rotation or distortion polynomial is applied.
        result.y = mesh.dirZ;
        result.z = mesh.dirY;

        Vector3 transVec = result;

        float theta = (float) ((float) Math.atan2(Math.sqrt(transVec.x * transVec.x + transVec.z * transVec.z), transVec.y) / Math.PI * 180.0f);

        theta = theta / (panoConfig.degree / 2.0f);

        float phi = (float) Math.atan2(transVec.z, transVec.x);

        double rectPointx = (1.0 + (theta * Math.cos(phi))) * 0.5 * (panoConfig.regions.get(0).index * 2);

        double rectPointy = (1.0 + (theta * Math.sin(phi))) * 0.5 * (panoConfig.regions.get(0).index * 2);

        float surfacePoint_x = (float) (rectPointx + (panoConfig.regions.get(0).centerX - panoConfig.regions.get(0).index));

        float surfacePoint_y = (float) (rectPointy + (panoConfig.regions.get(0).centerY - panoConfig.regions.get(0).index));

        // The region values were already rescaled to the loaded image in setConfig, so the result
        // is used as it is.
        if (panoConfig.originWidth == 0) {
            Log.w(TAG4, "GetimgXY () --> imgdata.originwidth==0");
        }

        return new org.opencv.core.Point(surfacePoint_x, surfacePoint_y);
    }

    @Override
    protected void applyTransform(float[] modelViewMatrix) {

        // The fixed 90-degree turn about y is applied even without a config; as the leftmost
        // factor, it acts on vertices after rz, ry and rx.
        Matrix.rotateM(modelViewMatrix, 0, 90.0f, 0.0f, 1.0f, 0.0f);

        if (panoConfig != null) {
            Matrix.rotateM(modelViewMatrix, 0, panoConfig.rx, 1.0f, 0.0f, 0.0f);
            Matrix.rotateM(modelViewMatrix, 0, panoConfig.ry, 0.0f, 1.0f, 0.0f);
            Matrix.rotateM(modelViewMatrix, 0, panoConfig.rz, 0.0f, 0.0f, 1.0f);
        }


    }


    @Override
    protected void drawScene(float[] mvp) {

        // lastViewMode follows every change except a switch to the plane mode, which stays
        // pending.
        if (viewMode.equals(lastViewMode)) {
            // 视图 没有变化
        } else {
            if (viewMode.equals(ViewMode.VIEWMODE_PLANE)) {
            } else {

                lastViewMode = viewMode;

            }
        }

        // The base draw runs first in every mode, and the front-back strips are drawn on top of
        // it.
        super.drawScene(mvp);


        // 前后两面分别绘制
        if (viewMode.equals(ViewMode.VIEWMODE_FRONTBACK)) {


            if (texCoordBuffer != null && spareBuffer != null) {


                // Only the pointers change here, so the program, uniforms and enabled arrays are
                // whatever the base drawScene left current. Positions are read as two floats per
                // vertex, and both strips use frontBackVertexCount.
                GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 0, texCoordBuffer);
                GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);
                GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, this.frontBackVertexCount);


                // The second strip draws the back-half texture coordinates on the back vertex
                // positions.
                GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 0, spareBuffer);
                GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 0, vertexBufferBack);
                GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, this.frontBackVertexCount);
            }

        }


    }

}
