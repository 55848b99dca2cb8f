/*
 * Turns each platform's user-info map into one NetIdentity.thirdPartyLogin call, reading that
 * platform's key names and converting gender to an int, so the server always gets the same fields;
 * the server result goes to the given listener.
 */
package com.lanlevan.sphere.application.share;

import android.text.TextUtils;

import com.lanlevan.sphere.application.network.NetBase;
import com.lanlevan.sphere.application.network.user.DataUserInfo;
import com.lanlevan.sphere.application.network.user.NetIdentity;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

/**
 * 第三方登录，转换不同平台的登录返回值，使其一致
 */
public class ThirdPartyLogin {

    /**
     * Only the five listed platforms are handled; for any other value nothing is sent and the
     * listener is never called.
     */
    public static void loginWithThirdParty(SHARE_MEDIA platform, Map<String, String> userInfo, NetBase.JsonToDataListener<DataUserInfo> callBack) {
        switch (platform) {
            case SINA://新浪微博
                loginWithSina(userInfo, callBack);
                break;

            case WEIXIN://微信
                loginWithWeixin(userInfo, callBack);
                break;

            case QQ://qq
                loginWithQq(userInfo, callBack);
                break;
            case FACEBOOK://facebook
                loginWithFacebook(userInfo, callBack);
                break;
            case TWITTER://twitter
                loginWithTwitter(userInfo, callBack);
                break;
        }
    }

    private static void loginWithSina(Map<String, String> userInfo, NetBase.JsonToDataListener<DataUserInfo> callBack) {
        String nickname = userInfo.get("name");
        String icon = userInfo.get("avatar_large");
        String profile = userInfo.get("description");
        String uid = userInfo.get("id");
        String gender = userInfo.get("gender");
        // Gender "m" maps to 0 and "w" to 1, ignoring case; any other value, including null, maps
        // to 0.
        NetIdentity.thirdPartyLogin("weibo", uid, "", icon, nickname, "m".equalsIgnoreCase(gender) ? 0 : "w".equalsIgnoreCase(gender) ? 1 : 0, profile, callBack);
    }

    private static void loginWithWeixin(Map<String, String> userInfo, NetBase.JsonToDataListener<DataUserInfo> callBack) {
        String nickname = userInfo.get("name");
        String icon = userInfo.get("iconurl");
        String uid = userInfo.get("uid");
        String profile = nickname;
        // "男" maps to 1; any other value, including null, maps to 0.
        int gender = "男".equals(userInfo.get("gender")) ? 1 : 0;
        String openid = userInfo.get("openid");

        // WeChat sends openid in the first id slot and uid in the second, where the other
        // platforms send an empty string.
        NetIdentity.thirdPartyLogin("weixin", openid, uid, icon, nickname, gender, profile, callBack);
    }

    private static void loginWithQq(Map<String, String> userInfo, NetBase.JsonToDataListener<DataUserInfo> callBack) {
        //默认进行登入流程
        String nickname = userInfo.get("screen_name");
        String icon = userInfo.get("profile_image_url");
        int gender = "男".equals(userInfo.get("gender")) ? 1 : 0;
        String uid = userInfo.get("uid");
        String profile = nickname;

        NetIdentity.thirdPartyLogin("qq", uid, "", icon, nickname, gender, profile, callBack);
    }


    private static void loginWithFacebook(Map<String, String> userInfo, NetBase.JsonToDataListener<DataUserInfo> callBack) {
        //默认进行登入流程
        String profilePictureUri = userInfo.get("profilePictureUri");

        // Keeps only the part before the first '&'; for example "a?x=1&y=2" becomes "a?x=1". A
        // value without '&', an empty value or null is passed unchanged.
        String icon = (!TextUtils.isEmpty(profilePictureUri) && profilePictureUri.contains("&")) ? profilePictureUri.substring(0, profilePictureUri.indexOf("&")) : profilePictureUri;
        String nickname = userInfo.get("name");
        String uid = userInfo.get("id");
        String profile = "";

        // Gender is always 0 and the profile text is empty.
        NetIdentity.thirdPartyLogin("facebook", uid, "", icon, nickname, 0, profile, callBack);
    }


    private static void loginWithTwitter(Map<String, String> userInfo, NetBase.JsonToDataListener<DataUserInfo> callBack) {
        //默认进行登入流程
        String nickname = userInfo.get("username");
        String icon = "";
        int gender = 0;
        String uid = userInfo.get("uid");
        String profile = nickname;

        // Icon is empty and gender is 0; the profile text repeats the username.
        NetIdentity.thirdPartyLogin("twitter", uid, "", icon, nickname, gender, profile, callBack);
    }


}
