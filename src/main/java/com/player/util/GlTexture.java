/*
 * Holds OpenGL ES 2.0 texture handles for one image: a single RGBA texture filled from a Bitmap,
 * plus three luminance textures for the planes of a YUV frame. Bitmap uploads go through
 * resizeBitmap, which draws into a new ARGB_8888 bitmap and recycles the source, and then through
 * uploadTexture, which creates the texture, framebuffer and renderbuffer names on first use.
 * Callers then bind either the single texture with bind or one plane with bindPlane. Every GL call
 * here needs a current context on the calling thread.
 */
package com.player.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.player.core.ImageBuffer;

public class GlTexture {
   /**
    * Single texture name, 0 until createTextures runs; uploadTexture, bind and release all test it
    * for > 0.
    */
   int textureId = 0;
   /**
    * Texture names for the three YUV planes, generated together on the first uploadYuv; index 0
    * being 0 means none exist yet.
    */
   int[] planeTextures = new int[3];
   public boolean bound = false;
   public int framebufferId = 0;
   public int renderbufferId = 0;
   int spareA = 0;
   int spareB = 0;
   public boolean limitSize = false;

   // Scales wide bitmaps down to 3072 (when limited) or 4096 pixels, keeping the aspect ratio.
   public boolean uploadBitmap(Bitmap bitmap) {
      // Example: a 6000x3000 bitmap with limitSize set becomes 3072 x (3072/6000*3000) = 1536, and
      // without limitSize it becomes 4096x2048. A limited bitmap 3072 wide or less fails both
      // width tests and is uploaded at its own size. Any resized source is recycled by
      // resizeBitmap.
      return this.limitSize && bitmap.getWidth() > 3072?this.uploadTexture(this.resizeBitmap(bitmap, 3072, (int)(3072.0F / bitmap.getWidth() * bitmap.getHeight()))):(bitmap.getWidth() > 4096?this.uploadTexture(this.resizeBitmap(bitmap, 4096, (int)(4096.0F / bitmap.getWidth() * bitmap.getHeight()))):this.uploadTexture(bitmap));
   }

   public boolean uploadSquare(Bitmap bitmap, int size) {
      // The source is recycled here, so the caller must not use it afterwards; an already recycled
      // source yields null and uploadTexture then returns false.
      bitmap = this.resizeBitmap(bitmap, size, size);
      return this.uploadTexture(bitmap);
   }

   public void uploadYuv(ImageBuffer buffer) {
      if(this.planeTextures[0] == 0) {
         GLES20.glGenTextures(3, this.planeTextures, 0);
      }

      // Alignment 1 lets plane rows of any byte width upload; the default of 4 would misread rows
      // whose width is not a multiple of 4.
      GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
      // Planes 1 and 2 are uploaded at half the stored height, e.g. 720 becomes 360, while widths
      // come from buffer.widths unchanged.
      int[] heights = new int[]{buffer.heights[0], buffer.heights[1] / 2, buffer.heights[2] / 2};

      for(int i = 0; i < 3; ++i) {
         GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.planeTextures[i]);
         GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, buffer.widths[i], heights[i], 0, GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, buffer.planes[i]);
         GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
         GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
         GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
         GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
      }

   }

   boolean uploadTexture(Bitmap bitmap) {
      boolean res = false;
      if(bitmap != null) {
         int i = 0;

         while(true) {
            // Retries name creation while the id stays 0; after about 100 failed tries the loop
            // ends and false is returned.
            if(this.textureId <= 0) {
               createTextures();
            }

            if(this.textureId > 0) {
               GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.textureId);
               GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
               GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
               GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
               GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
               // A recycled bitmap leaves the texture bound and configured but without new
               // contents, and the result false.
               if(bitmap != null && !bitmap.isRecycled()) {
                  GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
                  res = true;
               }
               break;
            }

            if(i++ > 100) {
               break;
            }
         }
      }

      return res;
   }

   /**
    * Allocates a framebuffer and a renderbuffer name together with the texture and stores them in
    * the public fields for code that renders into this texture.
    */
   void createTextures() {
      int[] tmpTextures = new int[1];
      GLES20.glGenTextures(1, tmpTextures, 0);
      this.textureId = tmpTextures[0];
      tmpTextures[0] = 0;
      GLES20.glGenFramebuffers(1, tmpTextures, 0);
      this.framebufferId = tmpTextures[0];
      tmpTextures[0] = 0;
      GLES20.glGenRenderbuffers(1, tmpTextures, 0);
      this.renderbufferId = tmpTextures[0];
   }

   public void release() {
      // Deletion is keyed on the texture id, so the framebuffer is deleted only when a texture was
      // created.
      if(this.textureId > 0) {
         int[] tmpTextures = new int[]{this.textureId};
         GLES20.glDeleteTextures(1, tmpTextures, 0);
         tmpTextures[0] = this.framebufferId;
         GLES20.glDeleteFramebuffers(1, tmpTextures, 0);
      }

   }

   public boolean bind() {
      boolean res = false;
      if(this.textureId > 0) {
         GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.textureId);
         res = true;
         this.bound = true;
      }

      return res;
   }

   public boolean bindPlane(int id) {
      boolean res = false;
      // id must be 0, 1 or 2; any other value throws ArrayIndexOutOfBoundsException.
      if(this.planeTextures[id] > 0) {
         GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.planeTextures[id]);
         res = true;
      }

      return res;
   }

   // Recycles the source bitmap; returns null if it was already recycled.
   Bitmap resizeBitmap(Bitmap src, int newWidth, int newHeight) {
      Bitmap bitmap = null;
      if(src != null && !src.isRecycled()) {
         // The target is ARGB_8888, so the alpha channel survives the scale.
         bitmap = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
         Canvas cv = new Canvas(bitmap);
         cv.drawBitmap(src, new Rect(0, 0, src.getWidth(), src.getHeight()), new Rect(0, 0, newWidth, newHeight), null);
         src.recycle();
      } else {
         LogUtil2.warn("TextureES", "resize()-->Bitmap isRecycled !!! ");
      }

      return bitmap;
   }
}
