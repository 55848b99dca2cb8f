/*
 * Builds the parts of an SQLite query or update fluently. Each condition method appends text with
 * ? placeholders to the where clause and adds its values, in the same order, to the argument list.
 * Conditions are not joined automatically, so callers put and() or or() between them. The getters
 * pass the accumulated text to BaseDao and return null for any empty part, so no filter, grouping,
 * ordering or limit is applied.
 */
package com.lanlevan.sphere.application.db.core;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DBOperationParam {

	public static final String TAG = DBOperationParam.class.getSimpleName();

	private StringBuilder whereClause = new StringBuilder();
	private List<String> whereArgs = new ArrayList<String>();
	private List<String> columns = new ArrayList<String>();

	private StringBuilder orderClause = new StringBuilder();
	private StringBuilder limitClause = new StringBuilder();
	private StringBuilder groupClause = new StringBuilder();

	/**
	 * 查询返回字段
	 */
	public DBOperationParam addColumns(String[] cols) {
		columns.addAll(Arrays.asList(cols));
		return this;
	}

	/**
	 * 查询返回字段
	 */
	public DBOperationParam addColumn(String col) {
		columns.add(col);
		return this;
	}

	public DBOperationParam equalTo(String columnName, String value) {
		// equalTo("type","6").and().equalTo("name","a") gives "type = ? and name = ? " with args
		// ["6","a"].
		whereClause.append(columnName + " = ? ");
		whereArgs.add(value);
		return this;
	}

	public DBOperationParam and() {
		whereClause.append("and ");
		return this;
	}

	public DBOperationParam or() {
		whereClause.append("or ");
		return this;
	}

	public DBOperationParam like(String columnName, String value) {
		whereClause.append(columnName + " like ? ");
		whereArgs.add(value);
		return this;
	}

	public DBOperationParam notLike(String columnName, String value) {
		whereClause.append(columnName + " not like ? ");
		whereArgs.add(value);
		return this;
	}

	public DBOperationParam between(String columnName, String valueFrom, String valueTo) {
		whereClause.append(columnName + " between ? and ? ");
		whereArgs.add(valueFrom);
		whereArgs.add(valueTo);
		return this;
	}

	/**
	 * An empty value list adds a condition that matches no rows.
	 */
	public DBOperationParam in(String columnName, String... values) {
		if (values.length == 0) {
			whereClause.append("1 = 0 ");
			return this;
		}
		// For values "a","b" the builder holds "( ?, ?, ". The delete removes the final comma,
		// giving "col in ( ?, ?  ) " with both values appended to the args.
		whereClause.append(columnName + " in ");
		List<String> valuesList = Arrays.asList(values);
		StringBuilder sb = new StringBuilder();
		sb.append("( ");
		for (String value : valuesList) {
			sb.append("?, ");
			whereArgs.add(value);
		}
		int length = sb.length();
		sb.delete(length - 2, length - 1);
		sb.append(" ) ");
		whereClause.append(sb.toString());

		return this;
	}

	public DBOperationParam notEqual(String columnName, String value) {
		whereClause.append(columnName + " != ? ");
		whereArgs.add(value);
		return this;
	}

	public DBOperationParam groupBy(String columnName) {
		// Each column is followed by ", "; getGroupBy strips the trailing comma.
		groupClause.append(columnName + ", ");
		return this;
	}

	public String[] getColumns() {
		final int count = columns.size();
		// null tells the query to return all columns.
		return columns != null && count > 0 ? columns.toArray(new String[count]) : null;
	}

	public String getWhere() {
		return whereClause.length() > 0 ? whereClause.toString() : null;
	}

	public String[] getWhereArgs() {
		final int count = whereArgs.size();
		return whereArgs != null && count > 0 ? whereArgs.toArray(new String[count]) : null;
	}

	public String getOrderBy() {
		int length = orderClause.length();
		// Strips the comma from the last ", " that orderBy added, so "uploadTime desc, " becomes
		// "uploadTime desc ". The delete changes the builder itself.
		if (length > 2) {
			orderClause.delete(length - 2, length - 1);
			return orderClause.toString();
		}
		return null;
	}

	public String getLimit() {
		return limitClause.length() > 0 ? limitClause.toString() : null;
	}

	public String getGroupBy() {

		int length = groupClause.length();
		if (length == 0) {
			return null;
		}
		return groupClause.delete(length - 2, length - 1).toString();

	}

	public String getHaving() {
		return null;
	}

	public DBOperationParam orderBy(String columnName, Order order) {
		orderClause.append(columnName + ((order == Order.ASC) ? " asc, " : " desc, "));
		return this;
	}

	public DBOperationParam limit(int offset, int count) {
		// limit(20, 10) gives "20,10", which SQLite reads as skip 20 rows and return 10.
		limitClause.append(offset + "," + count);
		return this;
	}

	/**
	 * 
	 * 降序与升序
	 * 
	 */
	public static enum Order {
		ASC, DESC
	}

}
