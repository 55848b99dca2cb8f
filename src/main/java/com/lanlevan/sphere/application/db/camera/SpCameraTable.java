/*
 * Describes the spCamera table of saved cameras: when each was added, its MAC address, its network
 * SSID and a tag.
 */
package com.lanlevan.sphere.application.db.camera;

import com.lanlevan.sphere.application.db.core.Column;
import com.lanlevan.sphere.application.db.core.DBTable;

public class SpCameraTable extends DBTable {

    private static final String TABLE_NAME = "spCamera";

    public static final String ADD_TIME = "addTime";
    public static final String MAC_ADDRESS = "macAddress";
    public static final String SSID = "ssid";
    public static final String TAG = "tag";


    /**
     * One static array, built once and returned by every getColumns call.
     */
    private static final Column[] COLUMNS = {
            new Column(ADD_TIME, "int", "not null"),
            new Column(MAC_ADDRESS,"text",""),
            new Column(SSID, "text", "not null"),
            new Column(TAG,"text","")
    };


    @Override
    protected String getTableName() {
        return TABLE_NAME;
    }

    @Override
    protected String getPrimaryKey() {
        // BaseDao's id-based methods match against MAC_ADDRESS.
        return MAC_ADDRESS;
    }

    @Override
    protected Column[] getColumns() {
        return COLUMNS;
    }
}
