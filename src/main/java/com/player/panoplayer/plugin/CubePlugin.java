/*
 * Loads a cube panorama made of a preview image and six face images and hands each bitmap to a
 * CubeModel. SetPanoData derives the face URLs from one template and queues all seven loads. Each
 * completed load is posted as a PanoEvent on the player's event queue, where the bitmap goes to
 * the matching face. The loaded counter is reset for each scene and triggers notifyPanoOnLoaded
 * once seven matching images have been applied.
 */
package com.player.panoplayer.plugin;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.player.config2.PanoData;
import com.player.core.PanoEvent;
import com.player.panoplayer.PanoPlayer;
import com.player.panoplayer.Plugin;
import com.player.render.CubeModel;
import com.player.util.ImageBatchLoader;
import com.player.util.ImageLoadListener;
import com.player.util.LogUtil2;

public class CubePlugin extends Plugin implements ImageLoadListener {


	private static final String TAG = CubePlugin.class.getSimpleName();

	public CubePlugin(PanoPlayer panoplayer) {
		super(panoplayer);

	}

	CubeModel model;
	String fronturl, backurl,
			lefturl, righturl,
			upurl, downurl, previewpath;

	@Override
	public void EnablePlugin() {
		super.EnablePlugin();

		// Reuses the player's current model when it is already a CubeModel; otherwise a new one is
		// installed.
		if (panoplayer.model instanceof CubeModel)
			model = (CubeModel) panoplayer.model;
		if (!(panoplayer.model instanceof CubeModel))
			model = new CubeModel();
		panoplayer.setMode(model);


	}

	@Override
	public void DisablePlugin() {
		super.DisablePlugin();

	}

	int loaded;

	@Override
	public void SetPanoData(PanoData d) {
		super.SetPanoData(d);
		loaded = 0;
		String baseurl = panoramaData.image.url;
		previewpath = panoramaData.preview.url;
		// Every "%s" in the image URL becomes a face letter, so "pano_%s.jpg" gives "pano_f.jpg",
		// "pano_b.jpg" and so on. A URL without "%s" makes all six face URLs equal, and each face
		// callback then lands in the front branch.
		fronturl = baseurl.replaceAll("%s", "f");
		backurl = baseurl.replaceAll("%s", "b");
		lefturl = baseurl.replaceAll("%s", "l");
		righturl = baseurl.replaceAll("%s", "r");
		upurl = baseurl.replaceAll("%s", "u");
		downurl = baseurl.replaceAll("%s", "d");

		ImageBatchLoader imageBatchLoader = new ImageBatchLoader(this);
		imageBatchLoader.add(previewpath);

		imageBatchLoader.add(fronturl);
		imageBatchLoader.add(backurl);
		imageBatchLoader.add(lefturl);
		imageBatchLoader.add(righturl);
		imageBatchLoader.add(upurl);
		imageBatchLoader.add(downurl);
		imageBatchLoader.start();

	}

	@Override
	public void onLoadingComplete(final String imageUri, View view, final Bitmap bitmap) {
		// loaded is read here before the posted event runs, so the log shows the count from before
		// this image.
		LogUtil2.debug(TAG, "imageUri loaded"+imageUri+"\n loaded index:"+loaded);
		panoplayer.events.add(new PanoEvent() {
			@Override
			public void run() {
				if (imageUri == null || imageUri.isEmpty()) {
					return;
				}
				if (imageUri.equals(previewpath)) {
					model.setPreview(bitmap);
					// initProgram runs after the preview and again after the front face; the other
					// faces are only set on the model.
					model.initProgram(context);
				} else if (imageUri.equals(fronturl)) {
					model.setFront(bitmap);
					model.initProgram(context);
				} else if (imageUri.equals(backurl)) {
					model.setBack(bitmap);
				} else if (imageUri.equals(lefturl)) {
					model.setLeft(bitmap);
				} else if (imageUri.equals(righturl)) {
					model.setRight(bitmap);
				} else if (imageUri.equals(upurl)) {
					model.setUp(bitmap);
				} else if (imageUri.equals(downurl)) {
					model.setDown(bitmap);
				} else {
					return;
				}
				// Counts only URIs that match a face of the current scene; failed loads are
				// reported as errors instead.
				loaded++;
				// preview plus six faces
				if (loaded == 7) {
					panoplayer.notifyPanoOnLoaded();
				}
			}
		});
	}

	@Override
	public void onLoadingError(String s, View view, FailReason failReason) {
		// The preview and every face count towards the seven, so any failure keeps the pano from
		// loading.
		panoplayer.notifyPanoPlayOnError(PanoPlayer.PanoPlayerErrorCode.PANO_IMAGE_LOAD_ERROR);
	}
}
