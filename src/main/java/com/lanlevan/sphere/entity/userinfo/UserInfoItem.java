/*
 * Holds a user's profile counters, such as photo, album, follower and fan counts, as plain String
 * fields with one getter and setter per field. Nothing here parses, validates or defaults the
 * values. There is no constructor of its own, so the implicit one leaves every field null until
 * its setter runs.
 */
package com.lanlevan.sphere.entity.userinfo;

/**
 * 用户数据
 */
public class UserInfoItem {

    /**
     * Each count stays as the String it was set with, so callers that need a number must parse it
     * and handle null or non-numeric text themselves.
     */
    private String photo_count;// 我的照片数
    private String pano_count;// 我的全景图
    private String vr_count;// 我的VR视频
    private String album_count;// 我的专辑
    private String follow_count;// 我的关注
    private String fans_count;// 我的粉丝
    private String club_count; // 我的会员
    private String pictures_count; // 我的图片
    private String highlights_count; // 我的短片

    public String getPhoto_count() {
        return photo_count;
    }

    public void setPhoto_count(String photo_count) {
        this.photo_count = photo_count;
    }

    public String getPano_count() {
        return pano_count;
    }

    public void setPano_count(String pano_count) {
        this.pano_count = pano_count;
    }

    public String getVr_count() {
        return vr_count;
    }

    public void setVr_count(String vr_count) {
        this.vr_count = vr_count;
    }

    public String getAlbum_count() {
        return album_count;
    }

    public void setAlbum_count(String album_count) {
        this.album_count = album_count;
    }

    public String getFollow_count() {
        return follow_count;
    }

    public void setFollow_count(String follow_count) {
        this.follow_count = follow_count;
    }

    public String getFans_count() {
        return fans_count;
    }

    public void setFans_count(String fans_count) {
        this.fans_count = fans_count;
    }

    public String getClub_count() {
        return club_count;
    }

    public void setClub_count(String club_count) {
        this.club_count = club_count;
    }

    public String getPictures_count() {
        return pictures_count;
    }

    public void setPictures_count(String pictures_count) {
        this.pictures_count = pictures_count;
    }

    public String getHighlights_count() {
        return highlights_count;
    }

    public void setHighlights_count(String highlights_count) {
        this.highlights_count = highlights_count;
    }
}
