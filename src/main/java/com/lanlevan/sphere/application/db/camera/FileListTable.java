/*
 * Defines the file list table for the DBTable base: its name, the _id primary key, and ten column
 * definitions. Callers use the name constants to read and write rows.
 */
package com.lanlevan.sphere.application.db.camera;

import com.lanlevan.sphere.application.db.core.Column;
import com.lanlevan.sphere.application.db.core.DBTable;

public class FileListTable extends DBTable {
	
	public static final String TABLE_NAME = "table_file_list";
	
	public static final String ID = "_id";
	public static final String NAME = "name";
	public static final String TITLE = "title";
	public static final String SIZE = "size";
	public static final String TIME_CODE = "time_code";
	public static final String TIME = "time";
	public static final String ATTR = "attr";
	public static final String MAC = "mac";
	public static final String DEVICE = "device";
	public static final String UPLOAD_ID = "upload_id";
	

	@Override
	protected String getTableName() {
		return TABLE_NAME;
	}

	@Override
	protected String getPrimaryKey() {
		// BaseDao matches this column in its id-based lookups, updates and deletes.
		return ID;
	}

	@Override
	protected Column[] getColumns() {
		// DEVICE is listed last, out of constant order, and is the only column with a default, so
		// inserts that omit it get '0'.
		return new Column[] {
				new Column(ID, "integer", "primary key"),
				new Column(NAME, "text", ""),
				new Column(TITLE, "text", ""),
				new Column(SIZE, "text", ""),
				new Column(TIME_CODE, "text", ""),
				new Column(TIME, "text", ""),
				new Column(ATTR, "integer", ""),
				new Column(MAC, "text", ""),
				new Column(UPLOAD_ID, "integer", ""),
				new Column(DEVICE, "integer", "default '0'"),
		};
	}

}
