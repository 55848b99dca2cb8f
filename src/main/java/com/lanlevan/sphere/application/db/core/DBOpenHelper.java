/*
 * Opens the app's SQLite file through SQLiteOpenHelper. That class calls onCreate for a new file,
 * onUpgrade when the stored version is below DB_VERSION, and onOpen on every open. onCreate builds
 * five persistent tables, and onUpgrade replays per-version steps inside one transaction. onOpen
 * attaches an in-memory schema named memory that holds three more tables. The private column
 * helpers read the live column names, then rebuild a table through a temporary copy.
 */
package com.lanlevan.sphere.application.db.core;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.lanlevan.sphere.application.db.appfirmware.AppFirmwareTable;
import com.lanlevan.sphere.application.db.camera.FileListTable;
import com.lanlevan.sphere.application.db.camera.ImportTable;
import com.lanlevan.sphere.application.db.cloud.CloudTable;
import com.lanlevan.sphere.application.db.common.UserTable;
import com.lanlevan.sphere.application.db.firmware.FirmwareTable;
import com.lanlevan.sphere.application.db.link.LinkTable;
import com.lanlevan.sphere.application.db.upload.UploadTable;
import com.lanlevan.sphere.libs.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 数据库SQL打开辅助
 */
public class DBOpenHelper extends SQLiteOpenHelper {

	// ============================ definition =======================================
	private static final String TAG = DBOpenHelper.class.getSimpleName();

	private static final String MEMORY_DB_NAME = "memory";

	public static final String DB_NAME = "DetuDB.db";
	/**
	 * Raising this triggers onUpgrade on existing installs, so each new version needs a matching
	 * case there, keyed by the old version number.
	 */
	public static final int DB_VERSION = 6;


	public DBOpenHelper(Context context) {
		super(context, DBOpenHelper.getDbName(), null, DB_VERSION);
	}

	/**
	 * 获取当前数据库名称
	 *
	 * @return 当前数据库名称
	 */
	private static String getDbName() {
		return DB_NAME;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		// create tables
		db.execSQL(new UserTable().createTableSql());
		db.execSQL(new FirmwareTable().createTableSql());
		db.execSQL(new FileListTable().createTableSql());
		db.execSQL(new AppFirmwareTable().createTableSql());
		db.execSQL(new LinkTable().createTableSql());
        Logger.log(TAG,"创建数据库...");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Logger.log(TAG,"更新数据库...oldVersion:"+oldVersion+"\tnewVersion:"+newVersion);

		try{
			db.beginTransaction();
			// Each i names the version being upgraded from, so going from 3 to 6 runs i = 3, 4, 5:
			// the firmware, app firmware and link tables. Starting at 1 runs the firmware step
			// three times, which create table if not exists makes harmless.
			for(int i = oldVersion;i < newVersion;i++){
				switch (i) {
					case 1:
					case 2:
					case 3:
						db.execSQL(new FirmwareTable().createTableSql());
						break;
					case 4:
						db.execSQL(new AppFirmwareTable().createTableSql());
						break;
					case 5:
						db.execSQL(new LinkTable().createTableSql());
						break;
				}
			}
			// Without this mark endTransaction rolls back; any exception skips it, so all steps of
			// the upgrade are undone together.
			db.setTransactionSuccessful();
		}catch (Exception e){

		}finally {
			db.endTransaction();
		}
	}

	/**
	 * 移除字段
	 *
	 * @param table
	 *            表名
	 * @param column
	 *            字段名
	 */
	private void removeColumn(SQLiteDatabase db, DBTable table, String column) {
		List<String> cols = getColumnNames(db, table.getTableName());
		cols.remove(column);
		rebuildTable(db, table, cols.toArray(new String[cols.size()]));
	}

	/**
	 * 移除字段
	 *
	 * @param table
	 *            表名
	 * @param needRemoveCols
	 *            需要移除的字段名列表
	 */
	private void removeColumns(SQLiteDatabase db, DBTable table, String[] needRemoveCols) {
		List<String> cols = getColumnNames(db, table.getTableName());
		for (String col : needRemoveCols) {
			cols.remove(col);
		}
		rebuildTable(db, table, cols.toArray(new String[cols.size()]));
	}

	/**
	 * 重建表
	 *
	 * @param table
	 *            表名
	 * @param columns
	 *            字段列表
	 */
	private void rebuildTable(SQLiteDatabase db, DBTable table, String[] columns) {
		// Only getTableName matters for this placeholder, because createTableAsSelectSql and
		// renameTableSql read no columns or key, so the null returns are never used.
		DBTable temp = new DBTable() {
			@Override
			protected String getPrimaryKey() {
				return null;
			}
			@Override
			protected String getTableName() {
				return "temp";
			}
			@Override
			protected Column[] getColumns() {
				return null;
			}
		};
		Log.i(TAG,temp.createTableAsSelectSql(table.getTableName(),columns));
		// Copy first, then drop, then rename; reversing the first two would lose the rows.
		// SQLite's create table as select keeps column values but no primary key, default or other
		// constraint.
		db.execSQL(temp.createTableAsSelectSql(table.getTableName(),columns));
		dropTable(db, table);
		renameTable(db, temp, table.getTableName());
	}

	/**
	 * 删除表
	 *
	 * @param table
	 *            要删除的表名
	 */
	private void dropTable(SQLiteDatabase db, DBTable table) {
		db.execSQL(table.dropTableSql());
	}

	/**
	 * 重命名表
	 *
	 * @param from
	 *            原来的表名
	 * @param to
	 *            目标的表名
	 */
	private void renameTable(SQLiteDatabase db, DBTable from, String to) {
		db.execSQL(from.renameTableSql(from.getTableName(),to));
	}

	/**
	 * 添加字段
	 *
	 */
	private void addColumn(SQLiteDatabase db, DBTable table, Column column) {
		db.execSQL(table.addColumnSql(column));
	}

	/**
	 * 为指定表添加字段
	 *
	 * @param table
	 *            表名
	 * @param columns
	 *            字段列表
	 */
	private void addColumns(SQLiteDatabase db, DBTable table, Column[] columns) {
		for (Column c : columns) {
			addColumn(db, table, c);
		}
	}

	/**
	 * 获取某个表的字段列表
	 *
	 * @param db
	 *            数据库
	 * @param tableName
	 *            表名
	 * @return 字段列表
	 */
	public List<String> getColumnNames(SQLiteDatabase db, String tableName) {
		// The limit 0,0 fetches no rows, yet the cursor still reports every column name; copying
		// into an ArrayList gives callers a list they can remove from, which Arrays.asList alone
		// does not allow.
		Cursor cursor = db.query(tableName, null, null, null, null, null, null, "0,0");
		List<String> cols = new ArrayList<String>();
		cols.addAll(Arrays.asList(cursor.getColumnNames()));
		return cols;
	}

	/**
	 * Runs on every open, so the attach and the if-not-exists creations repeat; the attached
	 * in-memory database starts empty, so upload, import and cloud rows do not outlive the
	 * connection.
	 */
	@Override
	public void onOpen(SQLiteDatabase db) {
		// 绑定内存数据库
		db.execSQL("ATTACH DATABASE ':memory:' AS memory;");
		// 创建内存表
		db.execSQL(new UploadTable().createTableSqlInSchema("memory"));
		db.execSQL(new ImportTable().createTableSqlInSchema("memory"));
		db.execSQL(new CloudTable().createTableSqlInSchema("memory"));
	}
}
