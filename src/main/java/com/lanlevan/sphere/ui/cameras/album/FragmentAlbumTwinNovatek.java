/*
 * Album for the twin-lens Novatek camera. It reuses FragmentAlbumNovatek and changes only how each
 * grid thumbnail is loaded: every thumbnail is cropped before it is shown.
 */
package com.lanlevan.sphere.ui.cameras.album;

import android.graphics.Bitmap;

import com.lanlevan.sphere.R;
import com.lanlevan.sphere.hardware.camera.CameraFile;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;

import org.androidannotations.annotations.EFragment;

@EFragment(R.layout.fragment_camera_album)
public class FragmentAlbumTwinNovatek extends FragmentAlbumNovatek {

    @Override
    protected void onBindItem(TabPos tabPos, long tabIndex, NovatekMediaItem item, CameraGridView.ItemViewHolder holder) {
        CameraFile file = item.getCameraFile();
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.thumb_temp)
                .showImageOnLoading(R.drawable.thumb_temp)
                .imageScaleType(ImageScaleType.NONE)
                .showImageOnFail(R.drawable.thumb_temp)
                .cacheInMemory(true)
                .cacheOnDisk(true).preProcessor(new BitmapProcessor() {
                    // keeps only the left half of the twin-lens thumbnail
                    @Override
                    public Bitmap process(Bitmap bitmap) {
                        // Example: a 1920x960 thumbnail becomes 960x960 starting at x 0; an odd
                        // width of 1001 gives 500. The source is recycled once the copy exists, so
                        // only the copy may be used afterwards.
                        Bitmap bmpTemp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth() / 2, bitmap.getHeight());
                        bitmap.recycle();
                        return bmpTemp;
                    }
                }).build();

        ImageLoader.getInstance().displayImage(file.getThumbUrl(), holder.thumbnail, options);
    }

}
