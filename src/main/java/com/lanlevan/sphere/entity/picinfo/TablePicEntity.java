/*
 * Models one picture row from the local picture database, built from a Cursor by cursor2Entity.
 * String getters never return null: a missing value reads as an empty string, so callers can use
 * results without null checks. createTime is a plain long that stays 0 until set.
 */
package com.lanlevan.sphere.entity.picinfo;

import android.database.Cursor;

import java.io.Serializable;

/**
 * 内部存储图片数据库中保存的图片的实体类
 */

public class TablePicEntity implements Serializable {

	/**
	 * Fixed so that serialized objects stay readable after field changes that Java serialization
	 * allows.
	 */
	private static final long serialVersionUID = -2958709093734622816L;
	private String marks;// 保存Grid位置信息

	private String picpath;// 图片路径
	private String smallPicPath;// 压缩的图片路径
	private long createTime;// 创建图片的时间
	private String thumbnailRect;// gridItem的切割区域

	private String picName;
	private String tags;
	
	public String getPicName() {
		return picName == null ? "":picName;
	}

	public void setPicName(String picName) {
		this.picName = picName;
	}

	public String getTags() {
		return tags == null?"":tags;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

	public String getPicpath() {
		return picpath == null ? "":picpath;
	}

	public void setPicpath(String path) {
		this.picpath = path;
	}

	public String getSmallPicPath() {
		return smallPicPath == null ? "":smallPicPath;
	}

	public void setSmallPicPath(String smallPicPath) {
		this.smallPicPath = smallPicPath;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public String getThumbnailRect() {
		return thumbnailRect == null ? "":thumbnailRect;
	}

	public void setThumbnailRect(String thumbnailRect) {
		this.thumbnailRect = thumbnailRect;
	}

	public String getMarks() {
		return marks == null ? "":marks;
	}

	public void setMarks(String marks) {
		this.marks = marks;
	}

	/**
	 * Reads only the current row: the cursor must already sit on a valid row, and this method
	 * neither moves nor closes it. Columns are looked up by name, with the lowercase
	 * "smallpicpath" column feeding the smallPicPath field. A SQL NULL in a text column becomes a
	 * null field, which the getters then turn into "".
	 */
	public static TablePicEntity cursor2Entity(Cursor cursor) {
		TablePicEntity localEntity = new TablePicEntity(); 
		
		// getColumnIndex gives -1 when a name is absent, so each of these columns must be in the
		// query.
		localEntity.setCreateTime(cursor.getLong(cursor.getColumnIndex("createTime")));
		localEntity.setThumbnailRect(cursor.getString(cursor.getColumnIndex("thumbnailRect")));
		localEntity.setMarks(cursor.getString(cursor.getColumnIndex("marks")));
		localEntity.setPicpath(cursor.getString(cursor.getColumnIndex("picpath")));
		localEntity.setSmallPicPath(cursor.getString(cursor.getColumnIndex("smallpicpath")));
		localEntity.setPicName(cursor.getString(cursor.getColumnIndex("picName")));
		localEntity.setTags(cursor.getString(cursor.getColumnIndex("tags")));
		
		return localEntity;
	}
}
