/*
 * Enumerates the app screens an error can be attributed to, and getDescription maps each one to a
 * Chinese display label; the exception reports print the constant's name() instead of this label.
 */
package com.lanlevan.crashException.entity;

/**
 * App screen where an error happened; CrashLogger holds the current one and the reports print its
 * name().
 */
public enum AppSenceEnum {
    MAIN,//主页
    CONNECT,//连接
    PREVIEW,//预览
    CAMARA_ALBUM,//相机相册浏览
    CAMARA_SETTING,//相机设置
    BROWSER_PHOTO,//图片播放器
    BROWSER_VIDEO,//视频播放器
    CLOUD,//云端相册
    FIND,//发现
    PLAYER,//全景播放器
    LOCAL_ABLUM,//本地相册浏览
    FIRMWARE_UPLOAD,//上传固件
    SHARE;//分享

    /**
     * Returns the label by switching on this constant; for example CLOUD yields 云端相册. Each of the
     * 13 constants has its own case, so the NO_SENCE value is returned only for a constant that
     * has no case.
     */
    public String getDescription() {

        String displayName = "NO_SENCE";
        switch (this) {
            case MAIN:
                displayName = "主页";
                break;
            case CONNECT:
                displayName = "连接";
                break;
            case PREVIEW:
                displayName = "预览";
                break;
            case CAMARA_ALBUM:
                displayName = "相机相册";
                break;
            case CAMARA_SETTING:
                displayName = "相机设置";
                break;
            case BROWSER_VIDEO:
                displayName = "视频播放器";
                break;
            case BROWSER_PHOTO:
                displayName = "图片播放器";
                break;
            case CLOUD:
                displayName = "云端相册";
                break;
            case FIND:
                displayName = "发现";
                break;
            case PLAYER:
                displayName = "全景播放器";
                break;
            case LOCAL_ABLUM:
                displayName = "本地相册";
                break;
            case FIRMWARE_UPLOAD:
                displayName = "上传固件";
                break;
            case SHARE:
                displayName = "分享";
                break;
            // Leaves displayName at its fallback value rather than throwing.
            default:
                break;
        }
        return displayName;
    }
}
