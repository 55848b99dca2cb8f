/*
 * Declares the generic table operations BaseDao implements: inserts, deletes, updates and queries
 * over one record type, by key or by filter, plus counts and raw SQL.
 */
package com.lanlevan.sphere.application.db.core;

import android.content.ContentValues;

import java.util.List;

public interface Dao<T> {

	public long insert(T item);

	public int insertAll(List<T> item);

	public int delete(DBOperationParam param);

	public int deleteById(long id);

	public int deleteByIds(List<Long> ids);

	public int deleteAll();

	/**
	 * Returns how many rows changed, like the other int-returning writes.
	 */
	public int update(long id, T item);

	public int updateById(long id, RecordMapper<T> mapper, T item);

	public int update(DBOperationParam param, RecordMapper<T> mapper, T item);

	public int update(DBOperationParam param, ContentValues contentValues);

	public List<T> queryAll();

	/**
	 * 根据条件参数进行搜索
	 */
	public List<T> query(DBOperationParam param);

	/**
	 * 根据条件参数进行搜索
	 */
	public List<T> query(DBOperationParam param, RecordMapper<T> mapper);

	/**
	 * 根据条件参数统计数量
	 */
	public int countWhere(DBOperationParam param);

	/**
	 * 执行自定义Sql语句
	 */
	public void execSql(String sql);

	/**
	 * 通过id进行查询
	 */
	public List<T> queryById(long id);

	public int count();

}
