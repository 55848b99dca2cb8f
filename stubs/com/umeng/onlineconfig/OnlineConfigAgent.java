// Stand-in for Umeng Online Config (com.umeng.onlineconfig.OnlineConfigAgent): there is no online
// config here, so every key answers with no value ("") and the app's own defaults apply.
package com.umeng.onlineconfig;

import android.content.Context;

public class OnlineConfigAgent {
    private static final OnlineConfigAgent instance = new OnlineConfigAgent();

    public static OnlineConfigAgent getInstance() {
        return instance;
    }

    public void updateOnlineConfig(Context context) {
    }

    public String getConfigParams(Context context, String key) {
        return "";
    }
}
