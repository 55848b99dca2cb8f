/*
 * Shared string constants: a default video file name, a storage directory path and the key names
 * used for message fields.
 */
package com.lanlevan.otussdk;

public class SdkConstants
{
    public final static String DEFAULT_VIDEO_NAME = "b.mp4";
    /**
     * Relative path ending in a slash, so a file name can be appended directly.
     */
    public final static String DCIM_DIR = "tmp/SD0/DCIM/";
    public final static String KEY_MSG_ID = "msg_id";
    public final static String KEY_OFFSET = "offset";
    public final static String KEY_FETCH_SIZE = "fetch_size";
    public final static String KEY_SERVER = "server";
    public final static String KEY_TYPE = "type";
    public final static String KEY_STORAGE_PATH = "storage_path";
    public final static String KEY_RVAL = "rval";
    public final static String KEY_PARAM = "param";
    public final static String KEY_TOKEN = "token";

}
