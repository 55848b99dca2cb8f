/*
 * Builds a flat hotspot widget from the hotspot's JSON style arguments. It is a row holding an
 * optional left image, a text label and a right image, stacked above an optional centre icon, with
 * a round progress bar centred over the whole. The constructor parses the arguments and builds
 * every child view at once. The right image and the centre icon load asynchronously through an
 * ImageBatchLoader, and onLoadingComplete scales them; after the centre icon arrives, setupTrigger
 * remeasures the hotspot so viewWidth and viewHeight follow the loaded content. When a crop value
 * is given, the centre icon goes through a BitmapSwitcher, and state changes swap between its left
 * and right bitmaps.
 */
package com.player.panoplayer.hotpot.view.Impl;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.player.config2.HotspotConfig;
import com.player.panoplayer.PanoPlayer;
import com.player.panoplayer.PanoPlayerUrl;
import com.player.panoplayer.hotpot.view.AbsHotspotView;
import com.player.panoplayer.hotpot.view.BitmapSwitcher;
import com.player.util.ImageBatchLoader;
import com.player.util.ImageLoadListener;
import com.player.util.LogUtil2;
import com.lanlevan.sphere.ui.widget.RoundProgressBar;

import org.json.JSONException;
import org.json.JSONObject;

public class HotpotDefaultStyleView extends AbsHotspotView implements ImageLoadListener {
    private static final String TAG = HotpotDefaultStyleView.class.getSimpleName();
    //控件父容器
    LinearLayout hotImageViewLay;
    //播放按钮
    ImageView pathimageview;
    //左侧背影图
    ImageView bglimageview;
    //右侧背影图
    ImageView bgrimageview;
    //文字标签
    TextView textlabel;

    //进度条
    RoundProgressBar progressBar;
    //背景颜色
    String bgcolor;
    /**
     * Created only when crop is non-empty and the centre icon has loaded; while it is null,
     * onStateChange just records the state.
     */
    BitmapSwitcher musicIconSwitcher;

    /**
     * The three image paths are resolved by PanoPlayerUrl.filterUrl against basePath, and text is
     * kept as given; each stays null when its key is absent, and a null value hides or skips the
     * matching view.
     */
    String path,    // 中间暂停播放图标
            bgl,    // 左侧图片路径
            bgr,    // 右侧图片路径
            text;   // 文本内容

    /**
     * Layout size of the centre icon, taken from the final bitmap's pixel size passed through
     * dpToPx.
     */
    int pathimageview_width;
    int pathimageview_height;

    int h = 0;

    int cornerRadius;

    /**
     * When non-empty, the centre icon is wrapped in a BitmapSwitcher built with this value instead
     * of being shown whole.
     */
    String crop = null;

    public HotpotDefaultStyleView(PanoPlayer panoplayer, HotspotConfig hotspot) {
        this(panoplayer, hotspot, null);
    }

    /**
     * Builds the whole view tree during construction by calling initHotViewsData straight after
     * the superclass constructor.
     */
    public HotpotDefaultStyleView(PanoPlayer panoplayer, HotspotConfig hotspot, String Id) {
        super(panoplayer, hotspot, Id);
        initHotViewsData();
    }

    /**
     * viewWidth and viewHeight are reset to 0 and stay 0 until setupTrigger measures the finished
     * view.
     */
    public void initHotViewsData() {
        viewWidth = 0;
        viewHeight = 0;
        // A JSONException stops parsing at the failing key: fields read before it keep their
        // values, later ones keep their defaults, and view building still goes ahead.
        try {
            JSONObject jsonStyleArgs = new JSONObject(hotspot.styleArg);
            if (jsonStyleArgs.has("path"))
                path = PanoPlayerUrl.filterUrl(jsonStyleArgs.getString("path"), basePath);
            if (jsonStyleArgs.has("bgl"))
                bgl = PanoPlayerUrl.filterUrl(jsonStyleArgs.getString("bgl"), basePath);
            if (jsonStyleArgs.has("bgr"))
                bgr = PanoPlayerUrl.filterUrl(jsonStyleArgs.getString("bgr"), basePath);
            if (jsonStyleArgs.has("text"))
                text = jsonStyleArgs.getString("text");
            if (jsonStyleArgs.has("cornerRadius"))
                cornerRadius = jsonStyleArgs.getInt("cornerRadius");
            if (jsonStyleArgs.has("bgcolor")) {
                bgcolor = jsonStyleArgs.getString("bgcolor");
                // A colour without '#' gets one prefixed, e.g. "FF0000" becomes "#FF0000", which
                // is the form Color.parseColor accepts.
                if (!bgcolor.contains("#"))
                    bgcolor = "#" + bgcolor;
            }
            if (jsonStyleArgs.has("h")) {
                // The value is truncated to whole dp before it is converted to pixels, e.g. 20.7
                // becomes 20 dp.
                h = (int) jsonStyleArgs.getDouble("h");
                h = (int) dpToPx(h);
            }
            if (jsonStyleArgs.has("crop"))
                crop = jsonStyleArgs.getString("crop");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        hotspot.copyHidden = hotspot.hidden;

        // The tree is parentView (vertical, centred horizontally) holding the hotview row above
        // pathimageview. The row holds hotImageViewLay (left image and text) followed by
        // bgrimageview.
        hotImageViewLay = new LinearLayout(getContext());
        LinearLayout hotview = new LinearLayout(getContext());
        bglimageview = new ImageView(getContext());
        textlabel = new TextView(getContext());

        textlabel.setTextColor(Color.parseColor("#FFFFFF"));
        textlabel.setTextSize(12);    //设置为12SP
        textlabel.setPadding((int) dpToPx(5), (int) dpToPx(5), (int) dpToPx(5), (int) dpToPx(5));
        bgrimageview = new ImageView(getContext());
        pathimageview = new ImageView(getContext());
        progressBar = new RoundProgressBar(getContext());

        hotview.setOrientation(LinearLayout.HORIZONTAL);
        hotview.setGravity(Gravity.CENTER_VERTICAL);
        hotImageViewLay.setOrientation(LinearLayout.HORIZONTAL);
        hotImageViewLay.setGravity(Gravity.CENTER_VERTICAL);
        hotImageViewLay.addView(bglimageview);
        hotImageViewLay.addView(textlabel);
        hotview.addView(hotImageViewLay);
        hotview.addView(bgrimageview, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);


        LinearLayout parentView = new LinearLayout(getContext());
        parentView.setOrientation(LinearLayout.VERTICAL);
        parentView.setGravity(Gravity.CENTER_HORIZONTAL);
        parentView.addView(hotview, layoutParams);
        parentView.addView(pathimageview);
        addView(parentView, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));


        // The progress bar sits centred over the hotspot at the default size and starts invisible;
        // SetMaskProcess shows it.
        progressBar.setCricleColor(Color.DKGRAY);//设置圆环的颜色

        progressBar.setTextSize(ProgressBarTextSize_DEF);

        progressBar.setRoundWidth(ProgressBarRoundWidth_DEF);// 设置圆环的宽度

        progressBar.setVisibility(View.INVISIBLE);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ProgressBarSize_DEF, ProgressBarSize_DEF);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        addView(progressBar, params);

        // Each finished load in this batch is reported to this view's onLoadingComplete. The left
        // image does not go through the batch; it is displayed straight into its view by
        // ImageLoader.
        ImageBatchLoader imageBatchLoader = new ImageBatchLoader(this);
        if (null != bgl) {
            ImageLoader.getInstance().displayImage(bgl, bglimageview);
            LinearLayout.LayoutParams bglimageview_p = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // The margins are raw pixels, not dp.
            bglimageview_p.leftMargin = 20;
            bglimageview.setLayoutParams(bglimageview_p);
        } else {
            bglimageview.setVisibility(View.GONE);
        }

        if (null != text) {
            textlabel.setText(text);
            LinearLayout.LayoutParams text_label = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            text_label.leftMargin = 20;
            text_label.rightMargin = 20;
            textlabel.setLayoutParams(text_label);
        } else {
            textlabel.setVisibility(View.GONE);
        }
        // The right image only joins the batch here. Its view gets a bitmap and becomes visible in
        // onLoadingComplete.
        if (null != bgr) {
            imageBatchLoader.add(bgr);
        } else {
            bgrimageview.setVisibility(View.GONE);
        }

        // A background is set only when both the left image and the text exist. A plain colour is
        // set first; when there is no right image, it is replaced by a drawable of three equal
        // colour stops, which is solid, with every corner radius 50 px.
        if (null != bgl && null != text) {
            if (!android.text.TextUtils.isEmpty(bgcolor) &&
                    !android.text.TextUtils.isEmpty(bgcolor)) {
                hotImageViewLay.setBackgroundColor(Color.parseColor(bgcolor));
            }
            if (null == bgr && !TextUtils.isEmpty(bgcolor)) {
                GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{Color.parseColor(bgcolor),
                        Color.parseColor(bgcolor),
                        Color.parseColor(bgcolor),
                });
                gd.setGradientType(GradientDrawable.RECTANGLE);
                gd.setCornerRadii(new float[]{50, 50, 50, 50, 50, 50, 50, 50});
                hotImageViewLay.setBackgroundDrawable(gd);
            }
        }
        // Without a centre icon nothing will remeasure later, so setupTrigger runs now. Otherwise
        // it runs once the icon has loaded; loading the right image does not remeasure.
        if (null != path) {
            imageBatchLoader.add(path);

        } else {
            pathimageview.setVisibility(View.GONE);
            setupTrigger();
        }
        // Started after every add, so a single batch covers both the right image and the centre
        // icon.
        imageBatchLoader.start();
        LogUtil2.warn(TAG, "initHotViewsData()  !!! Path:" + path);
    }

    @SuppressLint("NewApi")
    @Override
    public void onLoadingComplete(String uri, View view, Bitmap loadedImage) {
        // The right image is scaled so its height matches the row of left image and text, measured
        // with unspecified specs. E.g. a 60 px row and a 200x120 bitmap give a scale of 0.5 and a
        // 100x60 image.
        if (!TextUtils.isEmpty(uri) && uri.equals(bgr)) {
            hotImageViewLay.measure(0, 0);
            float scaleHot = hotImageViewLay.getMeasuredHeight() / (float) loadedImage.getHeight();
            Matrix myZoom = new Matrix();
            myZoom.postScale(scaleHot, scaleHot);
            Bitmap resizedHot = Bitmap.createBitmap(loadedImage, 0, 0, loadedImage.getWidth(), loadedImage.getHeight(), myZoom, true);
            bgrimageview.setImageBitmap(resizedHot);
            bgrimageview.setVisibility(View.VISIBLE);
        } else if (null != uri && uri.equals(path)) {
            Bitmap rightSmallImage = loadedImage;
            // The hotspot's own scale is applied first, unless it is exactly 1.
            if (1.0f != hotspot.scale) {
                Matrix rightzoom = new Matrix();
                rightzoom.postScale(hotspot.scale, hotspot.scale);
                rightSmallImage = Bitmap.createBitmap(loadedImage, 0, 0, loadedImage.getWidth(), loadedImage.getHeight(), rightzoom, true);
            }
            // The longer side is then capped at 500 px, keeping proportions, e.g. 1000x400 gives
            // newScale 0.5 and a 500x200 bitmap.
            if (rightSmallImage.getWidth() > 500 || rightSmallImage.getHeight() > 500) {
                Matrix rightzoom1 = new Matrix();

                float newScale = (float) 500 / (
                        rightSmallImage.getWidth() > rightSmallImage.getHeight() ?
                                rightSmallImage.getWidth() : rightSmallImage.getHeight());
                rightzoom1.postScale(newScale, newScale);

                rightSmallImage = Bitmap.createBitmap(rightSmallImage, 0, 0,
                        rightSmallImage.getWidth(), rightSmallImage.getHeight(), rightzoom1, true);
            }
            // With crop set, the first image shown is the switcher's left bitmap, matching the
            // Stop and Pause branch of onStateChange. If that is null, a copy of the switcher's
            // source bitmap is used.
            if (!TextUtils.isEmpty(crop)) {
                musicIconSwitcher = new BitmapSwitcher(rightSmallImage, crop);
                rightSmallImage = musicIconSwitcher.getLeftBitmap();
                if (null == rightSmallImage) {
                    rightSmallImage = Bitmap.createBitmap(musicIconSwitcher.getSrcBitmap());
                }
            }

            if (null != rightSmallImage) {
                // The bitmap's pixel dimensions are passed through dpToPx and used as fixed layout
                // width and height for the icon view.
                pathimageview_width = (int) dpToPx((float) rightSmallImage.getWidth());
                pathimageview_height = (int) dpToPx((float) rightSmallImage.getHeight());
                LinearLayout.LayoutParams pathimageview_p = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                pathimageview_p.width = pathimageview_width;
                pathimageview_p.height = pathimageview_height;
                pathimageview.setLayoutParams(pathimageview_p);
                pathimageview.setImageBitmap(rightSmallImage);
                int alpha = (int) (255.0F * hotspot.alpha + 0.5F);
            }
            // Measures again now that the icon has its size, so viewWidth and viewHeight include it.
            setupTrigger();
        }
    }

    @Override
    public void onLoadingError(String uri, View view, FailReason failReason) {

    }


    /**
     * Nothing happens without an eventType. A stopped or paused hotspot asks for Start, a started
     * or resumed one asks for Stop, and any other state is left alone.
     */
    @Override
    public void clickHotView() {
        super.clickHotView();
        if (null == eventType)
            return;
        switch (state) {
            case Stop:
            case Pause:
                eventType.eventTargChange(UIState.Start);
                break;
            case Start:
            case Resume:
                eventType.eventTargChange(UIState.Stop);
                break;
            default:
                break;
        }
    }

    /**
     * The state is stored even when there is no switcher, so clickHotView can read it. Stop and
     * Pause show the left bitmap, Start and Resume the right one, and a null bitmap leaves the
     * current image in place.
     */
    @Override
    public void onStateChange(UIState state) {
        this.state = state;
        if (null == musicIconSwitcher)
            return;
        Bitmap bitmap = null;
        switch (state) {
            case Stop:
            case Pause:
                bitmap = musicIconSwitcher.getLeftBitmap();
                break;
            case Start:
            case Resume:
                bitmap = musicIconSwitcher.getRightBitmap();
                break;
            default:
                break;
        }
        if (null != bitmap)
            pathimageview.setImageBitmap(bitmap);
    }

    /**
     * Measuring with 0 specs, which means unspecified, gives the content's natural size, and the
     * hotspot's layout is fixed to that size. yoffset changes only when yOffset is non-zero:
     * dpToPx(yOffset) plus half the height, with integer halving, e.g. 30 px and a height of 81
     * give 70.
     */
    private void setupTrigger() {
        this.measure(0, 0);

        viewWidth = this.getMeasuredWidth();
        viewHeight = this.getMeasuredHeight();
        this.setLayoutParams(new RelativeLayout.LayoutParams(viewWidth, viewHeight));

        // 有偏移的调整偏移量
        if (hotspot.yOffset != 0)
            yoffset = dpToPx(hotspot.yOffset) + viewHeight / 2;
    }

    /**
     * A positive value shows the bar on a scale of 1500, so 750 draws half the ring. Zero or a
     * negative value hides it with INVISIBLE, which still keeps its layout space.
     */
    @Override
    public void SetMaskProcess(int process) {
        if (process > 0) {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setMax(1500);
            progressBar.setProgress(process);
        } else {
            progressBar.setVisibility(View.INVISIBLE);
        }
    }
}
