/*
 * Declares the firmware compatibility table. It is keyed by the camera column and stores the app
 * version plus the earliest and latest firmware versions as text. DBAppFirmwareHelper reads and
 * writes rows by these column constants.
 */
package com.lanlevan.sphere.application.db.appfirmware;

import com.lanlevan.sphere.application.db.core.Column;
import com.lanlevan.sphere.application.db.core.DBTable;

public class AppFirmwareTable extends DBTable {

	public static final String TABLE_NAME = "table_app_firmware";

	public static final String CAMERA_COLUMN = "camera";
	public static final String APP_VERSION_COLUMN = "app_version";
	public static final String FIRMWARE_EARLIEST_VERSION_COLUMN = "firmware_earliest_version";
	public static final String FIRMWARE_LATEST_VERSION_COLUMN = "firmware_latest_version";

	@Override
	protected String getTableName() {
		return TABLE_NAME;
	}

	@Override
	protected String getPrimaryKey() {
		return CAMERA_COLUMN;
	}

	@Override
	protected Column[] getColumns() {
		// Camera is the only integer column and defaults to 0. The mapper in DBAppFirmwareHelper
		// reads it back as a long.
		return new Column[] {

				new Column(CAMERA_COLUMN, "integer", "default 0"),
				new Column(APP_VERSION_COLUMN, "text", " "),
				new Column(FIRMWARE_EARLIEST_VERSION_COLUMN, "text", " "),
				new Column(FIRMWARE_LATEST_VERSION_COLUMN, "text", " "),

		};
	}

}
