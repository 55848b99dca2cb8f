/*
 * Holds the device's HTTP, RTSP and command endpoints, plus the numeric codes sent as the cmd
 * query parameter. BASE_URL and FIRMWARE_PATH are mutable statics, so every later reader sees a
 * change. That includes the entity classes that rebuild file URLs from BASE_URL. Some codes appear
 * twice under different names with one value.
 */
package com.lanlevan.novatek.protocol;

public class NovatekCommands {

    /**
     * The entity classes strip "/?custom=1" from this value to get the host root for file paths. A
     * replacement must end in exactly that suffix, or file URLs will keep the query part.
     */
    public static String BASE_URL = "http://192.168.1.254/?custom=1";

    /**
     * A fixed full URL that carries the same code as CMD_3019. It does not change when BASE_URL is
     * reassigned.
     */
    public static final String CMD_3019_URL = "http://192.168.1.254?custom=1&cmd=3019";
    public static final String RTSP_URL = "rtsp://192.168.1.254/XXX.mov";
    public static final String HTTP_PORT_URL = "http://192.168.1.254:8192";

    /**
     * Must match the literal "cmd=4001" that SPFile and FileInfoResponse append to thumbnail URLs;
     * changing this constant does not change those strings.
     */
    public static final int CMD_4001 = 4001; // thumbnail
    public static final int CMD_4002 = 4002; // screennail
    public static final int CMD_4003 = 4003;
    public static final int CMD_4 = 4;
    public static final int CMD_4004 = 4004;
    public static final int CMD_4005 = 4005;
    public static final int CMD_1004 = 1004;
    public static final int CMD_1011 = 1011;
    public static final int CMD_2004 = 2004;

    public static final int CMD_8007 = 8007;
    public static final int CMD_8019 = 8019;
    public static final int CMD_8008 = 8008;
    public static final int CMD_8009 = 8009;
    public static final int CMD_8010 = 8010;
    public static final int CMD_8011 = 8011;
    public static final int CMD_8012 = 8012;



    public static final int CMD_9000 = 9000;

    public static final int CMD_1001 = 1001;
    public static final int CMD_1002 = 1002;
    public static final int CMD_1003 = 1003;
    public static final int CMD_1005 = 1005;
    public static final int CMD_1007 = 1007;
    public static final int CMD_1009 = 1009;
    public static final int CMD_1010 = 1010;
    public static final int CMD_8002 = 8002;
    public static final int CMD_8003 = 8003;
    public static final int CMD_8004 = 8004;
    public static final int CMD_8006 = 8006;
    /**
     * Has the same value as CMD_8007, so the two names can be swapped for each other, and they
     * cannot both be case labels in one switch.
     */
    public static final int CMD_8007_ALT = 8007;
    public static final int CMD_8013 = 8013;
    public static final int CMD_8014 = 8014;
    public static final int CMD_8015 = 8015;
    public static final int CMD_8023 = 8023;
    public static final int CMD_8024 = 8024;
	/**
	 * Has the same value as CMD_8013, with the same switch limit as CMD_8007_ALT.
	 */
	public static final int CMD_8013_ALT		= 8013;
	public static final int CMD_9001    				 = 9001;
	public static final int CMD_9002  				 = 9002;
	public static final int CMD_2001    				 = 2001;
	public static final int CMD_2002    				 = 2002;
	public static final int CMD_2003_ALT    				 = 2003;
	public static final int CMD_2006  				 = 2006;
	public static final int CMD_2007  				 = 2007;
	public static final int CMD_2008  				 = 2008;
	public static final int CMD_2009  				 = 2009;
	public static final int CMD_2010    			 = 2010;
	public static final int CMD_2011    			 = 2011;
	public static final int CMD_2012    			 = 2012;
	public static final int CMD_2013    			 = 2013;
	public static final int CMD_2014    			 = 2014;
	public static final int CMD_2015    			 = 2015;
	public static final int CMD_2016    			 = 2016;

	public static final int CMD_3001    	=	3001;
	public static final int CMD_3002    			= 3002;
	public static final int CMD_3003    			= 3003;
	public static final int CMD_3004    			= 3004;
	public static final int CMD_3005    			= 3005;
	public static final int CMD_3006    			= 3006;
	public static final int CMD_3007    			= 3007;
	public static final int CMD_3008    			= 3008;
	public static final int CMD_3009    			= 3009;

	public static final int CMD_3010    			= 3010;
	public static final int CMD_3011    			= 3011;
	public static final int CMD_3012    			= 3012;
	public static final int CMD_3013    			= 3013;
	public static final int CMD_3014    			= 3014;
	public static final int CMD_3015    			= 3015;
	public static final int CMD_3016    			= 3016;
	public static final int CMD_3017    			= 3017;
	public static final int CMD_3018    			= 3018;
	/**
	 * This is the code embedded in CMD_3019_URL.
	 */
	public static final int CMD_3019 = 3019;
	public static final int CMD_3020 = 3020;
	public static final int CMD_3021     			= 3021;
	public static final int CMD_3024    			= 3024;
	public static final int CMD_3026    			= 3026;
	public static final int CMD_3029    			= 3029;
	public static final int CMD_3033    			= 3033;
	public static final int CMD_3037    			= 3037;

	/**
	 * Repeats the host written into each URL constant above. None of those URLs is built from
	 * HOST, so a host change must be made in every one.
	 */
	public static final String HOST ="192.168.1.254";

	/**
	 * Uses the device's "A:\" drive notation, the same form as the FPATH values that the entity
	 * classes map to HTTP URLs. The doubled backslash is the Java escape for one backslash.
	 */
	public static String FIRMWARE_PATH="A:\\FW96658A.bin";
}
