/*
 * First step of a path request: derives a cache key for the file, then queues the keyed
 * calibration on the same executor.
 */
package com.player.calibration;

import com.player.util.Md5Util;

import java.io.File;

class FileKeyTask implements Runnable {
    final CalibrationManager manager;
    final String path;
    final int mode;
    final CalibrationCallback callback;

    FileKeyTask(CalibrationManager manager,String path, int mode, CalibrationCallback callback) {
        this.manager = manager;
        this.path = path;
        this.mode = mode;
        this.callback = callback;
    }

    /**
     * Files larger than MAX_FILE_SIZE skip hashing and get a key built from their path, size and
     * modification time.
     */
    @Override
    public void run() {
        String key = null;
        File file = new File(path);
        // File.length() returns 0 for a missing file, so such a path also takes the hashing
        // branch.
        if (file.length() <= CalibrationManager.MAX_FILE_SIZE) {
            key = Md5Util.md5FilePath(path);
        } else {
            // The key has the shape detu_<hex path hash>_<byte size>_<modified millis>, so a
            // change in size or modification time produces a new key.
            key = "detu_" + Integer.toHexString(path.hashCode()) + "_" + file.length() + "_" + file.lastModified();
        }
        manager.requestCalibrationWithKey(mode,key,path,callback);
    }
}
