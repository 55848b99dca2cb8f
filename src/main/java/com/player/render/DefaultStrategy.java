package com.player.render;

import android.opengl.Matrix;

import com.player.config2.ImageConfig;

/**
 * 默认投影：an equirectangular image without lens calibration, laid over the whole sphere (or the
 * line-flat grid), image centre at longitude 180 like the other renderers.
 */
public class DefaultStrategy extends ProjectionRenderer {

    @Override
    public void setConfig(ImageConfig config) {
        // The grid size fields used below are read only after super.setConfig has run.
        super.setConfig(config);
        float[] textureCoords = new float[vertexCount * 2];
        // Even rows run left to right and odd rows right to left, matching the vertex grid.
        boolean flipWinding = true;
        // Same column order as the vertex grid: every other row runs backwards.
        for (int t = 0; t < latSegments; t++) {
            for (int p = 0; p <= lonSegments; p++) {
                float u = mapU((flipWinding ? p : lonSegments - p) / (float) lonSegments);
                // Each grid point has a top and a bottom vertex, four floats in all. Example:
                // lonSegments 4, t 1, p 2 gives ((5 * 1) + 2) * 4 = 28.
                int i = ((lonSegments + 1) * t + p) * 4;
                textureCoords[i] = u;
                textureCoords[i + 1] = mapV(t / (float) latSegments);
                textureCoords[i + 2] = u;
                textureCoords[i + 3] = mapV((t + 1) / (float) latSegments);
            }
            flipWinding = !flipWinding;
        }
        texCoordBuffer = toFloatBuffer(textureCoords);
    }

    /**
     * Texture x of a point at the given fraction of the full longitude range.
     */
    protected float mapU(float lonFraction) {
        return lonFraction;
    }

    /**
     * Texture y of a point at the given fraction from the top of the full latitude range.
     */
    protected float mapV(float latFraction) {
        return latFraction;
    }

    @Override
    protected void applyTransform(float[] modelViewMatrix) {
        // This base turn puts the image centre at longitude 180.
        Matrix.rotateM(modelViewMatrix, 0, 90.0f, 0.0f, 1.0f, 0.0f);
        if (panoConfig != null) {
            // The config tilt follows the base turn in x, y, z order; changing the order changes
            // the result.
            Matrix.rotateM(modelViewMatrix, 0, panoConfig.rx, 1.0f, 0.0f, 0.0f);
            Matrix.rotateM(modelViewMatrix, 0, panoConfig.ry, 0.0f, 1.0f, 0.0f);
            Matrix.rotateM(modelViewMatrix, 0, panoConfig.rz, 0.0f, 0.0f, 1.0f);
        }
    }
}
