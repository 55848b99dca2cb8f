/*
 * Defines table_link with two columns. The integer primary key id is what SQLite treats as the
 * rowid, and the jsonLink text column holds the serialized link that LinkHelper writes and
 * decodes.
 */
package com.lanlevan.sphere.application.db.link;

import com.lanlevan.sphere.application.db.core.Column;
import com.lanlevan.sphere.application.db.core.DBTable;

public class LinkTable extends DBTable {
    public static final String TABLE_NAME = "table_link";
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_JSON_LINK = "jsonLink";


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
        return  new Column[] {
                new Column(COLUMN_ID, "integer", "primary key"),
                new Column(COLUMN_JSON_LINK, "text", " ")
        };
    }
}
