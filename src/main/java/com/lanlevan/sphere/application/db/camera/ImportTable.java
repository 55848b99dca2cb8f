/*
 * Describes the import table for the SchemaTable base: nine columns keyed by the text file name
 * rather than a numeric id.
 */
package com.lanlevan.sphere.application.db.camera;

import com.lanlevan.sphere.application.db.core.Column;
import com.lanlevan.sphere.application.db.core.SchemaTable;

public class ImportTable extends SchemaTable {

	public static final String TABLE_NAME = "table_import";

	public static final String NAME = "name";
	public static final String PATH = "path";
	public static final String DEVICE = "device";
	public static final String SIZE = "size";
	public static final String TIME_CODE = "time_code";
	public static final String TIME = "time";
	public static final String ATTR = "attr";
	public static final String MAC = "mac";
	public static final String DOWNLOAD_STATE = "download_state";

	@Override
	protected String getTableName() {
		return TABLE_NAME;
	}

	@Override
	protected String getPrimaryKey() {
		// NAME carries the primary key constraint, so BaseDao's replace() overwrites any existing
		// row with the same name instead of adding a second one.
		return NAME;
	}

	@Override
	protected Column[] getColumns() {
		// Column order here differs from the constant order above; rows are read by name, so the
		// order only affects the table layout.
		return new Column[] { new Column(NAME, "text", "primary key"), new Column(DEVICE, "integer", ""),
				new Column(PATH, "text", ""), new Column(SIZE, "text", ""), new Column(TIME_CODE, "text", ""),
				new Column(TIME, "text", ""), new Column(MAC, "text", ""), new Column(ATTR, "integer", ""),
				new Column(DOWNLOAD_STATE, "integer", ""), };
	}

}
