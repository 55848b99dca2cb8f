/*
 * Persists DataLink objects in LinkTable through HelperBackedDao. The id goes in its own column
 * and the whole object goes into jsonLink as JSON. Reads decode the JSON and then apply the stored
 * id.
 */
package com.lanlevan.sphere.application.db.link;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.lanlevan.sphere.application.db.core.DBTable;
import com.lanlevan.sphere.application.db.core.HelperBackedDao;
import com.lanlevan.sphere.application.db.core.RecordMapper;
import com.lanlevan.sphere.libs.JsonUtil;

import java.util.List;

public class LinkHelper extends HelperBackedDao<DataLink> {
    public LinkHelper(SQLiteOpenHelper helper) {
        super(helper);
    }

    @Override
    protected RecordMapper<DataLink> createMapper() {
        return new RecordMapper<DataLink>() {
            @Override
            public ContentValues toContentValues(DataLink o) {
                return toValues(o);
            }

            @Override
            public DataLink fromCursor(Cursor cursor) {
                return readLink(cursor);
            }

            public DataLink readLink(Cursor cursor){
                String jsonLinkString  = cursor.getString(cursor.getColumnIndex(LinkTable.COLUMN_JSON_LINK));
                Long id = cursor.getLong(cursor.getColumnIndex(LinkTable.COLUMN_ID));
                DataLink dataLink = JsonUtil.fromJson(jsonLinkString, DataLink.class);
                // Setting the id from its column after decoding makes the column, not the JSON,
                // the source of the id.
                dataLink.setId(id);
                return dataLink;
            }

            public ContentValues toValues(DataLink dataLink){
                ContentValues values = new ContentValues();
                values.put(LinkTable.COLUMN_JSON_LINK,JsonUtil.toJson(dataLink));
                // A null id goes in as SQL NULL, and for an integer primary key column SQLite then
                // assigns the next rowid.
                values.put(LinkTable.COLUMN_ID,dataLink.getId());
                return values;
            }
        };
    }

    @Override
    protected DBTable createTable() {
        return new LinkTable();
    }

    @Override
    public List<DataLink> queryAll() {
        return queryAllOrderBy(LinkTable.COLUMN_ID);
    }
}
