/*
 * Shows a web page whose URL comes from the URL_EXTRA_KEY intent extra. setupContent configures
 * the WebView first and then loads the page, and each page title the WebView reports becomes the
 * screen title. If a load fails while the cache mode is still the default, it switches to
 * cache-first and reloads; a failure after that sets loadError, and onPageFinished then hides the
 * WebView and shows the retry view instead. Retry clears the flag and loads the same URL again,
 * and the back key steps through page history only while the cache mode is still the default.
 */
package com.lanlevan.sphere.ui.find;

import android.annotation.SuppressLint;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanlevan.module.widget.DTMenuItem;
import com.lanlevan.sphere.R;
import com.lanlevan.sphere.libs.FileUtils;
import com.lanlevan.sphere.libs.Logger;
import com.lanlevan.sphere.ui.ActivityBase;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_webview)
public class ActivityWebView extends ActivityBase {
    private static final String TAG = ActivityWebView.class.getSimpleName();
    /**
     * Public and not final, so other code can read the key when building the intent.
     */
    public static String URL_EXTRA_KEY = "extra_web_url";
    private String url;
    @ViewById(R.id.web)
    WebView webView;

    /**
     * Set only by a load error that happens after the cache fallback was already tried, cleared by
     * retry, and read in onPageFinished to pick which view is shown.
     */
    private boolean loadError = false;

    @Override
    protected void setupContent() {
        url = getIntent().getStringExtra(URL_EXTRA_KEY);
        setupWebView();
        loadPage();
    }

    private void loadPage() {
        showLoading();
        // With no URL nothing is loaded, so onPageFinished never runs to toggle the views.
        if (TextUtils.isEmpty(url)) {
            showToast(R.string.net_error_dataparse);
        } else {
            webView.loadUrl(url);
            Logger.warn(TAG, "\u663e\u793a\u7684Url\u5730\u5740---->\n" + url);
        }
    }

    @Click(R.id.iv_refresh)
    void retry() {
        // Only the flag is reset, not the cache mode, so a retry after the fallback loads
        // cache-first and a further error sets loadError again at once.
        loadError = false;
        loadPage();
    }

    @SuppressLint({"NewApi", "SetJavaScriptEnabled"})
    private void setupWebView() {
        // Remote debugging is switched on only for debuggable builds on KitKat and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            //Enable WebView debug on Chrome.
            //Chrome: Type 'chrome://inspect/#devices' to view
            WebView.setWebContentsDebuggingEnabled(true);
        }
        // The same cache directory serves as both the database path and the app cache path below.
        String cachePath = FileUtils.getCacheDir().getAbsolutePath();
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setDatabasePath(cachePath);
        //允许加载Image
        webView.getSettings().setBlockNetworkImage(false);
        webView.getSettings().setAllowFileAccess(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // On Jelly Bean and later, pages loaded from file URLs may not read other files or
            // other origins; earlier versions skip these calls.
            webView.getSettings().setAllowFileAccessFromFileURLs(false);
            webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        }
        //滚动条设置
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setAppCachePath(cachePath);

        WebChromeClient wvcc = new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                setTitleText(title);
            }
        };
        webView.setWebChromeClient(wvcc);

        WebViewClient wvc = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger.debug(TAG, "shouldOverrideUrlLoading()--->");
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                Logger.debug(TAG, "onLoadResource()--->");
                super.onLoadResource(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Logger.debug(TAG, "onPageStarted()--->");
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Logger.debug(TAG, "onPageFinished()--->");
                // Decides at the end of each load whether the page or the retry view is shown,
                // from the loadError flag.
                webView.setVisibility(loadError ? View.GONE : View.VISIBLE);
                findViewById(R.id.refush).setVisibility(loadError ? View.VISIBLE : View.GONE);
                dismissProgressDialog();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                Logger.debug(TAG, "onReceivedError()--->" + "description-->" + description
                        + "\n failingUrl" + failingUrl);

                // First error: the mode is LOAD_DEFAULT, so it becomes LOAD_CACHE_ELSE_NETWORK and
                // the page reloads. Second error: the mode is no longer the default, so loadError
                // is set and the next onPageFinished shows the retry view.
                if (webView.getSettings().getCacheMode() == WebSettings.LOAD_DEFAULT) {
                    //网络错误
                    webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                    webView.reload();
                } else {
                    loadError = true;
                }
            }

        };
        webView.setWebViewClient(wvc);
    }

    @Override
    protected void onBackClicked(DTMenuItem item) {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        // After the cache fallback the mode is no longer LOAD_DEFAULT, so back no longer steps
        // through history and is handled by the superclass.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack() && webView.getSettings().getCacheMode() == WebSettings.LOAD_DEFAULT) {
            webView.goBack();
            ret = true;
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;

    }

}
