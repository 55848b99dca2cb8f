/*
 * Draws a cube panorama from six textures, one per face, each face a quad of four corners seen
 * from inside. A face gets its image either singly through setFront to setDown, which mark it as
 * owning that image, or as a square cut from a preview strip, which fills only faces not yet
 * marked. drawScene goes through the faces in index order and skips any face whose texture's bind
 * returns false.
 */
package com.player.render;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.player.util.GlTexture;

import java.nio.FloatBuffer;

/**
 * 立方体全景：six face images on a cube around the viewer; front is -z, right +x, up +y, matching
 * the hotspot directions. Faces without their own image take their part of the preview strip.
 */
public class CubeModel extends PanoModel {
    /**
     * These indices also serve as positions in faceVertices, textures, ownImage and FACES, so they
     * must stay 0..5 in the FACES order.
     */
    private static final int FRONT = 0, BACK = 1, LEFT = 2, RIGHT = 3, UP = 4, DOWN = 5;
    /**
     * Face at each square of a CUBESTRIP preview, from left to right.
     */
    private static final int[] STRIP_ORDER = {LEFT, FRONT, RIGHT, BACK, UP, DOWN};
    /**
     * Corners of each face as seen from inside: top-left, top-right, bottom-left, bottom-right.
     */
    private static final float[][] FACES = {
            {-1, 1, -1, 1, 1, -1, -1, -1, -1, 1, -1, -1},
            {1, 1, 1, -1, 1, 1, 1, -1, 1, -1, -1, 1},
            {-1, 1, 1, -1, 1, -1, -1, -1, 1, -1, -1, -1},
            {1, 1, -1, 1, 1, 1, 1, -1, -1, 1, -1, 1},
            {-1, 1, 1, 1, 1, 1, -1, 1, -1, 1, 1, -1},
            {-1, -1, -1, 1, -1, -1, -1, -1, 1, 1, -1, 1}};
    /**
     * Shared by all faces: texture (0,0) at the top-left corner through (1,1) at the bottom-right,
     * in the same corner order as FACES, as a four-vertex triangle strip needs.
     */
    private static final FloatBuffer FACE_TEXTURE = toFloatBuffer(new float[]{0, 0, 1, 0, 0, 1, 1, 1});

    private final FloatBuffer[] faceVertices = new FloatBuffer[6];
    private final GlTexture[] textures = new GlTexture[6];
    /**
     * Set once a face has its own image and never cleared, so a later preview cannot replace that
     * face.
     */
    private final boolean[] ownImage = new boolean[6];

    public CubeModel() {
        for (int i = 0; i < 6; i++) {
            faceVertices[i] = toFloatBuffer(FACES[i]);
            textures[i] = new GlTexture();
        }
    }

    public void setPreview(Bitmap strip) {
        // Squares are as wide as the strip is tall. A 400x100 strip fills LEFT, FRONT, RIGHT and
        // BACK; a fifth square would need x up to 500, so the loop stops and UP and DOWN keep
        // their old textures.
        int size = strip.getHeight();
        for (int i = 0; i < STRIP_ORDER.length && (i + 1) * size <= strip.getWidth(); i++) {
            if (!ownImage[STRIP_ORDER[i]]) {
                textures[STRIP_ORDER[i]].uploadBitmap(Bitmap.createBitmap(strip, i * size, 0, size, size));
            }
        }
    }

    public void setFront(Bitmap bitmap) {
        setFace(FRONT, bitmap);
    }

    public void setBack(Bitmap bitmap) {
        setFace(BACK, bitmap);
    }

    public void setLeft(Bitmap bitmap) {
        setFace(LEFT, bitmap);
    }

    public void setRight(Bitmap bitmap) {
        setFace(RIGHT, bitmap);
    }

    public void setUp(Bitmap bitmap) {
        setFace(UP, bitmap);
    }

    public void setDown(Bitmap bitmap) {
        setFace(DOWN, bitmap);
    }

    private void setFace(int face, Bitmap bitmap) {
        // Marked before the upload, so a preview strip given later skips this face; in either
        // order the face ends up showing this bitmap.
        ownImage[face] = true;
        textures[face].uploadBitmap(bitmap);
    }

    @Override
    protected void drawScene(float[] viewMatrix) {
        // One projection-times-view matrix serves all six faces.
        Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, viewMatrix, 0);
        GLES20.glUniformMatrix4fv(mvpMatrixHandle, 1, false, mvpMatrix, 0);
        // The faces are plain RGB textures sampled from unit 0, not YUV planes.
        GLES20.glUniform1f(isYuv420Handle, 0.0f);
        GLES20.glUniform1i(textureHandle, 0);
        GLES20.glEnableVertexAttribArray(positionHandle);
        GLES20.glEnableVertexAttribArray(texCoordHandle);
        // Texture coordinates are set once, outside the loop, because every face uses
        // FACE_TEXTURE; only the position pointer changes from face to face.
        GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 0, FACE_TEXTURE);
        for (int i = 0; i < 6; i++) {
            if (textures[i].bind()) {
                GLES20.glVertexAttribPointer(positionHandle, 3, GLES20.GL_FLOAT, false, 0, faceVertices[i]);
                GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
            }
        }
    }
}
