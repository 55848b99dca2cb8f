/*
 * Shows a link hotspot as a "tunnel" frame image with a circular thumbnail inside it and a round
 * progress bar over the thumbnail. The constructor reads thumb, tunnel, th, tx and ty from the
 * style JSON, resolving paths that start with a slash against basePath, creates the three child
 * views and starts loading. The thumbnail is displayed straight into its view. The tunnel bitmap
 * comes back through onLoadingComplete, which sizes the hotspot from th and hotspot.scale and
 * places the thumbnail and progress bar inside the scaled tunnel. Clicking requests Start.
 */
package com.player.panoplayer.hotpot.view.Impl;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.player.config2.HotspotConfig;
import com.player.panoplayer.PanoPlayer;
import com.player.panoplayer.hotpot.view.AbsHotspotView;
import com.player.util.ImageBatchLoader;
import com.player.util.ImageLoadListener;
import com.lanlevan.sphere.ui.widget.CircleImageView;
import com.lanlevan.sphere.ui.widget.RoundProgressBar;

import org.json.JSONException;
import org.json.JSONObject;

public class HotpotLinkPointStyleView extends AbsHotspotView implements ImageLoadListener {

    //内部控件
    ImageView tunnelimageview,thumbimageview;
    /**
     * Hidden with GONE until SetMaskProcess receives a positive value.
     */
    RoundProgressBar progressBar;
    //参数数据
    String hotimg, tunnel;
    /**
     * th is the tunnel height in dp before hotspot.scale. tx and ty are the thumbnail's inset in
     * tunnel bitmap pixels, rescaled to view pixels once the tunnel loads.
     */
    int tx, ty, th;

    //缩放
    float scaleHot;

    public HotpotLinkPointStyleView(PanoPlayer panoplayer, HotspotConfig hotspot) {
        this(panoplayer, hotspot, null);
    }

    /**
     * The child views are built during construction by calling initHotViewsData straight after the
     * superclass constructor.
     */
    public HotpotLinkPointStyleView(PanoPlayer panoplayer, HotspotConfig hotspot, String Id) {
        super(panoplayer, hotspot, Id);
        initHotViewsData();
    }

    public void initHotViewsData() {
        try {
            JSONObject jsonStyleArgs = new JSONObject(hotspot.styleArg);
            if (jsonStyleArgs.has("thumb")) {
                String _hotimg = jsonStyleArgs.getString("thumb");
                // A path starting with "/" or "\" gets basePath prefixed, e.g. "/img/a.png"
                // becomes basePath + "/img/a.png"; any other path is used as given.
                if (_hotimg.startsWith("/") || _hotimg.startsWith("\\")) {
                    hotimg = basePath + _hotimg;
                } else {
                    hotimg = _hotimg;
                }
            }
            if (jsonStyleArgs.has("tunnel")) {
                String _tunnel = jsonStyleArgs.getString("tunnel");
                if (_tunnel.startsWith("/") || _tunnel.startsWith("\\")) {
                    tunnel = basePath + _tunnel;
                } else {
                    tunnel = _tunnel;
                }
            }
            if (jsonStyleArgs.has("th"))
                th = (int) (jsonStyleArgs.getDouble("th") + 0.5);

            if (jsonStyleArgs.has("tx"))
                tx = (int) (jsonStyleArgs.getDouble("tx") + 0.5);

            if (jsonStyleArgs.has("ty"))
                ty = (int) (jsonStyleArgs.getDouble("ty") + 0.5);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Children are added as tunnel, then thumbnail, then progress bar, so each draws over the
        // one before it.
        tunnelimageview = new ImageView(getContext());
        addView(tunnelimageview);

        thumbimageview = new CircleImageView(getContext());

        addView(thumbimageview);


        progressBar = new RoundProgressBar(getContext());
        addView(progressBar);
        progressBar.setVisibility(View.GONE);

        if (null != hotimg) {
            ImageLoader.getInstance().displayImage(hotimg, thumbimageview);
        }

        // The tunnel goes through the batch loader so that onLoadingComplete can size the hotspot.
        // Without a tunnel, the hotspot is never sized here.
        if (null != tunnel) {
            ImageBatchLoader imageBatchLoader = new ImageBatchLoader(this);
            imageBatchLoader.add(tunnel);
            imageBatchLoader.start();
        }
    }
    /**
     * Sizes the hotspot so the tunnel height becomes dpToPx(th) times hotspot.scale, with a scale
     * of 0 treated as 1. E.g. 100 px and a 300x200 bitmap give scaleHot 0.5, viewHeight 100 and viewWidth 150. tx
     * and ty are rescaled in place, so each call scales them again.
     */
    private void applyBitmapScale(Bitmap settingBackgroundBitmap){
        int width = settingBackgroundBitmap.getWidth();
        int height = settingBackgroundBitmap.getHeight();
        float baseScale = hotspot.scale == 0 ? 1 : hotspot.scale;

        scaleHot = dpToPx(th) * baseScale / height;

        viewHeight = (int) (dpToPx(th) * baseScale + 0.5f);
        viewWidth = (int) (width * scaleHot + 0.5f);
        tx = (int) (tx * scaleHot + 0.5f);
        ty = (int) (ty * scaleHot + 0.5f);
    }
    @Override
    public void onLoadingComplete(String uri, View view, Bitmap loadedImage) {
        if (null != uri && uri.equals(tunnel)) {
            applyBitmapScale(loadedImage);
            // The bitmap is resized only when scaleHot is neither 1 nor 0, because a 0 scale would
            // give a bitmap of zero size.
            if (scaleHot != 1.0f && scaleHot != 0) {
                Matrix matrix = new Matrix();
                matrix.postScale(scaleHot, scaleHot);
                Bitmap bitmap = Bitmap.createBitmap(loadedImage, 0, 0, loadedImage.getWidth(), loadedImage.getHeight(), matrix, true);
                loadedImage = Bitmap.createBitmap(bitmap);
            }



            RelativeLayout.LayoutParams thumb_params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT
            );
            tunnelimageview.setLayoutParams(thumb_params);
            tunnelimageview.setImageBitmap(loadedImage);
            int alpha = (int) (255.0F * hotspot.alpha + 0.5F);

            // The thumb is a square whose side is viewWidth minus tx on both sides, e.g. viewWidth 150 and tx 10
            // give a 130 px square at (10, ty).
            int thumb_p_c = viewWidth - tx * 2;
            RelativeLayout.LayoutParams thumb_p = new RelativeLayout.LayoutParams(thumb_p_c, thumb_p_c);
            thumb_p.leftMargin = tx;
            thumb_p.topMargin = ty;
            thumbimageview.setLayoutParams(thumb_p);

            // The hotspot itself is fixed to the size computed by applyBitmapScale.
            RelativeLayout.LayoutParams innerparams = new RelativeLayout.LayoutParams(viewWidth, viewHeight);
            innerparams.width = viewWidth;
            innerparams.height = viewHeight;
            this.setLayoutParams(innerparams);

            //progressBar
            RelativeLayout.LayoutParams ProgressBarParams = new RelativeLayout.LayoutParams(thumb_p_c, thumb_p_c);
            ProgressBarParams.leftMargin = tx;
            ProgressBarParams.topMargin = ty;
            progressBar.setCricleColor(Color.DKGRAY);//设置圆环的颜色

            progressBar.setTextSize(ProgressBarTextSize_DEF);

            progressBar.setRoundWidth(ProgressBarRoundWidth_DEF);// 设置圆环的宽度

            progressBar.setLayoutParams(ProgressBarParams);
        }
    }

    @Override
    public void onLoadingError(String uri, View view, FailReason failReason) {

    }

    /**
     * Always requests Start, whatever the current state.
     */
    @Override
    public void clickHotView() {
        super.clickHotView();
        eventType.eventTargChange(UIState.Start);
    }

    @Override
    public void onStateChange(UIState state) {

    }

    /**
     * Same 1500 scale as the default style view, but hidden with GONE, so it takes no layout space
     * while hidden.
     */
    @Override
    public void SetMaskProcess(int process) {
        if (process > 0) {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setMax(1500);
            progressBar.setProgress(process);
        } else {
            progressBar.setVisibility(View.GONE);
        }
    }
}
