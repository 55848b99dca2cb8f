package com.lanlevan.sphere.libs;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * The camera files already read, by their path in the camera, for the time the app runs.
 */
public class CameraFileCache {

    private static CameraFileCache instance;

    /**
     * Never emptied; entries stay until the process ends.
     */
    private final Map<String, Object> files = new HashMap<String, Object>();

    /**
     * The context is not used. One cache serves the whole process.
     */
    public static synchronized CameraFileCache getInstance(Context context) {
        if (instance == null) {
            instance = new CameraFileCache();
        }
        return instance;
    }

    /**
     * Null for a path not yet put.
     */
    public synchronized Object get(String path) {
        return files.get(path);
    }

    public synchronized void put(String path, Object file) {
        files.put(path, file);
    }
}
