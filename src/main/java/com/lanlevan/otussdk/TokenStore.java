/*
 * Persists one integer token in private shared preferences; init must run before saveToken or
 * loadToken, since both use the static prefs field.
 */
package com.lanlevan.otussdk;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

class TokenStore
{
    private static SharedPreferences prefs;
    private static final String KEY_PRE_TOKEN = "pre_token";

    public static void init(Application app)
    {
        prefs = app.getSharedPreferences("amba", Context.MODE_PRIVATE);
    }

    public static void saveToken(int token)
    {
        // commit writes to storage synchronously.
        prefs.edit().putInt(KEY_PRE_TOKEN, token).commit();
    }

    public static int loadToken()
    {
        // Returns -1 when no token has been saved.
        return prefs.getInt(KEY_PRE_TOKEN, -1);
    }
}
