/*
 * Renders a two-lens source by building one texture-coordinate set per lens region of the config.
 * setConfig walks the sphere grid as a back-and-forth triangle strip. For each vertex it rotates
 * the grid direction by that region's roll, pitch and yaw, turns the result into polar and azimuth
 * angles, maps the polar angle through DistortionMapper to a radius, and converts the result to
 * normalised pixel coordinates. drawScene chooses vertices and coordinates from viewMode and
 * eyeType, and tells the shader which branch and region to use through the modetype and isright
 * uniforms. It rebuilds the coordinates when the view mode changes away from the last one built.
 */
package com.player.render;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.player.config2.ImageConfig;
import com.player.core.ShaderLoader;
import com.player.core.Vector3;
import com.player.panoplayer.ViewMode;
import com.player.util.DistortionMapper;
import com.player.util.ViewDirection;

import java.nio.FloatBuffer;

import org.opencv.core.Point;

public class Real3DStrategy extends ProjectionRenderer {
    protected int texCoordAHandle;
    protected int texCoordBHandle;
    protected int isRightHandle;
    protected int modeTypeHandle;
    /**
     * 0 selects the first lens region, 1 the second; uploaded to the isright uniform.
     */
    int isRightFlag = 0;
    DistortionMapper projector;
    /**
     * Uploaded to modetype: 1 for the sphere modes, 2 for line-flat and front-back, 3 for plane.
     */
    int modeType = 1;
    float spanX;
    float spanY;
    float radius;
    FloatBuffer rightTexCoords;
    /**
     * Rotation axes for roll, pitch and yaw respectively when a region's angles are applied in
     * computeSamplePoint.
     */
    Vector3 forwardAxis = new Vector3(0f, 0f, -1f);
    Vector3 rightAxis = new Vector3(-1f, 0f, 0f);
    Vector3 upAxis = new Vector3(0f, 1f, 0f);
    Vector3 tempVector = new Vector3();
    /**
     * Reports the unit direction of each grid position; its height is switched between full and
     * half row counts in setConfig.
     */
    ViewDirection grid;

    public Real3DStrategy() {
        super();
        grid = new ViewDirection(lonSegments, latSegments);
    }

    @Override
    public void setConfig(ImageConfig config) {
        // viewMode must already be set, since it is dereferenced below, and config.regions must
        // hold at least two entries.
        super.setConfig(config);
        this.panoConfig = config;
        projector = new DistortionMapper(panoConfig);
        float[] filledTexCoords;
        float[] coordsB;
        int latMax = latSegments;
        // Each strip column emits two vertices (this row and the next): 4 longitude and 2 latitude
        // segments give 5·2·2 = 20 vertices.
        vertexCount = (lonSegments + 1) * latSegments * 2;

        // Front-back only covers half the rows, sized by the inherited frontBackVertexCount.
        if (viewMode.equals(ViewMode.VIEWMODE_FRONTBACK)) {
            texCoordBuffer = null;
            spareBuffer = null;
            grid.setHeight((int) (latSegments * 0.5f));
            filledTexCoords = new float[frontBackVertexCount * 2];
            coordsB = new float[frontBackVertexCount * 2];
            latMax = (int) (latSegments * 0.5f);
        } else {
            texCoordBuffer = null;
            spareBuffer = null;
            grid.setHeight(latSegments);
            filledTexCoords = new float[vertexCount * 2];
            coordsB = new float[vertexCount * 2];
        }
        int offset = 0;
        // rows are walked back and forth so the triangle strip stays connected
        boolean switchSides = true;
        for (int lat = 0; lat < latMax; ++lat) {
            for (int lon = 0; lon <= lonSegments; ++lon) {
                // Each column stores two (u,v) pairs, so its data starts 4 floats after the
                // previous column's.
                final int texOffset = offset * 4;
                offset++;
                Point sampleA = new Point(0, 0);
                Point eyePoint2 = new Point(0, 0);
                Point sampleB = new Point(0, 0);
                Point eyePoint22 = new Point(0, 0);
                // Odd rows walk longitude in reverse (lonSegments - lon), so each row begins where
                // the previous one ended.
                if (switchSides) {
                    sampleA = computeSamplePoint(lon, lat, panoConfig, false);
                    // lat + 1 gives the second vertex of the column, on the next row down the
                    // strip.
                    eyePoint2 = computeSamplePoint(lon, lat + 1, panoConfig, false);
                    sampleB = computeSamplePoint(lon, lat, panoConfig, true);
                    eyePoint22 = computeSamplePoint(lon, lat + 1, panoConfig, true);
                } else {
                    sampleA = computeSamplePoint((lonSegments - lon), lat, panoConfig, false);
                    eyePoint2 = computeSamplePoint((lonSegments - lon), lat + 1, panoConfig, false);
                    sampleB = computeSamplePoint((lonSegments - lon), lat, panoConfig, true);
                    eyePoint22 = computeSamplePoint((lonSegments - lon), lat + 1, panoConfig, true);
                }
                // Pixel positions are divided by the image size to give 0..1 texture coordinates.
                filledTexCoords[texOffset] = (float) (sampleA.x / panoConfig.width);
                filledTexCoords[texOffset + 1] = (float) (sampleA.y / panoConfig.height);
                filledTexCoords[texOffset + 2] = (float) (eyePoint2.x / panoConfig.width);
                filledTexCoords[texOffset + 3] = (float) (eyePoint2.y / panoConfig.height);
                coordsB[texOffset] = (float) (sampleB.x / panoConfig.width);
                coordsB[texOffset + 1] = (float) (sampleB.y / panoConfig.height);
                coordsB[texOffset + 2] = (float) (eyePoint22.x / panoConfig.width);
                coordsB[texOffset + 3] = (float) (eyePoint22.y / panoConfig.height);
            }
            switchSides = !switchSides;
        }
        // texCoordBuffer carries the first region and rightTexCoords the second.
        texCoordBuffer = toFloatBuffer(filledTexCoords);
        rightTexCoords = toFloatBuffer(coordsB);
    }

    // Maps a grid position on the sphere to a pixel of the left or right lens image.
    private Point computeSamplePoint(int lon, int lat, ImageConfig config, boolean isRight) {
        // Angles are applied in the order roll, pitch, yaw, and each one is skipped when it is 0.
        grid.updateFromPosition(lon, lat);
        float ox = grid.dirX;
        float oy = grid.dirY;
        float oz = grid.dirZ;
        Vector3 dir = new Vector3();
        dir.x = ox;
        dir.y = oy;
        dir.z = oz;
        if (isRight) {
            if (config.regions.get(1).roll != 0) {
                grid.rotateVector(forwardAxis, (float) Math.toRadians(config.regions.get(1).roll), dir);
            }
            if (config.regions.get(1).pitch != 0) {
                grid.rotateVector(rightAxis, (float) Math.toRadians(config.regions.get(1).pitch), dir);
            }
            if (config.regions.get(1).yaw != 0) {
                grid.rotateVector(upAxis, (float) Math.toRadians(config.regions.get(1).yaw), dir);
            }
        } else {
            if (config.regions.get(0).roll != 0) {
                grid.rotateVector(forwardAxis, (float) Math.toRadians(config.regions.get(0).roll), dir);
            }
            if (config.regions.get(0).pitch != 0) {
                grid.rotateVector(rightAxis, (float) Math.toRadians(config.regions.get(0).pitch), dir);
            }
            if (config.regions.get(0).yaw != 0) {
                grid.rotateVector(upAxis, (float) Math.toRadians(config.regions.get(0).yaw), dir);
            }
        }
        // theta is the angle from the +y axis and phi the azimuth in the x-z plane: direction
        // (0,0,-1) gives theta 90° and phi -90°.
        double dxz = Math.sqrt((dir.x * dir.x) + (dir.z * dir.z));
        float theta = (float) Math.atan2(dxz, dir.y);
        float phi = (float) Math.atan2(dir.z, dir.x);
        float theta4Map = (float) (180 * (theta / Math.PI));
        // Scales the polar angle by half the lens coverage, so 90° on a 180° lens gives 1.0.
        float maxTheta = theta4Map / (config.degree / 2.0f);
        float r = projector.mapByModel(maxTheta, config.device, config.regions.get(isRight ? 1 : 0));
        float px = 1;
        float py = 1;
        if (isRight) {
            // This simplifies to centerX + r·index·cos(phi), so index acts as the lens radius in
            // pixels: r 0.5, phi 0, index 1000 and centerX 1500 give 2000; from setConfig, config
            // and panoConfig are the same object.
            px = (float) ((1 + r * Math.cos(phi)) * 0.5 * config.regions.get(1).index * 2 + (panoConfig.regions.get(1).centerX - config.regions.get(1).index));
            py = (float) ((1 + r * Math.sin(phi)) * 0.5 * config.regions.get(1).index * 2 + (panoConfig.regions.get(1).centerY - config.regions.get(1).index));
        } else {
            px = (float) ((1 + r * Math.cos(phi)) * 0.5 * config.regions.get(0).index * 2 + (panoConfig.regions.get(0).centerX - config.regions.get(0).index));
            py = (float) ((1 + r * Math.sin(phi)) * 0.5 * config.regions.get(0).index * 2 + (panoConfig.regions.get(0).centerY - config.regions.get(0).index));
        }
        // Rescales from original image pixels to the current image size, so a 4000-wide original
        // mapped to 2000 halves px.
        px = px * config.width / config.originWidth;
        py = py * config.height / config.originHeight;
        return new Point(px, py);
    }

    @Override
    protected void drawScene(float[] eye) {
        if (textureManager != null) {
            // The lock on this instance is held only while the texture is bound.
            synchronized (this) {
                textureManager.bind();
            }
        }
        GLES20.glUniform1i(textureHandle, 0);
        GLES20.glEnableVertexAttribArray(positionHandle);
        // mvpMatrix = projection × eye view, uploaded before any branch draws.
        Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, eye, 0);
        GLES20.glUniformMatrix4fv(mvpMatrixHandle, 1, false, mvpMatrix, 0);
        // Coordinates are rebuilt once per mode change, and only when a source url is set;
        // lastViewMode is advanced only when they are.
        if (!viewMode.equals(lastViewMode) && !viewMode.equals(ViewMode.VIEWMODE_PLANE) && panoConfig.url != null) {
            setConfig(panoConfig);
            lastViewMode = viewMode;
        }
        if (viewMode.equals(ViewMode.VIEWMODE_PLANE)) {
            lastViewMode = viewMode;
            // The plane quad draws only when the inherited updateQuadBuffers reports its buffers
            // as ready.
            if (updateQuadBuffers()) {
                modeType = 3;
                GLES20.glUniform1i(modeTypeHandle, modeType);
                isRightFlag = 0;
                GLES20.glUniform1i(isRightHandle, isRightFlag);
                GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 0, planeVertexBuffer);
                GLES20.glEnableVertexAttribArray(texCoordAHandle);
                GLES20.glVertexAttribPointer(texCoordAHandle, 2, GLES20.GL_FLOAT, false, 0, planeTexCoordBuffer);
                GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
            }
        } else if (viewMode.equals(ViewMode.VIEWMODEL_LINEFLAT)) {
            if (texCoordBuffer != null) {
                modeType = 2;
                GLES20.glUniform1i(modeTypeHandle, modeType);
                isRightFlag = 0;
                GLES20.glUniform1i(isRightHandle, isRightFlag);
                // Line-flat positions are 2D and always use the first region's coordinates.
                GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 0, this.vertexBuffer);
                GLES20.glEnableVertexAttribArray(texCoordAHandle);
                GLES20.glVertexAttribPointer(texCoordAHandle, 2, GLES20.GL_FLOAT, false, 0, this.texCoordBuffer);
                GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, this.vertexCount);
            }
        } else if (viewMode.equals(ViewMode.VIEWMODE_FRONTBACK)) {
            if (texCoordBuffer != null && rightTexCoords != null) {
                modeType = 2;
                GLES20.glUniform1i(modeTypeHandle, modeType);
                isRightFlag = 0;
                GLES20.glUniform1i(isRightHandle, isRightFlag);
                GLES20.glEnableVertexAttribArray(texCoordAHandle);
                GLES20.glVertexAttribPointer(texCoordAHandle, 2, GLES20.GL_FLOAT, false, 0, this.texCoordBuffer);
                // Front-back draws twice: the first region on vertexBuffer, then the second region
                // on vertexBufferBack, each with frontBackVertexCount vertices.
                GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);
                GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, frontBackVertexCount);
                isRightFlag = 1;
                GLES20.glUniform1i(isRightHandle, isRightFlag);
                GLES20.glEnableVertexAttribArray(texCoordBHandle);
                GLES20.glVertexAttribPointer(texCoordBHandle, 2, GLES20.GL_FLOAT, false, 0, this.rightTexCoords);
                GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 0, vertexBufferBack);
                GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, frontBackVertexCount);
            }
        } else {
            if (texCoordBuffer != null && rightTexCoords != null) {
                modeType = 1;

                GLES20.glUniform1i(modeTypeHandle, modeType);
                // Sphere positions have 3 components; the default eye and the left eye sample the
                // first region, and only the right eye samples the second.
                GLES20.glVertexAttribPointer(positionHandle, 3, GLES20.GL_FLOAT, false, 0, this.vertexBuffer);
                if (eyeType == "viewmodetype_defaulteye" || eyeType == "viewmodetype_leftteye") {
                    isRightFlag = 0;
                    GLES20.glUniform1i(isRightHandle, isRightFlag);
                    GLES20.glEnableVertexAttribArray(texCoordAHandle);
                    GLES20.glVertexAttribPointer(texCoordAHandle, 2, GLES20.GL_FLOAT, false, 0, this.texCoordBuffer);
                } else {
                    isRightFlag = 1;
                    GLES20.glUniform1i(isRightHandle, isRightFlag);
                    GLES20.glEnableVertexAttribArray(texCoordBHandle);
                    GLES20.glVertexAttribPointer(texCoordBHandle, 2, GLES20.GL_FLOAT, false, 0, this.rightTexCoords);
                }
                GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, this.vertexCount);
            }
        }
    }

    @Override
    protected void applyTransform(float[] view) {
        if (panoConfig != null) {
            // rotateM post-multiplies, so the config's rx, ry and rz degrees act on vertices in z,
            // y, x order before the eye rotation.
            Matrix.rotateM(view, 0, panoConfig.rx, 1.0f, 0.0f, 0.0f);
            Matrix.rotateM(view, 0, panoConfig.ry, 0.0f, 1.0f, 0.0f);
            Matrix.rotateM(view, 0, panoConfig.rz, 0.0f, 0.0f, 1.0f);
        }
    }

    @Override
    public void initProgram(Context context) {
        String vertexShaderCode = ShaderLoader.loadVertexShaderReal3d(context);
        String fragmentShaderCode = ShaderLoader.loadFragmentShaderReal3d(context);
        int vshader = ShaderLoader.compileShader(GLES20.GL_VERTEX_SHADER, vertexShaderCode);
        int fshader = ShaderLoader.compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentShaderCode);
        programId = ShaderLoader.linkProgram(vshader, fshader, new String[]{"a_Position", "a_TexCoordinateA", "a_TexCoordinateB"});
        mvpMatrixHandle = GLES20.glGetUniformLocation(programId, "u_MVPMatrix");
        textureHandle = GLES20.glGetUniformLocation(programId, "u_Texture");

        isRightHandle = GLES20.glGetUniformLocation(programId, "isright");
        modeTypeHandle = GLES20.glGetUniformLocation(programId, "modetype");
        positionHandle = GLES20.glGetAttribLocation(programId, "a_Position");
        texCoordAHandle = GLES20.glGetAttribLocation(programId, "a_TexCoordinateA");
        texCoordBHandle = GLES20.glGetAttribLocation(programId, "a_TexCoordinateB");

    }

    @Override
    public void loadProgram(Context context) {
        String vertexShaderCode = ShaderLoader.loadVertexShaderReal3d(context);
        String fragmentShaderCode = ShaderLoader.loadFragmentShaderVideoReal3d(context);
        int vshader = ShaderLoader.compileShader(GLES20.GL_VERTEX_SHADER, vertexShaderCode);
        int fshader = ShaderLoader.compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentShaderCode);
        programId = ShaderLoader.linkProgram(vshader, fshader, new String[]{"a_Position", "a_TexCoordinateA", "a_TexCoordinateB"});
        mvpMatrixHandle = GLES20.glGetUniformLocation(programId, "u_MVPMatrix");
        textureHandle = GLES20.glGetUniformLocation(programId, "u_Texture");

        isRightHandle = GLES20.glGetUniformLocation(programId, "isright");
        modeTypeHandle = GLES20.glGetUniformLocation(programId, "modetype");

        positionHandle = GLES20.glGetAttribLocation(programId, "a_Position");
        texCoordAHandle = GLES20.glGetAttribLocation(programId, "a_TexCoordinateA");
        texCoordBHandle = GLES20.glGetAttribLocation(programId, "a_TexCoordinateB");

    }

}
