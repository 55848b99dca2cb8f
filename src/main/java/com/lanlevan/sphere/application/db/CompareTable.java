/*
 * Declares the schema of the compare table through the three getters that DBTable asks for. The
 * table has three columns: a "_id" primary key, a time value and a file name.
 */
package com.lanlevan.sphere.application.db;

import com.lanlevan.sphere.application.db.core.Column;
import com.lanlevan.sphere.application.db.core.DBTable;

public class CompareTable extends DBTable {

	public static final String TABLE_NAME = "table_compare";

	public static final String ID_COLUMN = "_id";

	public static final String TIME_COLUMN = "time";

	public static final String FILE_NAME_COLUMN = "file_name";

	@Override
	protected String getTableName() {
		return TABLE_NAME;
	}

	@Override
	protected String getPrimaryKey() {
		return ID_COLUMN;
	}

	@Override
	protected Column[] getColumns() {
		return new Column[] {
				new Column(ID_COLUMN, "interger", "primary key"),
				new Column(TIME_COLUMN, "interger", ""),
				new Column(FILE_NAME_COLUMN, "text", ""), };
	}
}
