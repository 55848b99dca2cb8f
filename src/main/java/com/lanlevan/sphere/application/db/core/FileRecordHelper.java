/*
 * Stores file records in a private in-memory database. InMemoryDao opens that database,
 * CompareTable names the table and key, and the mapper here moves id, time and file name between
 * FileRecord objects and rows. Nothing outlives that database.
 */
package com.lanlevan.sphere.application.db.core;

import android.content.ContentValues;
import android.database.Cursor;

import com.lanlevan.sphere.application.db.CompareTable;

public class FileRecordHelper extends InMemoryDao<FileRecordHelper.FileRecord> {

	@Override
	protected RecordMapper<FileRecord> createMapper() {
		return new RecordMapper<FileRecord>() {

			@Override
			public ContentValues toContentValues(FileRecord value) {
				return toValues(value);
			}

			@Override
			public FileRecord fromCursor(Cursor cursor) {
				return toFileRecord(cursor);
			}

			// Columns are looked up by the literal names _id, time and file_name, so the table
			// must define them under those names.
			public FileRecord toFileRecord(Cursor cursor){
				long id = cursor.getLong(cursor.getColumnIndex("_id"));
				long time = cursor.getLong(cursor.getColumnIndex("time"));
				String fileName = cursor.getString(cursor.getColumnIndex("file_name"));
				return new FileRecord(id, time, fileName);
			}

			public ContentValues toValues(FileRecord record){
				ContentValues values = new ContentValues();

				// These literal names must match the ones toFileRecord reads, or a saved record
				// will not map back.
				values.put("_id", record.getId());
				values.put("time", record.getTime());
				values.put("file_name", record.getFileName());

				return values;
			}



		};
	}

	@Override
	protected DBTable createTable() {
		return new CompareTable();
	}

	public static class FileRecord{

		long id;
		long time;
		String fileName;

		public FileRecord(long id, long time, String fileName) {
			super();
			this.id = id;
			this.time = time;
			this.fileName = fileName;
		}

		public long getId() {
			return id;
		}

		public long getTime() {
			return time;
		}

		public String getFileName() {
			return fileName;
		}


	}

}
