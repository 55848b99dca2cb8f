/*
 * Exercises the app's SQLite layer through the helpers that DatabaseManager hands out, in the way
 * their callers use them. It checks the schema version set by DBOpenHelper and confirms that
 * UserManager keeps a single current user. It then inserts rows through the firmware,
 * app-firmware, cloud and link helpers, queries them by their keys, and deletes them by camera
 * number.
 */
package com.lanlevan.sphere.application.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.lanlevan.sphere.application.App;
import com.lanlevan.sphere.application.DatabaseManager;
import com.lanlevan.sphere.application.UserManager;
import com.lanlevan.sphere.application.db.appfirmware.DBAppFirmwareHelper;
import com.lanlevan.sphere.application.db.cloud.DBCloudHelper;
import com.lanlevan.sphere.application.db.core.DBOpenHelper;
import com.lanlevan.sphere.application.db.core.DBOperationParam;
import com.lanlevan.sphere.application.db.firmware.DBFirmwareHelper;
import com.lanlevan.sphere.application.db.link.DataLink;
import com.lanlevan.sphere.application.db.link.LinkHelper;
import com.lanlevan.sphere.application.network.user.DataUserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 1: the schema at version 6 and each helper's write, query and delete as their callers use them.
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseJobsTest {

    @Test
    public void schemaIsCreatedAtVersion6() {
        // Opening the database for reading creates the schema, and getVersion returns the version
        // that DBOpenHelper set.
        assertEquals(6, new DBOpenHelper(App.getContext()).getReadableDatabase().getVersion());
    }

    @Test
    public void userIsKeptAsTheOneCurrentUser() {
        DataUserInfo first = new DataUserInfo();
        first.usercode = "u1";
        DataUserInfo second = new DataUserInfo();
        second.usercode = "u2";
        UserManager.saveUser(first);
        // The second save replaces the first, so the current code is "u2"; after clearUser,
        // getCurrentUser returns null rather than a stale row.
        UserManager.saveUser(second);
        assertEquals("u2", UserManager.getCurrentUserCode());
        UserManager.clearUser();
        assertNull(UserManager.getCurrentUser());
    }

    @Test
    public void firmwareIsWrittenFoundAndDeleted() {
        DBFirmwareHelper helper = DatabaseManager.getInstance().getFirmwareHelper();
        DBFirmwareHelper.DataFirmware firmware = new DBFirmwareHelper.DataFirmware();
        // The camera number is also the key for deleteById(5) and getVersionByCamera(5).
        firmware.setCamera(5);
        firmware.setVersion("1.0.3");
        firmware.setUrl("http://fw/5.bin");
        helper.insert(firmware);
        assertEquals("1.0.3", helper.findByUrl("http://fw/5.bin").getVersion());
        assertEquals("1.0.3", helper.getVersionByCamera(5));
        helper.deleteById(5);
        // With no row left, getVersionByCamera gives an empty string, not null.
        assertEquals("", helper.getVersionByCamera(5));
    }

    @Test
    public void appFirmwareRowIsFoundByCameraAndAppVersionAndDeleted() {
        DBAppFirmwareHelper helper = DatabaseManager.getInstance().getAppFirmwareHelper();
        DBAppFirmwareHelper.DataAppFirmware row = new DBAppFirmwareHelper.DataAppFirmware();
        row.setCamera(8);
        row.setAppVersion("2.1");
        row.setFirmwareLatestVersion("1.0.6");
        helper.insert(row);
        // Both values are compared as strings, giving camera = "8" AND app_version = "2.1".
        DBOperationParam byCameraAndVersion = new DBOperationParam().equalTo("camera", "8").and().equalTo("app_version", "2.1");
        assertEquals("1.0.6", helper.query(byCameraAndVersion).get(0).getFirmwareLatestVersion());
        helper.deleteById(8);
        // After the delete, query returns an empty list rather than null.
        assertEquals(0, helper.query(byCameraAndVersion).size());
    }

    @Test
    public void cloudItemsAreSplitByTypeAndOldestUploadIdIsTheCursor() {
        DBCloudHelper helper = DatabaseManager.getInstance().getCloudHelper();
        // queryType3 returns only TYPE_3 items and queryType6 only TYPE_6 items, whatever order
        // they were inserted in.
        helper.insert(new DBCloudHelper.ItemCloud(2000, 12, 1, "pano", "", DBCloudHelper.ItemCloud.TYPE_3, "t", "o"));
        helper.insert(new DBCloudHelper.ItemCloud(1000, 11, 1, "video", "", DBCloudHelper.ItemCloud.TYPE_6, "t", "o"));
        assertEquals("pano", helper.queryType3().get(0).getName());
        assertEquals("video", helper.queryType6().get(0).getName());
        // The expected 11 is the lower of the two upload ids, 12 and 11, and it belongs to the
        // item inserted second, so the order of inserts does not decide it.
        assertEquals(11, helper.getLastUploadId());
    }

    @Test
    public void linkIsStoredAsJsonAndReadBack() {
        LinkHelper helper = DatabaseManager.getInstance().getLinkHelper();
        DataLink link = new DataLink();
        link.setNumber(42);
        link.setLabel("pano");
        // The link is written as JSON; both the number and the label must survive the round trip
        // through queryAll.
        helper.insert(link);
        assertEquals("pano", helper.queryAll().get(0).getLabel());
        assertEquals(42, helper.queryAll().get(0).getNumber());
    }
}
