/*
 * Stores firmware records in FirmwareTable through HelperBackedDao, which gets its mapper and
 * table from createMapper and createTable. The mapper turns a DataFirmware into ContentValues for
 * writes and rebuilds one from a cursor row for reads, matching columns by name. findByUrl and
 * getVersionByCamera wrap queries and keep only the first row of the result, returning null or an
 * empty string when nothing matches.
 */
package com.lanlevan.sphere.application.db.firmware;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.lanlevan.sphere.application.db.core.DBOperationParam;
import com.lanlevan.sphere.application.db.core.DBTable;
import com.lanlevan.sphere.application.db.core.HelperBackedDao;
import com.lanlevan.sphere.application.db.core.RecordMapper;

import java.io.Serializable;
import java.util.List;

/**
 * firmware 数据库
 */
public class DBFirmwareHelper extends HelperBackedDao<DBFirmwareHelper.DataFirmware> {
	public DBFirmwareHelper(SQLiteOpenHelper helper) {
		super(helper);
	}

	@Override
	protected RecordMapper<DataFirmware> createMapper() {
		return new RecordMapper<DataFirmware>() {
			@Override
			public ContentValues toContentValues(DataFirmware o) {
				return toValues(o);
			}

			@Override
			public DataFirmware fromCursor(Cursor cursor) {
				return readFirmware(cursor);
			}

			public DataFirmware readFirmware(Cursor cursor) {
				DataFirmware firmware = new DataFirmware();
				// Columns are looked up by name, so the cursor must include every FirmwareTable
				// column; is_downloaded reads as true for any nonzero value.
				firmware.setCamera(cursor.getLong(cursor.getColumnIndex(FirmwareTable.COLUMN_CAMERA)));
				firmware.setInfo(cursor.getString(cursor.getColumnIndex(FirmwareTable.COLUMN_INFO)));
				firmware.setPath(cursor.getString(cursor.getColumnIndex(FirmwareTable.COLUMN_PATH)));
				firmware.setTime(cursor.getLong(cursor.getColumnIndex(FirmwareTable.COLUMN_TIME)));
				firmware.setVersion(cursor.getString(cursor.getColumnIndex(FirmwareTable.COLUMN_VERSION)));
				firmware.setUrl(cursor.getString(cursor.getColumnIndex(FirmwareTable.COLUMN_URL)));
				firmware.setDownloaded(cursor.getInt(cursor.getColumnIndex(FirmwareTable.COLUMN_IS_DOWNLOADED)) != 0);
				return  firmware;
			}

			public ContentValues toValues(DataFirmware firmware) {
				ContentValues values = new ContentValues();
				values.put(FirmwareTable.COLUMN_CAMERA, firmware.getCamera());
				values.put(FirmwareTable.COLUMN_INFO, firmware.getInfo());
				values.put(FirmwareTable.COLUMN_PATH, firmware.getPath());
				values.put(FirmwareTable.COLUMN_TIME, firmware.getTime());
				values.put(FirmwareTable.COLUMN_VERSION, firmware.getVersion());
				values.put(FirmwareTable.COLUMN_URL, firmware.getUrl());
				// The boolean is stored as 1 or 0, which the nonzero test in readFirmware turns
				// back into the same value.
				values.put(FirmwareTable.COLUMN_IS_DOWNLOADED, firmware.getDownloaded() ? 1 : 0);
				return  values;
			}
		};
	}

	public DataFirmware findByUrl(String url) {
		// Matches url exactly; with several matches only the first returned row is used, and null
		// means none matched.
		List<DataFirmware>  list = query(new DBOperationParam().equalTo(FirmwareTable.COLUMN_URL, url));
		if (list != null && !list.isEmpty()) {
			return list.get(0);
		}
		return null;
	}

	/**
	 * Returns the first result's version, or an empty string rather than null when the list is
	 * null or empty, so callers can compare it without a null check.
	 */
	public String getVersionByCamera(long camera) {
		List<DataFirmware> list = queryById(camera);
		if (list != null && !list.isEmpty()) {
			return list.get(0).getVersion();
		}
		return "";
	}

	@Override
	protected DBTable createTable() {
		return new FirmwareTable();
	}

	/**
	 * Serializable holder for one firmware row, one field per FirmwareTable column; downloaded
	 * maps to is_downloaded and camera to the primary key.
	 */
	public static class DataFirmware implements Serializable {
		private long camera;
		private String version;
		private String url;
		private String path;
		private String info;
		private long time;
		private boolean downloaded;

		public long getCamera() {
			return camera;
		}

		public void setCamera(long camera) {
			this.camera = camera;
		}

		public String getInfo() {
			return info;
		}

		public void setInfo(String info) {
			this.info = info;
		}

		public String getPath() {
			return path;
		}

		public void setPath(String path) {
			this.path = path;
		}

		public long getTime() {
			return time;
		}

		public void setTime(long time) {
			this.time = time;
		}

		public String getVersion() {
			return version;
		}

		public void setVersion(String version) {
			this.version = version;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public boolean getDownloaded() {
			return downloaded;
		}

		public void setDownloaded(boolean downloaded) {
			this.downloaded = downloaded;
		}
	}
}
