/*
 * Keeps a process-wide cache of camera settings in two static maps keyed by feature name. One map
 * holds each feature's current value and the other holds the ordered list of values it allows.
 * Callers fill them with saveOptions and saveSetting and empty both with clear. The getters turn
 * the cached strings into a string, a long, a boolean or a localized label. Localization reads
 * string-array resources whose entries pair a raw value with a display label, and matches the
 * cached value against the raw part.
 */
package com.lanlevan.ambarella.api;

import android.text.TextUtils;

import com.lanlevan.ambarella.R;
import com.lanlevan.ambarella.type.EnumSetting;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CameraSettingState {

    /**
     * Current value per feature. The EnumSetting getters look up setting.toString(), so a value
     * must be saved under that same string to be found.
     */
    private static final Map<String, String> settingStatus = new HashMap<>();
    /**
     * Allowed values per feature, in order. The order matters: the boolean helpers treat index 0
     * as true and index 1 as false.
     */
    private static final Map<String, List<String>> settingOptions = new HashMap<>();

    // 判断是否执行过save操作
    public static boolean isSavedOptions() {
        // True once options for any feature have been saved; it does not say which feature.
        return !settingOptions.isEmpty();
    }

    /**
     * 保存设置列表
     */
    public static void saveOptions(String feature, List<String> options) {
        settingOptions.put(feature, options);
    }

    /**
     * 获取设置列表
     *
     * @return 设置列表, 如果没找到，返回null
     */
    public static List<String> getOptions(String feature) {
        return settingOptions.get(feature);
    }

    /**
     * 获取指定option
     *
     * @param feature feature
     * @param index   下标
     * @return 指定列表给指定下标的字符串 ；如果下标超出，返回null
     */
    public static String getOption(String feature, int index) {
        List<String> options = getOptions(feature);
        // Returns null for a missing or empty list and for an index out of range. For example,
        // with 3 options both index 3 and index -1 give null.
        return options != null && !options.isEmpty() && index >= 0 && index < options.size() ? options.get(index) : null;
    }

    public static void saveSetting(String feature, String valueKey) {
        settingStatus.put(feature, valueKey);
    }

    public static String getSetting(EnumSetting setting) {
        String result = settingStatus.get(setting.toString());
        // A missing value becomes "" so callers can compare it without a null check.
        return result == null ? "" : result;
    }

    public static String getSetting(String setting) {
        String result = settingStatus.get(setting.toString());
        return result == null ? "" : result;
    }

    public static long getSettingLong(EnumSetting setting) {
        return getSettingLong(setting.toString());
    }
    public static long getSettingLong(String setting) {
        String value = getSetting(setting);
        long result = 0;
        try {
            // A missing setting arrives here as "", which fails to parse. A missing setting and a
            // non-numeric one therefore both yield 0, after the stack trace is printed.
            result = Long.parseLong(value);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获取 boolean类型的设置项
     */
    public static boolean getSettingBoolean(String feature){
        boolean result = false;
        List<String> options = settingOptions.get(feature);
        String value = settingStatus.get(feature);
        // True only when the current value is listed and is the first option. With options [on,
        // off], "on" gives true, while "off", a missing value or an unlisted value gives false.
        if (!TextUtils.isEmpty(value) && options != null && options.contains(value)) {
            int onOffIndex = options.indexOf(value);
            result = onOffIndex == 0;
        }
        return result;
    }

    /**
     * 获取 boolean值对应的设置项
     */
    public static String getSettingStringBoolean(String feature,boolean value){
        List<String> options = settingOptions.get(feature);
        if (options.size() > 1) {
            // Inverse of getSettingBoolean: true maps to the first option and false to the second.
            // With fewer than two options it returns null.
            return value ? options.get(0) : options.get(1);
        }
        return null;
    }

    /**
     * 清空所有设置信息
     */
    public static void clear() {
        settingOptions.clear();
        settingStatus.clear();
    }

    /**********  简单的国际化转换方法 ******/

    /**
     * 获取当前值的本地化名字
     */
    public static String getLocalString(EnumSetting setting) {
        String settingKey = getSetting(setting);
        String[] localOptions = getResourcesOptions(setting);
        if (localOptions != null) {
            for (String lo : localOptions) {
                // Each entry is "raw|label", such as "Off|关", so a stored "Off" returns "关". If no
                // entry matches, the raw stored value is returned unchanged.
                String[] values = lo.split("\\|");
                if (values[0].equals(settingKey)) {
                    return values[1];
                }
            }
            return settingKey;
        } else {
            return settingKey;
        }
    }

    /**
     * 获取setting的本地化列表
     */
    public static List<String> getLocalOptions(EnumSetting setting) {
        List<String> localList = new ArrayList<>();
        String[] localOptions = getResourcesOptions(setting);
        if (localOptions != null) {
            for (String lo : localOptions) {
                String[] values = lo.split("\\|");
                localList.add(values[1]);
            }
        }
        // Labels come in resource order. When the setting has no resource array, or the array is
        // empty, the raw option list is returned instead, which is null if it was never saved.
        return localList.isEmpty() ? getOptions(setting.toString()) : localList;
    }

    /**
     * 英文名字 & 翻译后的国际化设置项 list
     *
     * 形如 [Off|关]
     */
    private static String[] getResourcesOptions(EnumSetting setting) {
        // -1 marks a setting with no array. Only three settings map to an array, two of them share
        // the quality array, and any other setting gets null.
        int arrayResId = -1;
        switch (setting) {
            case VIDEO_QUALITY:
                arrayResId = R.array.amba_quality;
                break;
            case DT_PHOTO_QUALITY:
                arrayResId = R.array.amba_quality;
                break;
            case DT_VIDEO_SPLIT_TIME:
                arrayResId = R.array.amba_video_split_time;
                break;
        }
        return arrayResId == -1 ? null : AmbaSdk.getApplication().getResources().getStringArray(arrayResId);
    }
}
