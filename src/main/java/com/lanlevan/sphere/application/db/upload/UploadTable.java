/*
 * Describes the SQLite schema of the upload table to SchemaTable, which builds the table from the
 * name, primary key and column list returned here. DBUploadHelper reads and writes rows through
 * the same column name constants, so the schema and its queries stay in step.
 */
package com.lanlevan.sphere.application.db.upload;

import android.provider.BaseColumns;

import com.lanlevan.sphere.application.db.core.Column;
import com.lanlevan.sphere.application.db.core.SchemaTable;

public class UploadTable extends SchemaTable {

    /**
     * Changing this name or a column constant changes what DBUploadHelper reads and writes, so
     * tables already created under other names would no longer match.
     */
    public static final String TABLE_NAME = "table_upload";

    public static final String COLUMN_ID = BaseColumns._ID;//用于标识记录的Id,主键，用于删除功能
    public static final String COLUMN_FILE_ID = "fileId";
    public static final String COLUMN_UPLOAD_ID = "uploadId";
    public static final String COLUMN_SIGN_KEY = "uploadSignKey";
    public static final String COLUMN_SIGN_TOKEN = "uploadSignToken";
    public static final String COLUMN_SIGN_USER_CODE = "uploadSignUserCode";
    public static final String COLUMN_UPLOAD_LENGTH = "uploadLength";//本地已经上传的数据
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_DEVICE = "device";
    public static final String COLUMN_SIZE = "size";
    public static final String COLUMN_MAC = "mac";
    public static final String COLUMN_STATE = "state";
    public static final String COLUMN_PROGRESS = "progress";
    public static final String COLUMN_SHARE_MEDIA = "share_media";
    public static final String COLUMN_SHARE_CONTENT = "share_content";

    /**
     * Returns the parent's statement unchanged, so the SQL depends only on getTableName,
     * getPrimaryKey and getColumns.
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
        return COLUMN_ID;
    }

    @Override
    protected Column[] getColumns() {
        // Each Column gives a name, a SQLite type and constraint text; defaults are quoted
        // literals such as '-1', which SQLite's type affinity stores as the number -1 in an
        // integer column, so rows inserted without fileId or state get -1.
        return new Column[]{
                new Column(COLUMN_ID, "integer", "primary key"),
                new Column(COLUMN_FILE_ID, "integer", "default " + "'" + "-1" + "'"),
                new Column(COLUMN_UPLOAD_ID, "integer", "default " + "'" + "0" + "'"),
                new Column(COLUMN_SIGN_KEY, "text", ""),
                new Column(COLUMN_SIGN_TOKEN, "text", ""),
                new Column(COLUMN_SIGN_USER_CODE, "text", ""),
                new Column(COLUMN_UPLOAD_LENGTH, "text", ""),
                new Column(COLUMN_NAME, "text", ""),
                new Column(COLUMN_SIZE, "text", ""),
                new Column(COLUMN_MAC, "text", ""),
                new Column(COLUMN_DEVICE, "integer", "default " + "'" + "0" + "'"),
                new Column(COLUMN_STATE, "integer", "default " + "'" + "-1" + "'"),
                new Column(COLUMN_PROGRESS, "integer", "default " + "'" + "0" + "'"),
                new Column(COLUMN_SHARE_MEDIA, "integer", "default " + "'" + "0" + "'"),
                new Column(COLUMN_SHARE_CONTENT, "text", "")
        };
    }
}
