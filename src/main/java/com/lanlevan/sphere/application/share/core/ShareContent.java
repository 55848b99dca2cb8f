/*
 * Holds one share request for a social platform: the target media, an optional title and links, an
 * image given as a Bitmap or a path, and a result that starts at WAIT. The constructors differ in
 * which image source they fill: the Bitmap forms leave imagePath empty or webUrl null, and the
 * path forms leave the bitmap null. isNetworkImage treats the image as remote only when there is
 * no bitmap and the path is an http or https URL. getImagePath normalizes separators only for
 * local paths.
 */
package com.lanlevan.sphere.application.share.core;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.URLUtil;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 分享内容封装 
 */
public class ShareContent {

	private static final String TAG = ShareContent.class.getSimpleName();
	private SHARE_MEDIA media;
	private String title, targetUrl;
	private String imagePath = "";
	private String webUrl;
	private Bitmap bitmap;
	private DTShareResult result = DTShareResult.WAIT;// 分享结果
	
	public ShareContent(@NonNull SHARE_MEDIA media,String title,String targetUrl ,@NonNull Bitmap bitmap ,String webUrl) {
		this.media = media;
		this.title = title;
		this.targetUrl = targetUrl;
		this.bitmap = bitmap;
		this.webUrl = webUrl;
	}

	public ShareContent(@NonNull SHARE_MEDIA media, @NonNull Bitmap bitmap) {
		// Resolves to the path-and-bitmap constructor, so title, targetUrl and imagePath all end
		// up null.
		this(media, null, null, null, bitmap);
	}
	
	public ShareContent(@NonNull SHARE_MEDIA media,String title,String targetUrl ,String imagePath ,@NonNull Bitmap bitmap) {
		this.media = media;
		this.title = title;
		this.targetUrl = targetUrl;
		this.imagePath = imagePath;
		this.bitmap = bitmap;
		// A recycled bitmap is only logged; the object is still built with it.
		if (this.bitmap.isRecycled()) {
			Log.e(TAG, " SORRY !!! this share bitmap has be recycled...");
		}
	}

	public ShareContent(@NonNull SHARE_MEDIA media, @NonNull String webUrl) {
		// Resolves to the five-argument path constructor with an empty imagePath and no bitmap.
		this(media, null, null, "", webUrl);
	}

	public ShareContent(@NonNull SHARE_MEDIA media,String title,String targetUrl ,@NonNull String imagePath ,String webUrl) {
		this.media = media;
		this.title = title;
		this.targetUrl = targetUrl;
		this.imagePath = imagePath;
		this.webUrl = webUrl;
	}

	public SHARE_MEDIA getMedia() {
		return media;
	}

	public String getTitle() {
		return title;
	}

	public String getTargetUrl() {
		return targetUrl;
	}


	public String getImagePath() {
		
		// Local paths only. Example: dir\sub\a.jpg becomes dir/sub/a.jpg, and a//b becomes a/b.
		// Calling isNetworkImage here also writes a log line.
		if (!TextUtils.isEmpty(imagePath)&&!isNetworkImage()) {   //去除windows的名字格式
			return imagePath.replaceAll("\\\\", "/").replaceAll("//", "/");
		}
		return imagePath;
	}

	public String getWebUrl() {
		return webUrl;
	}

	public Bitmap getBitmap(){
		return this.bitmap;
	}
	
	public ShareContent setResult(DTShareResult result) {
		this.result = result;
		return this;
	}

	public DTShareResult getResult() {
		return result;
	}

	/**
	 * The image is ignored, so a bitmap-only share with no title or links counts as empty.
	 */
	public boolean isEmpty() {
		return TextUtils.isEmpty(getTargetUrl())&&TextUtils.isEmpty(getWebUrl())&&TextUtils.isEmpty(getTitle());
	}
	
	public boolean isNetworkImage() {
		boolean isUrl = false;
		if (getBitmap() == null&&URLUtil.isNetworkUrl(imagePath)) {
			Log.w(TAG, "图片数据来源于网络...");
			isUrl = true;
		} else {
			Log.w(TAG, "图片数据来源于本地...");
		}
		return isUrl;
	}

}
