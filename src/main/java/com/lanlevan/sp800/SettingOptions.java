package com.lanlevan.sp800;

import android.app.Application;

/**
 * Static holder for the Application whose resources back every option list; every getter reads it,
 * so setApplication must run first or the getters throw NullPointerException.
 */
public class SettingOptions {

    private static Application application;

    /**
     * Package-private so only SpCommandClient.init sets it; a later call replaces the stored
     * Application for all getters.
     */
    static void setApplication(Application application) {
        SettingOptions.application = application;
    }

    /**
     * 获取录影(拍摄)分辨率选项
     *
     * 解析 setting_800_videoRecordsize 资源
     * 返回的是选项的描述字段组成的字符串数组,顺序与资源中定义的顺序一致
     */
    public static String[] getVideoRecordSizes() {
        // Each getter reads the resource again on every call and returns a fresh array; callers
        // that map a chosen index to a protocol enum rely on the array order matching that enum's
        // declaration order.
        return application.getResources().getStringArray(R.array.setting_800_videoRecordsize_array);
    }

    /**
     * 获取直播分辨率选项
     *
     * 解析 setting_800_videoliveViewsize 资源
     * 返回的是选项的描述字段组成的字符串数组,顺序与资源中定义的顺序一致
     */
    public static String[] getVideoLiveViewSizes() {
        return application.getResources().getStringArray(R.array.setting_800_videoliveViewsize_array);
    }


    /**
     * 获取照片分辨率选项
     *
     * 解析 setting_800_photosize 资源
     * 返回的是选项的描述字段组成的字符串数组,顺序与资源中定义的顺序一致
     */
    public static String[] getPhotoSizes() {
        return application.getResources().getStringArray(R.array.setting_800_photosize_array);
    }


    /**
     * 获取曝光选项
     *
     * 解析 setting_800_exposure 资源
     * 返回的是选项的描述字段组成的字符串数组,顺序与资源中定义的顺序一致
     */
    public static String[] getExposureValues() {
        return application.getResources().getStringArray(R.array.setting_800_exposure_array);
    }

    /**
     * 获取自动关机时间选项
     *
     * 解析 setting_800_autooff 资源
     *  返回的是选项的描述字段组成的字符串数组,顺序与资源中定义的顺序一致
     */
    public static String[] getAutoOffTimes() {
        return application.getResources().getStringArray(R.array.setting_800_autooff_array);
    }

    /**
     * 获取白平衡选项
     *
     * 解析 setting_800_balance 资源
     * 返回的是选项的描述字段组成的字符串数组,顺序与资源中定义的顺序一致
     */
    public static String[] getBalanceValues() {
        return application.getResources().getStringArray(R.array.setting_800_balance_array);
    }

    /**
     * 获取 ISO 选项
     *
     * 解析 setting_800_ISO 资源
     * 返回的是选项的描述字段组成的字符串数组,顺序与资源中定义的顺序一致
     */
    public static String[] getIsoValues() {
        return application.getResources().getStringArray(R.array.setting_800_ISO_array);
    }

    /**
     * 获取照片质量选项
     *
     * 解析 setting_800_photoquality 资源
     *  返回的是选项的描述字段组成的字符串数组,顺序与资源中定义的顺序一致
     */
    public static String[] getPhotoQualities() {
        return application.getResources().getStringArray(R.array.setting_800_photoquality_array);
    }

    /**
     * 获取默认工作模式选项
     *
     * 解析 setting_800_defmode 资源
     *  返回的是选项的描述字段组成的字符串数组,顺序与资源中定义的顺序一致
     */
    public static String[] getDefaultModes() {
        return application.getResources().getStringArray(R.array.setting_800_defmode_array);
    }


    /**
     * 获取循环录影选项
     *
     * 解析 setting_800_cyclicRecord 资源
     *  返回的是选项的描述字段组成的字符串数组,顺序与资源中定义的顺序一致
     */
    public static String[] getCyclicRecordModes() {
        // This getter and the ones below use array names without the "_array" suffix, so renaming
        // resources must keep both naming styles in step.
        return application.getResources().getStringArray(R.array.setting_800_cyclicRecord);
    }


    /**
     * 获取 gsensor 选项
     *
     * 解析 setting_800_gsensor 资源
     *  返回的是选项的描述字段组成的字符串数组,顺序与资源中定义的顺序一致
     */
    public static String[] getGsensorLevels() {
        return application.getResources().getStringArray(R.array.setting_800_gsensor);
    }


    /**
     * 获取 video timeLapse 选项
     *
     * 解析 setting_800_videotimelapse 资源
     */
    public static String[] getVideoTimelapseValues() {
        // The index chosen from this list is what setTimelapse sends as the ordinal of
        // NOVATEK_TIMELAPSE, so entries must stay in that order.
        return application.getResources().getStringArray(R.array.setting_800_videotimelapse);
    }


    /**
     * 获取 delay capture 选项
     *
     * 解析 setting_800_delaycapture 资源
     *  返回的是选项的描述字段组成的字符串数组,顺序与资源中定义的顺序一致
     */
    public static String[] getDelayCaptureValues() {
        return application.getResources().getStringArray(R.array.setting_800_delaycapture);
    }

    /**
     * 获取频率选项
     *
     * 解析 setting_800_frequency 资源
     *  返回的是选项的描述字段组成的字符串数组,顺序与资源中定义的顺序一致
     */
    public static String[] getFrequencies() {
        return application.getResources().getStringArray(R.array.setting_800_frequency);
    }

}
