/*
 * Backs a BaseDao with a fresh in-memory SQLite database for each instance, created in the
 * constructor.
 */
package com.lanlevan.sphere.application.db.core;

import android.database.sqlite.SQLiteDatabase;

public abstract class InMemoryDao<T> extends BaseDao<T> {
	
	
	public InMemoryDao() {
		super.initialize();
	}

	protected SQLiteDatabase openDatabase() {

		// 内存数据库
		return SQLiteDatabase.create(null);

	}

}
