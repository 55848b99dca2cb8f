/*
 * Runs third-party login and sharing for the Activity it is bound to, as one shared instance that
 * tracks a single flow at a time in flowState. For platform login, UMeng authorization reports to
 * AuthListener, which passes the platform's user map to ThirdPartyLogin; the server's answer then
 * reaches userInfoListener and finally the caller's DTLoginCallback. Twitter login uses its own
 * auth client and an email request, then joins the same server path. Sharing either opens the
 * Twitter composer or starts a UMeng ShareAction whose outcome arrives in umShareListener. The
 * host Activity must forward onActivityResult so the pending platform can finish. The progress
 * dialog set by the caller is shown and closed by all of these callbacks.
 */
package com.lanlevan.sphere.application.share;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.Log;

import com.lanlevan.module.libs.DTLog;
import com.lanlevan.module.libs.DTUtils;
import com.lanlevan.sphere.R;
import com.lanlevan.sphere.application.App;
import com.lanlevan.sphere.application.LanguageSettings;
import com.lanlevan.sphere.application.network.NetBase;
import com.lanlevan.sphere.application.network.user.DataUserInfo;
import com.lanlevan.sphere.application.network.user.NetIdentity;
import com.lanlevan.sphere.application.share.core.DTLoginCallback;
import com.lanlevan.sphere.application.share.core.DTShareCallback;
import com.lanlevan.sphere.application.share.core.DTShareResult;
import com.lanlevan.sphere.application.share.core.ShareContent;
import com.lanlevan.sphere.libs.NetworkUtils;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterConfig;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.utils.SocializeUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 集成了第三方登录API以及分享API，可用于方便登录、分享功能的实现。
 */
public class DTShareManager {
    private static final String TAG = "DTShareAPI";

    /**
     * Flow states: idle accepts a new login or share, and the other two record which kind of flow
     * is running so results can be routed.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_LOGIN = 1;
    private static final int STATE_SHARE = 2;

    /**
     * Single instance shared by every caller of getInstance, rebound to whichever Activity was
     * passed last.
     */
    private static DTShareManager instance;

    private ProgressDialog progressDialog;
    /**
     * Weak so the manager does not keep a finished Activity alive; getActivity can therefore
     * return null once it is collected.
     */
    private WeakReference<Activity> activityRef;

    /**
     * Static, and replaced on every rebind with the API object for the new Activity.
     */
    private static UMShareAPI umShareApi;
    private DTLoginCallback loginCallback;// 登录回调
    private ShareContent shareContent;
    private DTShareCallback shareCallback;// 分享回调
    private SHARE_MEDIA shareMedia;// 当前需要登录或分享到的平台
    /**
     * Volatile so the double-checked creation in getTwitterAuth publishes a fully built client to
     * other threads.
     */
    private volatile TwitterAuthClient twitterAuth;
    private int flowState;


    /**
     * Bound to the Looper of the thread that builds the manager; it only carries the delayed
     * dialog close posted when a share starts.
     */
    private final Handler handler = new Handler();
    private UMShareListener umShareListener = new UMShareListener() {

        @Override
        public void onStart(SHARE_MEDIA media) {
            // Shows the dialog and schedules a forced close 5000 ms later, so the dialog cannot
            // stay up if no share result arrives; each result method below clears this pending
            // close.
            SocializeUtils.safeShowDialog(progressDialog);
            DTLog.d(TAG, "safeShowDialog");
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    DTLog.d(TAG, "safeCloseDialog");
                    SocializeUtils.safeCloseDialog(progressDialog);
                }
            }, 5000);
        }

        @Override
        public void onResult(SHARE_MEDIA media) {
            SocializeUtils.safeCloseDialog(progressDialog);

            Log.i(TAG, "share--->onResult()");
            if (shareCallback != null) {
                // flowState is not changed here; apart from rebinding to another Activity, the
                // dialog's dismiss listener is what returns it to idle after a successful share.
                shareCallback.onSuccess(shareContent.setResult(DTShareResult.SUCCESS));
            } else {
                Log.w(TAG, "mCurShareCallBack is null");
            }
            handler.removeCallbacksAndMessages(null);
        }

        @Override
        public void onError(SHARE_MEDIA media, Throwable throwable) {
            SocializeUtils.safeCloseDialog(progressDialog);
            Log.i(TAG, "share--->onError()");
            flowState = STATE_IDLE;
            if (shareCallback != null) {
                // A failed share is delivered through onSuccess as well, with FAIL set on the
                // content, so callers tell outcomes apart by the result value.
                shareCallback.onSuccess(shareContent.setResult(DTShareResult.FAIL));
            } else {
                Log.w(TAG, "mCurShareCallBack is null");
            }
            handler.removeCallbacksAndMessages(null);
        }

        @Override
        public void onCancel(SHARE_MEDIA media) {
            SocializeUtils.safeCloseDialog(progressDialog);

            flowState = STATE_IDLE;
            Log.i(TAG, "share--->onCancel()");
            if (shareCallback != null) {
                shareCallback.onSuccess(shareContent.setResult(DTShareResult.CANCEL));
            } else {
                Log.w(TAG, "mCurShareCallBack is null");
            }
            handler.removeCallbacksAndMessages(null);
        }
    };

    /**
     * 服务端登录结果回调
     */
    NetBase.JsonToDataListener<DataUserInfo> userInfoListener = new NetBase.JsonToDataListener<DataUserInfo>() {

        @Override
        public void onSuccess(int code, NetBase.NetData<DataUserInfo> data) {
            Log.w(TAG, "服务端返回登录信息成功。。。。" + code);
            List<DataUserInfo> userList = data.getData();
            // Only a response with exactly one user produces a callback; an empty, null or longer
            // list gives none.
            if (userList != null && userList.size() == 1) {
                if (loginCallback != null) {
                    if (getActivity() != null && isActivityAlive()) {
                        loginCallback.onSuccess(userList.get(0));
                    } else {
                        Log.e(TAG, "LoginActivity  is  null or isFinishing()...");
                    }
                } else {
                    Log.e(TAG, "LoginCallBack is  null...");
                }
            }
        }

        @Override
        public void onFailure(int code, Throwable e) {
            if (e != null) {
                DTLog.d(TAG, "服务端返回登录信息失败。。。。" + code + " --- " + e.getMessage());
            }
            if (loginCallback != null && isActivityAlive()) {
                String message;
                if (e != null) {
                    message = e.getMessage();
                } else {
                    message = "";
                }
                // Server error text is matched exactly; any other text, including the empty
                // message used when no exception is given, becomes ERROR_OTHERS.
                if ("系统提示：密码不正确!".equals(message)) {
                    loginCallback.onError(DTLoginCallback.Error.ERROR_PASSWORD);
                } else if ("系统提示：用户不存在!".equals(message)) {
                    loginCallback.onError(DTLoginCallback.Error.ERROR_ACCOUNT);
                } else {
                    loginCallback.onError(DTLoginCallback.Error.ERROR_OTHERS);
                }
            } else {
                Log.e(TAG, "LoginCallBack is  null...");
            }
            // Closed whether or not the callback could be delivered.
            SocializeUtils.safeCloseDialog(progressDialog);
        }
    };

    /**
     * 授权回调
     */
    private class AuthListener implements UMAuthListener {

        @Override
        public void onStart(SHARE_MEDIA share_media) {

            SocializeUtils.safeShowDialog(progressDialog);
        }

        @Override
        public void onComplete(SHARE_MEDIA platform,
                               int action, Map<String, String> userInfo) {
            DTLog.d(TAG, "授权成功。。。");
            // flowState returns to idle as soon as the platform authorization completes; the
            // server login that follows is not tracked by it.
            flowState = STATE_IDLE;
            if (loginCallback != null && isActivityAlive()) {

                loginCallback.onLoginStart();
            } else {
                Log.e(TAG, "LoginCallBack is  null...");
            }

            try {
                // Decoded in place, so the Facebook branch of ThirdPartyLogin gets a plain URI
                // before it cuts it at the first '&'; if decoding throws, the value is left as
                // received.
                if (userInfo.containsKey("profilePictureUri")) {
                    userInfo.put("profilePictureUri", java.net.URLDecoder.decode(userInfo.get("profilePictureUri"), "UTF-8"));
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // 只记录字段名，值中可能含有授权令牌
            for (String str : userInfo.keySet()) {
                DTLog.d(TAG, "userInfo--->Key:" + str);
            }

            // Server result arrives in userInfoListener.
            ThirdPartyLogin.loginWithThirdParty(platform, userInfo, userInfoListener);
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable throwable) {
            SocializeUtils.safeCloseDialog(progressDialog);
            DTLog.d(TAG, "授权失败。。。");
            flowState = STATE_IDLE;
            if (loginCallback != null && isActivityAlive()) {
                loginCallback.onError(DTLoginCallback.Error.ERROR_OTHERS);
            } else {
                Log.e(TAG, "LoginCallBack is  null...");
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            SocializeUtils.safeCloseDialog(progressDialog);
            DTLog.d(TAG, "授权取消。。。");

            flowState = STATE_IDLE;
            if (loginCallback != null && isActivityAlive()) {
                loginCallback.onCancel();
            } else {
                Log.e(TAG, "LoginCallBack is  null...");
            }
        }
    }

    private DTShareManager(Activity activity) {
        bindActivity(activity);
    }

    /**
     * 获取单例，并绑定传入的Activity
     */
    public static DTShareManager getInstance(Activity activity) {
        if (instance != null) {
            instance.bindActivity(activity);
        } else {
            instance = new DTShareManager(activity);
        }
        return instance;
    }

    /**
     * 使用UMeng分享API必须传入有效的activity
     */
    private void bindActivity(Activity activity) {
        // Rebinds only when nothing is bound, the old Activity was collected, or a different one
        // is passed; a rebind resets flowState to idle and rebuilds the UMeng and Twitter setup,
        // while passing the same Activity again changes nothing.
        if (activityRef == null || activityRef.get() == null || !activityRef.get().equals(activity)) {
            this.flowState = STATE_IDLE;
            this.activityRef = new WeakReference<>(activity);
            umShareApi = UMShareAPI.get(activity);

//			使用twitter认证,twitter必须要有一个有效地context
            final TwitterConfig.Builder twitterConfigSetter = new TwitterConfig.Builder(activity);
            // Twitter key and secret come from string resources read through the application
            // context.
            twitterConfigSetter.twitterAuthConfig(new TwitterAuthConfig(App.getContext().getString(R.string.APP_KEY_TWITTER), App.getContext().getString(R.string.APP_SECRET_TWITTER)));
            Twitter.initialize(twitterConfigSetter.build());
        }
    }

    public Activity getActivity() {
        return activityRef.get();
    }

    /**
     * Made non-cancelable so the user cannot back out of a running flow; any dismissal sets
     * flowState to idle. Returns the singleton so calls can be chained.
     */
    public DTShareManager setProgressDialog(ProgressDialog progressDialog) {
        this.progressDialog = progressDialog;
        this.progressDialog.setCancelable(false);
        this.progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                DTLog.d(TAG, "progressDialog dismiss DO_NONE");
                flowState = STATE_IDLE;
            }
        });
        return instance;
    }

    /**
     * True means that the platform is installed
     */
    public boolean isInstalled(SHARE_MEDIA media) {
        // Qzone is checked as QQ.
        if (SHARE_MEDIA.QZONE.equals(media)) {
            media = SHARE_MEDIA.QQ;
        }
        return UMShareAPI.get(getActivity()).isInstall(getActivity(), media);
    }


    /**
     * True only when an Activity is bound and not finishing; callbacks gated on this are dropped
     * and only logged otherwise.
     */
    private boolean isActivityAlive() {
        boolean isActivityAlive = false;
        if (getActivity() != null && !getActivity().isFinishing()) {
            isActivityAlive = true;
        } else {
            Log.e(TAG, " curContext is null or finished , so callback can not send to you");
        }
        return isActivityAlive;
    }


    /**
     * initialization thir-party platform info
     */
    public static void initPlatformConfig(Context context) {
        // Registers the QQ/Qzone, Sina Weibo and WeChat credentials from string resources; static,
        // so it needs no bound Activity.
        PlatformConfig.setQQZone(context.getString(R.string.APP_ID_QQ), context.getString(R.string.APP_KEY_QQ));
        PlatformConfig.setSinaWeibo(context.getString(R.string.APP_KEY_SINA), context.getString(R.string.APP_SECRET_SINA), "http://sns.whalecloud.com/sina2/callback");
        PlatformConfig.setWeixin(context.getString(R.string.APP_ID_WX), context.getString(R.string.APP_SECRET_WX));
    }

    public void logout() {
        NetIdentity.logout();
    }

    /**
     * Account login skips the flowState guard and platform handling; its result reaches the caller
     * through userInfoListener.
     */
    public void loginWithAccount(String email, String pwd, DTLoginCallback loginCallback) {
        this.loginCallback = loginCallback;

        NetIdentity.login(email, pwd, userInfoListener);
    }


    /**
     * 第三方登录，指定平台
     *
     * @param media         Third-party web platform
     * @param loginCallback callback
     */
    public void login(SHARE_MEDIA media, DTLoginCallback loginCallback) {
        DTLog.d(TAG, "login ======== " + media + ",what_do :" + flowState);

        // When another flow is running the call is ignored and the callback never hears back.
        if (flowState == STATE_IDLE) {
            DTLog.d(TAG, "login -------- " + media);
            try {
                // Throws before any state changes, so an offline attempt leaves the manager idle.
                checkNetwork();
                flowState = STATE_LOGIN;
                this.shareMedia = media;
                this.loginCallback = loginCallback;

                // Twitter skips UMeng and authorizes through its own client; its activity result
                // is routed by request code in onActivityResult.
                if (SHARE_MEDIA.TWITTER.equals(shareMedia)) {
                    SocializeUtils.safeShowDialog(progressDialog);
                    getTwitterAuth().authorize(getActivity(), new TwitterSessionCallback());
                } else {

                    // Only QQ and WeChat are checked for the installed app; when missing, the
                    // caller is told through onAuthorized(media) instead of an error. Other
                    // platforms go to UMeng whether installed or not.
                    if (!isInstalled(media) && (SHARE_MEDIA.QQ.equals(media) || SHARE_MEDIA.WEIXIN.equals(media))) {
                        flowState = STATE_IDLE;
                        if (loginCallback != null && isActivityAlive()) {
                            loginCallback.onAuthorized(media);
                        } else {
                            Log.e(TAG, media.name() + " \t app isInstall");
                        }
                    } else {
                        umShareApi.getPlatformInfo(getActivity(), media, new AuthListener());
                    }
                }
            } catch (DTUtils.DTOfflineException offlineException) {
                flowState = STATE_IDLE;
                DTLog.e(TAG, offlineException.getMessage());

                if (loginCallback != null && isActivityAlive()) {
                    loginCallback.onError(DTLoginCallback.Error.ERROR_NETWORK_OFFLINE);
                } else {
                    Log.e(TAG, media.name() + " \t app isInstall");
                }
            }
        }
    }

    /**
     * SINGLETON
     */
    private TwitterAuthClient getTwitterAuth() {
        // Created lazily with double-checked locking, using the TwitterLoginButton class as the
        // lock object.
        if (twitterAuth == null) {
            synchronized (TwitterLoginButton.class) {
                if (twitterAuth == null) {
                    twitterAuth = new TwitterAuthClient();
                }
            }
        }
        return twitterAuth;
    }

    class TwitterSessionCallback extends Callback<TwitterSession> {
        @Override
        public void success(final Result<TwitterSession> twitterSession) {
            // Reads the session manager's active session rather than the passed result.
            final TwitterSession session = TwitterCore.getInstance().getSessionManager().getActiveSession();

            // The returned email is not read by TwitterUserCallback; whether this request succeeds
            // or fails, the flow moves on to the server login.
            twitterAuth.requestEmail(session, new TwitterUserCallback(twitterSession));

        }

        @Override
        public void failure(TwitterException e) {
            loginCallback.onError(DTLoginCallback.Error.ERROR_OTHERS);
            SocializeUtils.safeCloseDialog(progressDialog);
        }
    }

    class TwitterUserCallback extends Callback<String> {
        private Result<TwitterSession> twitterSession;

        private TwitterUserCallback(Result<TwitterSession> twitterSession) {
            this.twitterSession = twitterSession;
        }

        @Override
        public void success(Result<String> result) {
            Map<String, String> userInfo = buildTwitterUserInfo(twitterSession);
            // Empty only when no active Twitter session exists.
            if (userInfo.isEmpty()) {
                loginCallback.onError(DTLoginCallback.Error.ERROR_OTHERS);
            } else {
                ThirdPartyLogin.loginWithThirdParty(SHARE_MEDIA.TWITTER, userInfo, userInfoListener);
            }
        }

        @Override
        public void failure(TwitterException e) {
            // Reuses the success path with null; success never reads its argument, so a failed
            // email request still continues to the server login.
            success(null);
            SocializeUtils.safeCloseDialog(progressDialog);
        }
    }

    /**
     * Builds the map with uid and username from the active session, ignoring the argument; returns
     * an empty map when no session is active.
     */
    private Map<String, String> buildTwitterUserInfo(Result<TwitterSession> result) {
        Map<String, String> user = new HashMap<>();
        TwitterSession session = TwitterCore.getInstance().getSessionManager().getActiveSession();
        if (session != null) {
            user.put("uid", String.valueOf(session.getUserId()));
            user.put("username", session.getUserName());
        } else {
            DTLog.e(TAG, "login() TwitterSession  is null , please use authorize()  first !!!");
        }
        return user;
    }

    /**
     * 第三方分享功能
     *
     * @param sc       {@link ShareContent}
     * @param callBack {@link com.lanlevan.sphere.application.share.core.DTShareCallback }
     */
    public void share(ShareContent sc, DTShareCallback callBack) {
        DTLog.d(TAG, "doShare ," + this.flowState);

        // As in login, a call made while another flow is running is ignored without any callback.
        if (flowState == STATE_IDLE) {
            try {
                checkNetwork();
                this.flowState = STATE_SHARE;
                this.shareMedia = sc.getMedia();
                this.shareContent = sc;
                this.shareCallback = callBack;
                if (SHARE_MEDIA.TWITTER.equals(shareMedia)) {
                    // The tweet text is three lines: title, targetUrl and webUrl.
                    String targetUrl = shareContent.getTitle()
                            + "\n"
                            + shareContent.getTargetUrl()
                            + "\n"
                            + shareContent.getWebUrl();

                    TweetComposer.Builder builder = new TweetComposer.Builder(this.getActivity())
                            .text(targetUrl);
                    builder.show();
                    // The composer gives no result back, so the state goes straight to idle and
                    // shareCallback is never called for Twitter.
                    flowState = STATE_IDLE;
                } else {
                    // Uses isInstalled, so a Qzone share requires the QQ app.
                    if (!isInstalled(shareMedia)) {// 分享的平台不存在时
                        flowState = STATE_IDLE;
                        if (shareCallback != null && isActivityAlive()) {
                            shareCallback.onError(DTShareCallback.Error.UNINSTALL);
                        } else {
                            Log.e(TAG, "mCurShareCallBack is null...");
                        }
                    } else {// 应用存在，则启动UI方式分享
                        shareViaUmeng(sc);
                    }
                    Log.w(TAG, "正在分享中,分享完后会自动执行下一个分享...");
                }
            } catch (DTUtils.DTOfflineException offlineException) {
                flowState = STATE_IDLE;
                DTLog.e(TAG, offlineException.getMessage());

                if (shareCallback != null && isActivityAlive()) {
                    shareCallback.onError(DTShareCallback.Error.ERROR_NETWORK_OFFLINE);
                } else {
                    Log.e(TAG, "mCurShareCallBack is null...");
                }
            }
        }
    }

    /**
     * Needs a bound Activity for the localized offline message carried by the exception.
     */
    public void checkNetwork() throws DTUtils.DTOfflineException {
        if (!NetworkUtils.isConnected()) {
            throw new DTUtils.DTOfflineException(getActivity().getString(R.string.net_error_nonet));
        }
    }

    /**
     * 在Activity的onActivityResult()方法中引用。内部区分登录和分享模块
     * ({@link #share(ShareContent, DTShareCallback)} 和 {@link #login(SHARE_MEDIA, DTLoginCallback)})
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LanguageSettings.applySavedLanguage();

        Log.i(TAG, "onActivityResult()--->arg0:" + requestCode + "\t arg1:" + resultCode);
        Log.i(TAG, "onActivityResult()--->what_do --- " + this.flowState);
        // The Twitter request code is checked first, whatever flowState holds, because Twitter
        // login also sets the login state but its result must reach the Twitter client.
        if (twitterAuth != null && requestCode == twitterAuth.getRequestCode()) {
            twitterAuth.onActivityResult(requestCode, resultCode, data);
        } else if (flowState == STATE_SHARE) {
            umShareApi.onActivityResult(requestCode, resultCode, data);

            Log.i(TAG, "onActivityResult()--->share()");
        } else if (flowState == STATE_LOGIN) {
            umShareApi.onActivityResult(requestCode, resultCode, data);

            Log.i(TAG, "onActivityResult()--->login()");
            // With data present, the outcome is left to AuthListener; null data is treated as a
            // failed authorization.
            if (data != null) {
                Log.i(TAG, "onActivityResult--->" + data.toString());
            } else {
                flowState = STATE_IDLE;
                Log.e(TAG, "授权异常...");
                if (loginCallback != null && isActivityAlive()) {
                    loginCallback.onError(DTLoginCallback.Error.ERROR_OTHERS);

                } else {
                    Log.e(TAG, "mCurLoginCallBack is null...");
                }
            }
        }
    }

    /**
     * Builds a UMeng web share. For Sina the title is left empty and the description is title, a
     * tab and targetUrl; for other platforms the title is kept and the description is targetUrl
     * alone. The thumbnail comes from the content's bitmap.
     */
    private void shareViaUmeng(ShareContent curShareContent) {
        String summary = "";
        String title = "";
        Activity context = activityRef.get();

        if (curShareContent != null && context != null) {
            SHARE_MEDIA sharePlatform = curShareContent.getMedia();
            if (sharePlatform == SHARE_MEDIA.SINA) {
                summary = curShareContent.getTitle() + "\t" + curShareContent.getTargetUrl();
            } else if (sharePlatform == SHARE_MEDIA.TWITTER) {
                summary = curShareContent.getTitle() + "\n" + curShareContent.getTargetUrl() + "\n" + curShareContent.getWebUrl();
            } else {
                title = curShareContent.getTitle();
                summary = curShareContent.getTargetUrl();
            }

            UMWeb web = new UMWeb(curShareContent.getWebUrl());
            web.setTitle(title);
            web.setDescription(summary);
            web.setThumb(new UMImage(context, curShareContent.getBitmap()));
            new ShareAction(context).withMedia(web)
                    .setPlatform(curShareContent.getMedia())
                    .setCallback(umShareListener)
                    .share();
            Log.w(TAG, "is sharing...");
        } else {
            // Without content or a live Activity, nothing is shared and no callback is made; only
            // the state is reset.
            flowState = STATE_IDLE;
            Log.w(TAG, "curShareContent is null...");
        }
    }


    /*
	 * 本地图片缩略图处理
	 */
    private static Bitmap loadScaledBitmap(String fileName, int sizeLimit_Kb) {
        DTLog.d(TAG, "分享的本地缩略图图片要压缩");

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;//只获取图片的大小信息，而不是将整张图片载入在内存中
        BitmapFactory.decodeFile(fileName, options);//此时返回null
        options.inJustDecodeBounds = false;

        final int W = 480;
        final int H = 800;

        final float ImgW = options.outWidth;
        final float ImgH = options.outHeight;

        int be = 1;//be = 1表示既不缩放也不压缩。be=2,图片的宽和高都为原来的1/2

        if (ImgW > ImgH && ImgW > W) {
            be = (int) (options.outWidth / (float) W);
        } else if (ImgW < ImgH && ImgH > H) {
            be = (int) (options.outHeight / (float) H);
        }
        if (be <= 0) be = 1;
        options.inSampleSize = be;//设置缩放比例，该属性是一个int数，表示将原图缩小为原来的1/be
        Bitmap bitmap = BitmapFactory.decodeFile(fileName, options);//重新读入图片

        return compressToLimit(bitmap, sizeLimit_Kb);
    }

    private static Bitmap compressToLimit(Bitmap image, int sizeLimit) {
        int quality = 100;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);// 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
        while (baos.toByteArray().length / 1024 > sizeLimit) {    //循环判断压缩后图片是否大于sizeLimit kb,大于继续压缩
            baos.reset();//重置baos即清空baos
            quality -= 10;//每次都减少10
            image.compress(Bitmap.CompressFormat.JPEG, quality, baos); //这里压缩quality%，把压缩后的数据存放到baos中
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());//把压缩后的数据baos存放到ByteArrayInputStream中
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);//把ByteArrayInputStream数据生成图片
        return bitmap;
    }
}
