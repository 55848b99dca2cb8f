/*
 * Maps DataAppFirmware beans to and from rows of AppFirmwareTable for the generic HelperBackedDao.
 * The base class takes its mapper from createMapper and its table from createTable. On write, the
 * mapper turns a bean into ContentValues; on read, it turns the cursor's current row into a new
 * bean. Both directions use the AppFirmwareTable column constants, so a renamed column only has to
 * change in one place.
 */
package com.lanlevan.sphere.application.db.appfirmware;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.lanlevan.sphere.application.db.core.DBTable;
import com.lanlevan.sphere.application.db.core.HelperBackedDao;
import com.lanlevan.sphere.application.db.core.RecordMapper;

import java.io.Serializable;

public class DBAppFirmwareHelper extends HelperBackedDao<DBAppFirmwareHelper.DataAppFirmware> {


	public DBAppFirmwareHelper(SQLiteOpenHelper dbHelper) {
		super(dbHelper);
	}

	@Override
	protected RecordMapper<DataAppFirmware> createMapper() {
		return new RecordMapper<DataAppFirmware>() {

			@Override
			public ContentValues toContentValues(DataAppFirmware object) {
				return writeValues(object);
			}

			@Override
			public DataAppFirmware fromCursor(Cursor c) {
				return readFirmware(c);
			}

			// Looks each column up by name, so the result does not depend on the column order of
			// the query.
			public DataAppFirmware readFirmware(Cursor c) {

				DataAppFirmware appfirmware = new DataAppFirmware();
				appfirmware.setCamera(c.getLong(c.getColumnIndex(AppFirmwareTable.CAMERA_COLUMN)));
				appfirmware.setAppVersion(c.getString(c.getColumnIndex(AppFirmwareTable.APP_VERSION_COLUMN)));
				appfirmware.setFirmwareEarliestVersion(c.getString(c.getColumnIndex(AppFirmwareTable.FIRMWARE_EARLIEST_VERSION_COLUMN)));
				appfirmware.setFirmwareLatestVersion(c.getString(c.getColumnIndex(AppFirmwareTable.FIRMWARE_LATEST_VERSION_COLUMN)));

				return appfirmware;
			}

			// Puts all four fields, including the camera key. A null version string is put as a
			// null value.
			public ContentValues writeValues(DataAppFirmware appfirmware) {
				final ContentValues values = new ContentValues();

				values.put(AppFirmwareTable.CAMERA_COLUMN,appfirmware.getCamera());
				values.put(AppFirmwareTable.APP_VERSION_COLUMN,appfirmware.getAppVersion());
				values.put(AppFirmwareTable.FIRMWARE_EARLIEST_VERSION_COLUMN,appfirmware.getFirmwareEarliestVersion());
				values.put(AppFirmwareTable.FIRMWARE_LATEST_VERSION_COLUMN,appfirmware.getFirmwareLatestVersion());

				return values;

			}
		};
	}

	@Override
	protected DBTable createTable() {
		return new AppFirmwareTable();
	}




	/**
	 * Serializable bean for one row; each field matches one table column.
	 */
	public static class DataAppFirmware implements Serializable {

		/**
		 * 相机
		 */
		private long camera;

		/**
		 * APP版本
		 */
		private String appVersion;

		/**
		 * 固件最早版本
		 */
		private String firmwareEarliestVersion;

		/**
		 * 固件最新版本
		 */
		private String firmwareLatestVersion;

		public long getCamera() {
			return camera;
		}

		public void setCamera(long camera) {
			this.camera = camera;
		}

		public String getAppVersion() {
			return appVersion;
		}

		public void setAppVersion(String appVersion) {
			this.appVersion = appVersion;
		}

		public String getFirmwareEarliestVersion() {
			return firmwareEarliestVersion;
		}

		public void setFirmwareEarliestVersion(String firmwareEarliestVersion) {
			this.firmwareEarliestVersion = firmwareEarliestVersion;
		}

		public String getFirmwareLatestVersion() {
			return firmwareLatestVersion;
		}

		public void setFirmwareLatestVersion(String firmwareLatestVersion) {
			this.firmwareLatestVersion = firmwareLatestVersion;
		}

	}
}
