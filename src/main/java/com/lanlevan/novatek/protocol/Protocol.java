/*
 * Keeps the Application and the camera model as static state. From the model, it maps photo and
 * video size codes to list positions and to localized names. init must run before any getSizeNames
 * call, since those read string arrays through application; until then the model is SPHERE_S.
 * PhotoSizeSetting and VideoSizeSetting follow one pattern: activeCodes picks the model's code
 * table, indexOfCode and codeAt convert between code and position, and getSizeNameAt reads the
 * resource array for the same model. POWEROFF_SETTING_OBLERIO also converts between a list index
 * and a stored value.
 */
package com.lanlevan.novatek.protocol;

import android.app.Application;

import com.lanlevan.novatek.R;

public class Protocol {
    /**
     * Stays null until init; getSizeNames dereferences it.
     */
    private static Application application;
    /**
     * activeCodes and getSizeNames read this on every call, so calling init again switches every
     * lookup at once.
     */
    private static Protocol.CAMERA camera = CAMERA.SPHERE_S;

    public static void init(Application app, Protocol.CAMERA cameras) {
        application = app;
        camera = cameras;
    }

    public static class IndexValues {
        public static final int VALUE_0 = 0;
        public static final int VALUE_1 = 1;
        public static final int VALUE_2 = 2;
        public static final int VALUE_3 = 3;

        public static final int VALUE_4 = 4;
        public static final int VALUE_5 = 5;

        public static final int VALUE_6 = 6;


    }


    public static enum CAMERA {
        SPHERE_S,
        TWIN_N

    }

    public static class PhotoSizeSetting {
        public static final int PHOTO_SIZE_0 = 0;
        public static final int PHOTO_SIZE_1 = 1;
        public static final int PHOTO_SIZE_2 = 2;
        public static final int PHOTO_SIZE_3 = 3;
        public static final int PHOTO_SIZE_4 = 4;
        public static final int PHOTO_SIZE_5 = 5;
        public static final int PHOTO_SIZE_6 = 6;
        public static final int PHOTO_SIZE_7 = 7;
        public static final int PHOTO_SIZE_8 = 8;

        /**
         * Position in this array is the list index for SPHERE_S, so codes 0..4 map straight to
         * indices 0..4.
         */
        private static int[] sphereSizeCodes = {PHOTO_SIZE_0, PHOTO_SIZE_1, PHOTO_SIZE_2, PHOTO_SIZE_3, PHOTO_SIZE_4};

        /**
         * TWIN_N has only codes 1..3, so code 1 is index 0.
         */
        private static int[] twinSizeCodes = {PHOTO_SIZE_1, PHOTO_SIZE_2, PHOTO_SIZE_3};

        /**
         * Any model other than SPHERE_S uses the twin table.
         */
        private static int[] activeCodes() {
            return CAMERA.SPHERE_S.equals(camera) ? sphereSizeCodes : twinSizeCodes;
        }

        /**
         * Scans every entry and keeps the last match; an unknown code returns 0. Example on
         * TWIN_N: code 3 gives 2, and code 0 gives 0, the same as code 1.
         */
        public static int indexOfCode(int code) {
            int index = 0;
            int[] codes = activeCodes();
            for (int i = 0; i < codes.length; i++) {
                if (codes[i] == code) {
                    index = i;
                }
            }
            return index;
        }

        /**
         * An out-of-range index falls back to position 0. Example on TWIN_N: codeAt(5) returns 1.
         */
        public static int codeAt(int index) {
            int[] codes = activeCodes();
            index = index >= 0 && index < codes.length ? index : 0;
            return codes[index];
        }

        public static String[] getSizeNames() {
            return CAMERA.SPHERE_S.equals(camera) ?
                    application.getResources().getStringArray(R.array.camerasetting_photosize_array)
                    : application.getResources().getStringArray(R.array.camerasetting_photosize_array_twinsN);
        }

        public static String getSizeNameForCode(int code) {
            return getSizeNameAt(indexOfCode(code));
        }


        /**
         * Clamps against the length of the name array, not the code table. The resource array must
         * be in the same order as the codes, and at least as long, for names to line up with
         * codeAt.
         */
        public static String getSizeNameAt(int index) {
            String[] names = getSizeNames();
            index = index >= 0 && index < names.length ? index : 0;
            return names[index];
        }
    }

    public static class VideoSizeSetting {

        public static final int RECORD_SIZE_0 = 0;
        public static final int RECORD_SIZE_1 = 1;
        public static final int RECORD_SIZE_2 = 2;
        public static final int RECORD_SIZE_4 = 4;
        public static final int RECORD_SIZE_5 = 5;
        public static final int RECORD_SIZE_6 = 6;
        public static final int RECORD_SIZE_7 = 7;
        public static final int RECORD_SIZE_8 = 8;
        public static final int RECORD_SIZE_26 = 26;
        public static final int RECORD_SIZE_13 = 13;

        public static final int RECORD_SIZE_27 = 27;

        /**
         * The SPHERE_S video codes skip 3, 6 and 7, so indexOfCode(8) returns 4.
         */
        private static int[] sphereSizeCodes = {RECORD_SIZE_1, RECORD_SIZE_2, RECORD_SIZE_4, RECORD_SIZE_5, RECORD_SIZE_8};

        /**
         * The TWIN_N order is not numeric: 26 is index 0, 13 is index 1 and 27 is index 2.
         */
        private static int[] twinSizeCodes = {RECORD_SIZE_26, RECORD_SIZE_13, RECORD_SIZE_27};

        private static int[] activeCodes() {
            return CAMERA.SPHERE_S.equals(camera) ? sphereSizeCodes : twinSizeCodes;
        }

        /**
         * Same rules as the photo lookup: the last match wins and an unknown code maps to 0.
         */
        public static int indexOfCode(int code) {
            int index = 0;
            int[] codes = activeCodes();
            for (int i = 0; i < codes.length; i++) {
                if (codes[i] == code) {
                    index = i;
                }
            }
            return index;
        }

        public static int codeAt(int index) {
            int[] codes = activeCodes();
            index = index >= 0 && index < codes.length ? index : 0;
            return codes[index];
        }

        public static String[] getSizeNames() {
            return CAMERA.SPHERE_S.equals(camera) ?
                    application.getResources().getStringArray(R.array.camerasetting_videoRecordsize_array)
                    : application.getResources().getStringArray(R.array.camerasetting_videoRecordsize_array_twinsN);
        }

        public static String getSizeNameForCode(int code) {
            return getSizeNameAt(indexOfCode(code));
        }


        /**
         * Clamps the same way as the photo names. TWIN_N video names come from the twinsN resource
         * array.
         */
        public static String getSizeNameAt(int index) {
            String[] names = getSizeNames();
            index = index >= 0 && index < names.length ? index : 0;
            return names[index];
        }

    }

    public static enum NOVATEK_SDCARD_STATE {
        CARD_REMOVED, CARD_INSERTED, CARD_LOCKED
    }

    public static enum NOVATEK_DEF_MODE {
        MODE_MOVIE, MODE_PHOTO
    }

    public static enum NOVATEK_WB {
        AWB, WB_SUNNY, WB_CLOUDY, WB_TUNGSTEN_LAMP, WB_FLUORESCENT_LAMP
    }

    public static enum NOVATEK_PQ {
        PQ_HIGH, PQ_MID, PQ_LOW
    }

    public static enum NOVATEK_ISO {
        AUTO, ISO_100, ISO_200, ISO_400, ISO_800, ISO_1600, ISO_3200
    }

    public static enum NOVATEK_EXPOSURE {
        EV_P20,
        EV_P16,
        EV_P13,
        EV_P10,
        EV_P06,
        EV_P03,
        EV_00,
        EV_N03,
        EV_N06,
        EV_N10,
        EV_N13,
        EV_N16,
        EV_N20,
        /**
         * The trailing constant counts like the others, so values() and ordinal-based counts
         * include it.
         */
        EV_SETTING_MAX
    }

    public static enum NOVATEK_MOVIE_CYCLICREC {
        MOVIE_CYCLICREC_OFF, MOVIE_CYCLICREC_3MIN, MOVIE_CYCLICREC_5MIN, MOVIE_CYCLICREC_10MIN, MOVIE_CYCLICREC_ID_MAX
    }

    public static enum NOVATEK_TIMELAPSE {
        MOIVE_TIMELAPSE_REC_OFF,            //!< time lapse off
        MOIVE_TIMELAPSE_REC_1SEC,           //!< 1  second
        MOIVE_TIMELAPSE_REC_5SEC,
        MOIVE_TIMELAPSE_REC_10SEC,          //!< time lapse  10 seconds
        MOIVE_TIMELAPSE_REC_30SEC,
        MOIVE_TIMELAPSE_REC_1MIN,           //!< time lapse  1 minute
        MOIVE_TIMELAPSE_REC_5MIN,
        MOIVE_TIMELAPSE_REC_10MIN,          //!< time lapse  10 minutes
        MOIVE_TIMELAPSE_REC_30MIN,
        MOIVE_TIMELAPSE_REC_1HOUR,           //!< time lapse  1 hour
        MOIVE_TIMELAPSE_REC_2HOUR,           //!< time lapse  2 hour
        MOIVE_TIMELAPSE_REC_3HOUR,           //!< time lapse  3 hour
        MOIVE_TIMELAPSE_REC_1DAY,            //!< time lapse  1 day
    }

    public static enum POWEROFF_SETTING_S {
        POWER_OFF, POWER_1MIN, POWER_3MIN, POWER_5MIN
    }

    public static enum POWEROFF_SETTING {
        POWER_ON, POWER_3MIN, POWER_5MIN, POWER_10MIN, POWEROFF_SETTING_MAX
    }

    public static enum POWEROFF_SETTING_OBLERIO {
        POWER_OFF, POWER_1MIN, POWER_2MIN, POWER_3MIN, POWER_5MIN, POWER_10MIN;

        /**
         * Turns a stored value into a list index: 0 stays 0 and any other value drops by 2. So 3
         * becomes index 1 and 7 becomes index 5, while 1 and 2 give -1 and 0.
         */
        public static int toIndex(int value) {
            if (value == 0) {
                return value;
            }
            return value - 2;
        }

        /**
         * Undoes toIndex for indices 0 and up: index 1 gives 3 and index 5 gives 7. The stored
         * values 1 and 2 are therefore never produced.
         */
        public static int toValue(int value) {
            if (value == 0) {
                return value;
            }
            return value + 2;
        }
    }

    public static enum NOVATEK_CAPTURE_DELAY_TIME {
        CAPTURE_DELAY_OFF, CAPTURE_DELAY_3MIN, CAPTURE_DELAY_5MIN, CAPTURE_DELAY_10MIN
    }

    public static enum TVFORMAT_SETTING {
        TV_MODE_NTSC, TV_MODE_PAL
    }

    public static enum NOVATEK_FREQUENCY {
        FR_50HZ,   /* 50Hz */
        FR_60HZ,   /* 60Hz */
    }

    public static enum NOVATEK_GSENSOR {
        GSENSOR_OFF,
        GSENSOR_LOW,
        GSENSOR_MED,
        GSENSOR_HIGH,
        GSENSOR_ID_MAX
    }

    public static enum NOVATEK_CAMERA_LIGHT_MODE_CMD {
        MODE_MOVIE,
        MODE_PHOTO
    }

    public static enum NOVATEK_WIFI_CHANNEL {
        DEFAULT,
        AMERICA,
        CANADA,
        TAIWAN,
        FRANCE,
        JAPAN,
        SPAIN,
        ISRAEL,
        OTHER

    }

    public static enum NOVATEK_WIFI_CHANNEL239 {
        DEFAULT,
        AMERICA,
        CANADA,
        TAIWAN,
        FRANCE,
        OTHER

    }
    public static enum   NOVATEK_WIFI_FREQ{
        FREQ_2_4,
        FREQ_5
    }

    public static enum NOVATEK_PREVIEW_CLARITY {
        SMOOTH,
        PD,
        SD,
        HD
    }

    public static enum OPERATION_MODE {
        PREVIEW_START, RECORDING, PREVIEW_STOP, PLAYBACK, PHOTO
    }

    public static enum NOVATEK_MODE_CMD {
        NOVATEK_MODE_PHOTO,
        NOVATEK_MODE_MOVIE,     /* Movie record mode */
        NOVATEK_MODE_PLAYBACK,  /* Playback mode */
        /**
         * Counts among values() like the three modes before it.
         */
        ENUM_DUMMY4WORD
    }
}
