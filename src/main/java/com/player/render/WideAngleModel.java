/*
 * Draws one textured quad for a flat wide-angle picture, using the projection and view matrices it
 * is given. The quad's buffers come from updateQuadBuffers, and the texture from textureManager
 * when one is set.
 */
package com.player.render;

import android.opengl.GLES20;
import android.opengl.Matrix;

/**
 * 广角：a wide-angle picture or video shown flat, fitted to the view; the wide-angle view mode
 * zooms and moves it.
 */
public class WideAngleModel extends ProjectionRenderer {

    @Override
    protected void drawScene(float[] viewMatrix) {
        if (textureManager != null) {
            textureManager.bind();
        }
        GLES20.glUniform1f(isYuv420Handle, 0.0f);
        GLES20.glUniform1i(textureHandle, 0);
        GLES20.glEnableVertexAttribArray(positionHandle);
        GLES20.glEnableVertexAttribArray(texCoordHandle);
        Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, viewMatrix, 0);
        GLES20.glUniformMatrix4fv(mvpMatrixHandle, 1, false, mvpMatrix, 0);
        // Nothing is drawn while updateQuadBuffers returns false. The pointers are set after that
        // call, so they use whatever buffers the fields hold once it returns, with two floats per
        // vertex for both.
        if (updateQuadBuffers()) {
            GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 0, planeVertexBuffer);
            GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 0, planeTexCoordBuffer);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        }
    }
}
