/*
 * Converts one record type to ContentValues for writes and back from a cursor row.
 */
package com.lanlevan.sphere.application.db.core;

import android.content.ContentValues;
import android.database.Cursor;

public interface RecordMapper<T> {
	
	public ContentValues toContentValues(T value);
	
	public T fromCursor(Cursor cursor);
	
}
