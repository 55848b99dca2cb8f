package com.lanlevan.sphere.ui.cameras.preview;

import android.view.View;

import com.bumptech.glide.Glide;
import com.lanlevan.sphere.R;
import com.lanlevan.sphere.libs.ImageTransform;
import com.player.panoplayer.ViewMode;

import org.androidannotations.annotations.EFragment;

/**
 * The layout named here is inflated by the class that extends this one.
 */
@EFragment(R.layout.fragment_preview)
public class FragmentPreviewTwinsNovatek extends FragmentPreviewSphereS {

    @Override
    protected void setupContent() {
        super.setupContent();
        // Hides the forward-direction option from the title bar once the base class has set it up.
        this.findViewById(R.id.rb_forward).setVisibility(View.GONE);
    }

    @Override
    public void onLoading() {
        super.onLoading();
        // Without the camera's calibration (its serial) the player switches to a flat plane view
        // instead of a spherical projection, as the Twin A preview does.
        if(!camera.hasSerial())
            panoView.getPanoPlayer().setViewMode(ViewMode.VIEWMODE_PLANE);
    }

    @Override
    public void onLoaded() {
        super.onLoaded();
    }


    /**
     * 隐藏镜头方向设置
     */
    @Override
    void toggleMenu() {
        super.toggleMenu();
        directionMenu.setVisibility(View.GONE);
        rotateDegreeButton.setVisibility(View.GONE);
    }

    @Override
    protected void setPreviewControlsVisible(boolean visible) {
        // Whatever the base makes visible, the direction controls stay hidden.
        super.setPreviewControlsVisible(visible);   
        directionMenu.setVisibility(View.GONE);
        rotateDegreeButton.setVisibility(View.GONE);
    }

    /**
     * 加载缩略图到相册按钮
     *
     * @param url 缩略图地址
     */
    @Override
    protected void showThumbnailUrl(final String url) {
        // Shows a placeholder until the image loads; the transform reports the url through getId().
        Glide.with(appContext).load(url).placeholder(R.drawable.photos_thumb).transform(new ImageTransform(appContext) {
            @Override
            public String getId() {
                return url;
            }
        }).crossFade().into(toAlbumImage);
    }
}
