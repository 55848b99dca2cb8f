/*
 * Renders a sphere or a flat strip textured from four fisheye regions of one image. Each region is
 * uploaded to its own texture and sampled in the shader through its own texture-coordinate
 * attribute. setConfig walks the shared grid once per region: it turns each grid vertex into a
 * direction, rotates it by the region's yaw, pitch and roll, maps it through the lens distortion
 * to a pixel, and normalizes that pixel into the region's coordinate buffer. It also fixes one yaw
 * offset per region. initProgram or loadProgram must run first to fill the uniform and attribute
 * locations that drawScene uses, and drawScene draws nothing until setConfig has produced all four
 * buffers.
 */
package com.player.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.player.config2.ImageConfig;
import com.player.config2.RegionConfig;
import com.player.core.ShaderLoader;
import com.player.core.Vector3;
import com.player.panoplayer.ViewMode;
import com.player.util.DistortionMapper;
import com.player.util.GlTexture;
import com.player.util.LogUtil2;
import com.player.util.ViewDirection;

import java.nio.FloatBuffer;

import org.opencv.core.Point;

public class QuadFisheyeRenderer extends ProjectionRenderer {

    private static final String TAG3 = QuadFisheyeRenderer.class.getSimpleName();

    /**
     * Uniform that tells the shader which geometry layout is being drawn; drawScene sends 2 for
     * the flat line mode and 1 otherwise.
     */
    protected int modeLocation;

    /**
     * Locations of the per-region yaw uniforms yaw0 to yaw3. Each is -1 if the linked program
     * lacks that name, and GL ignores glUniform calls on location -1.
     */
    protected int yawLocation0;
    protected int yawLocation1;
    protected int yawLocation2;
    protected int yawLocation3;

    /**
     * Locations of value0 to value3, which receive extraX, extraY, extraZ and extraW on every
     * draw.
     */
    protected int valueLocation0;
    protected int valueLocation1;
    protected int valueLocation2;
    protected int valueLocation3;

    /**
     * Attribute locations for a_TexCoordinate0 to a_TexCoordinate3, one per region, fed from
     * texCoordBuffer0 to texCoordBuffer3 in the same order.
     */
    protected int texCoordLocation0;
    protected int texCoordLocation1;
    protected int texCoordLocation2;
    protected int texCoordLocation3;

    /**
     * Sampler uniforms u_Texture0 to u_Texture3; drawScene points sampler i at texture unit i.
     */
    protected int textureLocation0;
    protected int textureLocation1;
    protected int textureLocation2;
    protected int textureLocation3;

    /**
     * Per-region yaw offsets in degrees, computed once in setConfig as the region yaw plus 225,
     * wrapped once.
     */
    protected float yawAngle0;
    protected float yawAngle1;
    protected float yawAngle2;
    protected float yawAngle3;

    /**
     * Built from the config in setConfig and used by computePoint for the radial distortion; it is
     * null until then.
     */
    DistortionMapper projector;


    /**
     * the display mode of image
     * can be :
     * <p>
     * 1.sphere
     * <p>
     * 2. horizontal flat
     * <p>
     */
    int modeType = 1;

    /**
     * Normalized texture coordinates with two floats per vertex, in the same order as the vertices
     * drawn as one triangle strip.
     */
    FloatBuffer texCoordBuffer0;
    FloatBuffer texCoordBuffer1;
    FloatBuffer texCoordBuffer2;
    FloatBuffer texCoordBuffer3;

    /**
     * Index i holds the texture for region i; onBitmapChanged fills it and drawScene binds it to
     * texture unit i.
     */
    public GlTexture[] textures = new GlTexture[4];


    /**
     * All four textures are created up front so onBitmapChanged and drawScene can index them
     * without null checks.
     */
    public QuadFisheyeRenderer() {
        for (int i = 0; i < 4; i++) {
            textures[i] = new GlTexture();
        }
    }

    @Override
    public void setConfig(ImageConfig img) {
        // The base setConfig runs first, so panoConfig, vertexCount and the grid sizes read below
        // come from it.
        super.setConfig(img);

        // An empty region list leaves the coordinate buffers null, which makes drawScene return
        // early.
        if (panoConfig.regions.isEmpty()) {
            LogUtil2.warn(TAG3, "标注信息未获取到,初始化失败  !!!");
            ready = false;
        } else {
            panoConfig = img;

            // Regions 0 to 3 are read by position, so the list needs at least four entries.
            RegionConfig reg0 = panoConfig.regions.get(0);

            RegionConfig reg1 = panoConfig.regions.get(1);

            RegionConfig reg2 = panoConfig.regions.get(2);

            RegionConfig reg3 = panoConfig.regions.get(3);


            // Must be created before the loop, because computePoint calls it for every vertex.
            projector = new DistortionMapper(panoConfig);


            // Each array holds two vertices of two floats per grid column per row, which is
            // vertexCount * 2 floats.
            float[] textureCoords0 = new float[vertexCount * 2];
            float[] textureCoords1 = new float[vertexCount * 2];
            float[] textureCoords2 = new float[vertexCount * 2];
            float[] textureCoords3 = new float[vertexCount * 2];

            // Rows alternate direction: even rows, starting with i = 0, take columns left to right
            // and odd rows right to left, so consecutive rows run opposite ways within the single
            // strip.
            boolean isReversed = true;


            for (int i = 0; i < latSegments; i++) {

                for (int j = 0; j <= lonSegments; j++) {
                    // Each column contributes the vertex on row i and the one on row i + 1, four
                    // floats in all. Example with lonSegments 4: i = 1 and j = 2 give (2 + 5) * 4
                    // = 28, so floats 28 to 31.
                    int pointIndex = (j + (lonSegments + 1) * i) * 4;


                    // 定义出四边形的   对应点

                    Point p10 = new Point(0, 0);
                    Point p11 = new Point(0, 0);
                    Point p20 = new Point(0, 0);
                    Point p21 = new Point(0, 0);
                    Point p30 = new Point(0, 0);
                    Point p31 = new Point(0, 0);
                    Point p40 = new Point(0, 0);
                    Point p41 = new Point(0, 0);


                    if (isReversed) {

                        p10 = computePoint(j, i, reg0);
                        p11 = computePoint(j, i + 1, reg0);
                        p20 = computePoint(j, i, reg1);
                        p21 = computePoint(j, i + 1, reg1);
                        p30 = computePoint(j, i, reg2);
                        p31 = computePoint(j, i + 1, reg2);
                        p40 = computePoint(j, i, reg3);
                        p41 = computePoint(j, i + 1, reg3);

                    } else {

                        p10 = computePoint(lonSegments - j, i, reg0);
                        p11 = computePoint(lonSegments - j, i + 1, reg0);
                        p20 = computePoint(lonSegments - j, i, reg1);
                        p21 = computePoint(lonSegments - j, i + 1, reg1);
                        p30 = computePoint(lonSegments - j, i, reg2);
                        p31 = computePoint(lonSegments - j, i + 1, reg2);
                        p40 = computePoint(lonSegments - j, i, reg3);
                        p41 = computePoint(lonSegments - j, i + 1, reg3);

                    }

                    // Pixel positions are divided by the full image size to get 0..1 coordinates;
                    // in a 1920-wide image, x = 960 becomes 0.5.
                    textureCoords0[pointIndex] = (float) (p10.x / (float) panoConfig.width);
                    textureCoords0[pointIndex + 1] = (float) (p10.y / (float) panoConfig.height);

                    textureCoords0[pointIndex + 2] = (float) (p11.x / (float) panoConfig.width);
                    textureCoords0[pointIndex + 3] = (float) (p11.y / (float) panoConfig.height);


                    textureCoords1[pointIndex] = (float) (p20.x / (float) panoConfig.width);
                    textureCoords1[pointIndex + 1] = (float) (p20.y / (float) panoConfig.height);

                    textureCoords1[pointIndex + 2] = (float) (p21.x / (float) panoConfig.width);
                    textureCoords1[pointIndex + 3] = (float) (p21.y / (float) panoConfig.height);


                    textureCoords2[pointIndex] = (float) (p30.x / (float) panoConfig.width);
                    textureCoords2[pointIndex + 1] = (float) (p30.y / (float) panoConfig.height);

                    textureCoords2[pointIndex + 2] = (float) (p31.x / (float) panoConfig.width);
                    textureCoords2[pointIndex + 3] = (float) (p31.y / (float) panoConfig.height);


                    textureCoords3[pointIndex] = (float) (p40.x / (float) panoConfig.width);
                    textureCoords3[pointIndex + 1] = (float) (p40.y / (float) panoConfig.height);

                    textureCoords3[pointIndex + 2] = (float) (p41.x / (float) panoConfig.width);
                    textureCoords3[pointIndex + 3] = (float) (p41.y / (float) panoConfig.height);

                }


                if (isReversed) {
                    isReversed = false;
                } else {
                    isReversed = true;
                }

            }

            // toFloatBuffer wraps the arrays for glVertexAttribPointer; once all four are set,
            // drawScene stops skipping.
            texCoordBuffer0 = toFloatBuffer(textureCoords0);

            texCoordBuffer1 = toFloatBuffer(textureCoords1);
            texCoordBuffer2 = toFloatBuffer(textureCoords2);
            texCoordBuffer3 = toFloatBuffer(textureCoords3);

            // Example: a region yaw of 150 gives 375, which the wrap turns into 15. Values at or
            // below 360 are kept, and at most one 360 is subtracted.
            yawAngle0 = panoConfig.regions.get(0).yaw + 180.0f + 45.0f;

            if (yawAngle0 > 360) {
                yawAngle0 = yawAngle0 - 360;
            }


            yawAngle1 = panoConfig.regions.get(1).yaw + 180.0f + 45.0f;

            if (yawAngle1 > 360) {
                yawAngle1 = yawAngle1 - 360;
            }


            yawAngle2 = panoConfig.regions.get(2).yaw + 180.0f + 45.0f;

            if (yawAngle2 > 360) {
                yawAngle2 = yawAngle2 - 360;
            }


            yawAngle3 = panoConfig.regions.get(3).yaw + 180.0f + 45.0f;

            if (yawAngle3 > 360) {
                yawAngle3 = yawAngle3 - 360;
            }

        }

    }


    /**
     * Negative unit axes that computePoint uses for yaw, pitch and roll, in that order.
     */
    Vector3 zAxis = new Vector3(0, 0, -1);
    Vector3 xAxis = new Vector3(-1, 0, 0);
    Vector3 yAxis = new Vector3(0, -1, 0);

    /**
     * Field initializers run after the superclass constructor, so this grid is built with whatever
     * lonSegments and latSegments hold then. computePoint overwrites its direction on every call,
     * so calls must not overlap.
     */
    ViewDirection mesh = new ViewDirection(lonSegments, latSegments);

    /**
     * Returns the pixel in the full image that grid vertex (x, y) samples for one region.
     */
    private org.opencv.core.Point computePoint(int x, int y, RegionConfig regionConfig) {


        mesh.updateFromPosition(x, y);

        Vector3 result = new Vector3();
        result.x = mesh.dirX;
        // y and z are swapped so that the grid's z becomes the lens axis that theta is measured
        // from below.
        result.y = mesh.dirZ;
        result.z = mesh.dirY;

        Vector3 transVec = result;


        // 按区域的朝向旋转
        if (regionConfig.yaw != 0) {
            // rotateVector's result is not assigned, so it is called for its effect on transVec.
            // Yaw, pitch and roll are applied in this fixed order, and a zero angle skips its
            // rotation.
            this.mesh.rotateVector(zAxis, (float) Math.toRadians(regionConfig.yaw), transVec);
        }

        if (regionConfig.pitch != 0) {
            this.mesh.rotateVector(xAxis, (float) Math.toRadians(regionConfig.pitch), transVec);
        }

        if (regionConfig.roll != 0) {
            this.mesh.rotateVector(yAxis, (float) Math.toRadians(regionConfig.roll), transVec);
        }

        // theta is the angle in degrees between the vector and the +y lens axis; dividing by half
        // the lens field of view puts the lens edge at 1. Example: with degree 190, 95 degrees off
        // axis gives 1.0 and 47.5 degrees gives 0.5.
        float theta = (float) ((float) Math.atan2(Math.sqrt(transVec.x * transVec.x + transVec.z * transVec.z), transVec.y) / Math.PI * 180.0f);

        theta = theta / (this.panoConfig.degree / 2.0f);

        // phi is the direction around the axis in the x-z plane, in radians.
        float phi = (float) Math.atan2(transVec.z, transVec.x);

        // r is the normalized radius after the region's distortion polynomial; r = 1 lies index
        // pixels from the center.
        float surfacePoint_r = this.projector.polynomialDistortionSecond(theta, regionConfig);

        // Both lines reduce to center + r * trig(phi) * index. Example: centerX 1000, index 900, r
        // 0.5 and phi 0 give 0.5 * 1.5 * 1800 + 100 = 1450.
        float surfacePoint_x = (float) (0.5 * (1.0 + surfacePoint_r * Math.cos(phi)) * regionConfig.index * 2.0 + (regionConfig.centerX - regionConfig.index));
        float surfacePoint_y = (float) ((Math.sin(phi) * surfacePoint_r + 1.0) * 0.5 * regionConfig.index * 2.0 + (regionConfig.centerY - regionConfig.index));


        return new Point(surfacePoint_x, surfacePoint_y);

    }



    @Override
    protected void drawScene(float[] mvp) {

        // Drawing is skipped until setConfig has built all four coordinate buffers, for example when
        // setConfig failed because there were no regions.
        if (texCoordBuffer0 == null || texCoordBuffer1 == null || texCoordBuffer2 == null || texCoordBuffer3 == null) return;

        // A view-mode change switches geometry only when the base config is rebuilt. lastViewMode
        // is updated only then, so a change that needs no rebuild, or a config with a null url, is
        // checked again on each frame.
        if (!viewMode.equals(lastViewMode)) {

            if (viewMode.equals(ViewMode.VIEWMODE_PLANE)) {

                // Leaving the flat line mode rebuilds the 3D geometry that plane mode reads.
                if (ViewMode.VIEWMODEL_LINEFLAT.equals(lastViewMode) && panoConfig.url != null) {

                    // Only the base setConfig is called, so the four texture-coordinate buffers
                    // built by this class are kept; none of them depend on the view mode.
                    super.setConfig(panoConfig);

                    lastViewMode = viewMode;

                }



            } else {

                if (panoConfig.url != null) {

                    // Any change with the flat line mode on either side calls the base setConfig
                    // again, so vertexBuffer matches the component count chosen below.
                    if (ViewMode.VIEWMODEL_LINEFLAT.equals(lastViewMode) || viewMode.equals(ViewMode.VIEWMODEL_LINEFLAT)) {

                        super.setConfig(panoConfig);

                        lastViewMode = viewMode;

                    }


                }


            }
        }



        // The four yaw uniforms are offsets fixed at setConfig time. The value uniforms carry the live
        // extra yaw, pitch, roll and zoom.
        GLES20.glEnableVertexAttribArray(positionHandle);


        // mvpMatrix = projectionMatrix * mvp; the projection must be the left factor so that it
        // applies last to each vertex.
        Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, mvp, 0);

        GLES20.glUniformMatrix4fv(mvpMatrixHandle, 1, false, mvpMatrix, 0);


        GLES20.glUniform1f(yawLocation0, yawAngle0);
        GLES20.glUniform1f(yawLocation1, yawAngle1);
        GLES20.glUniform1f(yawLocation2, yawAngle2);
        GLES20.glUniform1f(yawLocation3, yawAngle3);


        GLES20.glUniform1f(valueLocation0, extraX);
        GLES20.glUniform1f(valueLocation1, extraY);
        GLES20.glUniform1f(valueLocation2, extraZ);
        GLES20.glUniform1f(valueLocation3, extraW);


        // Each texture selects its own unit before binding, starting with GL_TEXTURE0.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        textures[0].bind();
        GLES20.glUniform1i(textureLocation0, 0);
        GLES20.glEnableVertexAttribArray(texCoordLocation0);
        GLES20.glVertexAttribPointer(texCoordLocation0, 2, GLES20.GL_FLOAT, false, 0, texCoordBuffer0);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        textures[1].bind();
        GLES20.glUniform1i(textureLocation1, 1);
        GLES20.glEnableVertexAttribArray(texCoordLocation1);
        GLES20.glVertexAttribPointer(texCoordLocation1, 2, GLES20.GL_FLOAT, false, 0, texCoordBuffer1);


        GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
        textures[2].bind();
        GLES20.glUniform1i(textureLocation2, 2);
        GLES20.glEnableVertexAttribArray(texCoordLocation2);
        GLES20.glVertexAttribPointer(texCoordLocation2, 2, GLES20.GL_FLOAT, false, 0, texCoordBuffer2);


        GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
        textures[3].bind();
        GLES20.glUniform1i(textureLocation3, 3);
        GLES20.glEnableVertexAttribArray(texCoordLocation3);
        GLES20.glVertexAttribPointer(texCoordLocation3, 2, GLES20.GL_FLOAT, false, 0, texCoordBuffer3);



        ////两种模式  一种为水平展开  一种为全景球的模式图案
        if (viewMode.equals(ViewMode.VIEWMODEL_LINEFLAT)) {

            // In flat mode the same vertex buffer is read as 2 components per vertex, and in
            // sphere mode as 3. The base setConfig must have filled vertexBuffer in the matching
            // layout.
            modeType = 2;
            // modeType is stored as well as sent, so the field keeps the last drawn mode.
            GLES20.glUniform1i(modeLocation, modeType);
            GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);


        } else {

            modeType = 1;
            GLES20.glUniform1i(modeLocation, modeType);
            GLES20.glVertexAttribPointer(positionHandle, 3, GLES20.GL_FLOAT, false, 0, vertexBuffer);


        }


        // Draws vertexCount vertices, so each texture buffer must hold vertexCount pairs, as it
        // does while vertexCount keeps the value it had in setConfig.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, vertexCount);

    }





    /**
     * Rotates about x, then y, then z in call order; because rotateM multiplies on the right, a
     * vertex is turned about z first. Without a config the matrix is left unchanged.
     */
    @Override
    protected void applyTransform(float[] modelViewMatrix) {
        if (panoConfig != null) {
            Matrix.rotateM(modelViewMatrix, 0, panoConfig.rx, 1.0f, 0.0f, 0.0f);
            Matrix.rotateM(modelViewMatrix, 0, panoConfig.ry, 0.0f, 1.0f, 0.0f);
            Matrix.rotateM(modelViewMatrix, 0, panoConfig.rz, 0.0f, 0.0f, 1.0f);
        }
    }

    /**
     * id picks the region and texture slot and must be 0 to 3; any other value makes the array
     * index throw.
     */
    @Override
    public void onBitmapChanged(Bitmap bitmap, int id) {
        textures[id].uploadBitmap(bitmap);
    }


    /**
     * Compiles the still-image fisheye shaders, links them with the five attribute names in slot
     * order, and then looks up every uniform and attribute that drawScene uses, replacing
     * programId.
     */
    @Override
    public void initProgram(Context context) {

        String vertexShader = ShaderLoader.loadVertexShader4Fisheye(context);

        String fragmentShader = ShaderLoader.loadFragShader4Fisheye(context);



        int vertexShaderId = ShaderLoader.compileShader(GLES20.GL_VERTEX_SHADER, vertexShader);
        int fragmentShaderId = ShaderLoader.compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentShader);

        programId = ShaderLoader.linkProgram(vertexShaderId, fragmentShaderId, new String[]{"a_Position", "a_TexCoordinate0", "a_TexCoordinate1", "a_TexCoordinate2", "a_TexCoordinate3"});

        mvpMatrixHandle = GLES20.glGetUniformLocation(programId, "u_MVPMatrix");
        modeLocation = GLES20.glGetUniformLocation(programId, "modetype");

        yawLocation0 = GLES20.glGetUniformLocation(programId, "yaw0");
        yawLocation1 = GLES20.glGetUniformLocation(programId, "yaw1");
        yawLocation2 = GLES20.glGetUniformLocation(programId, "yaw2");
        yawLocation3 = GLES20.glGetUniformLocation(programId, "yaw3");


        valueLocation0 = GLES20.glGetUniformLocation(programId, "value0");
        valueLocation1 = GLES20.glGetUniformLocation(programId, "value1");
        valueLocation2 = GLES20.glGetUniformLocation(programId, "value2");
        valueLocation3 = GLES20.glGetUniformLocation(programId, "value3");


        textureLocation0 = GLES20.glGetUniformLocation(programId, "u_Texture0");
        textureLocation1 = GLES20.glGetUniformLocation(programId, "u_Texture1");
        textureLocation2 = GLES20.glGetUniformLocation(programId, "u_Texture2");
        textureLocation3 = GLES20.glGetUniformLocation(programId, "u_Texture3");


        positionHandle = GLES20.glGetAttribLocation(programId, "a_Position");

        texCoordLocation0 = GLES20.glGetAttribLocation(programId, "a_TexCoordinate0");
        texCoordLocation1 = GLES20.glGetAttribLocation(programId, "a_TexCoordinate1");
        texCoordLocation2 = GLES20.glGetAttribLocation(programId, "a_TexCoordinate2");
        texCoordLocation3 = GLES20.glGetAttribLocation(programId, "a_TexCoordinate3");


    }

    @Override
    public void loadProgram(Context context) {
        // This variant uses the video fragment shader. It looks up the value0 to value3 uniforms
        // for this programId as well.
        String vertexShader = ShaderLoader.loadVertexShader4Fisheye(context);

        String fragmentShader = ShaderLoader.loadFragShader4FisheyeVideo(context);

        int vertexShaderId = ShaderLoader.compileShader(GLES20.GL_VERTEX_SHADER, vertexShader);
        int fragmentShaderId = ShaderLoader.compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentShader);

        programId = ShaderLoader.linkProgram(vertexShaderId, fragmentShaderId, new String[]{"a_Position", "a_TexCoordinate0", "a_TexCoordinate1", "a_TexCoordinate2", "a_TexCoordinate3"});

        valueLocation0 = GLES20.glGetUniformLocation(programId, "value0");
        valueLocation1 = GLES20.glGetUniformLocation(programId, "value1");
        valueLocation2 = GLES20.glGetUniformLocation(programId, "value2");
        valueLocation3 = GLES20.glGetUniformLocation(programId, "value3");

        mvpMatrixHandle = GLES20.glGetUniformLocation(programId, "u_MVPMatrix");
        modeLocation = GLES20.glGetUniformLocation(programId, "modetype");

        yawLocation0 = GLES20.glGetUniformLocation(programId, "yaw0");
        yawLocation1 = GLES20.glGetUniformLocation(programId, "yaw1");
        yawLocation2 = GLES20.glGetUniformLocation(programId, "yaw2");
        yawLocation3 = GLES20.glGetUniformLocation(programId, "yaw3");

        textureLocation0 = GLES20.glGetUniformLocation(programId, "u_Texture0");
        textureLocation1 = GLES20.glGetUniformLocation(programId, "u_Texture1");
        textureLocation2 = GLES20.glGetUniformLocation(programId, "u_Texture2");
        textureLocation3 = GLES20.glGetUniformLocation(programId, "u_Texture3");


        positionHandle = GLES20.glGetAttribLocation(programId, "a_Position");

        texCoordLocation0 = GLES20.glGetAttribLocation(programId, "a_TexCoordinate0");
        texCoordLocation1 = GLES20.glGetAttribLocation(programId, "a_TexCoordinate1");
        texCoordLocation2 = GLES20.glGetAttribLocation(programId, "a_TexCoordinate2");
        texCoordLocation3 = GLES20.glGetAttribLocation(programId, "a_TexCoordinate3");
    }


}
