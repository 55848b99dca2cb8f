// Stand-in for Umeng Share's entry point (com.umeng.socialize.UMShareAPI). A platform counts as
// installed when its app's package is on the phone. Signing in through a platform can't be had
// here: the listener is told it failed.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {

    private static final UMShareAPI instance = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return instance;
    }

    public boolean isInstall(Activity activity, SHARE_MEDIA media) {
        try {
            activity.getPackageManager().getPackageInfo(media.getAppPackage(), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA media, UMAuthListener listener) {
        listener.onStart(media);
        listener.onError(media, UMAuthListener.ACTION_GET_PROFILE, new Throwable("no " + media + " sign-in here"));
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
