package com.lanlevan.sphere.libs;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.webkit.URLUtil;

/**
 * Sends the user to the phone's Wi-Fi settings to join the camera's network; the activity gets
 * requestCode back in onActivityResult when the user returns. Also tells apart the links the
 * scanner reads: shared panos and live shows on the app's share host, XML configs and raw streams.
 */
public class PermissionRequester {

    public static void request(Activity activity, int requestCode) {
        // The activity's onActivityResult gets requestCode when the user leaves the settings
        // screen.
        activity.startActivityForResult(new Intent(Settings.ACTION_WIFI_SETTINGS), requestCode);
    }

    // The host of the app's own share links (UrlConfig.getShareUrl).
    private static final String PANO_HOST = "vendor.example";

    public static boolean isPanoUrl(String url) {
        return isPanoHostUrl(url, "/pano/");
    }

    public static boolean isLiveUrl(String url) {
        return isPanoHostUrl(url, "/live/");
    }

    public static boolean isXmlUrl(String url) {
        // Only http and https links count.
        if (!URLUtil.isNetworkUrl(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        // A link counts as XML when its path ends in ".xml" or when it has type=xml in any case,
        // e.g. "...?type=XML".
        return (uri.getPath() != null && uri.getPath().endsWith(".xml")) || "xml".equalsIgnoreCase(uri.getQueryParameter("type"));
    }

    public static boolean isStreamUrl(String url) {
        // There is no network-URL check here, since that check admits only http and https. A link
        // with no scheme matches neither.
        String scheme = Uri.parse(url).getScheme();
        return "rtmp".equalsIgnoreCase(scheme) || "rtsp".equalsIgnoreCase(scheme);
    }

    /**
     * The id is the link's last path segment, e.g. 42 for ".../pano/42"; -1 when that is no number.
     */
    public static long getIdFromUrl(String url) {
        try {
            // A missing last segment reaches parseLong as null, which also throws
            // NumberFormatException and so also gives -1.
            return Long.parseLong(Uri.parse(url).getLastPathSegment());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static boolean isPanoHostUrl(String url, String pathPart) {
        if (!URLUtil.isNetworkUrl(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        // endsWith accepts the host itself and names ending in it, e.g. "cdn.vendor.example". The
        // path only has to contain pathPart somewhere.
        return uri.getHost() != null && uri.getHost().endsWith(PANO_HOST) && uri.getPath() != null && uri.getPath().contains(pathPart);
    }
}
