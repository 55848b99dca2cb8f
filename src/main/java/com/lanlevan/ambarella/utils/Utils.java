/*
 * Two small helpers: counting a substring's occurrences and reading the phone's Wi-Fi address as
 * dotted text.
 */
package com.lanlevan.ambarella.utils;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.text.format.Formatter;

public class Utils {

    /**
     * 统计 sub 在 text 中出现的次数
     */
    public static int count(String text, String sub) {
        int count = 0;
        // Each search resumes just past the previous match, so matches never overlap:
        // count("aaaa", "aa") gives 2, not 3.
        for (int i = text.indexOf(sub); i != -1; i = text.indexOf(sub, i + sub.length())) {
            count++;
        }
        return count;
    }

    /**
     * 手机在当前 Wi-Fi 网络中的 IPv4 地址
     */
    public static String getlocalip(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return Formatter.formatIpAddress(wifiManager.getConnectionInfo().getIpAddress());
    }
}
