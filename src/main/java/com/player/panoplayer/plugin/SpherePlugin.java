/*
 * Shows a single-image spherical panorama, either from a downloaded bitmap or from frames pushed
 * in later as bitmaps or image buffers. SetPanoData creates the renderer from the image config and
 * queues the preview and the full image, but onLoadingComplete acts only on the full image. All
 * renderer work runs in PanoEvents added to the player's event queue. The isfirstinit flag is
 * reset for each scene; it makes the first pushed frame set size, config and program, while later
 * frames only upload new pixels.
 */
package com.player.panoplayer.plugin;

import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.player.config2.PanoData;
import com.player.core.ImageBuffer;
import com.player.core.PanoEvent;
import com.player.panoplayer.PanoPlayer;
import com.player.panoplayer.Plugin;
import com.player.panoplayer.ViewMode;
import com.player.render.ProjectionRenderer;
import com.player.util.ImageBatchLoader;
import com.player.util.ImageLoadListener;

public class SpherePlugin extends Plugin implements ImageLoadListener {

	public SpherePlugin(PanoPlayer panoplayer) {
		super(panoplayer);
	}

	private String getLogTag() {
		return this.getClass().getSimpleName();
	}

	ProjectionRenderer model;
	boolean isfirstinit = false;
	protected Handler handler = new Handler();

	@Override
	public void SetPanoData(PanoData d) {
		super.SetPanoData(d);
		isfirstinit = false;
		model = d.image.createStrategy();
		panoplayer.setMode(model);
		model.setSegments(pointSizeY);
		// Bitmap input is the default; the first ImageBuffer frame switches the renderer to YUV.
		model.yuvEnabled = false;
		ImageBatchLoader imageBatchLoader = new ImageBatchLoader(this);
		imageBatchLoader.add(d.preview.url);
		imageBatchLoader.add(d.image.url);
		imageBatchLoader.start();
	}

	public ViewMode getViewMode() {
		// model is assigned only in SetPanoData, so this needs that call first.
		return model.viewMode;
	}

	@Override
	public void setShowImage(final Bitmap preview) {
		Log.d(getLogTag(), "setShowImage()");
		if (preview != null && model != null) {
			panoplayer.events.add(new PanoEvent() {
				@Override
				public void run() {
					// isfirstinit is shared with the ImageBuffer overload, so whichever frame type
					// arrives first after SetPanoData does the setup.
					if (!isfirstinit) {
						panoramaData.image.width = preview.getWidth();
						panoramaData.image.height = preview.getHeight();
						isfirstinit = true;
						panoramaData.image.calibrate(preview);
						model.setFlipY(Scale3K);
						model.loadBitmap(preview);
						model.setConfig(panoramaData.image);
						model.initProgram(context);
					} else {
						model.loadBitmap(preview);
					}
					// The bitmap is recycled after upload, so callers must not use it once they
					// have passed it in.
					preview.recycle();
				}
			});
		}
	}

	@Override
	public void setShowImage(final ImageBuffer buffer) {
		Log.d(getLogTag(), "setShowImage()");
		if (buffer != null && model != null) {
			panoplayer.events.add(new PanoEvent() {
				@Override
				public void run() {
					if (!isfirstinit) {
						panoramaData.image.width = buffer.width;
						panoramaData.image.height = buffer.height;
						isfirstinit = true;
						model.yuvEnabled = true;
						model.loadTextureData(buffer);
						model.setConfig(panoramaData.image);
						model.initProgram(context);
					} else {
						model.loadTextureData(buffer);
					}
				}
			});
		}
	}

	@Override
	public void onLoadingComplete(final String imageUri, View view, final Bitmap bitmap) {

		Log.d(getLogTag(), "imageUri loaded" + imageUri);
		if (TextUtils.isEmpty(imageUri)){
			return;
		}
		// The preview download is queued but ignored here.
		if (imageUri.equals(panoramaData.image.url)) {
			panoplayer.events.add(new PanoEvent() {
				@Override
				public void run() {
					panoramaData.image.width = bitmap.getWidth();
					panoramaData.image.height = bitmap.getHeight();
					panoramaData.image.calibrate(bitmap);
					model.setFlipY(Scale3K);
					boolean isok = model.loadBitmap(bitmap);
					model.setConfig(panoramaData.image);
					model.initProgram(context);
					if (!imageUri.isEmpty() && imageUri.equals(panoramaData.image.url)) {
						// loadBitmap's result is checked only after the loaded notice, so a failed
						// upload sends the loaded notice first and then the error.
						panoplayer.notifyPanoOnLoaded();
					}
					if (!isok){
						if (imageUri.equals(panoramaData.image.url)) {
							panoplayer.notifyPanoPlayOnError(PanoPlayer.PanoPlayerErrorCode.PANO_IMAGE_LOAD_ERROR);
						}
					}
				}
			});
		}

	}

	@Override
	public void onLoadingError(String imageUri, View view, FailReason failReason) {
		// Errors for the preview are ignored; only a failure of the full image is reported.
		if (!imageUri.isEmpty() && imageUri.equals(panoramaData.image.url)) {
			panoplayer.notifyPanoPlayOnError(PanoPlayer.PanoPlayerErrorCode.PANO_IMAGE_LOAD_ERROR);
		}
	}

}
