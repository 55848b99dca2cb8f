/*
 * Backs a BaseDao with the writable database of a supplied SQLiteOpenHelper.
 */
package com.lanlevan.sphere.application.db.core;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public abstract class HelperBackedDao<T> extends BaseDao<T> {

	private SQLiteOpenHelper helper;

	public HelperBackedDao(SQLiteOpenHelper helper) {
		// The helper must be stored before initialize(), which calls openDatabase.
		this.helper = helper;
		super.initialize();
	}

	protected SQLiteDatabase openDatabase() {
		return helper.getWritableDatabase();

	}

}
