/*
 * Implements the generic Dao operations on one SQLite table from three parts a subclass supplies:
 * a RecordMapper for object-row conversion, a DBTable for the table and key names, and an open
 * database. initialize() must run before any operation, since every method uses those three
 * fields. Writes that cover many rows run inside one transaction. For filtered calls,
 * DBOperationParam supplies the where clause, arguments, columns, grouping, order and limit.
 */
package com.lanlevan.sphere.application.db.core;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseDao<T> implements Dao<T> {

	/**
	 * Set by initialize(); null until then.
	 */
	protected DBTable table;
	protected RecordMapper<T> mapper;

	protected SQLiteDatabase database;

	/**
	 * Creates the mapper first, then the table, then opens the database. HelperBackedDao and
	 * InMemoryDao call this from their constructors.
	 */
	protected void initialize() {
		mapper = createMapper();
		table = createTable();
		database = openDatabase();
	}

	protected abstract SQLiteDatabase openDatabase();

	protected abstract DBTable createTable();

	protected abstract RecordMapper<T> createMapper();

	/**
	 * A null item is skipped and reports 0. Otherwise replace() inserts the row, or overwrites one
	 * with the same key, and returns the new row id or -1 on failure.
	 */
	@Override
	public long insert(T item) {
		if (item == null) {
			return 0L;
		} else {
			long result = database.replace(table.getTableName(), null, mapper.toContentValues(item));
			closeQuietly(database);
			return result;
		}

	}

	@Override
	public int insertAll(List<T> items) {
		if (items == null || items.size() <= 0) {
			return 0;
		}

		int result = 0;
		try {
			database.beginTransaction();
			for (T item : items) {
				long ret = database.replace(table.getTableName(), null, mapper.toContentValues(item));
				result += (ret > 0) ? 1 : 0;
			}
			database.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			database.endTransaction();
			closeQuietly(database);
		}

		return result;
	}

	@Override
	public int deleteById(long id) {
		return delete(new DBOperationParam().equalTo(table.getPrimaryKey(), Long.toString(id)));
	}

	@Override
	public int delete(DBOperationParam param) {
		// A param with no conditions gives a null where clause, which deletes every row. Returns
		// the number of rows removed.
		int result = database.delete(table.getTableName(), param.getWhere(), param.getWhereArgs());
		closeQuietly(database);
		return result;
	}

	@Override
	public int deleteByIds(List<Long> ids) {

		int result = 0;
		try {
			database.beginTransaction();
			if (ids != null && ids.size() > 0) {
				for (Long id : ids) {
					DBOperationParam param = new DBOperationParam().equalTo(table.getPrimaryKey(), Long.toString(id));
					int ret = database.delete(table.getTableName(), param.getWhere(), param.getWhereArgs());
					result += ret;
				}
			}
			database.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			database.endTransaction();
			closeQuietly(database);
		}
		return result;
	}

	@Override
	public int deleteAll() {
		int result = 0;
		try {
			database.beginTransaction();
			int count = database.delete(table.getTableName(), null, null);
			result += count;
			database.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			database.endTransaction();
			closeQuietly(database);
		}
		return result;
	}

	@Override
	public int update(long id, T item) {
		int result = 0;
		if (item == null) {
			return result;
		}
		result = updateById(id, mapper, item);
		return result;
	}

	@Override
	public int updateById(long id, RecordMapper<T> mapper, T item) {
		return update(new DBOperationParam().equalTo(table.getPrimaryKey(), Long.toString(id)), mapper, item);
	}

	@Override
	public int update(DBOperationParam param, RecordMapper<T> mapper, T item) {
		// Every column the mapper emits is written to every row the param matches, the key
		// included.
		ContentValues contentValues = mapper.toContentValues(item);
		int result = database.update(table.getTableName(), contentValues, param.getWhere(), param.getWhereArgs());
		closeQuietly(database);
		return result;
	}

	@Override
	public int update(DBOperationParam param, ContentValues contentValues) {
		int result = database.update(table.getTableName(), contentValues, param.getWhere(), param.getWhereArgs());
		closeQuietly(database);
		return result;
	}

	@Override
	public List<T> queryById(long id) {
		return query(new DBOperationParam().equalTo(table.getPrimaryKey(), Long.toString(id)));
	}

	@Override
	public List<T> query(DBOperationParam param) {
		return query(param, mapper);
	}

	@Override
	public List<T> query(DBOperationParam param, RecordMapper<T> mapper) {
		// Empty param parts become null, so a bare DBOperationParam selects all columns of all
		// rows. The having argument is always null here.
		Cursor cursor = database.query(table.getTableName(), param.getColumns(), param.getWhere(), param.getWhereArgs(), param.getGroupBy(), null,
				param.getOrderBy(), param.getLimit());
		List<T> results = new ArrayList<T>();
		// The cursor starts before the first row, so moveToNext visits each row once and ends at
		// once on an empty result.
		while (cursor.moveToNext()) {
			T item = mapper.fromCursor(cursor);
			results.add(item);
		}
		cursor.close();
		closeQuietly(database);
		return results;
	}

	@Override
	public List<T> queryAll() {
		// Reads every row with every column, in the order SQLite returns them.
		Cursor c = database.query(table.getTableName(), null, null, null, null, null, null);
		List<T> results = new ArrayList<T>();
		if (c != null && c.moveToFirst()) {
			do {
				T result = mapper.fromCursor(c);
				results.add(result);
			} while (c.moveToNext());
		}
		c.close();
		return results;
	}

	public List<T> queryAllOrderBy(String orderby) {
		// orderby must be a bare column expression because " desc" is appended; "uploadTime"
		// yields "uploadTime desc".
		Cursor c = database.query(table.getTableName(), null, null, null, null, null, orderby+" desc");
		List<T> results = new ArrayList<T>();
		if (c != null && c.moveToFirst()) {
			do {
				T result = mapper.fromCursor(c);
				results.add(result);
			} while (c.moveToNext());
		}
		c.close();
		return results;
	}

	@Override
	public int count() {
		// Fetches only the key column and counts the cursor rows.
		Cursor cursor = database.query(table.getTableName(), new String[] { table.getPrimaryKey().toString() }, null, null, null, null, null);
		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	@Override
	public int countWhere(DBOperationParam param) {
		// Maps every matching row into an object just to take the list size.
		List<T> list = query(param);
		return list.size();
	}

	@Override
	public void execSql(String sql) {
		database.execSQL(sql);
	}

	// 数据库保持打开，不做关闭
	public static void closeQuietly(SQLiteDatabase database) {
		if (database == null) {
			return;
		}
		if (database.isOpen()) {
		}
	}

}
