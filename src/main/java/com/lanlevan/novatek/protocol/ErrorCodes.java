/*
 * Maps integer status codes to localized message strings. The constants fall into three groups:
 * zero and small positive statuses, small negative result codes, and larger negative codes.
 * getMessage logs the code and then needs an Android Context from HttpManager.context to read
 * string resources. Without a Context it returns the code as plain digits.
 */
package com.lanlevan.novatek.protocol;

import android.content.res.Resources;

import com.lanlevan.novatek.R;
import com.lanlevan.novatek.Logger;
import com.lanlevan.novatek.http.HttpManager;

public class ErrorCodes {
    /**
     * These four lie outside the 0..7 and -1..-22 ranges below, so they cannot clash with those
     * codes.
     */
    public static final int CMD_NOTFOUND = -256;
    public static final int NETWORK_EXCEPTION = -1000;
    public static final int PARSE_EXCEPTION = -1001;
    public static final int CMD_UNKNOWN = -1003;

    //----------------------------------------------------
    // WifiApp return set
    //----------------------------------------------------
    public static final int RET_OK = 0;
    /**
     * Non-negative values are statuses rather than failures, yet getMessage gives each its own
     * text like the negative ones.
     */
    public static final int RECORD_STARTED = 1;
    public static final int RECORD_STOPPED = 2;
    public static final int DISCONNECT = 3;
    public static final int MIC_ON = 4;
    public static final int MIC_OFF = 5;
    public static final int POWER_OFF = 6;
    public static final int REMOVE_BY_USER = 7;

    /**
     * The negative results run from -1 to -22, and each has a message except -6, -7 and -8.
     */
    public static final int NOFILE = -1;
    public static final int EXIF_ERR = -2;
    public static final int NOBUF = -3;
    public static final int FILE_LOCKED = -4;
    public static final int FILE_ERROR = -5;

    /**
     * These three have names that only repeat their numbers and no case in getMessage.
     */
    public static final int CODE_NEG6 = -6;
    public static final int CODE_NEG7 = -7;
    public static final int CODE_NEG8 = -8;
    public static final int MOVIE_SLOW = -9;
    public static final int BATTERY_LOW = -10;
    public static final int STORAGE_FULL = -11;
    public static final int FOLDER_FULL = -12;
    public static final int FAIL = -13;
    public static final int FW_WRITE_CHK_ERR = -14;
    public static final int FW_READ2_ERR = -15;
    public static final int FW_WRITE_ERR = -16;

    public static final int FW_READ_CHK_ERR = -17;
    public static final int FW_READ_ERR = -18;
    public static final int FW_INVALID_STG = -19;
    public static final int FW_OFFSET = -20;
    public static final int PAR_ERR = -21;
    public static final int STATE_ERR = -22;


    /**
     * Returns a display string for errcode. Example: -11 yields the WIFIAPP_RET_STORAGE_FULL text,
     * while 99 or -6 yields the CODE_CMD_UNKNOW text.
     */
    public static String getMessage(int errcode) {
        Logger.log("error code :" + errcode);
        String text = String.valueOf(errcode);
        // Resources can't be read without a Context, so the caller gets the number as text, for
        // example "-11".
        if (HttpManager.context.get() == null) {
            Logger.log("Context is  null");
            return errcode + "";
        }
        Resources rs = HttpManager.context.get().getResources();
        // Every case label is a distinct constant, so the order of the cases does not affect which
        // text is chosen.
        switch (errcode) {
            case CMD_NOTFOUND:
                text = rs.getString(R.string.WIFIAPP_RET_CMD_NOTFOUND);
                break;
            case NETWORK_EXCEPTION:
                text = rs.getString(R.string.CODE_NETWORK_EXCEPTION);
                break;
            case PARSE_EXCEPTION:
                text = rs.getString(R.string.CODE_PARSE_EXCEPTION);
                break;
            case CMD_UNKNOWN:
                text = rs.getString(R.string.CODE_CMD_UNKNOW);
                break;
            case RET_OK:
                text = rs.getString(R.string.WIFIAPP_RET_OK);
                break;
            case RECORD_STARTED:
                text = rs.getString(R.string.WIFIAPP_RET_RECORD_STARTED);
                break;
            case RECORD_STOPPED:
                text = rs.getString(R.string.WIFIAPP_RET_RECORD_STOPPED);
                break;
            case DISCONNECT:
                text = rs.getString(R.string.WIFIAPP_RET_DISCONNECT);
                break;
            case MIC_ON:
                text = rs.getString(R.string.WIFIAPP_RET_MIC_ON);
                break;
            case MIC_OFF:
                text = rs.getString(R.string.WIFIAPP_RET_MIC_OFF);
                break;
            case POWER_OFF:
                text = rs.getString(R.string.WIFIAPP_RET_POWER_OFF);
                break;
            case REMOVE_BY_USER:
                text = rs.getString(R.string.WIFIAPP_RET_REMOVE_BY_USER);
                break;
            case NOFILE:
                text = rs.getString(R.string.WIFIAPP_RET_NOFILE);
                break;
            case EXIF_ERR:
                text = rs.getString(R.string.WIFIAPP_RET_EXIF_ERR);
                break;
            case NOBUF:
                text = rs.getString(R.string.WIFIAPP_RET_NOBUF);
                break;
            case FILE_LOCKED:
                text = rs.getString(R.string.WIFIAPP_RET_FILE_LOCKED);
                break;
            case FILE_ERROR:
                text = rs.getString(R.string.WIFIAPP_RET_FILE_ERROR);
                break;
            case MOVIE_SLOW:
                text = rs.getString(R.string.WIFIAPP_RET_MOVIE_SLOW);
                break;
            case BATTERY_LOW:
                text = rs.getString(R.string.WIFIAPP_RET_BATTERY_LOW);
                break;
            case STORAGE_FULL:
                text = rs.getString(R.string.WIFIAPP_RET_STORAGE_FULL);
                break;
            case FOLDER_FULL:
                text = rs.getString(R.string.WIFIAPP_RET_FOLDER_FULL);
                break;
            case FAIL:
                text = rs.getString(R.string.WIFIAPP_RET_FAIL);
                break;
            case FW_WRITE_ERR:
                text = rs.getString(R.string.WIFIAPP_RET_FW_WRITE_ERR);
                break;
            case FW_WRITE_CHK_ERR:
                text = rs.getString(R.string.WIFIAPP_RET_FW_WRITE_CHK_ERR);
                break;
            case FW_READ2_ERR:
                text = rs.getString(R.string.WIFIAPP_RET_FW_READ2_ERR);
                break;
            case FW_READ_CHK_ERR:
                text = rs.getString(R.string.WIFIAPP_RET_FW_READ_CHK_ERR);
                break;
            case FW_READ_ERR:
                text = rs.getString(R.string.WIFIAPP_RET_FW_READ_ERR);
                break;
            case FW_INVALID_STG:
                text = rs.getString(R.string.WIFIAPP_RET_FW_INVALID_STG);
                break;
            case FW_OFFSET:
                text = rs.getString(R.string.WIFIAPP_RET_FW_OFFSET);
                break;
            case PAR_ERR:
                text = rs.getString(R.string.WIFIAPP_RET_PAR_ERR);
                break;
            case STATE_ERR:
                text = rs.getString(R.string.WIFIAPP_RET_STATE_ERR);
                break;
            // Any code without a case, including CODE_NEG6, CODE_NEG7 and CODE_NEG8, gets the
            // unknown-command text instead of its number.
            default:
                text = rs.getString(R.string.CODE_CMD_UNKNOW);
                break;
        }
        return text;
    }
}
