/*
 * Keeps the signed-in user's cloud entries in two places at once: rows in the cloud database table
 * and the server objects in an in-memory map keyed by numeric id. loadData announces a start,
 * wipes both stores, then calls fetchPage. fetchPage asks the server for the user's entries,
 * passing the database's last upload id, writes each entry to both stores, and then tells
 * listeners the load finished or failed. The getters read back from these stores, so they show
 * whatever the last successful page wrote. Every notification goes through one shared listener
 * list.
 */
package com.lanlevan.sphere.ui.mine.cloud;

import android.util.Log;

import com.lanlevan.sphere.application.DatabaseManager;
import com.lanlevan.sphere.application.UserManager;
import com.lanlevan.sphere.application.db.cloud.DBCloudHelper;
import com.lanlevan.sphere.application.network.NetBase;
import com.lanlevan.sphere.application.network.NetUserCloud;
import com.lanlevan.sphere.application.network.entity.DataInfoCommon;
import com.lanlevan.sphere.libs.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Process-wide singleton; the private constructor leaves getInstance as the only way to obtain
 * one.
 */
public class CloudDataManager {

    private static final String TAG = CloudDataManager.class.getSimpleName();

    /**
     * Callbacks in registration order; addListener skips duplicates, so each listener is called at
     * most once per event.
     */
    private List<CloudDataListener> listeners;
    /**
     * Server objects from the latest load, keyed by the parsed id; a repeated id replaces the
     * earlier object.
     */
    private Map<Long, NetUserCloud.DataCloudPanoInfo> panoInfoById = new HashMap<>();
    private DBCloudHelper dbHelper;

    private static CloudDataManager instance;

    /**
     * Double-checked lazy creation; the first call also reads the cloud helper from
     * DatabaseManager, so that manager must be usable by then.
     */
    public static CloudDataManager getInstance() {
        if (instance == null) {
            synchronized (CloudDataManager.class) {
                if (instance == null) {
                    instance = new CloudDataManager();
                }
            }
        }

        return instance;
    }

    private CloudDataManager() {
        listeners = new ArrayList<>();
        dbHelper = DatabaseManager.getInstance().getCloudHelper();
    }

    public void addListener(CloudDataListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(CloudDataListener listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    public List<DBCloudHelper.ItemCloud> getAllItems() {
        return dbHelper.queryAll();
    }

    /**
     * Rows from queryType3; fetchPage stores photo-mode entries with type 3.
     */
    public List<DBCloudHelper.ItemCloud> getPendingItems() {
        return dbHelper.queryType3();
    }

    /**
     * Rows from queryType6; fetchPage gives every non-photo entry type 6.
     */
    public List<DBCloudHelper.ItemCloud> getUploadedItems() {
        return dbHelper.queryType6();
    }

    /**
     * Returns null when the id was not in the last loaded data or the map was cleared by loadData.
     */
    public NetUserCloud.DataCloudPanoInfo getPanoInfo(long id) {
        return panoInfoById.get(id);
    }

    public void loadData() {
        Log.i(TAG, "loadData()");
        notifyLoadStart();

        // Database rows and the map are wiped whenever either holds data, so a fresh load never
        // keeps stale rows from an earlier run.
        if (!panoInfoById.values().isEmpty() || !dbHelper.queryAll().isEmpty()) {
            dbHelper.deleteAll();
            panoInfoById.clear();
        }

        fetchPage();
    }

    public void fetchPage() {
        // The database's last upload id goes out with the request, and it is also the value passed
        // to onPanoRemoved when nothing ends up stored.
        final long userId = dbHelper.getLastUploadId();
        NetUserCloud.getUserAllDataByDomainname(UserManager.getCurrentUser().getDomainname(), userId, new NetBase.JsonToDataListener<NetUserCloud.DataCloudPanoInfo>() {
            @Override
            public void onSuccess(int code, NetBase.NetData<NetUserCloud.DataCloudPanoInfo> data) {
                Logger.info(TAG, "nextPage()--->onSuccess:" + data.getData().size());
                for (NetUserCloud.DataCloudPanoInfo info : data.getData()) {
                    // Picmode and id arrive as strings; a non-numeric value throws
                    // NumberFormatException inside the callback, so later entries of the page are
                    // not stored and no finish event is sent.
                    int mode = Integer.parseInt(info.getPicmode());
                    // Photo mode gives type 3 and the HTML5 path as the media link, and any other
                    // mode gives type 6 and the default video URL. For example, picmode equal to
                    // MODE_PHOTO yields a type 3 row pointing at getHtml5_path().
                    DBCloudHelper.ItemCloud item = new DBCloudHelper.ItemCloud(info.getUploadtime(), Long.parseLong(info.getId()), info.getSyncstatus(),
                            info.getName(), info.getCutSize(), mode == DataInfoCommon.MODE_PHOTO ? 3 : 6, info.getThumburl(), mode == DataInfoCommon.MODE_PHOTO ? info.getHtml5_path() : info.getDefaultVideoUrl());

                    dbHelper.insert(item);
                    panoInfoById.put(Long.parseLong(info.getId()), info);
                }
                // An empty map and an empty table after the page mean nothing is stored, so
                // listeners also get onPanoRemoved with the cursor id that was sent.
                if (panoInfoById.size() == 0 && dbHelper.queryAll().isEmpty()) {
                    notifyLoadFinish();
                    notifyPanoRemoved(userId);
                } else {
                    notifyLoadFinish();
                }
            }

            @Override
            public void onFailure(int code, Throwable throwable) {
                // The base listener's handling runs first, then every listener gets onLoadFailed;
                // both stores keep whatever they held before the request.
                super.onFailure(code, throwable);
                notifyLoadFailed();
            }
        });
    }

    private void notifyLoadStart() {
        for (CloudDataListener listener : listeners) {
            listener.onLoadStart();
        }
    }

    private void notifyLoadFinish() {
        for (CloudDataListener listener : listeners) {
            listener.onLoadFinish();
        }
    }

    private void notifyLoadFailed() {
        for (CloudDataListener listener : listeners) {
            listener.onLoadFailed();
        }
    }

    private void notifyPanoRemoved(long panoId) {
        for (CloudDataListener listener : listeners) {
            listener.onPanoRemoved(panoId);
        }
    }

    public interface CloudDataListener {
        void onLoadStart();

        void onLoadFinish();

        void onLoadFailed();

        void onPanoRemoved(long panoId);
    }
}
