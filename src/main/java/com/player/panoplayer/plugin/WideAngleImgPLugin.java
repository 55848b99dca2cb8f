/*
 * Shows still images with a WideAngleModel: SetPanoData installs a new model and starts loading
 * the configured image URL, and each finished load queues a PanoEvent that hands the bitmap to the
 * model. setShowImage queues a bitmap in the same way and sets up the program only on its first
 * call.
 */
package com.player.panoplayer.plugin;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.player.config2.PanoData;
import com.player.core.PanoEvent;
import com.player.panoplayer.PanoPlayer;
import com.player.panoplayer.Plugin;
import com.player.render.WideAngleModel;
import com.player.util.ImageBatchLoader;
import com.player.util.ImageLoadListener;

public class WideAngleImgPLugin extends Plugin implements ImageLoadListener {
	
	WideAngleModel model;
	boolean isinit=false;


	public WideAngleImgPLugin(PanoPlayer player) {
		super(player);
	}

	@Override
	public void EnablePlugin() {
		super.EnablePlugin();
	}
	
	@Override
	public void setShowImage(final Bitmap abitmap) {
		if(abitmap!=null && model!=null)
		{
			panoplayer.events.add(new PanoEvent(){
				@Override
				public void run() {
					if (!isinit){
						isinit=true;
			    	  model.loadBitmap(abitmap);
			    	  model.setConfig(panoramaData.image);
			 		  model.initProgram(context);	
					}else{
						
						model.loadBitmap(abitmap);
					}
					// The bitmap is recycled after it is loaded into the model, so callers must
					// not use it again.
					abitmap.recycle();
						
				}
			  });
		}
		
	}



	@Override
	public void DisablePlugin() {
		super.DisablePlugin();
	}

	@Override
	public void SetPanoData(PanoData apanoData) {
		super.SetPanoData(apanoData);
		panoramaData = apanoData;
		
        // Reset so that the next setShowImage sets up the program on the new model.
        isinit=false;
        model=new WideAngleModel();
		panoplayer.setMode(model);
		
		ImageBatchLoader loader=new ImageBatchLoader(this);
		Log.d("PanoPlayer","Path:"+panoramaData.image.url);
		loader.add(panoramaData.image.url);
		loader.start();
	}


	@Override
	public void onLoadingComplete(final String imageUri, View view, final Bitmap loadedImage) {
		Log.d("","imageUri loaded"+imageUri);
		panoplayer.events.add(new PanoEvent(){
			@Override
			public void run() {
				// The URL check drops results from a load that was started for earlier data.
				if (imageUri!=null && !imageUri.isEmpty() && imageUri.equals(panoramaData.image.url)){
			    	  model.loadBitmap(loadedImage);
			    	  model.setConfig(panoramaData.image);
			 		  model.initProgram(context);	
				}
			}
		  });

		// The loaded event is sent right away, before the queued event has handed the bitmap to
		// the model.
		panoplayer.notifyPanoOnLoaded();

	}

	@Override
	public void onLoadingError(String imageUri, View view, FailReason failReason) {

	}

}
