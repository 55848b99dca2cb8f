/*
 * Lets the user share one photo or video to a social platform, from one of four sources chosen by
 * the EXTRA_SOURCE extra: an item already online, a local file, a file still on the camera, or an
 * uploaded item. setupContent loads the item and fills the title and description fields. For local
 * and camera files it also starts a DownloadConvert, whose callbacks drive the circular progress
 * view and unlock the share icons through setIconsChecked. A share click goes through
 * performShare, which checks the network, the login and the title. Online items are then shared by
 * URL through DTShareManager, while local files go to DTUploadManager, whose FetchCallback starts
 * the share once the upload has an id. The progress view can be lifted into a dimmed full-screen
 * overlay; ShowState tracks this so a hide reverses a running show instead of starting a second
 * animation.
 */
package com.lanlevan.sphere.ui.share;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.lanlevan.crashException.CrashExceptionHandler;
import com.lanlevan.crashException.entity.AppSenceEnum;
import com.lanlevan.crashException.entity.CrashLogger;
import com.lanlevan.crashException.entity.ExceptionTypeEnum;
import com.lanlevan.sphere.R;
import com.lanlevan.sphere.application.App;
import com.lanlevan.sphere.application.DatabaseManager;
import com.lanlevan.sphere.application.UrlConfig;
import com.lanlevan.sphere.application.UserManager;
import com.lanlevan.sphere.application.db.camera.DBFileListHelper;
import com.lanlevan.sphere.application.db.core.DBOperationParam;
import com.lanlevan.sphere.application.db.upload.DBUploadHelper;
import com.lanlevan.sphere.application.network.NetBase;
import com.lanlevan.sphere.application.network.NetShare;
import com.lanlevan.sphere.application.network.entity.DataInfoCommon;
import com.lanlevan.sphere.application.network.user.DataUserInfo;
import com.lanlevan.sphere.application.share.DTShareManager;
import com.lanlevan.sphere.application.share.core.DTShareCallback;
import com.lanlevan.sphere.application.share.core.DTShareResult;
import com.lanlevan.sphere.application.share.core.ShareContent;
import com.lanlevan.sphere.hardware.camera.CameraFile;
import com.lanlevan.sphere.hardware.camera.CameraSelector;
import com.lanlevan.sphere.libs.DownloadConvert;
import com.lanlevan.sphere.libs.FileTypeUtils;
import com.lanlevan.sphere.libs.FileUtils;
import com.lanlevan.sphere.libs.ImageTransform;
import com.lanlevan.sphere.libs.Logger;
import com.lanlevan.sphere.libs.NetworkUtils;
import com.lanlevan.sphere.ui.ActivityBase;
import com.lanlevan.sphere.ui.fetch.FetchCallback;
import com.lanlevan.sphere.ui.fetch.upload.DTUploadManager;
import com.lanlevan.sphere.ui.login.ActivityLogin_;
import com.lanlevan.sphere.ui.widget.ProgressCircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.List;
import java.util.Locale;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_share)
public class ActivityShare extends ActivityBase implements com.lanlevan.sphere.application.share.core.DTShareCallback {
    private static final String TAG = ActivityShare.class.getSimpleName();
    @ViewById(com.lanlevan.sphere.R.id.et_title)
    android.widget.EditText etTitle;
    @ViewById(com.lanlevan.sphere.R.id.et_content)
    android.widget.EditText etContent;
    @ViewById(com.lanlevan.sphere.R.id.link_share_panel)
    android.view.ViewGroup linkSharePanel;
    /**
     * progressImage has three roles: it shows the thumbnail, it draws the download, convert or
     * upload progress ring, and its drawing cache becomes the bitmap attached to a share.
     */
    @ViewById(com.lanlevan.sphere.R.id.pci)
    com.lanlevan.sphere.ui.widget.ProgressCircleImageView progressImage;
    /**
     * This is the container that showOverlay moves into the overlay and hideOverlay puts back; a
     * click on it opens the overlay through onShowAnimationRequested.
     */
    @ViewById(com.lanlevan.sphere.R.id.progress_root)
    android.view.ViewGroup progressRoot;
    @ViewById(com.lanlevan.sphere.R.id.icon_transcode_done)
    android.widget.ImageView iconTranscodeDone;
    @ViewById(com.lanlevan.sphere.R.id.iv_share_circle)
    android.widget.TextView shareCircle;
    @ViewById(com.lanlevan.sphere.R.id.iv_share_weixin)
    android.widget.TextView shareWeixin;
    @ViewById(com.lanlevan.sphere.R.id.iv_share_weibo)
    android.widget.TextView shareWeibo;
    @ViewById(com.lanlevan.sphere.R.id.iv_share_qqzone)
    android.widget.TextView shareQqzone;
    @ViewById(com.lanlevan.sphere.R.id.iv_share_qq)
    android.widget.TextView shareQq;
    @ViewById(com.lanlevan.sphere.R.id.iv_share_facebook)
    android.widget.TextView shareFacebook;
    @ViewById(com.lanlevan.sphere.R.id.iv_share_youtube)
    android.widget.TextView shareYoutube;
    @ViewById(com.lanlevan.sphere.R.id.iv_share_twitter)
    android.widget.TextView shareTwitter;
    @ViewById(com.lanlevan.sphere.R.id.iv_share_more)
    android.widget.TextView shareMore;
    /**
     * updateLayoutForLocale hides this row outside the zh_CN and zh locales.
     */
    @ViewById(com.lanlevan.sphere.R.id.ll_first_line)
    android.view.ViewGroup firstLineLayout;
    @ViewById(com.lanlevan.sphere.R.id.rl_facebook)
    android.view.ViewGroup facebookLayout;
    @ViewById(com.lanlevan.sphere.R.id.rl_weibo)
    android.view.ViewGroup weiboLayout;
    @ViewById(com.lanlevan.sphere.R.id.rl_youtube)
    android.view.ViewGroup youtubeLayout;
    @ViewById(com.lanlevan.sphere.R.id.rl_twitter)
    android.view.ViewGroup twitterLayout;
    @ViewById(com.lanlevan.sphere.R.id.rl_share_more)
    android.view.ViewGroup moreLayout;
    /**
     * Has the same value as EXTRA_DATA, so both names read and write the same intent extra.
     */
    public static final String EXTRA_DATA_OBJECT = "data";
    public static final String EXTRA_CAMERA = "camera";
    /**
     * The type stored under this key depends on the source: a DataInfoCommon for SOURCE_NETWORK
     * and SOURCE_UPLOADED, a long row id for SOURCE_LOCAL, and a CameraFile for SOURCE_CAMERA.
     */
    public static final String EXTRA_DATA = "data";
    public static final String EXTRA_SOURCE = "source";
    /**
     * Values of the EXTRA_SOURCE extra. A missing extra reads as -1, which matches none of these,
     * so setupContent loads no item.
     */
    public static final int SOURCE_NETWORK = 0;
    public static final int SOURCE_LOCAL = 1;
    public static final int SOURCE_CAMERA = 2;
    public static final int SOURCE_UPLOADED = 3;
    /**
     * onActivityResult only reacts to a login result when it carries RESULT_LOGIN_OK.
     */
    public static final int RESULT_LOGIN_OK = 2003;
    public static final int RESULT_LOGIN_BACK = 3003;
    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult.
     */
    public static final int REQUEST_LOGIN = 1000;
    public static final int REQUEST_WIFI_SETTINGS = 1001;
    private int source;
    /**
     * While false, the back key asks for confirmation before leaving. It is set by a SUCCESS share
     * result, by a started intent share, and right after the Twitter and "more" clicks.
     */
    private boolean shareFinished = false;
    private boolean returnedFromSettings = false;
    /**
     * Time in milliseconds of the last click that performShare accepted; it is used to drop
     * repeated clicks.
     */
    private long lastShareClick;
    /**
     * 分享平台的标记
     */
    SHARE_MEDIA shareMedia = null;
    /**
     * 资源下载或转码中
     */
    boolean isConverting = false;
    /**
     * True while DTUploadManager reports progress for this item. It makes shareLocalFile refuse a
     * second share and makes onDestroy cancel the upload.
     */
    boolean uploading = false;
    /**
     * 资源名
     */
    String sourceName;
    private String shareUrl = null;

    private String description;
    private DataInfoCommon dataInfo;
    private DBFileListHelper.DataFileList dataFileList;
    private DownloadConvert downloadConvert;
    private DBFileListHelper dbFileListHelper;
    private CameraFile cameraFile;
    private int cameraId;
    private long createTime;
    /**
     * The overlay and the saved parent, child index and layout params exist only between
     * showOverlay and the end of hideOverlay, which uses them to restore progressRoot exactly
     * where it was.
     */
    private RelativeLayout overlayLayout;
    private ViewGroup progressParent;
    private int progressIndex;
    private ViewGroup.LayoutParams progressParams;
    private ValueAnimator overlayAnimator;
    /**
     * Cycle: SHOW_NORMAL to SHOW_ANIM in showOverlay, SHOW_IN_MIDDLE when the show animation ends,
     * HIDE_ANIM in hideOverlay, and SHOW_NORMAL again once the reverse ends.
     */
    private ShowState showState = ShowState.SHOW_NORMAL;
    /**
     * 资源唯一标识
     */
    String shareMark;
    /**
     * Gates every share click. It is written only by setIconsChecked, and set directly to true for
     * online sources.
     */
    private boolean isReady = false;
    /**
     * Only decides whether the YouTube row is shown outside Chinese locales.
     */
    private boolean isVideo = false;

    /**
     * Moves progressRoot into a new full-screen translucent layer and animates it to the screen
     * center at three times its size. It only starts from SHOW_NORMAL, so repeated taps or a show
     * during a hide do nothing.
     */
    private void showOverlay() {
        if (!ShowState.SHOW_NORMAL.equals(showState)) {
            return;
        }
        showState = ShowState.SHOW_ANIM;
        // 计算中心点
        int[] location = new int[2];
        progressRoot.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];
        // 添加遮盖
        overlayLayout = new RelativeLayout(this);
        // -1 is ViewGroup.LayoutParams.MATCH_PARENT, so the overlay covers the whole content
        // container.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(-1, -1);
        overlayLayout.setLayoutParams(layoutParams);
        overlayLayout.setBackgroundResource(com.lanlevan.sphere.R.color.color_000000_80);
        // The background starts fully transparent and is faded in by the update listener.
        overlayLayout.getBackground().setAlpha(0);
        // With progressRoot not clickable, a tap on it passes to overlayLayout, whose listener
        // hides the overlay instead of trying to show it again.
        progressRoot.setClickable(false);
        contentContainer.addView(overlayLayout);
        progressParent = (ViewGroup) progressRoot.getParent();
        progressIndex = progressParent.indexOfChild(progressRoot);
        progressParams = progressRoot.getLayoutParams();
        ((ViewGroup) progressRoot.getParent()).removeView(progressRoot);
        overlayLayout.addView(progressRoot);
        overlayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideOverlay();
            }
        });

        // x1 and y1 are the offsets from the view's original screen position to a centered
        // position. For a 1080x1920 screen and a 200x200 view at (100,300): x1 = 540-100-100 = 340
        // and y1 = 960-100-300 = 560.
        final float dw = progressRoot.getWidth();
        final float dh = progressRoot.getHeight();
        final float x1 = getScreenWidth() / 2 - dw / 2 - x;
        final float y1 = getScreenHeight() / 2 - dh / 2 - y;

        // 动画
        overlayAnimator = ValueAnimator.ofFloat(0, 1).setDuration(500);
        overlayAnimator.start();
        overlayAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float p = (float) (animation.getAnimatedValue());
                overlayLayout.getBackground().setAlpha((int) (255 * p));
                // The scale goes from 1 at p=0 to 3 at p=1 around the view's pivot.
                progressRoot.setScaleX(p * 2 + 1);
                progressRoot.setScaleY(p * 2 + 1);
                // With the example numbers, the translation moves from (100,300) at p=0 to
                // (440,860) at p=1, which is the screen center minus half the view size.
                float pX = x + x1 * p;
                float pY = y + y1 * p;
                progressRoot.setTranslationX(pX);
                progressRoot.setTranslationY(pY);
            }
        });
        overlayAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            // This also runs when the reversed animation ends; hideOverlay's listener runs after
            // it and overrides the state.
            @Override
            public void onAnimationEnd(Animator animation) {
                showState = ShowState.SHOW_IN_MIDDLE;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The decor view's token is used, so this works even when no view has focus.
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 2);
    }

    /**
     * Plays the show animation backwards, then puts progressRoot back where it was and
     * removes the overlay. It is ignored when nothing is shown or a hide is already running. The
     * overlay's click listener is turned off so taps during the reverse do not start another hide.
     */
    private void hideOverlay() {
        if (ShowState.SHOW_NORMAL.equals(showState) || ShowState.HIDE_ANIM.equals(showState)) {
            return;
        }
        showState = ShowState.HIDE_ANIM;
        // reverse() plays back from the current fraction, so a hide during SHOW_ANIM shrinks the
        // view from wherever it had reached.
        overlayAnimator.reverse();
        overlayLayout.setClickable(false);
        // This listener is added after the one from showOverlay. When the reverse ends, that one
        // sets SHOW_IN_MIDDLE first and this one then sets SHOW_NORMAL. Listeners do not pile up
        // across cycles, because showOverlay creates a new animator each time.
        overlayAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                ((ViewGroup) progressRoot.getParent()).removeView(progressRoot);
                progressRoot.setTranslationX(0);
                progressRoot.setTranslationY(0);
                progressParent.addView(progressRoot, progressIndex, progressParams);
                contentContainer.removeView(overlayLayout);
                progressRoot.setClickable(true);
                showState = ShowState.SHOW_NORMAL;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    /**
     * Shows a tip dialog that cannot be cancelled: cancel only dismisses it, confirm dismisses it
     * and finishes the activity.
     */
    private void confirmExit() {
        final com.lanlevan.sphere.ui.widget.dialog.DTTipDialog dialog = new com.lanlevan.sphere.ui.widget.dialog.DTTipDialog(this);
        dialog.setTitle(getString(R.string.tip));
        dialog.setCancelable(false);
        dialog.updataMessage(getString(R.string.share_exit_tip));
        dialog.setOnNegativeClickListener(R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setOnPositiveClickListener(R.string.confirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ActivityShare.this.finish();
            }
        });
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        // The back key first collapses a centered overlay. Otherwise it leaves directly only after
        // a share has finished, and asks for confirmation before that.
        if (ShowState.SHOW_IN_MIDDLE.equals(showState)) {
            hideOverlay();
        } else {
            if (!shareFinished) {
                confirmExit();
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Collapses any shown or still-opening overlay when the activity returns to the
        // foreground. returnedFromSettings is cleared here, after onActivityResult, which Android
        // delivers before onResume, may have set it.
        hideOverlay();
        returnedFromSettings = false;
    }

    @Click(com.lanlevan.sphere.R.id.progress_root)
    void onShowAnimationRequested() {
        showOverlay();
    }

    /**
     * 获取用户昵称作为水印文字
     *
     * @return String
     */
    private String getNicknameTag() {
        // Returns an empty string when no user is logged in, otherwise the nickname followed by a
        // comma, ready to be passed into the watermark.
        return UserManager.getCurrentUser() == null ? "" : (UserManager.getCurrentUser().nickname + ",");
    }

    /**
     * Reads the source and the item from the intent, shows its thumbnail, fills the title and
     * description, and for local or camera files starts the download or convert that unlocks the
     * icons. It then sets field visibility by source and locale and registers the upload listener.
     * A null intent, a missing DataInfoCommon or a row id with no database match finishes the
     * activity early.
     */
    @Override
    protected void setupContent() {
        setTitle(R.string.share_ch);
        CrashLogger.getInstance().setScene(AppSenceEnum.SHARE);
        Logger.log("devlog", "sence-SHARE");
        initViews();
        final Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        dbFileListHelper = DatabaseManager.getInstance().getFileListHelper();
        // Missing extra gives -1, which skips every loading branch below.
        source = getIntent().getIntExtra(EXTRA_SOURCE, -1);
        final android.os.Handler handler;
        if (source == SOURCE_NETWORK || source == SOURCE_UPLOADED) {
            facebookLayout.setVisibility(View.GONE);
            // Online items need no download or convert, so sharing is allowed at once. Because
            // setIconsChecked is not called on this path, the icons keep their layout drawables.
            isReady = true;
            dataInfo = (DataInfoCommon) intent.getSerializableExtra(EXTRA_DATA);
            if (dataInfo == null) {
                finish();
                return;
            }
            // The key is the name followed by the id. Only the upload callbacks compare shareMark,
            // and those calls are reached for local and camera sources only.
            shareMark = dataInfo.getName() + dataInfo.getId();
            cameraId = dataInfo.getDevicename();
            sourceName = dataInfo.getName();
            createTime = dataInfo.getUploadtime();
            // The watermark uses the author's nickname from the item, not the logged-in user's.
            setShareInfo(cameraId, sourceName, dataInfo.getAuthor().getNickname() + ",", createTime);

            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageForEmptyUri(R.drawable.thumb_temp)
                    .showImageOnLoading(R.drawable.thumb_temp)
                    .imageScaleType(ImageScaleType.NONE)
                    .showImageOnFail(R.drawable.thumb_temp)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .preProcessor(new BitmapProcessor() {
                        @Override
                        public Bitmap process(Bitmap bitmap) {
                            // An image exactly twice as wide as it is tall is cut to its left
                            // half, for example 4096x2048 becomes 2048x2048. Any other shape is
                            // returned unchanged. The original bitmap is recycled, so only dest
                            // may be used after this.
                            if (bitmap.getWidth() == bitmap.getHeight() * 2) {
                                Bitmap dest = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth() / 2, bitmap.getHeight());
                                bitmap.recycle();
                                bitmap = dest;
                            }
                            return bitmap;
                        }
                    })
                    .build();
            ImageLoader.getInstance().displayImage(dataInfo.getThumburl(), progressImage, options);
        } else if (source == SOURCE_LOCAL) {
            // A row id of -1 or any unknown id gives an empty list, and the activity finishes.
            final long t = intent.getLongExtra(EXTRA_DATA, -1);
            List<DBFileListHelper.DataFileList> data = dbFileListHelper.queryById(t);
            if (data.size() > 0) {
                isConverting = true;
                dataFileList = data.get(0);
                // The assignment inside the condition stores the file in the field. When it is
                // null, the title, description and thumbnail are skipped, but the convert is still
                // started below.
                if ((cameraFile = dataFileList.getFile()) != null) {
                    shareMark = dataFileList.getFile().getName() + dataFileList.getId();
                    sourceName = dataFileList.getTitle();
                    String path = dataFileList.getPanoFile().getAbsolutePath();
                    // isVideo is decided from the converted file's path, not from the camera file
                    // name as in the camera branch.
                    isVideo = FileTypeUtils.isVideo(path);
                    cameraId = dataFileList.getDevice();
                    Logger.log(TAG, "local imageThumbPath :" + path);
                    createTime = dataFileList.getFile().getCreateTimeCode();
                    setShareInfo(cameraId, sourceName, getNicknameTag(), createTime);
                    final String finalImageThumbPath = path;
                    // ImageTransform's getId returns the path, which Glide uses as part of the
                    // cache key for the transformed image.
                    Glide.with(this)
                            .load(finalImageThumbPath)
                            .error(R.drawable.thumb_temp)
                            .transform(new ImageTransform(context) {
                                @Override
                                public String getId() {
                                    return finalImageThumbPath;
                                }
                            })
                            .into(progressImage);
                }

                // The icons are greyed out and isReady is false until the convert reports
                // completion, an error or an existing result.
                setIconsChecked(false);
                downloadConvert = new DownloadConvert(this, DownloadConvert.ControlFlag.CONVERT,
                        dataFileList.getDevice(), dataFileList.getFile());
                // Progress and result callbacks post their view changes through this main-looper
                // handler, because views may only be touched on the main thread.
                handler = new android.os.Handler(getMainLooper());
                downloadConvert.start(new DownloadConvert.ConvertCallback() {
                    @Override
                    public void onProgress(final int progress) {
                        Logger.log(TAG, "downloadConvert == progress :" + progress);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                progressImage.setProgress(progress);
                            }
                        });
                    }

                    @Override
                    public void onComplete() {
                        Logger.log(TAG, "downloadConvert == onSuccess");
                        isConverting = false;
                        Logger.log(TAG, "转码完成,存入图库 ："
                                + dataFileList.getPanoFile());
                        FileUtils.scanMediaFile(dataFileList.getPanoFile());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                progressImage.setProgress(100);
                            }
                        });
                        // The one-second delay keeps the full ring visible before it is hidden and
                        // the done icon appears.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                progressImage.setVisibilityOfProgress(View.GONE);
                                setIconsChecked(true);
                                iconTranscodeDone.setVisibility(View.VISIBLE);
                            }
                        }, 1000);

                    }

                    @Override
                    public void onError(String errorMsg) {
                        Logger.log(TAG, "downloadConvert == onFailure" + errorMsg);
                        showToastText(errorMsg);
                        isConverting = false;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                progressImage.setVisibilityOfProgress(View.GONE);
                                setIconsChecked(true);
                            }
                        });
                    }

                    @Override
                    public void onAlreadyConverted() {
                        Logger.log(TAG, "downloadConvert == onExist");
                        isConverting = false;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                setIconsChecked(true);
                            }
                        });
                    }

                    @Override
                    public void onStart() {
                        Logger.log(TAG, "downloadConvert == onStart");
                        progressImage.setVisibilityOfProgress(View.VISIBLE);
                    }
                });
            } else {
                finish();
                return;
            }
        } else if (source == SOURCE_CAMERA) {
            // Icons stay disabled until the camera download reports completion or an existing
            // copy; a download error does not call setIconsChecked.
            isConverting = true;
            setIconsChecked(false);
            final CameraFile cameraFile = (CameraFile) intent.getSerializableExtra(EXTRA_DATA);
            this.cameraFile = cameraFile;
            // A missing extra gives -1, which is passed to CameraSelector.findCameraByType
            // wherever the camera file path is built.
            cameraId = intent.getIntExtra(EXTRA_CAMERA, -1);
            String imageThumbPath = cameraFile.getThumbUrl();
            Logger.log(TAG, "camera imageThumbPath :" + imageThumbPath);
            sourceName = cameraFile.getName();
            createTime = cameraFile.getCreateTimeCode();
            setShareInfo(cameraId, sourceName, getNicknameTag(), createTime);

            isVideo = FileTypeUtils.isVideo(cameraFile.getName());

            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageForEmptyUri(R.drawable.thumb_temp)
                    .showImageOnLoading(R.drawable.thumb_temp)
                    .imageScaleType(ImageScaleType.NONE)
                    .showImageOnFail(R.drawable.thumb_temp)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .preProcessor(new BitmapProcessor() {
                        @Override
                        public Bitmap process(Bitmap bitmap) {
                            if (bitmap.getWidth() == bitmap.getHeight() * 2) {
                                Bitmap dest = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth() / 2, bitmap.getHeight());
                                bitmap.recycle();
                                bitmap = dest;
                            }
                            return bitmap;
                        }
                    })
                    .build();
            ImageLoader.getInstance().displayImage(cameraFile.getThumbUrl(), progressImage, options);
            // DOWNLOAD, whereas the local branch uses CONVERT; here the file is fetched from the
            // camera identified by cameraId.
            downloadConvert = new DownloadConvert(this, DownloadConvert.ControlFlag.DOWNLOAD,
                    cameraId, cameraFile);

            handler = new android.os.Handler(getMainLooper());
            downloadConvert.start(new DownloadConvert.ConvertCallback() {
                @Override
                public void onProgress(final int progress) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            progressImage.setProgress(progress);
                        }
                    });
                }

                @Override
                public void onComplete() {
                    isConverting = false;
                    FileUtils.scanFile(FileUtils.getCameraFilePath(CameraSelector.findCameraByType(cameraId), cameraFile.getName()));
                    // The database row only exists after the download, so the first row with this
                    // name is read here and shareMark is built from it as name plus id. An empty
                    // result would throw IndexOutOfBoundsException.
                    dataFileList = dbFileListHelper.query(new DBOperationParam().equalTo("name", cameraFile.getName())).get(0);
                    shareMark = dataFileList.getFile().getName()
                            + dataFileList.getId();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            progressImage.setProgress(100);
                            progressImage.setVisibilityOfProgress(View.GONE);
                            setIconsChecked(true);
                            iconTranscodeDone.setVisibility(View.VISIBLE);
                        }
                    });
                }

                @Override
                public void onError(String errorMsg) {
                    isConverting = false;
                    final String message = errorMsg;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            showToastText(message);
                            progressImage.setVisibilityOfProgress(View.GONE);
                        }
                    });
                }

                @Override
                public void onAlreadyConverted() {
                    isConverting = false;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Same lookup as in onComplete, but run inside the posted Runnable on
                            // the main thread.
                            dataFileList = dbFileListHelper.query(new DBOperationParam().equalTo("name", cameraFile.getName())).get(0);
                            shareMark = dataFileList.getFile().getName()
                                    + dataFileList.getId();
                            progressImage.setVisibilityOfProgress(View.GONE);
                            setIconsChecked(true);
                        }
                    });


                }

                @Override
                public void onStart() {
                    progressImage.setVisibilityOfProgress(View.VISIBLE);
                }
            });

        }
        Locale locale = App.getContext().getResources().getConfiguration().locale;
        if (source == SOURCE_NETWORK || source == SOURCE_UPLOADED) {
            moreLayout.setVisibility(View.GONE);
        }
        // Uploaded items are read-only. The content field is also hidden when the item has no
        // stored description, which setShareInfo has already filled in by this point.
        if (source == SOURCE_UPLOADED) {
            etTitle.setEnabled(false);
            if (TextUtils.isEmpty(description)) {
                etContent.setVisibility(View.INVISIBLE);
            }
            etContent.setEnabled(false);
        } else {
            // Only zh_CN (Locale.CHINA) and plain zh (Locale.CHINESE) count as Chinese, so a zh_TW
            // device also has the content field hidden.
            if (!locale.equals(Locale.CHINA) && !locale.equals(Locale.CHINESE)) {
                etContent.setVisibility(View.INVISIBLE);
            }
        }
        // Links the shared upload queue back to this screen. Progress for the matching item
        // updates the ring, a finished upload triggers the platform share, and a failed one resets
        // uploading and hides the overlay.
        DTUploadManager.getInstance().addListener(new FetchCallback() {
            @Override
            public void onUploadError(DBUploadHelper.DataUpload dataUpload, int code, String msg) {
                super.onUploadError(dataUpload, code, msg);
                uploading = false;
                Logger.log(TAG, "DTUploadManager onFailure :" + code);
                Logger.log("devlog", "upload failure...");
                showToast(R.string.upload_fail);
                hideOverlay();
            }

            @Override
            public void onShare(SHARE_MEDIA media, final DBFileListHelper.DataFileList dataFileList, String content) {
                super.onShare(media, dataFileList, content);
                String currentShareMark = dataFileList.getFile().getName()
                        + dataFileList.getId();
                Logger.log(TAG, "onShare()currentShareMark:" + currentShareMark + ">>>preMark:" + shareMark);
                Logger.log("devlog", "onShare...");
                // Only the item this screen started is shared, for example a row for "PANO_1.jpg"
                // with id 42 matches only when shareMark is "PANO_1.jpg42".
                if (currentShareMark.equals(shareMark)) {
                    progressImage.setVisibilityOfProgress(View.GONE);
                    uploading = false;
                    String url = UrlConfig.getShareUrl(dataFileList.getUploadId());
                    Logger.log(TAG, "onShare uploadId :" + dataFileList.getUploadId());
                    // shareLink is only assigned here, so it stays null in crash reports for
                    // network and uploaded sources.
                    ActivityShare.this.shareLink = url;
                    Logger.log(TAG, "onShare share url :" + shareUrl);
                    // With the drawing cache on, getDrawingCache returns the rendered thumbnail
                    // and ring as a bitmap, which clipToCircle changes in place before it is
                    // attached.
                    progressImage.setDrawingCacheEnabled(true);
                    Bitmap bitmap = progressImage.getDrawingCache();

                    clipToCircle(bitmap);

                    Logger.log("devlog", "DTShareAPI...");
                    DTShareManager.getInstance(ActivityShare.this)
                            .share(new ShareContent(media, dataFileList.getTitle(), content, bitmap, url),
                                    ActivityShare.this);
                }

            }

            @Override
            public void onUploadSelected(DBUploadHelper.DataUpload dataUpload) {
                super.onUploadSelected(dataUpload);
                Logger.log(TAG, "分享的 preMark:" + shareMark + ", id:" + Thread.currentThread().getId());
                if ((dataUpload.getName() + dataUpload.getFileId()).equals(shareMark)) {
                    Logger.log("devlog", "upload progress " + dataUpload.getProgress());
                    progressImage.setVisibilityOfProgress(View.VISIBLE);
                    progressImage.setProgress(dataUpload.getProgress());
                    progressImage.setText(R.string.uploadLoading);
                    uploading = true;
                }
            }
        });
        // This runs after the facebookLayout and moreLayout settings above and can make Facebook
        // visible again.
        updateLayoutForLocale();
    }

    /**
     * Outside the zh_CN and zh locales it swaps the first icon row and Weibo for Facebook and
     * Twitter, and adds YouTube for videos. The "more" row is hidden for online sources regardless
     * of locale.
     */
    private void updateLayoutForLocale() {
        Locale locale = App.getContext().getResources().getConfiguration().locale;
        // 根据分享手机的地区决定隐藏某些图标
        if (!locale.equals(Locale.CHINA) && !locale.equals(Locale.CHINESE)) {
            firstLineLayout.setVisibility(View.GONE);
            facebookLayout.setVisibility(View.VISIBLE);
            twitterLayout.setVisibility(View.VISIBLE);
            weiboLayout.setVisibility(View.GONE);
            if (isVideo) {
                youtubeLayout.setVisibility(View.VISIBLE);
            }
        }
        if (source == SOURCE_NETWORK || source == SOURCE_UPLOADED) {
            moreLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Draws onto the given bitmap in place, so the bitmap must be mutable; the drawing cache from
     * progressImage is used here.
     */
    private void clipToCircle(Bitmap bitmap) {
        Canvas canvas = new Canvas(bitmap);
        int cx = canvas.getWidth() / 2;
        int cy = canvas.getHeight() / 2;
        // The radius is the smaller half-dimension: a 300x200 bitmap gives center (150,100) and
        // radius 100.
        float radius = cx < cy ? cx : cy;
        Paint paint = new Paint();
        paint.setAlpha(0);
        canvas.drawCircle(cx, cy, radius, paint);
        // DST_OVER paints white only beneath the existing pixels, so transparent areas come out
        // white and opaque pixels are kept.
        canvas.drawColor(Color.WHITE, PorterDuff.Mode.DST_OVER);
    }

    /**
     * Styles the progress ring and attaches the single dispatching click listener to all nine
     * share views.
     */
    private void initViews() {
        progressImage.setCricleProgressColor(getResources().getColor(com.lanlevan.sphere.R.color.color_indicator));
        progressImage.setTextColor(getResources().getColor(com.lanlevan.sphere.R.color.color_ffffff));
        progressImage.setCricleColor(getResources().getColor(com.lanlevan.sphere.R.color.color_ffffff));
        progressImage.setProgressStyle(ProgressCircleImageView.STYLE.STROKE);
        progressImage.setRoundWidth(8);
        progressImage.setTextSize(30);

        shareCircle.setOnClickListener(shareClickListener);
        shareWeixin.setOnClickListener(shareClickListener);
        shareWeibo.setOnClickListener(shareClickListener);
        shareQqzone.setOnClickListener(shareClickListener);
        shareQq.setOnClickListener(shareClickListener);
        shareFacebook.setOnClickListener(shareClickListener);
        shareYoutube.setOnClickListener(shareClickListener);
        shareTwitter.setOnClickListener(shareClickListener);
        shareMore.setOnClickListener(shareClickListener);
    }

    private String shareLink = null;
    /**
     * Dispatches on the clicked view's id. Every click is first refused with a toast until isReady
     * is true; the toast names download for camera sources and convert otherwise.
     */
    private View.OnClickListener shareClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!ActivityShare.this.isReady) {
                if (source == SOURCE_CAMERA) {
                    showToast(R.string.download_processing_title);
                } else {
                    showToast(R.string.convert_processing_tile);
                }
                return;
            }
            switch (v.getId()) {
                case R.id.iv_share_weixin:
                    shareMedia = SHARE_MEDIA.WEIXIN;
                    performShare();
                    break;
                case R.id.iv_share_circle:
                    shareMedia = SHARE_MEDIA.WEIXIN_CIRCLE;
                    performShare();
                    break;
                case R.id.iv_share_qq:
                    shareMedia = SHARE_MEDIA.QQ;
                    performShare();
                    break;
                case R.id.iv_share_qqzone:
                    shareMedia = SHARE_MEDIA.QZONE;
                    performShare();
                    break;
                case R.id.iv_share_weibo:
                    shareMedia = SHARE_MEDIA.SINA;
                    performShare();
                    break;
                case R.id.iv_share_facebook:
                    // Online items go through the share SDK with their URL; local and camera files
                    // are sent as a file stream to the activity named here.
                    if (source == SOURCE_NETWORK || source == SOURCE_UPLOADED) {
                        shareMedia = SHARE_MEDIA.FACEBOOK;
                        performShare();
                    } else {
                        shareViaIntent("com.facebook.composer.shareintent.ImplicitShareIntentHandlerDefaultAlias");
                    }
                    break;
                case R.id.iv_share_youtube:
                    // Always an intent share, so it needs cameraFile, which only local and camera
                    // sources set.
                    shareViaIntent("com.google.android.youtube.UploadIntentHandlingActivity");
                    break;
                case R.id.iv_share_twitter:
                    shareMedia = SHARE_MEDIA.TWITTER;
                    performShare();
                    // Marked as finished right after the call, before any result comes back from
                    // the share SDK.
                    shareFinished = true;
                    break;
                case R.id.iv_share_more:
                    shareViaIntent(null);
                    shareFinished = true;
                    break;
            }
        }

    };

    /**
     * Sends the camera file through an ACTION_SEND intent. With a name, only the installed
     * activity whose class name equals the argument is targeted; with null, the system picks the
     * handler. The argument is compared with ResolveInfo.activityInfo.name, the activity class
     * name, not a package name.
     */
    private void shareViaIntent(final String packageName) {
        final String path = FileUtils.getCameraFilePath(CameraSelector.findCameraByType(cameraId), cameraFile.getName());
        // The file is scanned first so the completion callback gets a content Uri from the media
        // store to put in EXTRA_STREAM.
        MediaScannerConnection.scanFile(ActivityShare.this, new String[]{path}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String scannedPath, Uri uri) {
                        Intent shareIntent = new Intent();
                        shareIntent.setAction(Intent.ACTION_SEND);
                        if (FileTypeUtils.isImage(path)) {
                            shareIntent.setType("image/*");
                        } else {
                            shareIntent.setType("video/*");
                        }
                        shareIntent.putExtra(Intent.EXTRA_SUBJECT, description);
                        shareIntent.putExtra(Intent.EXTRA_TITLE, etTitle.getText().toString());
                        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                        if (!TextUtils.isEmpty(packageName)) {
                            List<ResolveInfo> info = getPackageManager().queryIntentActivities(shareIntent, 0);
                            for (ResolveInfo activity : info) {
                                if (activity.activityInfo.name.equals(packageName)) {
                                    ActivityInfo ai = activity.activityInfo;
                                    ComponentName componentName = new ComponentName(ai.applicationInfo.packageName, ai.name);
                                    // The launcher category and explicit component pin the intent
                                    // to the matched activity, and the loop stops at the first
                                    // match.
                                    shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                                    shareIntent.setComponent(componentName);
                                    startActivity(shareIntent);
                                    shareFinished = true;
                                    break;
                                }
                            }
                        } else {
                            startActivity(shareIntent);
                            shareFinished = true;
                        }
                        // This toast depends on shareFinished, which may already be true from an
                        // earlier share in this screen, in which case it is not shown.
                        if (!shareFinished) {
                            showToast(R.string.platformNotInstall);
                        }
                    }
                });
    }

    /**
     * Sets isReady and switches all nine share views between coloured icons with normal text and
     * greyed icons with hint text.
     */
    private void setIconsChecked(boolean checked) {
        isReady = checked;
        if (checked) {
            shareTwitter.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.twitter_checked, 0, 0);
            shareFacebook.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.facebook_checked, 0, 0);
            shareYoutube.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.youtube, 0, 0);
            shareWeibo.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.weibo, 0, 0);
            shareWeixin.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.wechat, 0, 0);
            shareQq.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.qq, 0, 0);
            shareQqzone.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.qzone, 0, 0);
            shareCircle.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.pyq, 0, 0);
            shareMore.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_more, 0, 0);
            shareTwitter.setTextColor(getResources().getColor(R.color.color_text));
            shareFacebook.setTextColor(getResources().getColor(R.color.color_text));
            shareYoutube.setTextColor(getResources().getColor(R.color.color_text));
            shareWeibo.setTextColor(getResources().getColor(R.color.color_text));
            shareWeixin.setTextColor(getResources().getColor(R.color.color_text));
            shareQq.setTextColor(getResources().getColor(R.color.color_text));
            shareQqzone.setTextColor(getResources().getColor(R.color.color_text));
            shareCircle.setTextColor(getResources().getColor(R.color.color_text));
            shareMore.setTextColor(getResources().getColor(R.color.color_text));
        } else {
            shareTwitter.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.twitter, 0, 0);
            shareFacebook.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.facebook, 0, 0);
            shareYoutube.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.youtube_uncheck, 0, 0);
            shareWeibo.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.wb_uncheck, 0, 0);
            shareWeixin.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.wx_uncheck, 0, 0);
            shareQq.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.qq_uncheck, 0, 0);
            shareQqzone.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.qz_uncheck, 0, 0);
            shareCircle.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.pyq_uncheck, 0, 0);
            shareMore.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_more_disable, 0, 0);
            shareTwitter.setTextColor(getResources().getColor(R.color.color_text_hint));
            shareFacebook.setTextColor(getResources().getColor(R.color.color_text_hint));
            shareYoutube.setTextColor(getResources().getColor(R.color.color_text_hint));
            shareWeibo.setTextColor(getResources().getColor(R.color.color_text_hint));
            shareWeixin.setTextColor(getResources().getColor(R.color.color_text_hint));
            shareQq.setTextColor(getResources().getColor(R.color.color_text_hint));
            shareQqzone.setTextColor(getResources().getColor(R.color.color_text_hint));
            shareCircle.setTextColor(getResources().getColor(R.color.color_text_hint));
            shareMore.setTextColor(getResources().getColor(R.color.color_text_hint));
        }
    }

    /**
     * Uses the source name without its last extension as the title, then builds the description.
     */
    private void setShareInfo(int cameraId, String sourceName, String nickname, long timeCode) {
        // Cuts at the last dot only: "IMG_0012.JPG" becomes "IMG_0012", "a.b.mp4" becomes "a.b",
        // and a name without a dot is kept whole.
        int index = sourceName.contains(".") ? sourceName.lastIndexOf(".") : sourceName.length();
        String title = sourceName.substring(0, index);
        etTitle.setText(title);
        // The cursor is moved to the end only for titles shorter than 20 characters.
        if (etTitle.getText().toString().length() < 20) {
            etTitle.setSelection(title.length());
        }
        setDescription(cameraId, nickname, timeCode);
    }

    /**
     * Uploaded items reuse their stored description; every other source gets a watermark built
     * from the camera type, nickname and time code. The result is kept in the description field
     * for the intent share subject.
     */
    private void setDescription(int type, String nickname, long timeCode) {
        String description;
        if (source == SOURCE_UPLOADED) {
            description = dataInfo.getImagedes();
        } else {
            description = UrlConfig.buildWatermark(CameraSelector.findCameraByType(type), nickname, timeCode);
        }
        this.description = description;
        etContent.setText(description);
        // The description must be non-null here, since its length is read; the cursor moves to the
        // end only below 60 characters.
        if (description.length() < 60) {
            etContent.setSelection(description.length());
        }
    }

    /**
     * Shared entry point for SDK shares. It drops repeated clicks, then requires a connection, a
     * logged-in user and a non-empty title before choosing the share path by source. Login and
     * Wi-Fi settings return through onActivityResult, which can call this again.
     */
    private void performShare() {
        long now = System.currentTimeMillis();
        // A click within 1000 ms of the last accepted one is ignored without moving the timestamp:
        // clicks at 5000, 5600 and 6100 ms run the first and third.
        if (now - lastShareClick < 1000L) {

        } else {
            lastShareClick = now;
            // Offline, a dialog that cannot be cancelled offers the Wi-Fi settings; on return the
            // share is retried if a connection is up.
            if (!NetworkUtils.isConnected()) {
                final com.lanlevan.sphere.ui.widget.dialog.DTTipDialog dialog = new com.lanlevan.sphere.ui.widget.dialog.DTTipDialog(ActivityShare.this);
                dialog.setTitle(R.string.tip);
                dialog.updataMessage(R.string.tip_select_valid_connection)
                        .setOnNegativeClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        })
                        .setOnPositiveClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startActivityForResult(new Intent(Settings.ACTION_WIFI_SETTINGS), REQUEST_WIFI_SETTINGS);
                                dialog.dismiss();
                            }
                        });
                dialog.setCancelable(false);
                dialog.show();
            } else {
                NetworkUtils.reset();
                Logger.log(TAG, "onShareClicked");
                // 没有登录的先登录
                if (UserManager.getCurrentUser() == null) {
                    // The login screen is opened for a result; a RESULT_LOGIN_OK return runs
                    // performShare again.
                    startActivityForResult(new Intent(ActivityShare.this, ActivityLogin_.class), REQUEST_LOGIN);
                } else {
                    String textTitle = etTitle.getText().toString();
                    if (textTitle == null || TextUtils.isEmpty(textTitle)) {
                        showToast(R.string.hint_input_title);
                    } else {
                        // Network items may need a server-side rename first, local and camera
                        // files need an upload, and uploaded items are shared directly.
                        if (source == SOURCE_NETWORK) {
                            renameAndShare();
                        } else if (source == SOURCE_LOCAL) {
                            shareLocalFile();
                        } else if (source == SOURCE_CAMERA) {
                            shareLocalFile();
                        } else if (source == SOURCE_UPLOADED) {
                            shareOnline();
                        }
                    }
                }
            }
        }
    }

    /**
     * Renames the item on the server only when the title was edited, then shares. A failed rename
     * shows a toast and does not share.
     */
    private void renameAndShare() {
        if (!etTitle.getText().toString().equals(sourceName)) {
            NetShare.modifySourceName(Long.parseLong(dataInfo.getId()), etTitle.getText().toString(), new NetBase.JsonToDataListener<Void>() {
                @Override
                public void onStart() {
                    super.onStart();
                }

                @Override
                public void onSuccess(int statusCode, NetBase.NetData<Void> resultEntity) {
                    Logger.log(TAG, "\t  // 修改名称成功，执行分享动作，通知播放器刷新标题");
                    // Storing the new name means a later share with the same title skips the
                    // rename.
                    sourceName = etTitle.getText().toString();
                    shareToPlatform();
                }

                @Override
                public void onFailure(int statusCode, Throwable throwable) {
                    Logger.log(TAG, "\t // 更改名称失败，土司提示");
                    showToast(R.string.error_modify_title_failure);
                }
            });
        } else {
            shareToPlatform();
        }

    }

    /**
     * Uploaded items are not renamed, since their title field is disabled in setupContent.
     */
    private void shareOnline() {
        shareToPlatform();
    }

    /**
     * Shares the online item's page URL, built from its id, along with the current title, content
     * and progress-view snapshot, through the share SDK; the result comes back in onSuccess or
     * onError.
     */
    private void shareToPlatform() {
        String url = UrlConfig.getShareUrl(Long.parseLong(dataInfo.getId()));
        progressImage.setDrawingCacheEnabled(true);
        Bitmap bitmap = progressImage.getDrawingCache();

        clipToCircle(bitmap);

        DTShareManager.getInstance(this)
                .share(new ShareContent(shareMedia, etTitle.getText().toString(), etContent.getText().toString(), bitmap, url), this);
    }

    /**
     * Shares a local or camera file by uploading it, or re-uploading it through addShareTask when
     * it already has an upload id. dataFileList must be set, which in the camera branch happens
     * only after the download ends.
     */
    private void shareLocalFile() {
        Logger.log(TAG, "onFromLocal " + " (dataFileList == null) :" + (dataFileList == null));
        final String title = etTitle.getText().toString();
        if (uploading) {
            showToast(R.string.file_isUploading);
        } else {
            // The row is read again by id so an uploadId stored after dataFileList was loaded is
            // seen.
            List<DBFileListHelper.DataFileList> dataFileLists = dbFileListHelper.queryById(dataFileList.getId());
            long uploadId = dataFileLists.get(0).getUploadId();
            Logger.log(TAG, "uploadId :" + uploadId);
            // A positive uploadId means the file was uploaded before; an edited title is then sent
            // to the server before the share task is queued.
            if (uploadId > 0) {
                if (title.equals(sourceName)) {
                    addShareTask(title);
                } else {
                    NetShare.modifySourceName(uploadId, title, new NetBase.JsonToDataListener<Void>() {
                        @Override
                        public void onStart() {
                            super.onStart();
                        }

                        @Override
                        public void onSuccess(int statusCode, NetBase.NetData<Void> resultEntity) {
                            // The local title is updated too; only when a row changed does the
                            // screen return the new title, ask the list to refresh and queue the
                            // share.
                            int result = dbFileListHelper.updateTitleById(dataFileList.getId(), title);
                            if (result > 0) {
                                sourceName = title;
                                Intent data = new Intent();
                                data.putExtra(EXTRA_DATA, title);
                                setResult(RESULT_OK, data);
                                Logger.log(TAG, "\t// 修改名字成功，刷新主页UI");
                                sendBroadcast(new Intent(getString(R.string.BROAD_ACTION_MINE_REFRESH)));
                                addShareTask(title);
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Throwable throwable) {
                            super.onFailure(statusCode, throwable);
                            Logger.log(TAG, "\t// 本处失败为本地有uploadId，但是服务器并没有该资源");
                            // On failure the share still goes ahead when the error message
                            // contains the share_none string; any other failure ends silently.
                            if (throwable != null && throwable.getMessage() != null
                                    && throwable.getMessage().contains(getString(R.string.share_none))) {
                                addShareTask(title);
                            }
                        }
                    });
                }
            } else {
                // First upload: the overlay shows the progress ring at the center while the upload
                // runs.
                showOverlay();
                addShareTask(title);
            }
        }
    }

    /**
     * Hands the file to DTUploadManager with the current content and chosen platform; the
     * FetchCallback's onShare runs the actual share when it finishes. The new title is written to
     * memory and to every row with the same mac and file name, and the row is read back fresh for
     * the upload.
     */
    private void addShareTask(String title) {
        Logger.log(TAG, "addShareTask");
        iconTranscodeDone.setVisibility(View.GONE);
        dataFileList.setTitle(title);
        dbFileListHelper.updateTitleByMacAndName(dataFileList.getMac(), dataFileList.getFile().getName(), title);
        String content = etContent.getText().toString();
        DTUploadManager.getInstance().upload(dbFileListHelper
                        .queryById(dataFileList.getId()).get(0),
                content, shareMedia, this);
    }

    /**
     * Passes every result to the share SDK first, since platform shares may return through this
     * activity. It then retries the share after a successful login, or after returning from Wi-Fi
     * settings with a connection.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        DTShareManager.getInstance(this).onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_LOGIN && resultCode == RESULT_LOGIN_OK) {
            // The refreshed description uses the newly logged-in user's nickname in place of the
            // empty tag used before login.
            DataUserInfo dataUserInfo = (DataUserInfo) data.getSerializableExtra("userInfo");
            if (dataUserInfo != null) {
                setDescription(cameraId, dataUserInfo.getNickname() + ",", createTime);
            }
            showOverlay();
            performShare();
        } else if (requestCode == REQUEST_WIFI_SETTINGS) {
            // The retry is started only when a connection is up; otherwise the user has to click
            // again.
            returnedFromSettings = true;
            if (NetworkUtils.isConnected()) {
                // The retry runs through NetworkUtils' worker, then is posted to the main thread
                // because performShare touches views.
                NetworkUtils.execute(new NetworkUtils.Task() {
                    @Override
                    public void run() {
                        new android.os.Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                performShare();
                            }
                        });
                    }
                });
            }
        }
    }

    /**
     * Only SUCCESS marks the share finished. CANCEL just shows a toast, and any other result is
     * reported to the crash handler with its name and the share link.
     */
    @Override
    public void onSuccess(ShareContent shareContent) {
        if (shareContent.getResult() == DTShareResult.SUCCESS) {
            shareFinished = true;
            showToast(R.string.share_success);
        } else if (shareContent.getResult() == DTShareResult.CANCEL) {
            showToast(R.string.share_canceled);
        } else {
            showToast(R.string.share_failed);
            CrashLogger.getInstance().setErrorName(shareContent.getResult().name());
            CrashLogger.getInstance().setShareLink(shareLink);
            CrashExceptionHandler.getInstance().report(ExceptionTypeEnum.SHARE_FAILURE, null);
        }
    }

    /**
     * Every error is reported with its name and the share link; only offline and not-installed
     * errors also show a toast.
     */
    @Override
    public void onError(DTShareCallback.Error error) {
        CrashLogger.getInstance().setErrorName(error.name());
        CrashLogger.getInstance().setShareLink(shareLink);
        CrashExceptionHandler.getInstance().report(ExceptionTypeEnum.SHARE_FAILURE, null);
        if (error == DTShareCallback.Error.ERROR_NETWORK_OFFLINE) {
            showToast(R.string.net_error_nonet);
        } else if (error == DTShareCallback.Error.UNINSTALL) {
            showToast(R.string.platformNotInstall);
        }
    }

    /**
     * States of the overlay around progressRoot; see showState for the order they follow.
     */
    enum ShowState {
        SHOW_NORMAL, SHOW_IN_MIDDLE, SHOW_ANIM, HIDE_ANIM
    }

    /**
     * Stops work still tied to this screen: an upload still in progress and a download or convert
     * that has not ended. The upload manager's listeners are cleared last.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // uploading is true only between upload progress and the share or failure callback, so a
        // finished upload is not cancelled.
        if (uploading && dataFileList != null) {
            Logger.log(TAG, "onShare uploading stop...");
            DTUploadManager.getInstance().cancelUpload(dataFileList.getId());
        }
        // isConverting is cleared by every convert result callback, so stop is only called for a
        // convert still running.
        if (isConverting && downloadConvert != null) {
            Logger.log(TAG, "onShare download and convert stop...");
            downloadConvert.stop();
        }
        if (source == SOURCE_CAMERA) {
            NetworkUtils.execute(new NetworkUtils.Task() {
                @Override
                public void run() {
                }
            });
        }
        DTUploadManager.getInstance().clearListeners();
    }
}
