/*
 * Builds the same create-if-not-exists statement as DBTable but qualifies the table name with a
 * schema such as memory; the delete removes the comma of the final " , " separator.
 */
package com.lanlevan.sphere.application.db.core;

public abstract class SchemaTable extends DBTable {
	/**
	 * 获取数据库中带schema的创建语句
	 * @return 数据库中带schema的创建语句
	 */
	public String createTableSqlInSchema(String schema) {
		final StringBuilder builder = new StringBuilder();
		Column[] columns = getColumns();
		builder.append(" create table if not exists " +
				schema+"."+ getTableName() + " ( ");
		for (Column c : columns) {
			builder.append(c.getName() + " " + c.getType() + " " + c.getConstraints() + " , ");
		}
		final int pos = builder.length() ;
		builder.delete(pos - 2, pos - 1);
		builder.append(" ); ");
		return builder.toString();
	}
}
