// Stand-in for Umeng Share's platform list (com.umeng.socialize.bean.SHARE_MEDIA): the platforms
// the app shares to or logs in with, each with the Android package of its app.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN("com.tencent.mm"), WEIXIN_CIRCLE("com.tencent.mm"), QQ("com.tencent.mobileqq"),
    QZONE("com.qzone"), SINA("com.sina.weibo"), FACEBOOK("com.facebook.katana"), TWITTER("com.twitter.android");

    private final String appPackage;

    SHARE_MEDIA(String appPackage) {
        this.appPackage = appPackage;
    }

    public String getAppPackage() {
        return appPackage;
    }
}
