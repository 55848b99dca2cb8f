package com.lanlevan.sphere.application.db.core;

/**
 * 数据库表结构
 *
 */
public abstract class DBTable {
	/**
	 * 获取数据表名称
	 * @return  数据表名称
	 */
	protected abstract String getTableName();
	/**
	 * 获取主键字段(可联合)
	 * @return 主键字段
	 */
	protected abstract String getPrimaryKey();
	/**
	 * 获取全部的字段名列表
	 * @return 字段名列表
	 */
	protected abstract Column[] getColumns();
	/**
	 * 获取创建SQL语句
	 * @return 创建SQL语句
	 */
	public String createTableSql() {
		// Builds "create table if not exists name ( col type constraints , ... );" from
		// getColumns(), so an empty or null column array produces invalid SQL or throws.
		final StringBuilder builder = new StringBuilder();
		Column[] columns = getColumns();
		builder.append(" create table if not exists " + getTableName() + " ( ");
		for (Column c : columns) {
			builder.append(c.getName() + " " + c.getType() + " " + c.getConstraints() + " , ");
		}
		final int pos = builder.length() ;
		// Each column ends with " , "; deleting index pos-2 removes only the trailing comma, e.g.
		// "a integer  , " becomes "a integer   ".
		builder.delete(pos - 2, pos - 1);
		builder.append(" ); ");
		return builder.toString();
	}
	/**
	 * 获取删除表的SQL语句
	 * @return 删除表的SQL语句
	 */
	public String dropTableSql() {
		String sql = "drop table " + getTableName();
		sql += "";
		return sql;
	}
	/**
	 * 获取从指定表选取字段创建本表的SQL语句
	 * @param fromTableName 源表名
	 * @param columns 要选取的字段列表
	 * @return 创建表的SQL语句
	 */
	public String createTableAsSelectSql(String fromTableName, String[] columns) {
		StringBuilder builder = new StringBuilder();
		String colStr = "";
		for (String c : columns) {
			colStr += "," + c;
		}
		// Drops the leading comma added by the loop; with no columns colStr stays empty and the
		// select list is empty.
		if (colStr.length() > 2) colStr = colStr.substring(1);
		builder.append(" create table if not exists " + getTableName() + " as select " + colStr + " from " + fromTableName);
		return builder.toString();
	}
	/**
	 * 获取重命名表名的SQL语句
	 * @param from 要修改的表名
	 * @param to 目标表名
	 * @return 重命名表名的SQL语句
	 */
	public String renameTableSql(String from, String to){
		// Names are concatenated without quoting, so they must be plain identifiers.
		return  "alter table " + from + " rename to " + to;
	}

	/**
	 * 获取添加列的SQL语句
	 * @param column 添加的列
	 */
	public String addColumnSql(Column column) {
		String sql = "" +
		 			" alter table " +
				 	 getTableName() +
					 " add column " +
					 column.getName() +
					 " " + column.getType() +
					 " " + column.getConstraints();
		return "" + sql;
	}
}
