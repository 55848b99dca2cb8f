// Stand-in for Umeng Share's platform keys (com.umeng.socialize.PlatformConfig): keeps the keys
// the app sets; no platform is reached with them.
package com.umeng.socialize;

import java.util.HashMap;
import java.util.Map;

public class PlatformConfig {
    public static final Map<String, String[]> configs = new HashMap<String, String[]>();

    public static void setQQZone(String id, String key) {
        configs.put("qq", new String[]{id, key});
    }

    public static void setSinaWeibo(String key, String secret, String redirectUrl) {
        configs.put("sina", new String[]{key, secret, redirectUrl});
    }

    public static void setWeixin(String id, String secret) {
        configs.put("weixin", new String[]{id, secret});
    }
}
