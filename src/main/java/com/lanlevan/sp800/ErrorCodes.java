/*
 * Defines the integer result codes carried in command responses and turns any code into a
 * localized message. Non-negative codes report status or events, codes from -1 to -256 report
 * failures, and codes from -1000 down cover failures found on the app side. getErrorMessage reads
 * string resources through the context held in SpTaskQueue.contextRef. It gives readable text only
 * while that reference returns a context, and otherwise gives the number as text.
 */
package com.lanlevan.sp800;

import android.content.res.Resources;

public class ErrorCodes {

    /**
     * Zero is the only success value. HttpResponseLoader treats any other status in a command
     * response as a failure.
     */
    public static final int RET_OK = 0;
    public static final int RET_RECORD_STARTED = 1;
    public static final int RET_RECORD_STOPPED = 2;
    public static final int RET_DISCONNECT = 3;
    public static final int RET_MIC_ON = 4;
    public static final int RET_MIC_OFF = 5;
    public static final int RET_POWER_OFF = 6;
    public static final int RET_REMOVE_BY_USER = 7;
    /**
     * The negative codes from -1 to -22 form one consecutive block, and each value has its own
     * constant.
     */
    public static final int RET_NOFILE = -1;
    public static final int RET_EXIF_ERR = -2;
    public static final int RET_NOBUF = -3;
    public static final int RET_FILE_LOCKED = -4;
    public static final int RET_FILE_ERROR = -5;
    /**
     * The reserved codes -6 to -8 have no case of their own in getErrorMessage, so they get the
     * unknown-command text.
     */
    public static final int RET_RESERVED_6 = -6;
    public static final int RET_RESERVED_7 = -7;
    public static final int RET_RESERVED_8 = -8;
    public static final int RET_MOVIE_SLOW = -9;
    public static final int RET_BATTERY_LOW = -10;
    public static final int RET_STORAGE_FULL = -11;
    public static final int RET_FOLDER_FULL = -12;
    public static final int RET_FAIL = -13;
    /**
     * The firmware-related codes run consecutively from -14 to -20.
     */
    public static final int RET_FW_WRITE_CHK_ERR = -14;
    public static final int RET_FW_READ2_ERR = -15;
    public static final int RET_FW_WRITE_ERR = -16;
    public static final int RET_FW_READ_CHK_ERR = -17;
    public static final int RET_FW_READ_ERR = -18;
    public static final int RET_FW_INVALID_STG = -19;
    public static final int RET_FW_OFFSET = -20;
    public static final int RET_PAR_ERR = -21;
    public static final int RET_STATE_ERR = -22;
    public static final int RET_CMD_NOTFOUND = -256;

    /**
     * HttpResponseLoader reports this code when the fetch yields no body, when closing a stream
     * fails, or when the body cannot be parsed as either the expected type or a CommandResponse.
     */
    public static final int RET_NETWORK_EXCEPTION = -1000;
    public static final int RET_PARSE_EXCEPTION = -1001;
    public static  final int RET_CMD_UNKNOWN = -1003;


    /**
     * Logs the code first, then starts from its decimal text. That text is what the caller
     * receives when no context is available: for example, -11 comes back as "-11".
     */
    public static String getErrorMessage(int errorCode) {

        DebugLog.logError("error code :" + errorCode);
        String msg = String.valueOf(errorCode);
        // When the reference yields no context, no resources are read and the numeric text is
        // returned as is.
        if (SpTaskQueue.contextRef.get() == null) {
            DebugLog.logError("Context is  null");
        } else {
            // The context is fetched again here to get its resources.
            Resources resouces = SpTaskQueue.contextRef.get().getResources();

            switch (errorCode) {
                case RET_OK:
                    msg = resouces.getString(R.string.WIFIAPP_RET_OK);
                    break;
                case RET_RECORD_STARTED:
                    msg = resouces.getString(R.string.WIFIAPP_RET_RECORD_STARTED);
                    break;
                case RET_RECORD_STOPPED:
                    msg = resouces.getString(R.string.WIFIAPP_RET_RECORD_STOPPED);
                    break;
                case RET_DISCONNECT:
                    msg = resouces.getString(R.string.WIFIAPP_RET_DISCONNECT);
                    break;
                case RET_MIC_ON:
                    msg = resouces.getString(R.string.WIFIAPP_RET_MIC_ON);
                    break;
                case RET_MIC_OFF:
                    msg = resouces.getString(R.string.WIFIAPP_RET_MIC_OFF);
                    break;
                case RET_POWER_OFF:
                    msg = resouces.getString(R.string.WIFIAPP_RET_POWER_OFF);
                    break;
                case RET_REMOVE_BY_USER:
                    msg = resouces.getString(R.string.WIFIAPP_RET_REMOVE_BY_USER);
                    break;
                case RET_NOFILE:
                    msg = resouces.getString(R.string.WIFIAPP_RET_NOFILE);
                    break;
                case RET_EXIF_ERR:
                    msg = resouces.getString(R.string.WIFIAPP_RET_EXIF_ERR);
                    break;
                case RET_NOBUF:
                    msg = resouces.getString(R.string.WIFIAPP_RET_NOBUF);
                    break;
                case RET_FILE_LOCKED:
                    msg = resouces.getString(R.string.WIFIAPP_RET_FILE_LOCKED);
                    break;
                case RET_FILE_ERROR:
                    msg = resouces.getString(R.string.WIFIAPP_RET_FILE_ERROR);
                    break;
                case RET_MOVIE_SLOW:
                    msg = resouces.getString(R.string.WIFIAPP_RET_MOVIE_SLOW);
                    break;
                case RET_BATTERY_LOW:
                    msg = resouces.getString(R.string.WIFIAPP_RET_BATTERY_LOW);
                    break;
                case RET_STORAGE_FULL:
                    msg = resouces.getString(R.string.WIFIAPP_RET_STORAGE_FULL);
                    break;
                case RET_FOLDER_FULL:
                    msg = resouces.getString(R.string.WIFIAPP_RET_FOLDER_FULL);
                    break;
                case RET_FAIL:
                    msg = resouces.getString(R.string.WIFIAPP_RET_FAIL);
                    break;
                case RET_FW_WRITE_CHK_ERR:
                    msg = resouces.getString(R.string.WIFIAPP_RET_FW_WRITE_CHK_ERR);
                    break;
                case RET_FW_READ2_ERR:
                    msg = resouces.getString(R.string.WIFIAPP_RET_FW_READ2_ERR);
                    break;
                case RET_FW_WRITE_ERR:
                    msg = resouces.getString(R.string.WIFIAPP_RET_FW_WRITE_ERR);
                    break;
                case RET_FW_READ_CHK_ERR:
                    msg = resouces.getString(R.string.WIFIAPP_RET_FW_READ_CHK_ERR);
                    break;
                case RET_FW_READ_ERR:
                    msg = resouces.getString(R.string.WIFIAPP_RET_FW_READ_ERR);
                    break;
                case RET_FW_INVALID_STG:
                    msg = resouces.getString(R.string.WIFIAPP_RET_FW_INVALID_STG);
                    break;
                case RET_FW_OFFSET:
                    msg = resouces.getString(R.string.WIFIAPP_RET_FW_OFFSET);
                    break;
                case RET_PAR_ERR:
                    msg = resouces.getString(R.string.WIFIAPP_RET_PAR_ERR);
                    break;
                case RET_STATE_ERR:
                    msg = resouces.getString(R.string.WIFIAPP_RET_STATE_ERR);
                    break;
                case RET_CMD_NOTFOUND:
                    msg = resouces.getString(R.string.WIFIAPP_RET_CMD_NOTFOUND);
                    break;
                case RET_NETWORK_EXCEPTION:
                    msg = resouces.getString(R.string.CODE_NETWORK_EXCEPTION);
                    break;
                case RET_PARSE_EXCEPTION:
                    msg = resouces.getString(R.string.CODE_PARSE_EXCEPTION);
                    break;
                case RET_CMD_UNKNOWN:
                    msg = resouces.getString(R.string.CODE_CMD_UNKNOW);
                    break;
                // Any code not listed, including the reserved -6 to -8 and positive values above
                // 7, maps to the same text as RET_CMD_UNKNOWN. The numeric value then survives
                // only in the log line.
                default:
                    msg = resouces.getString(R.string.CODE_CMD_UNKNOW);
                    break;
            }

        }

        return msg;
    }


}
