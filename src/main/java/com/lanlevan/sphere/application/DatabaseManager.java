/*
 * Serves as the central access point for the app's SQLite helpers. The singleton builds one
 * DBOpenHelper from the App stored by setApp, so setApp needs to run before the first getInstance,
 * and every helper getter wraps that same open helper. File list, user, firmware and app firmware
 * helpers are created fresh on each call, while cloud, upload, import and link helpers are cached
 * in static fields and reused. It also starts activities when no context is given and builds
 * thumbnail URLs with resize parameters.
 */
package com.lanlevan.sphere.application;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteOpenHelper;

import com.lanlevan.sphere.application.db.appfirmware.DBAppFirmwareHelper;
import com.lanlevan.sphere.application.db.camera.DBFileListHelper;
import com.lanlevan.sphere.application.db.camera.DBImportHelper;
import com.lanlevan.sphere.application.db.cloud.DBCloudHelper;
import com.lanlevan.sphere.application.db.common.UserInfoHelper;
import com.lanlevan.sphere.application.db.core.DBOpenHelper;
import com.lanlevan.sphere.application.db.firmware.DBFirmwareHelper;
import com.lanlevan.sphere.application.db.link.LinkHelper;
import com.lanlevan.sphere.application.db.upload.DBUploadHelper;
import com.lanlevan.sphere.libs.Logger;

public class DatabaseManager {
	private static final String TAG = DatabaseManager.class.getSimpleName();
	
	public static boolean enabled = true;

	private SQLiteOpenHelper dbHelper;
	private static DatabaseManager instance;
	private static App app;

	private static DBCloudHelper cloudHelper = null;
	private static DBUploadHelper uploadHelper = null;
	private static DBImportHelper importHelper = null;
	private static LinkHelper linkHelper = null;

	private DatabaseManager() {
		dbHelper = new DBOpenHelper(app);
	}

	public synchronized static DatabaseManager getInstance() {
		if (instance == null)
			instance = new DatabaseManager();
		return instance;
	}

	public static void setApp(App app) {
		DatabaseManager.app = app;
	}

	public static boolean isRelease() {
		// Release means App.debugMode is off.
		return !App.debugMode;
	}

	/**
	 * Without a caller context the activity starts from the App object, which is not an Activity
	 * and so needs FLAG_ACTIVITY_NEW_TASK; setFlags replaces any flags already on the intent.
	 */
	public void startActivity(Context context, Intent intent) {
		if (context != null)
			context.startActivity(intent);
		else {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			app.startActivity(intent);
		}
	}

	public DBFileListHelper getFileListHelper() {
		return new DBFileListHelper(dbHelper);
	}

	public UserInfoHelper getUserHelper() {
		return new UserInfoHelper(dbHelper);
	}

	public DBFirmwareHelper getFirmwareHelper() {
		return new DBFirmwareHelper(dbHelper);
	}

	public DBAppFirmwareHelper getAppFirmwareHelper() {
		return new DBAppFirmwareHelper(dbHelper);
	}

	/**
	 * Synchronized lazy creation keeps one cached helper across threads; the cache is a static
	 * field, so it belongs to the class rather than to the instance.
	 */
	public synchronized DBCloudHelper getCloudHelper() {
		if (cloudHelper == null)
			cloudHelper = new DBCloudHelper(dbHelper);
		return cloudHelper;
	}

	public synchronized DBUploadHelper getUploadHelper() {
		if (uploadHelper == null)
			uploadHelper = new DBUploadHelper(dbHelper);
		return uploadHelper;
	}

	public synchronized DBImportHelper getImportHelper() {
		if (importHelper == null)
			importHelper = new DBImportHelper(dbHelper);
		return importHelper;
	}
	
	public synchronized LinkHelper getLinkHelper() {
		if (linkHelper == null)
			linkHelper = new LinkHelper(dbHelper);
		return linkHelper;
	}

	
	/**
	 * Appends an imageView resize query; for example, width 200 and height 100 give originalUrl
	 * followed by ?imageView/2/w/200/h/100.
	 */
	public static String buildThumbnailUrl(String originalUrl, int width,
			int height) {
		String url = originalUrl
				+ String
						.format("?imageView/2/w/%d/h/%d", Integer.valueOf(width),
								Integer.valueOf(height));
		Logger.log(TAG,url);
		return url;
	}
	
}
