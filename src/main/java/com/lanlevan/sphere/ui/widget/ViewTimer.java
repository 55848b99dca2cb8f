/*
 * Makes the DTChronometer a bordered timer whose leading dot icon switches between two drawables
 * on each tick and rests on one of them when stopped.
 */
package com.lanlevan.sphere.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.util.AttributeSet;

import com.lanlevan.sphere.R;

public class ViewTimer extends DTChronometer implements DTChronometer.OnChronometerTickListener{

	public ViewTimer(Context context) {
		this(context, null,0);
	}

	public ViewTimer(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ViewTimer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.setBackgroundResource(R.drawable.border_button_big_gray_transparent);
		this.setOnChronometerTickListener(this);
		this.setBase(SystemClock.elapsedRealtime());
		this.resetPadding();
		
		Bitmap temp = BitmapFactory.decodeResource(this.getResources(), R.drawable.dot);
		// Shifts the whole view left by the width in pixels of the dot bitmap.
		this.setTranslationX(-temp.getWidth());
	}
	
	public void resetPadding(){
		int padding = 8;
		// At density 2.0, 8 dp becomes 16, so the sides get 16 px and the top, bottom and icon gap
		// get 8 px.
		padding = dip2px(padding);
		this.setCompoundDrawablePadding(padding / 2);
		this.setPadding(padding, padding/2, padding, padding/2);
	}
	
	public int dip2px(float dpValue) {
	    final float scale = getResources().getDisplayMetrics().density;
	    // Adding 0.5 before truncation rounds to the nearest pixel: 8 dp at density 1.5 gives
	    // 12.5, which becomes 12.
	    return (int) (dpValue * scale + 0.5f);
	}
	
	@Override
	public void start() {
		super.start();
	}
	
	@Override
	public void stop() {
		super.stop();
		// Rebases on the current time and sets the icon to dot_2, whichever icon the last tick
		// left.
		this.setBase(SystemClock.elapsedRealtime());
		this.setCompoundDrawablesWithIntrinsicBounds(R.drawable.dot_2, 0, 0, 0);
	}

	private boolean isDotShowing = true;
	@Override
	public void onChronometerTick(DTChronometer chronometer) {
		// The flag starts true, so the first tick shows dot, the second dot_2, and so on.
		this.setCompoundDrawablesWithIntrinsicBounds(isDotShowing ? R.drawable.dot : R.drawable.dot_2, 0, 0, 0);
		isDotShowing = !isDotShowing;
	}

}
