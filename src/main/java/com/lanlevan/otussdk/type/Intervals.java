/*
 * Interval constants in seconds, as the larger values show: INTERVAL_1M is 60, INTERVAL_1H is 3600
 * and INTERVAL_1D is 86400, while INTERVAL_NONE is 0.
 */
package com.lanlevan.otussdk.type;

public class Intervals {

    public final static int INTERVAL_NONE   = 0;
    public final static int INTERVAL_1S     = 1;
    public final static int INTERVAL_2S     = 2;
    public final static int INTERVAL_5S     = 5;
    public final static int INTERVAL_10S    = 10;
    public final static int INTERVAL_30S    = 30;
    public final static int INTERVAL_1M     = 60;
    public final static int INTERVAL_3M     = 180;
    public final static int INTERVAL_5M     = 300;
    public final static int INTERVAL_10M    = 600;
    public final static int INTERVAL_30M    = 1800;
    public final static int INTERVAL_1H     = 3600;
    public final static int INTERVAL_2H     = 7200;
    public final static int INTERVAL_3H     = 10800;
    public final static int INTERVAL_1D     = 86400;
    /**
     * The THRESHOLD values are plain numbers 30, 50 and 70; THRESHOLD_30 equals INTERVAL_30S
     * numerically, but the two are separate constants.
     */
    public final static int THRESHOLD_30    = 30;
    public final static int THRESHOLD_50    = 50;
    public final static int THRESHOLD_70    = 70;
}
