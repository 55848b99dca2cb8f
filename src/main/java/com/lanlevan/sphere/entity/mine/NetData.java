/*
 * Describes one picture record, mixing server-side fields such as URLs, ids, like and comment
 * counts and an author with the local TablePicEntity slot inherited from localData. Almost every
 * value is kept as a String, including numeric ones such as width, height and like_count, so
 * callers must parse them. Only the two coordinates are floats. All fields start as null or 0 and
 * are filled through setters. The class also implements Parcelable.
 */
package com.lanlevan.sphere.entity.mine;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanlevan.sphere.application.network.entity.Author;

/**
 * Inheriting from localData lets one object carry both the server fields below and a local
 * TablePicEntity.
 */
public class NetData extends localData implements Parcelable {

	/**
	 * Values for the syncstatus field. Because syncstatus is a String, test it with equals, as in
	 * UPLOADED_SYNCSTATUS.equals(getSyncstatus()), not with ==.
	 */
	public final static String UPLOADED_SYNCSTATUS = "1";//已上传全景图
	public final static String QJ_BUILDED_SYNCSTATUS = "2";//全景合成中

	private String thumb;//小图网址
	private String thumburl;//原图网址
	private String imagedes;//图片描述
	private String take_date;//拍摄时间
	private String picmode;
	private String html5_path;
	private String address;//图片所在城市
	/**
	 * Unset coordinates read as 0.0f, which cannot be told apart from a real zero value.
	 */
	private float addressx;//图片所在经度
	private float addressy;//图片所在纬度
	/**
	 * HomePageEntity.get_last_follow_pictureid reads this to report the last followed picture.
	 */
	private String id;//图片id
	private String picname;//图片名称
	private String picmark;//图片在图集中的标记
	private String ismobile;//1表示为2s拍摄的图片，0为手机选择的图片
	private String serverurl;//图片服务器路径
	private String mobile_preview;
	private String wap_path;
	private String uploadtime;//上传到服务器时间
	private String originaltime;//本地拍摄时间
	private String syncstatus;//同步状态
	private String create_date;//创建时间
	/**
	 * These counts and the like flag are text. Convert them with Integer.parseInt or similar, and
	 * guard against null and non-numeric values.
	 */
	private String like_count;
	private String is_like;
	private String comment_count;
	private String html5_3dpreview;//三视图网址
	private String type;
	/**
	 * Kept as a nested object, and null when no author was set.
	 */
	private Author author;
	/**
	 * The dimensions are strings too, and null until set.
	 */
	private String width;
	private String height;

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public String getThumburl() {
		return thumburl;
	}

	public void setThumburl(String thumburl) {
		this.thumburl = thumburl;
	}

	public String getImagedes() {
		return imagedes;
	}

	public void setImagedes(String imagedes) {
		this.imagedes = imagedes;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPicname() {
		return picname;
	}

	public void setPicname(String picname) {
		this.picname = picname;
	}

	public String getPicmode() {
		return picmode;
	}

	public void setPicmode(String picmode) {
		this.picmode = picmode;
	}

	public String getServerurl() {
		return serverurl;
	}

	public void setServerurl(String serverurl) {
		this.serverurl = serverurl;
	}

	public String getMobile_preview() {
		return mobile_preview;
	}

	public void setMobile_preview(String mobile_preview) {
		this.mobile_preview = mobile_preview;
	}

	public String getWap_path() {
		return wap_path;
	}

	public void setWap_path(String wap_path) {
		this.wap_path = wap_path;
	}

	public String getCreate_date() {
		return create_date;
	}

	public void setCreate_date(String create_date) {
		this.create_date = create_date;
	}

	public String getTake_date() {
		return take_date;
	}

	public void setTake_date(String take_date) {
		this.take_date = take_date;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public float getAddressx() {
		return addressx;
	}

	public void setAddressx(float addressx) {
		this.addressx = addressx;
	}

	public float getAddressy() {
		return addressy;
	}

	public void setAddressy(float addressy) {
		this.addressy = addressy;
	}

	public String getWidth() {
		return width;
	}

	public void setWidth(String width) {
		this.width = width;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getUploadtime() {
		return uploadtime;
	}

	public void setUploadtime(String uploadtime) {
		this.uploadtime = uploadtime;
	}

	public String getOriginaltime() {
		return originaltime;
	}

	public void setOriginaltime(String originaltime) {
		this.originaltime = originaltime;
	}

	public String getSyncstatus() {
		return syncstatus;
	}

	public void setSyncstatus(String syncstatus) {
		this.syncstatus = syncstatus;
	}

	public String getIsmobile() {
		return ismobile;
	}

	public void setIsmobile(String ismobile) {
		this.ismobile = ismobile;
	}

	public String getLike_count() {
		return like_count;
	}

	public void setLike_count(String like_count) {
		this.like_count = like_count;
	}

	public String getIs_like() {
		return is_like;
	}

	public void setIs_like(String is_like) {
		this.is_like = is_like;
	}

	public String getComment_count() {
		return comment_count;
	}

	public void setComment_count(String comment_count) {
		this.comment_count = comment_count;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Author getAuthor() {
		return author;
	}

	public void setAuthor(Author author) {
		this.author = author;
	}

	public String getHtml5_3dpreview() {
		return html5_3dpreview;
	}

	public void setHtml5_3dpreview(String html5_3dpreview) {
		this.html5_3dpreview = html5_3dpreview;
	}

	public String getHtml5_path() {
		return html5_path;
	}

	public void setHtml5_path(String html5_path) {
		this.html5_path = html5_path;
	}

	public String getPicmark() {
		return picmark;
	}

	public void setPicmark(String picmark) {
		this.picmark = picmark;
	}

	/**
	 * Returns 0, which under the Parcelable contract means no file descriptors are among the
	 * written contents.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

	}
}
