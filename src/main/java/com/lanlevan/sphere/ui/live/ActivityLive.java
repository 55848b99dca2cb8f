/*
 * Full-screen live panorama player. setupContent reads a stream URL from the intent, builds a
 * floating bar that switches between normal, VR, little-planet and sphere view modes, and hands
 * the URL to loadLiveUrl. A network URL with a type=xml query is downloaded first and its body is
 * given to the player; any other value goes to the player as is. The player reports back through
 * the PanoPlayerCallback methods, which show or hide a loading animation and, on either error
 * callback, show a message and close the screen. Activity lifecycle events are forwarded to the
 * surface view.
 */
package com.lanlevan.sphere.ui.live;

import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageView;

import com.lanlevan.crashException.CrashExceptionHandler;
import com.lanlevan.crashException.entity.CrashLogger;
import com.lanlevan.crashException.entity.ExceptionTypeEnum;
import com.lanlevan.module.panoplayer.DTPanoPlayerSurfaceView;
import com.lanlevan.module.panoplayer.PanoPlayerCallback;
import com.lanlevan.sphere.R;
import com.lanlevan.sphere.libs.Logger;
import com.lanlevan.sphere.ui.ActivityBase;
import com.lanlevan.sphere.ui.widget.FloatingActionBar;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.player.config2.PanoData;
import com.player.panoplayer.PanoPlayer;
import com.player.panoplayer.ViewMode;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.util.Set;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_live)
public class ActivityLive extends ActivityBase implements PanoPlayerCallback {

    private static final String TAG = "ActivityLive";
    /**
     * Intent extra key for the stream URL or XML-config URL; it is read again in the download
     * success path.
     */
    public static final String EXTRA_LIVE_URL = "live_url";
    private AnimationDrawable loadingAnimation;
    /**
     * Last value handed to the player, kept so onPlayerError can attach it to the crash report.
     */
    private String liveUrl;

    @ViewById(R.id.gl_live_view)
    DTPanoPlayerSurfaceView panoView;
    @ViewById(R.id.logo_loading)
    View loadingLogo;
    @ViewById(R.id.iv_loading)
    ImageView loadingIcon;
    @ViewById(R.id.fab_view_mode)
    FloatingActionBar viewModeBar;


    /**
     * Tags for the view-mode bar items; the click listener switches on them, so they must stay
     * distinct.
     */
    private static final String MODE_VR = "vr";
    private static final String MODE_NORMAL = "normal";
    private static final String MODE_PLANET = "planet";
    private static final String MODE_SPHERE = "sphere";


    @Override
    protected boolean isTranslucentStatusBar() {
        return false;
    }

    @Override
    public boolean keepsScreenOn() {
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Rendering pauses and resumes together with the activity, and releaseAll frees the player
        // when the screen is destroyed.
        panoView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        panoView.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        panoView.releaseAll();
    }

    @Override
    protected void setupContent() {
        setActionBarVisible(false);
        // Gyro starts off to match the normal main item; only the VR mode turns it on.
        panoView.setGyroEnable(false);
        panoView.setPanoPlayerListener(this);

        String source = getIntent().getStringExtra(EXTRA_LIVE_URL);
        loadLiveUrl(source);
        Logger.d("ActivityBase", "live url:" + EXTRA_LIVE_URL);

        // Re-fetches the bar by id, overwriting the injected field with the same view.
        viewModeBar = (FloatingActionBar) findViewById(R.id.fab_view_mode);
        viewModeBar.addItem(R.drawable.selector_live_view_mode_vr, MODE_VR);
        viewModeBar.addItem(R.drawable.selector_live_view_mode_planet, MODE_PLANET);
        viewModeBar.addItem(R.drawable.selector_live_view_mode_sphere, MODE_SPHERE);
        // The main item shows the normal mode and is added after the three secondary modes.
        viewModeBar.addMainItem(R.drawable.selector_live_view_mode_normal, MODE_NORMAL);

        viewModeBar.setOnItemClickListener(new FloatingActionBar.OnItemClickListener() {
            @Override
            public void onClick(String data) {
                // Every branch sets the gyro first and then applies the camera mode with the same
                // arguments 8 and true; an unknown tag does nothing.
                switch (data) {
                    case MODE_VR:
                        panoView.setGyroEnable(true);
                        panoView.applyCameraViewMode(8, ViewMode.VIEWMODE_VR_HORIZONTAL, true);
                        break;
                    case MODE_PLANET:
                        panoView.setGyroEnable(false);
                        panoView.applyCameraViewMode(8, ViewMode.VIEWMODE_LITTLEPLANET, true);
                        break;
                    case MODE_SPHERE:
                        panoView.setGyroEnable(false);
                        panoView.applyCameraViewMode(8, ViewMode.VIEWMODEL_SPHERE, true);
                        break;
                    case MODE_NORMAL:
                        panoView.setGyroEnable(false);
                        panoView.applyCameraViewMode(8, ViewMode.VIEWMODE_DEF, true);
                        break;
                }
            }
        });


    }

    @Click(R.id.bt_back)
    void onBackButtonClicked() {
        onBackPressed();
    }

    public void loadLiveUrl(final String url) {


        // Only URLs with query parameter type=xml are fetched first; anything else is played directly
        if (TextUtils.isEmpty(url) || !isXmlUrl(url)) {
            // A null or empty URL also takes this path, so the player receives it unchanged under
            // the fixed title "Live".
            playStream("Live", url);
            return;
        }

        AsyncHttpClient client = new AsyncHttpClient();
        // The request completes through the callbacks below; until one fires, nothing is playing
        // and the screen stays open.
        client.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String dataStr = new String(responseBody, "UTF-8");
                    // The body is decoded as UTF-8 and passed to the player as the XML string,
                    // while the original intent URL becomes the title.
                    playStream(getIntent().getStringExtra(EXTRA_LIVE_URL), dataStr);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    Logger.logError(TAG, e);
                    showToast(R.string.net_error_dataparse);
                    finish();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Shows the raw error body in the platform default charset, or the text "null"
                // when there is none, then closes the screen.
                showToastText(responseBody != null ? new String(responseBody) : "null");
                finish();
            }
        });

    }


    /**
     * Returns true only for a network URL whose type query parameter, matched in any letter case,
     * has the value xml in any case. For example, a query of ?Type=XML gives true, ?type=m3u8
     * gives false, and a URL with no query gives false.
     */
    private boolean isXmlUrl(String url) {
        if (URLUtil.isNetworkUrl(url)) {

            Set<String> names = android.net.Uri.parse(url).getQueryParameterNames();
            if (!names.isEmpty()) {
                for (String name : names) {
                    if (name.equalsIgnoreCase("type")) {
                        String type = android.net.Uri.parse(url).getQueryParameter(name);
                        if (type.equalsIgnoreCase("xml"))
                            return true;
                        // Stops at the first matching name, so a second, differently cased type
                        // parameter is never checked.
                        break;
                    }
                }
            }
        }

        return false;
    }


    private void playStream(String title, String url) {

        if (!TextUtils.isEmpty(title)) {
            // A blank title hides the action bar instead of showing an empty one.
            setTitleText(title);
        } else {
            setActionBarVisible(false);
        }
        Logger.log(TAG, "实时视频流地址--->>>" + url);
        this.liveUrl = url;
        // Depending on the path taken in loadLiveUrl, this receives either a plain URL or
        // downloaded XML text.
        panoView.playByXmlStr(url);
    }

    private void setLoadingVisible(boolean visible) {
        if (visible) {
            // The icon's drawable must be an AnimationDrawable or the cast throws; INVISIBLE keeps
            // the logo's layout space while it is hidden.
            loadingAnimation = (AnimationDrawable) loadingIcon.getDrawable();
            loadingAnimation.start();
            loadingLogo.setVisibility(View.VISIBLE);
        } else {
            loadingAnimation = (AnimationDrawable) loadingIcon.getDrawable();
            loadingAnimation.stop();
            loadingLogo.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onLoading() {

        setLoadingVisible(true);
    }

    @Override
    public void onLoaded() {

        setLoadingVisible(false);
    }

    @Override
    public void onEnter(PanoData panoData) {

    }

    @Override
    public void onError(PanoPlayer.PanoPlayerErrorCode panoPlayerErrorCode) {
        // The loading animation is stopped before any message is shown.
        setLoadingVisible(false);
        // The three missing-data codes share the parse-error message, an empty play URL shows the
        // enum name itself, and any unlisted code gets the unknown-error message; the activity
        // finishes after the switch whatever the code.
        switch (panoPlayerErrorCode) {
            case PANO_PLAY_SUCCESS:
                break;
            case PANO_PLAY_MANAGER_DATA_IS_EMPTY:
                showToast(R.string.net_error_dataparse);
                break;
            case PANO_SETTING_DATA_IS_EMPTY:
                showToast(R.string.net_error_dataparse);
                break;
            case PANO_PANORAMALIST_IS_EMPTY:
                showToast(R.string.net_error_dataparse);
                break;
            case PANO_PLAY_URL_IS_EMPTY:
                showToastText(panoPlayerErrorCode.name());
                break;
            default:
                showToast(R.string.net_error_unknown);
                break;

        }
        finish();
    }

    @Override
    public void onProgressChanged(int position, int bufferedPosition, int duration) {

    }

    @Override
    public void onPlayerError(PanoPlayer.PanoPlayerErrorStatus panoPlayerErrorStatus) {
        // The URL and the status name are stored on the CrashLogger first, so they are already set
        // when report runs.
        CrashLogger.getInstance().setLiveUrl(liveUrl);
        CrashLogger.getInstance().setErrorStatus(panoPlayerErrorStatus.name());
        CrashExceptionHandler.getInstance().report(ExceptionTypeEnum.PLAYER_CALLBACK_FAILURE, null);
        setLoadingVisible(false);

        // Network and format statuses get specific messages and every other status gets the
        // unknown-error message; the screen then closes.
        switch (panoPlayerErrorStatus) {

            case ERRORSTATUS_NERWORK:
                showToast(R.string.net_error_nonet);
                break;
            case ERRORSTATUS_FORMAT:
                showToast(R.string.net_error_dataparse);
                break;
                default:
                    showToast(R.string.net_error_unknown);
                    break;
        }

        finish();
    }

    @Override
    public void onStatusChanged(PanoPlayer.PanoVideoPluginStatus panoVideoPluginStatus) {

    }
}
