package com.lanlevan.sphere.libs;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

/**
 * Sends the user to the phone's Wi-Fi settings to join the camera's network; the activity gets
 * requestCode back in onActivityResult when the user returns.
 */
public class PermissionRequester {

    public static void request(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(Settings.ACTION_WIFI_SETTINGS), requestCode);
    }
}
