/*
 * Holds the camera's command numbers and fixed URLs. Each COMMAND_ constant equals the number in
 * its name, which is sent as the cmd query parameter, as COMMAND_3019_URL and the 4001 and 4002
 * thumbnail URLs show. The entity classes strip the base URL and substitute it for the A: drive
 * prefix when building file URLs.
 */
package com.lanlevan.sp800.protocol;

public class NetworkCommands {

    public static final int COMMAND_3001 = 3001;

    public static final int COMMAND_3012 = 3012;
    public static final int COMMAND_3008 = 3008;
    public static final int COMMAND_3013 = 3013;
    public static final int COMMAND_3011 = 3011;
    public static final int COMMAND_3024 = 3024;

    public static String CUSTOM_BASE_URL = "http://192.168.1.254/?custom=1";

    /**
     * Written in the device's A: drive form with a backslash, the same form the entity classes
     * rewrite into HTTP URLs.
     */
    public static String FIRMWARE_PATH = "A:\\FW96658A.bin";

    public static final int COMMAND_3014 = 3014;
    /**
     * Has the same value as COMMAND_1004_ALT, so a switch cannot use both as case labels.
     */
    public static final int COMMAND_1004 = 1004;
    public static final int COMMAND_3002 = 3002;
    public static final int COMMAND_3003 = 3003;
    public static final int COMMAND_3004 = 3004;
    public static final int COMMAND_3005 = 3005;
    public static final int COMMAND_3006 = 3006;
    public static final int COMMAND_3026 = 3026;
    public static final int COMMAND_3018 = 3018;
    public static final int COMMAND_3019 = 3019;
    /**
     * Duplicates COMMAND_2004; both hold 2004.
     */
    public static final int COMMAND_2004_ALT = 2004;
    public static final int COMMAND_1011 = 1011;
    public static final int COMMAND_3029 = 3029;
    public static final int COMMAND_2020 = 2020;
    public static final int COMMAND_3007 = 3007;
    public static final int COMMAND_4003 = 4003;
    public static final int COMMAND_4004 = 4004;
    public static final int COMMAND_4005 = 4005;
    public static final int COMMAND_3009 = 3009;
    public static final int COMMAND_2019 = 2019;

    public static final int COMMAND_3015 = 3015;
    public static final int COMMAND_3016 = 3016;
    public static final int COMMAND_3017 = 3017;
    public static final int COMMAND_3020 = 3020;
    public static final int COMMAND_3021 = 3021;
    public static final int COMMAND_3030 = 3030;
    public static final int COMMAND_3031 = 3031;
    public static final int COMMAND_3032 = 3032;
    public static final int COMMAND_3033 = 3033;
    public static final int COMMAND_3034 = 3034;
    public static final int COMMAND_3035 = 3035;

    public static final int COMMAND_8007 = 8007;
    public static final int COMMAND_8019 = 8019;
    public static final int COMMAND_8008 = 8008;
    public static final int COMMAND_8009 = 8009;
    public static final int COMMAND_8010 = 8010;
    public static final int COMMAND_8011 = 8011;
    public static final int COMMAND_8012 = 8012;
    public static final int COMMAND_8013 = 8013;
    public static final int COMMAND_8014 = 8014;
    public static final int COMMAND_8015 = 8015;

    /**
     * A fixed string that has no slash before ? and does not follow changes to CUSTOM_BASE_URL.
     */
    public static final String COMMAND_3019_URL = "http://192.168.1.254?custom=1&cmd=3019";

    public static final int COMMAND_2010 = 2010;

    /**
     * The two URLs below build on DEVICE_IP, while CUSTOM_BASE_URL and COMMAND_3019_URL spell the
     * address out, so changing it does not move them.
     */
    public static final String DEVICE_IP = "192.168.1.254";
    /**
     * Same host as the other URLs, but on port 8192.
     */
    public static final String HTTP_PORT_BASE_URL = "http://" + DEVICE_IP + ":8192";
    public static final String RTSP_STREAM_URL = "rtsp://" + DEVICE_IP + "/XXX.mov";

    public static final int COMMAND_4001 = 4001; // Get thumb picture

    public static final int COMMAND_4002 = 4002; // Get file screen nail

    public static final int COMMAND_2021 = 2021;

    public static final int COMMAND_2001 = 2001;

    public static final int COMMAND_2002 = 2002;
    public static final int COMMAND_2003 = 2003;
    public static final int COMMAND_2009 = 2009;

    public static final int COMMAND_2004 = 2004;

    public static final int COMMAND_2006 = 2006;

    public static final int COMMAND_2008 = 2008;

    public static final int COMMAND_2011 = 2011;

    public static final int COMMAND_2012 = 2012;

    public static final int COMMAND_2013 = 2013;

    public static final int COMMAND_2014 = 2014;

    public static final int COMMAND_2015 = 2015;

    public static final int COMMAND_2016 = 2016;

    public static final int COMMAND_1001 = 1001;

    public static final int COMMAND_1002 = 1002;

    public static final int COMMAND_1003 = 1003;

    public static final int COMMAND_1004_ALT = 1004;

    public static final int COMMAND_2005 = 2005;

    public static final int COMMAND_2007 = 2007;

    public static final int COMMAND_3010 = 3010;

}
