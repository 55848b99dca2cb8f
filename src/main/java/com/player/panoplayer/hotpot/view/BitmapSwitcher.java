/*
 * Splits one source bitmap into left and right images for stereo display. The crop string holds
 * four '|'-separated integers x1|y1|x2|y2 that define the left rectangle, and the right rectangle
 * is derived from it. Each side is cut on first request and cached; toggle alternates sides on
 * successive calls, starting with the left.
 */
package com.player.panoplayer.hotpot.view;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;

import com.player.util.LogUtil2;
import com.player.util.NumberParser;

import java.text.ParseException;

public class BitmapSwitcher {

	private static final String TAG = BitmapSwitcher.class.getSimpleName();
	private Bitmap bitmapSrc;
	private Rect rectLeft;// 截取的小矩形，双眼模式下显示的左边的小矩形，
	private Rect rectRight;// 截取的小矩形，双眼模式下显示的右边的小矩形，
	private Bitmap bmpLeft;
	private Bitmap bmpRight;
	
	private boolean toggle = false;

	public BitmapSwitcher(Bitmap srcBitmap, String crop) {
		super();
		this.bitmapSrc = srcBitmap;//bitmap 图片资源
		String[] cropArray = crop.split("\\|");
		int x1 = 0;
		int x2 = 0;
		int y1 = 0;
		int y2 = 0;
		// A parse failure stops at that entry, leaving it and the later coordinates at 0.
		try {
			//将截屏的一组数值，转换成int
			x1 = NumberParser.parseInt(cropArray[0]);
			y1 = NumberParser.parseInt(cropArray[1]);
			x2 = NumberParser.parseInt(cropArray[2]);
			y2 = NumberParser.parseInt(cropArray[3]);
		} catch (ParseException e) {
		}

		this.rectLeft = new Rect(x1, y1, x2, y2);//截图1
		// When x2 equals the bitmap width, the right image is taken below the left rectangle;
		// otherwise it is taken to its right, extending to the bitmap edge.
		if (srcBitmap.getWidth()==x2) {
			// Example: for a 400x400 bitmap, crop 0|0|400|200 gives left (0,0)-(400,200) and right
			// (0,200)-(400,400); crop 0|0|200|400 gives right (200,0)-(400,400).
			this.rectRight = new Rect(x1, (y1+rectLeft.height()), srcBitmap.getWidth(), srcBitmap.getHeight());//裁剪下方
        }
		else {
			this.rectRight = new Rect(x1+rectLeft.width(), y1, srcBitmap.getWidth(), srcBitmap.getHeight());//截图右侧一半
		}

	}

	public Bitmap getSrcBitmap() {
		return bitmapSrc;
	}
	/**
	 * 裁剪图片左边的
	 * @return
	 */
	public Bitmap getLeftBitmap() {

		int x = rectLeft.left;
		int y = rectLeft.top;
		int h = rectLeft.height();
		int w = rectLeft.width();
		// True when the rectangle goes past the bitmap; then it only logs and returns the cached
		// bitmap, which is null if it was never cut.
		boolean result = ((x + w) <= bitmapSrc.getWidth() && (y + h) <= bitmapSrc.getHeight()) ? false : true;

		if(result) {
			LogUtil2.error(TAG, "Crop error : crop Size -->" + rectLeft.toString() + " \n Bitmap size---> height :" + bitmapSrc.getHeight() + " & width :" + bitmapSrc.getWidth());
		}else if(bmpLeft == null&&  w>0 && h>0) {
			Matrix matrix = new Matrix();

			bmpLeft = Bitmap.createBitmap(bitmapSrc, x, y, w, h, matrix,true);
		}
		// Makes the next toggle call return the right image.
		toggle = true;
		return bmpLeft;
	}
	/**
	 * 裁剪图片右边的
	 * @return
	 */
	public Bitmap getRightBitmap() {
		int x = rectRight.left;
		int y = rectRight.top;
		int h = rectRight.height();
		int w = rectRight.width();
		boolean result = ((x + w) <= bitmapSrc.getWidth() && (y + h) <= bitmapSrc.getHeight()) ? false : true;
		if(result){
			LogUtil2.error(TAG, "Crop error : crop Size -->" + rectRight.toString() + " \n Bitmap size---> height :" + bitmapSrc.getHeight() + " & width :" + bitmapSrc.getWidth());
		}else if(w>0&& h>0){
			if(bmpRight==null) {
				Matrix matrix = new Matrix();
				bmpRight = Bitmap.createBitmap(bitmapSrc, x, y, w, h, matrix,true);
			}
		}
		// Makes the next toggle call return the left image.
		toggle = false;
		return bmpRight;
	}

	public Bitmap toggle() {
		return toggle ? getRightBitmap() : getLeftBitmap();
	}

}
