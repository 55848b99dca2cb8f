/*
 * Declares the firmware table name, its column names, and their SQL types and constraints, which
 * DBTable turns into create and alter statements.
 */
package com.lanlevan.sphere.application.db.firmware;

import com.lanlevan.sphere.application.db.core.Column;
import com.lanlevan.sphere.application.db.core.DBTable;

/**
 *
 * 固件数据表结构
 *
 */
public class FirmwareTable extends DBTable {
	// ==================================== definition ====================================
	public static final String TABLE_NAME = "table_firmware";

	public static final String COLUMN_CAMERA = "camera";
	public static final String COLUMN_VERSION = "version";
	public static final String COLUMN_URL = "url";
	public static final String COLUMN_PATH = "path";
	public static final String COLUMN_INFO = "info";
	public static final String COLUMN_TIME = "time";
	public static final String COLUMN_IS_DOWNLOADED = "is_downloaded";

	@Override
	protected String getTableName() {
		return TABLE_NAME;
	}

	@Override
	protected String getPrimaryKey() {
		return COLUMN_CAMERA;
	}

	@Override
	protected Column[] getColumns() {
		// Order here sets the column order in the create statement. Camera is the primary key and
		// must stay unique. The " " constraint fills the slot for columns that have none, so the
		// builder still writes name, type and constraint.
		return new Column[] {
				new Column(COLUMN_CAMERA, "integer", "primary key default -1 UNIQUE"),
				new Column(COLUMN_VERSION, "text", " "),
				new Column(COLUMN_URL, "text", " "),
				new Column(COLUMN_PATH, "text", " "),
				new Column(COLUMN_INFO, "text", " "),
				new Column(COLUMN_TIME, "integer", "default 0"),
				new Column(COLUMN_IS_DOWNLOADED, "interger", "default 0")

		};
	}
}
