/*
 * Describes the cloud upload table for the SchemaTable base. It has nine columns keyed by the
 * integer upload id, holding the name, size, type, sync state, two image URLs and a checked flag.
 */
package com.lanlevan.sphere.application.db.cloud;

import com.lanlevan.sphere.application.db.core.Column;
import com.lanlevan.sphere.application.db.core.SchemaTable;

public class CloudTable extends SchemaTable {

	public static final String TABLE_NAME = "table_cloud";
	public static final String UPLOAD_ID = "_uploadId";// 上传ID

	public static final String UPLOAD_TIME = "uploadTime";// 上传时间

	public static final String NAME = "name";// 名称
	public static final String CUT_SIZE = "cutSize";

	public static final String TYPE = "type";
	public static final String SYNC_STATUS = "syncstatus";
	public static final String THUMB_URL = "thumbUrl";
	/**
	 * The stored column name is this constant's exact value, so code should reach it only through
	 * ORIGINAL_URL.
	 */
	public static final String ORIGINAL_URL = "orignalUrl";

	public static final String IS_CHECKED = "isChecked";

	/**
	 * Returns the base class's SQL unchanged, so the table definition comes entirely from
	 * getColumns.
	 */
	@Override
	public String createTableSql() {
		return super.createTableSql();
	}

	@Override
	protected String getTableName() {
		return TABLE_NAME;
	}

	@Override
	protected String getPrimaryKey() {
		return UPLOAD_ID;
	}

	@Override
	protected Column[] getColumns() {
		// IS_CHECKED falls back to 'false' when an insert leaves it out.
		return new Column[] { new Column(UPLOAD_ID, "integer", "primary key"),
				new Column(UPLOAD_TIME, "integer", ""), new Column(NAME, "text", ""),
				new Column(CUT_SIZE, "integer", ""), new Column(TYPE, "integer", ""),
				new Column(SYNC_STATUS, "integer", ""), new Column(THUMB_URL, "text", ""),
				new Column(ORIGINAL_URL, "text", ""),
				new Column(IS_CHECKED, "boolean", "default 'false' ") };
	}

}
