/*
 * Serializable base record for items returned by the mobile API, holding id, name, media, size,
 * location, author and social counters. Nearly every getter returns its field unchanged;
 * getDevicename parses the stored string to an int, and getUploadtime rescales second-based times
 * to milliseconds. The static MODE_ and SYNCSTATUS_ numbers name the values that picmode requests
 * and syncstatus use.
 */
package com.lanlevan.sphere.application.network.entity;

import android.text.TextUtils;

import java.io.Serializable;

public class DataInfoCommon implements Serializable{

	private static final long serialVersionUID = 1986227916269326529L;
	protected String id;
	protected String name;
	protected String devicename;
	protected Picmark[] picmark;
	protected String cutSize;
	protected String picmode;
	protected String imagedes;
    /**
     * May hold seconds or milliseconds as delivered; getUploadtime settles it to milliseconds.
     */
    protected long uploadtime;
    protected String  imagesize;
    protected String  app_config;
    protected String width;
    protected String height;
    protected Coordinates coordinates;
    protected int like_count;
    protected boolean is_like;
    protected int comment_count;
    protected int syncstatus;
    /**
     * Values compared against syncstatus.
     */
    public static int SYNCSTATUS_NOTCOMPANY = 1;
    public static int SYNCSTATUS_COMPANY = 2;
    /**
     * Returns 0 when the name is empty or not an integer, e.g. "12" gives 12 and "abc" gives 0.
     */
    public int getDevicename() {
    	int devicenamelink = 0;
    	if (!TextUtils.isEmpty(devicename)) {
    		try {
    			devicenamelink=Integer.parseInt(devicename);
    		} catch(NumberFormatException e) {

    		}
    	}
		return devicenamelink;
	}

	/**
	 * Picture-mode numbers; the user cloud listings send 6 and 3 in their picmode column.
	 */
	public static int MODE_COLLECTION = 7;
	public static int MODE_VIDEO = 6;
	public static int MODE_PHOTO = 3;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getSyncstatus() {
		return syncstatus;
	}

	public int getLike_count() {
		return like_count;
	}

	public boolean isIs_like() {
		return is_like;
	}

	public int getComment_count() {
		return comment_count;
	}

	public Picmark[] getPicmark() {
		return picmark;
	}

	public String getCutSize() {
		return cutSize;
	}

	public String getPicmode() {
		return picmode;
	}

	public String getImagedes() {
		return imagedes;
	}

	// a 10-digit value is in seconds; it is turned into milliseconds
	public long getUploadtime() {
		// Example: 1500000000 has ten digits and becomes 1500000000000; that value is written back
		// to the field, so later calls see thirteen digits and leave it unchanged.
		String strDate = String.valueOf(uploadtime);
		if(strDate.length() == 10)
			uploadtime = Long.parseLong(strDate+"000");
		return uploadtime;
	}

	public String getImagesize() {
		return imagesize;
	}

	public String getApp_config() {
		return app_config;
	}

	public String getWidth() {
		return width;
	}

	public String getHeight() {
		return height;
	}

	public Coordinates getCoordinates() {
		return coordinates;
	}

	public String getThumburl() {
		return thumburl;
	}

	public Author getAuthor() {
		return author;
	}

	protected String thumburl;
    protected  Author author;

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSyncstatus(int syncstatus) {
		this.syncstatus = syncstatus;
	}

	public void setLike_count(int like_count) {
		this.like_count = like_count;
	}

	public void setIs_like(boolean is_like) {
		this.is_like = is_like;
	}

	public void setComment_count(int comment_count) {
		this.comment_count = comment_count;
	}

	public void setPicmark(Picmark[] picmark) {
		this.picmark = picmark;
	}

	public void setCutSize(String cutSize) {
		this.cutSize = cutSize;
	}

	public void setPicmode(String picmode) {
		this.picmode = picmode;
	}

	public void setImagedes(String imagedes) {
		this.imagedes = imagedes;
	}

	public void setUploadtime(long uploadtime) {
		this.uploadtime = uploadtime;
	}

	public void setImagesize(String imagesize) {
		this.imagesize = imagesize;
	}

	public void setApp_config(String app_config) {
		this.app_config = app_config;
	}

	public void setWidth(String width) {
		this.width = width;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public void setCoordinates(Coordinates coordinates) {
		this.coordinates = coordinates;
	}

	public void setThumburl(String thumburl) {
		this.thumburl = thumburl;
	}

	public void setAuthor(Author author) {
		this.author = author;
	}
}
