/*
 * Lazily builds one process-wide DBManager on the first getInstance call, synchronized so
 * concurrent callers share it, and hands out its single DBOpenHelper; later Context arguments are
 * ignored.
 */
package com.lanlevan.sphere.application.db.core;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库管理
 */
public class DBManager {
	private SQLiteOpenHelper helper;

	private static DBManager instance;

	private DBManager(Context context) {
		this.helper = new DBOpenHelper(context);
	}

	public static synchronized DBManager getInstance(Context context) {
		if (instance == null) {
			instance = new DBManager(context);
		}
		return instance;
	}

	public SQLiteOpenHelper getHelper() {
		return helper;
	}
}
