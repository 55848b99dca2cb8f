/*
 * Holds the server base URLs and the names of parameters shared by requests.
 */
package com.lanlevan.module.net.core;

public class ApiConfig {

    public static String HOST = "http://www.app.example";
    /**
     * Computed once from HOST when the class loads, so later changes to HOST do not alter
     * API_BASE.
     */
    public static final String API_BASE = HOST + "/api/mobile2/";

    public static final String TEST_API_BASE = "http://www.test.app.example/api/mobile2/";

    public static final String KEY_IDENTIFIER       =   "identifier";
    public static final String KEY_APP_VERSION      =   "appversion";
    public static final String KEY_MOBILE_SYSTEM    =   "mobilesystem";
    public static final String KEY_MOBILE_DEVICE    =   "mobiledevice" ;
    /**
     * Key under which NetManager.requestWithUrl adds the current user code.
     */
    public static final String KEY_USER_CODE        =   "usercode";
    public static final String KEY_PAGE_SIZE        =   "pagesize";
    public static final String KEY_LAST_ID          =   "lastid";
}
