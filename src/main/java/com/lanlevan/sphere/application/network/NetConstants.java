/*
 * Holds the base URLs, API paths and column names that the network classes share, plus a
 * system-property hook that sends backend calls to another host.
 */
package com.lanlevan.sphere.application.network;

/**
 * Net Constants.
 */
public class NetConstants {

    // When set (the system property sphere.backend, e.g. "http://127.0.0.1:8080"), every backend
    // call goes to that host instead of the one in its url.
    public static String BACKEND_HOST = System.getProperty("sphere.backend");

    public static String backendUrl(String url) {
        return BACKEND_HOST == null || url == null ? url : url.replaceFirst("^https?://[^/]+", BACKEND_HOST);
    }

    // url base.
    public final static String PATH_DEBUG_BASE = "http://www.test.vendor.example";
    public final static String PATH_RELEASE_BASE = "http://www.vendor.example";

    /**
     * Test mobile API base, chosen by the request classes when DatabaseManager.isRelease() is
     * false. The action name is appended to it.
     */
    public final static String PATH_DEBUG_H_TEST_P_MOBILE2 = PATH_DEBUG_BASE + "/api/mobile2/";

    // api
    public final static String PATH_DEBUG_GETCHANNELS_ENG = PATH_DEBUG_BASE + "/en/api/mobile/";
    public final static String PATH_RELEASE_GETCHANNELS_ENG = PATH_RELEASE_BASE + "/en/api/mobile/";

    public final static String PATH_RELEASE_API_MOBILE = PATH_RELEASE_BASE + "/api/mobile2/";

    // app版本更新信息
    public final static String PATH_RELEASE_API_APP_UPDATE = PATH_RELEASE_BASE
            + "/versions/camera-app/android.xml";
    public final static String PATH_DEBUG_API_APP_UPDATE = PATH_RELEASE_BASE
            + "/live/app//versions/camera-app/android.xml";
    // API column
    public final static String COLUMN_APPVERSION = "appversion";

    /**
     * With appversion above, these are the keys NetParam.basicColumn adds to each request that
     * sets an action.
     */
    public final static String COLUMN_IDENTIFIER = "identifier";

    public final static String COLUMN_MOBILEDEVICE = "mobiledevice";

    public final static String COLUMN_MOBILESYSTEM = "mobilesystem";

    public final static String COLUMN_USERCODE = "usercode";

    public final static String COLUMN_LASTID = "lastid";

    public final static String COLUMN_PAGESIZE = "pagesize";

    public final static String PATH_RELEASE_LIVE_ADDR = PATH_RELEASE_BASE + "/live/app/";
}
