/*
 * Static helpers: one copies a float array into a direct buffer in native byte order, and the
 * other writes a Bitmap to a file path as PNG.
 */
package com.lanlevan.remux.android;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class AndroidUtils
{
	
	 public static FloatBuffer directFloatBufferFromFloatArray(float[] array)
	    {
	    	// Uses four bytes per float, in the device's native byte order, so native code reading
	    	// the buffer sees the same values.
	    	ByteBuffer byteBuffer = ByteBuffer.allocateDirect(4 * array.length);
	        byteBuffer.order(ByteOrder.nativeOrder());
	        FloatBuffer buffer = byteBuffer.asFloatBuffer();
	        buffer.put(array);
	        // Rewinds the buffer after the put so readers start at the first float.
	        buffer.position(0);
	        return buffer;
	    }
	 
	public static void saveBitmap(String path,Bitmap bmp)
	{
		File f = new File(path);
		// Deletes any existing file first, so the new image replaces it.
		if (f.exists()) {
			f.delete();
		}
		 
		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(f);
		
			// PNG is lossless, so the quality value 90 does not change the output.
			bmp.compress(Bitmap.CompressFormat.PNG, 90, fOut);
			fOut.flush();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}finally
		{
			try {
				if (fOut != null) {
					fOut.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
	}
	
}
