/*
 * Loads a panorama split into four part images plus a preview, feeds each part to a
 * ProjectionRenderer by index, and balances the parts' brightness. Each loaded bitmap is handled
 * in a PanoEvent posted to the player's event queue. For parts 0 to 3 the code sums the colour of
 * every pixel. When part 3 arrives, it turns the four sums into per-part gain factors, configures
 * and initialises the renderer, and reports the pano as loaded. The sums are plain fields shared
 * by these events and reset by SetPanoData.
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
import com.player.render.ProjectionRenderer;
import com.player.util.ImageBatchLoader;
import com.player.util.ImageLoadListener;

import org.opencv.android.Utils;
import org.opencv.core.Mat;

public class Sphere4Plugin extends Plugin implements ImageLoadListener {

	public Sphere4Plugin(PanoPlayer panoplayer) {
		super(panoplayer);

	}

	ProjectionRenderer model;

	@Override
	public void SetPanoData(PanoData d) {
		super.SetPanoData(d);
		RGBvalue0 = RGBvalue1 = RGBvalue2 = RGBvalue3 = RGBvalue = 0;

		// The renderer comes from the scene's image config, so the projection follows the scene
		// data.
		model = d.image.createStrategy();

		panoplayer.setMode(model);


		ImageBatchLoader imageBatchLoader = new ImageBatchLoader(this);
		String baseurl = panoramaData.image.url;
		// Each "%s" in the URL becomes the part index, so "sky_%s.jpg" gives "sky_0.jpg" through
		// "sky_3.jpg".
		Sphereurl0 = baseurl.replaceAll("%s", "0");
		Sphereurl1 = baseurl.replaceAll("%s", "1");
		Sphereurl2 = baseurl.replaceAll("%s", "2");
		Sphereurl3 = baseurl.replaceAll("%s", "3");
		imageBatchLoader.add(d.preview.url);
		imageBatchLoader.add(Sphereurl0);
		imageBatchLoader.add(Sphereurl1);
		imageBatchLoader.add(Sphereurl2);
		imageBatchLoader.add(Sphereurl3);
		imageBatchLoader.start();

	}

	String Sphereurl0, Sphereurl1,
			Sphereurl2, Sphereurl3;
	/**
	 * The brightness sums are reset in SetPanoData, so each scene starts from zero totals.
	 */
	double RGBvalue0 = 0, RGBvalue1 = 0,
			RGBvalue2 = 0, RGBvalue3 = 0, RGBvalue = 0;

	@Override
	public void onLoadingComplete(final String imageUri, View view, final Bitmap bitmap) {
		Log.d("sphere", "imageUri loaded" + imageUri);

		panoplayer.events.add(new PanoEvent() {
			@Override
			public void run() {
				if (imageUri == null || imageUri.isEmpty()) {
					return;
				}
				if (imageUri.equals(panoramaData.preview.url)) {
					// The preview size is stored first and is later overwritten by part 0's size.
					panoramaData.image.width = bitmap.getWidth();
					panoramaData.image.height = bitmap.getHeight();
				} else if (imageUri.equals(Sphereurl0)) {
					panoramaData.image.width = bitmap.getWidth();
					panoramaData.image.height = bitmap.getHeight();
					Mat img = new Mat();
					// Converting to an OpenCV Mat allows per-pixel channel reads, and the Mat is
					// released after summing.
					Utils.bitmapToMat(bitmap, img);
					for (int i = 0; i < img.height(); i++) {
						for (int j = 0; j < img.width(); j++) {
							double[] RGBDoubleArray = img.get(i, j);
							// Adds the first three channel values of each pixel divided by 65536,
							// so a white pixel adds 765 / 65536, about 0.0117.
							RGBvalue0 = RGBvalue0 + (RGBDoubleArray[0] + RGBDoubleArray[1] + RGBDoubleArray[2]) / 256 / 256;
						}
					}
					img.release();
					model.onBitmapChanged(bitmap, 0);
				} else if (imageUri.equals(Sphereurl1)) {
					Mat img = new Mat();
					Utils.bitmapToMat(bitmap, img);
					for (int i = 0; i < img.height(); i++) {
						for (int j = 0; j < img.width(); j++) {
							double[] RGBDoubleArray = img.get(i, j);
							RGBvalue1 = RGBvalue1 + (RGBDoubleArray[0] + RGBDoubleArray[1] + RGBDoubleArray[2]) / 256 / 256;
						}
					}
					img.release();
					model.onBitmapChanged(bitmap, 1);
				} else if (imageUri.equals(Sphereurl2)) {
					Mat img = new Mat();
					Utils.bitmapToMat(bitmap, img);
					for (int i = 0; i < img.height(); i++) {
						for (int j = 0; j < img.width(); j++) {
							double[] RGBDoubleArray = img.get(i, j);
							RGBvalue2 = RGBvalue2 + (RGBDoubleArray[0] + RGBDoubleArray[1] + RGBDoubleArray[2]) / 256 / 256;
						}
					}
					img.release();
					model.onBitmapChanged(bitmap, 2);
				} else if (imageUri.equals(Sphereurl3)) {
					Mat img = new Mat();
					Utils.bitmapToMat(bitmap, img);
					for (int i = 0; i < img.height(); i++) {
						for (int j = 0; j < img.width(); j++) {
							double[] RGBDoubleArray = img.get(i, j);
							RGBvalue3 = RGBvalue3 + (RGBDoubleArray[0] + RGBDoubleArray[1] + RGBDoubleArray[2]) / 256 / 256;
						}
					}
					img.release();
					model.onBitmapChanged(bitmap, 3);
				}

				// the last part arrived: balance brightness across the four parts
				if (!imageUri.isEmpty() && imageUri.equals(Sphereurl3)) {
					// Runs when part 3 arrives and uses whatever parts 0 to 2 had summed by then;
					// calibrate receives part 3's bitmap.
					panoramaData.image.calibrate(bitmap);
					// Each factor is the mean sum divided by that part's sum, so a darker part
					// gets a factor above 1. Sums of 2, 4, 4 and 6 give a mean of 4 and factors of
					// 2, 1, 1 and about 0.67.
					RGBvalue = (RGBvalue0 + RGBvalue1 + RGBvalue2 + RGBvalue3) / 4;
					model.extraX = (float) (RGBvalue / RGBvalue0);
					model.extraY = (float) (RGBvalue / RGBvalue1);
					model.extraZ = (float) (RGBvalue / RGBvalue2);
					model.extraW = (float) (RGBvalue / RGBvalue3);
					model.setConfig(panoramaData.image);
					model.initProgram(context);
				}


				if (!imageUri.isEmpty() && imageUri.equals(Sphereurl3)) {
					// Loaded is reported only for part 3, after the renderer has been configured
					// above.
					panoplayer.notifyPanoOnLoaded();
				}
			}
		});

	}


	@Override
	public void onLoadingError(String s, View view, FailReason failReason) {
		// Only a failure of a part is reported; the preview gives nothing that part 0 does not.
		if (s.equals(Sphereurl0) || s.equals(Sphereurl1) || s.equals(Sphereurl2) || s.equals(Sphereurl3)) {
			panoplayer.notifyPanoPlayOnError(PanoPlayer.PanoPlayerErrorCode.PANO_IMAGE_LOAD_ERROR);
		}
	}
}
