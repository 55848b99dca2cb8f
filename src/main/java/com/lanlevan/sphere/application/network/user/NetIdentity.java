/*
 * Wraps the account endpoints of the mobile API. Each request method builds a NetParam with an
 * action name and its columns, then hands it to the inherited execute as a POST; the release flag
 * from DatabaseManager picks the production or test host. The current user's code is kept apart
 * from those calls in a private SharedPreferences file, read by getUserCode and written by
 * setUserCode, which DataUserInfo.setUsercode also calls. Logout only clears that stored code and
 * makes no network request. Third-party login adds an MD5 signature built from a sorted copy of
 * its parameters.
 */
package com.lanlevan.sphere.application.network.user;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.player.util.Md5Util;
import com.lanlevan.sphere.application.App;
import com.lanlevan.sphere.application.DatabaseManager;
import com.lanlevan.sphere.application.network.NetBase;

import java.io.File;
import java.util.Map;
import java.util.TreeMap;

/**
 * 网络登录接口
 */
public class NetIdentity extends NetBase {
    private static final String COLUMN_USERNAME = "username";
    private static final String COLUMN_PWD = "password";
    private static final String COLUMN_NUMBER = "mobile";
    /**
     * Same key as COLUMN_PWD, so a password change sends the new password under the same name that
     * login uses.
     */
    private static final String COLUMN_NEW_PWD = "password";
    private static final String COLUMN_OLD_PWD = "oldpassword";
    private static final String COLUMN_CODE = "code";

    private static final String ACTION_LOGIN = "login";
    private static final String ACTION_REGISTER_BY_NUMBER = "mobile_register";
    private static final String ACTION_THIRD_PARTY_LOGIN = "thirdpart_callback";
    private static final String ACTION_IDENTIFY_SMS = "get_register_mobile_code";
    private static final String ACTION_IDENTIFY_CHECK_SMS = "check_register_mobile_code";
    private static final String ACTION_GETSMS = "find_password";
    private static final String RESET_PASSWORD = "find_reset_password";
    private static final String ACTION_SET_PASSWORD = "set_password";


    /**
     * Looked up again from the application context on every call; MODE_PRIVATE keeps the file
     * readable only by this app.
     */
    private static SharedPreferences getPreferences() {
        return App.getContext().getSharedPreferences("UserCode", Context.MODE_PRIVATE);
    }

    public static String getUserCode() {
        // Yields an empty string when no code has been stored yet.
        return getPreferences().getString("userCode", "");
    }

    public static void setUserCode(String usercode) {
        // commit() writes to disk before returning, so the caller blocks until the write is done.
        getPreferences().edit().putString("userCode", usercode).commit();
    }

    public static void clearUserInfo() {
        // Stores an empty string rather than removing the key, so getUserCode reads the same value
        // after logout as on a fresh install.
        setUserCode("");
    }

    public static void modifyPwd(String oldPwd, String newPwd, JsonToDataListener<Void> listener) {
        NetParam param = new NetParam().action(ACTION_SET_PASSWORD).column(COLUMN_OLD_PWD, oldPwd).column(COLUMN_NEW_PWD, newPwd);
        // The release flag is read on every call, so switching it takes effect on the next
        // request.
        execute(DatabaseManager.isRelease() ? "https://www.api-host.example/api/mobile2/" : "https://www.test.api-host.example/api/mobile2/", Method.POST, param, listener);
    }

    public static void login(String username, String pwd, JsonToDataListener<DataUserInfo> listener) {
        NetParam param = new NetParam().action(ACTION_LOGIN).column(COLUMN_USERNAME, username).column(COLUMN_PWD, pwd);
        execute(DatabaseManager.isRelease() ? "https://www.api-host.example/api/mobile2/" : "https://www.test.api-host.example/api/mobile2/", Method.POST, param, listener);
    }

    public static void logout() {
        clearUserInfo();
    }

    @SuppressLint("DefaultLocale")
    public static void thirdPartyLogin(String type, String openId, String unionId, String headPhoto, String nickname, int sex, String personalInfo, JsonToDataListener<DataUserInfo> listener) {

        // A TreeMap keeps its keys in ascending order, so the signed string lists them
        // alphabetically whatever the insertion order: appversion, headphoto, identifier,
        // mobiledevice, mobilesystem, nickname, openid, personalinfo, sex, type, then unionid when
        // present.
        Map<String, String> map = new TreeMap<String, String>();
        map.put("headphoto", headPhoto);
        map.put("personalinfo", personalInfo);
        map.put("openid", openId);
        map.put("sex", String.valueOf(sex));
        map.put("nickname", nickname);
        map.put("type", type);
        //加入版本号等参数
        map.put("appversion", App.getVersionName());
        map.put("identifier", App.getIdentifier());
        map.put("mobiledevice", App.getDeviceModel());
        map.put("mobilesystem", App.getSystemVersion());
        if (!TextUtils.isEmpty(unionId))
            map.put("unionid", unionId);
        map.put("mobilesystem", App.getSystemVersion());


        StringBuffer stringBuffer = new StringBuffer();
        for (Map.Entry<String, String> entry : map.entrySet()) {

            // Each entry becomes key=value&, and a null value is appended as the text null; with
            // sex 1, type qq and no unionId, the string ends in sex=1&type=qq&.
            stringBuffer.append(entry.getKey() + "=" + entry.getValue() + "&");
        }

        // A fixed suffix follows the last ampersand, and the whole string is then hashed.
        stringBuffer.append("SIGN_SALT_PLACEHOLDER");
        NetParam param = new NetParam().action(ACTION_THIRD_PARTY_LOGIN)
                .column("headphoto", headPhoto).column("personalinfo", personalInfo)
                .column("openid", openId).column("sex", sex).column("nickname", nickname)
                .column("type", type);
        // unionId goes into the request only for the weixin type, matched case-insensitively; type
        // must not be null here, or this call throws.
        if (type.equalsIgnoreCase("weixin")&&!TextUtils.isEmpty(unionId)) {

            param.column("unionid", unionId);
        }
        // The MD5 digest of the sorted string, forced to lower case, is sent as the sign column.
        param.column("sign", Md5Util.md5(stringBuffer.toString()).toLowerCase());
        execute(DatabaseManager.isRelease() ? "https://www.api-host.example/api/mobile2/" : "https://www.test.api-host.example/api/mobile2/", Method.POST, param, listener);
    }

    public static void sendIdentifySms(String number, JsonToDataListener<Void> listener) {
        NetParam param = new NetParam().action(ACTION_IDENTIFY_SMS).column(COLUMN_NUMBER, number);
        execute(DatabaseManager.isRelease() ? "https://www.api-host.example/api/mobile2/" : "https://www.test.api-host.example/api/mobile2/", Method.POST, param, listener);
    }

    /**
     * Sends the number and the entered code under a check action of its own, apart from
     * registerByNumber, which sends the code again.
     */
    public static void check_sendIdentifySms(String number, String code, JsonToDataListener<Void> listener) {
        NetParam param = new NetParam().action(ACTION_IDENTIFY_CHECK_SMS).column(COLUMN_NUMBER, number).column(COLUMN_CODE, code);
        execute(DatabaseManager.isRelease() ? "https://www.api-host.example/api/mobile2/" : "https://www.test.api-host.example/api/mobile2/", Method.POST, param, listener);
    }

    public static void registerByNumber(String number, String code, String pwd, JsonToDataListener<DataUserInfo> listener) {
        NetParam param = new NetParam().action(ACTION_REGISTER_BY_NUMBER).column(COLUMN_NUMBER, number).column(COLUMN_CODE, code).column(COLUMN_PWD, pwd);
        execute(DatabaseManager.isRelease() ? "https://www.api-host.example/api/mobile2/" : "https://www.test.api-host.example/api/mobile2/", Method.POST, param, listener);
    }

    public static void getIdentifySms(String username, JsonToDataListener<DataUserInfo> listener) {
        // Starts password recovery by username; resetPassword sends that username along with the
        // new password and a code.
        NetParam param = new NetParam().action(ACTION_GETSMS).column(COLUMN_USERNAME, username);
        execute(DatabaseManager.isRelease() ? "https://www.api-host.example/api/mobile2/" : "https://www.test.api-host.example/api/mobile2/", Method.POST, param, listener);
    }

    public static void resetPassword(String username, String newPwd, String code, JsonToDataListener<DataUserInfo> listener) {
        NetParam param = new NetParam().action(RESET_PASSWORD).column(COLUMN_USERNAME, username).column(COLUMN_PWD, newPwd).column(COLUMN_CODE, code);
        execute(DatabaseManager.isRelease() ? "https://www.api-host.example/api/mobile2/" : "https://www.test.api-host.example/api/mobile2/", Method.POST, param, listener);
    }

    /**
     * 更新用户信息
     *
     * @param nickname  不需要则置空
     * @param sex       不需要则置0
     * @param address   不需要则置空
     * @param domain    不需要则置空
     * @param photoFile 不需要则置空
     */
    public static void setUseInfo(String nickname, int sex, String address, String domain, File photoFile, JsonToDataListener<DataUserInfo> listener) {
        // Only fields given a value are sent: a null string or file and a sex of zero or less are
        // left out, while an empty string is still sent.
        NetParam param = new NetParam().action("set_user_info");
        if (nickname != null)
            param.column("nickname", nickname);
        if (sex > 0)
            param.column("sex", sex);
        if (address != null)
            param.column("address", address);
        if (domain != null)
            param.column("domainname", domain);
        if (photoFile != null)
            param.column("headphoto", photoFile);
        execute(DatabaseManager.isRelease() ? "https://www.api-host.example/api/mobile2/" : "https://www.test.api-host.example/api/mobile2/", Method.POST, param, listener);
    }


    /**
     * Sends the feedback text and contact details; the Void listener expects no result data back.
     */
    public static void setFeedBackData(String text_content, String text_info, JsonToDataListener<Void> jsonListener) {
        NetParam param = new NetParam()
                .action("set_feedback")
                .column("content", text_content)
                .column("contact", text_info);
        execute(DatabaseManager.isRelease() ? "https://www.api-host.example/api/mobile2/" : "https://www.test.api-host.example/api/mobile2/", Method.POST, param, jsonListener);
    }
}
