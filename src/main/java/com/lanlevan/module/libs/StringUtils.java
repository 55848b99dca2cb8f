package com.lanlevan.module.libs;

import android.text.TextUtils;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Text checks, sizes and dotted version numbers ("V1.0.12" and "1.0.12" are the same version).
 */
public class StringUtils {

    private static final Pattern VERSION = Pattern.compile("\\d+(\\.\\d+)*");

    public static boolean isEmpty(String text) {
        // Whitespace-only text counts as empty, unlike TextUtils.isEmpty, which isNumeric uses.
        return text == null || text.trim().length() == 0;
    }

    public static boolean isNumeric(String text) {
        // Digits only, with no sign or decimal point: "-1" and "1.5" fail.
        return !TextUtils.isEmpty(text) && text.matches("\\d+");
    }

    public static boolean isEmail(String text) {
        return text != null && text.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
    }

    public static boolean isPhone(String text) {
        // Exactly eleven digits, the first of them 1.
        return text != null && text.matches("1\\d{10}");
    }

    /**
     * The url as it goes into a player XML attribute: null becomes empty, spaces around it go.
     */
    public static String formatUrl(String url) {
        return url == null ? "" : url.trim();
    }

    /**
     * 1023 gives "1023B", 1536 gives "1.50KB", and so on up to GB.
     */
    public static String formatSize(long size) {
        String[] units = {"B", "KB", "MB", "GB"};
        double value = size;
        int unit = 0;
        // Stops at GB, so 2 TB gives "2048.00GB".
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        // Below 1024 the raw count comes back without decimals. Locale.US keeps the decimal
        // separator a dot.
        return unit == 0 ? size + units[0] : String.format(Locale.US, "%.2f%s", value, units[unit]);
    }

    /**
     * The first dotted number in the text: "SPHERE_V1.0.2_20170101" gives "1.0.2"; none gives "".
     */
    public static String formatVersion(String version) {
        if (version == null) {
            return "";
        }
        Matcher matcher = VERSION.matcher(version);
        return matcher.find() ? matcher.group() : "";
    }

    /**
     * True when newVersion is a later version than oldVersion, number by number: 1.0.10 is later than 1.0.9.
     */
    public static boolean isNewerVersion(String oldVersion, String newVersion) {
        String[] olds = formatVersion(oldVersion).split("\\.");
        String[] news = formatVersion(newVersion).split("\\.");
        for (int i = 0; i < Math.max(olds.length, news.length); i++) {
            // A missing part counts as 0, so 1.0 equals 1.0.0, and text with no version reads as
            // 0.
            long o = i < olds.length && olds[i].length() > 0 ? Long.parseLong(olds[i]) : 0;
            long n = i < news.length && news[i].length() > 0 ? Long.parseLong(news[i]) : 0;
            if (n != o) {
                return n > o;
            }
        }
        // Equal versions are not newer.
        return false;
    }

    /**
     * The version as one number for a plain comparison: "1.0.4" gives 1.04.
     */
    public static float parseVersion(String version) {
        String number = formatVersion(version);
        if (number.length() == 0) {
            return 0;
        }
        int dot = number.indexOf('.');
        // Keeps the first dot and drops the rest: "1.0.4" becomes "1.04", and "2.10.1" becomes
        // "2.101".
        return Float.parseFloat(dot < 0 ? number : number.substring(0, dot + 1) + number.substring(dot + 1).replace(".", ""));
    }
}
