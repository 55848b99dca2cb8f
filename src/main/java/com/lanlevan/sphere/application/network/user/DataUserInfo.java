/*
 * Holds one user's profile as a serializable bean: display and contact fields, a follow flag and
 * three flags for linked social accounts. Fields are public, so callers may read or write them
 * directly or through the accessor pairs. Only setting the user code through its setter also
 * stores it in the shared preferences kept by NetIdentity.
 */
package com.lanlevan.sphere.application.network.user;

import java.io.Serializable;

/**
 * 用户信息类
 */
public class DataUserInfo implements Serializable {

    /**
     * Pinned so that serialized copies written before a field change can still be read back, as
     * long as the change stays compatible.
     */
    private static final long serialVersionUID = -4894431221190684363L;
    public String nickname;//nickname
    public String domainname;//个人主页
    public String headphoto;//头像
    public String personalinfo;
    /**
     * NetIdentity.setUseInfo only sends this value when it is above zero, so 0 there means leave
     * the stored sex unchanged.
     */
    public int sex;
    public String address;
    public String mobile;
    public String usercode;
    public boolean ismobilevalid;//isMobileValid
    public boolean is_follow;

    public boolean is_weixin_user;
    public boolean is_qq_user;
    public boolean is_weibo_user;

    public String getNickname() {
        return nickname;
    }

    public String getDomainname() {
        return domainname;
    }

    public String getHeadphoto() {
        return headphoto;
    }

    public String getPersonalinfo() {
        return personalinfo;
    }

    public int getSex() {
        return sex;
    }

    public String getAddress() {
        return address;
    }

    public String getMobile() {
        return mobile;
    }

    public boolean isIsMobileValid() {
        return ismobilevalid;
    }

    public boolean isIs_follow() {
        return is_follow;
    }

    public String getUsercode() {
        return usercode;
    }

    public boolean isIs_weixin_user() {
        return is_weixin_user;
    }

    public boolean isIs_qq_user() {
        return is_qq_user;
    }

    public boolean isIs_weibo_user() {
        return is_weibo_user;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setDomainname(String domainname) {
        this.domainname = domainname;
    }

    public void setHeadphoto(String headphoto) {
        this.headphoto = headphoto;
    }

    public void setPersonalinfo(String personalinfo) {
        this.personalinfo = personalinfo;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setIs_mobile_valid(boolean is_mobile_valid) {
        this.ismobilevalid = is_mobile_valid;
    }

    public void setIs_follow(boolean is_follow) {
        this.is_follow = is_follow;
    }

    public void setIs_weixin_user(boolean is_weixin_user) {
        this.is_weixin_user = is_weixin_user;
    }

    public void setIs_qq_user(boolean is_qq_user) {
        this.is_qq_user = is_qq_user;
    }

    public void setIs_weibo_user(boolean is_weibo_user) {
        this.is_weibo_user = is_weibo_user;
    }

    /**
     * Writing the field directly, or restoring it through Java deserialization, skips this setter,
     * so the stored code is refreshed only when this method runs. The commit in NetIdentity runs
     * on the calling thread.
     */
    public void setUsercode(String usercode) {
        this.usercode = usercode;
        NetIdentity.setUserCode(this.usercode);
    }
}
