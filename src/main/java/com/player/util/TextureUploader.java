/*
 * Keeps one texture for the fixed-function GL10 pipeline and refills it from bitmaps, tracking the
 * size last allocated so that an upload of the same size overwrites the existing storage with
 * texSubImage2D instead of reallocating. upload first scales the bitmap to power-of-two sides and
 * uploadSquare to a given square; both then go through uploadTexture. deleteTexture clears the id
 * and size so the next upload allocates afresh.
 */
package com.player.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.opengl.GLUtils;

import javax.microedition.khronos.opengles.GL10;

public class TextureUploader {
	int texWidth = 0;
	int texHeight = 0;
	int textureId = 0;

	public void upload(Bitmap bitmap, GL10 mGl) {
		boolean bNewSize = false;
		// largest power of two not above the bitmap size (at least 2)
		int wOri = 2;
		int hOri = 2;
		// Example: a 1000x600 bitmap gives 512x512, and a 1x1 bitmap is scaled up to 2x2.
		while (wOri << 1 <= bitmap.getWidth())
			wOri <<= 1;
		while (hOri << 1 <= bitmap.getHeight())
			hOri <<= 1;

		int widthTmpNew = wOri;
		int heightTmpNew = hOri;
		if (bitmap.getWidth() != widthTmpNew
				|| bitmap.getHeight() != heightTmpNew) {
			bitmap = resizeBitmap(bitmap, widthTmpNew, heightTmpNew);
		}

		// texWidth and texHeight mirror the storage allocated on the GPU, which texSubImage2D
		// cannot grow.
		if (widthTmpNew != this.texWidth || heightTmpNew != this.texHeight) {
			bNewSize = true;
		}
		if (bNewSize) {
			this.texWidth = widthTmpNew;
			this.texHeight = heightTmpNew;
		}
		uploadTexture(bitmap, mGl, bNewSize);
	}

	public void uploadSquare(Bitmap bitmap, GL10 gl, int size) {
		Bitmap newbmp = resizeBitmap(bitmap, size, size);
		boolean bNewSize = false;
		if (size != this.texWidth || size != this.texHeight) {
			bNewSize = true;
		}
		if (bNewSize) {
			this.texWidth = size;
			this.texHeight = size;
		}
		uploadTexture(newbmp, gl, bNewSize);
	}

	void uploadTexture(Bitmap bitmap, GL10 gl, boolean newSize) {
		int i = 0;
		while (true) {
			// Gives up silently after about 100 failed tries to get a texture name.
			if (this.textureId <= 0)
				generateTexture(gl);
			if (this.textureId > 0) {
				gl.glBindTexture(GL10.GL_TEXTURE_2D, this.textureId);
				gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
				gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
				gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
				gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
				gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);
				// A freshly generated texture needs newSize to be true; deleteTexture resets the
				// size fields so this still holds after a deletion.
				if (newSize)
					GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
				else {
					GLUtils.texSubImage2D(GL10.GL_TEXTURE_2D, 0, 0, 0, bitmap);
				}
				return;
			}
			if (i++ > 100) {
				break;
			}
		}
	}

	void generateTexture(GL10 gl) {
		int[] tmpTextures = new int[1];
		gl.glGenTextures(1, tmpTextures, 0);
		this.textureId = tmpTextures[0];
	}

	public boolean bindTexture(GL10 gl) {
		boolean res = false;
		if (this.textureId > 0) {
			gl.glBindTexture(GL10.GL_TEXTURE_2D, this.textureId);
			res = true;
		}
		return res;
	}

	public void deleteTexture(GL10 gl) {
		int[] tmpTextures = new int[1];
		tmpTextures[0] = this.textureId;
		gl.glDeleteTextures(1, tmpTextures, 0);
		this.textureId = 0;
		this.texWidth = 0;
		this.texHeight = 0;
	}

	Bitmap resizeBitmap(Bitmap src, int newWidth, int newHeight) {
		Bitmap newbmp = Bitmap.createBitmap(newWidth, newHeight,
				Bitmap.Config.RGB_565);
		Canvas cv = new Canvas(newbmp);
		cv.drawBitmap(src, new Rect(0, 0, src.getWidth(), src.getHeight()),
				new Rect(0, 0, newWidth, newHeight), null);
		return newbmp;
	}
}
