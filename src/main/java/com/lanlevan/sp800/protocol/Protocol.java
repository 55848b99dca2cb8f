/*
 * Groups the camera setting choices as enums and plain int constants. Each enum's ordinal follows
 * declaration order from 0, so inserting or reordering a constant shifts every later ordinal.
 */
package com.lanlevan.sp800.protocol;

public class Protocol {

	/**
	 * Differs from POWEROFF_SETTING below: ordinal 1 is POWER_1MIN here but POWER_3MIN there.
	 */
	public enum POWEROFF_SETTING_S {
        POWER_OFF,
        POWER_1MIN,
        POWER_3MIN,
        POWER_5MIN,
    };

    public enum POWEROFF_SETTING {
        POWER_ON,
        POWER_3MIN,
        POWER_5MIN,
        POWER_10MIN,
        /**
         * A trailing MAX entry sits at an ordinal equal to the number of choices before it, here
         * 4; EV_SETTING_MAX is 13, PHOTO_SIZE_ID_MAX 8, and the cyclic-record and G-sensor MAX
         * entries 4.
         */
        POWEROFF_SETTING_MAX,
    };

    /**
     * EV_00 sits at ordinal 6, midway between EV_P20 at 0 and EV_N20 at 12.
     */
    public enum NOVATEK_EXPOSURE {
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
        EV_SETTING_MAX,
    };

    /**
     * Plain ints 0 to 2 rather than an enum, so they can be passed directly wherever an int is
     * expected.
     */
    public static class ModeConstants {
        public static final int MODE_ZERO = 0;
        public static final int MODE_ONE = 1;
        public static final int MODE_TWO = 2;
    }

    public enum NOVATEK_ISO {
        AUTO,
        ISO_100,
        ISO_200,
        ISO_400,
        ISO_800,
        ISO_1600,
        ISO_3200,
    };

    public enum NOVATEK_PQ {
        PQ_LOW,
        PQ_MID,
        PQ_HIGH,
    };

    public enum NOVATEK_WB {
        AWB,
        WB_SUNNY,
        WB_CLOUDY,
        WB_TUNGSTEN_LAMP,
        WB_FLUORESCENT_LAMP,
    };

    public enum NOVATEK_CAPTURE_DELAY_TIME {
        CAPTURE_DELAY_OFF,
        CAPTURE_DELAY_3MIN,
        CAPTURE_DELAY_5MIN,
        CAPTURE_DELAY_10MIN,
    };

    public enum NOVATEK_PHOTO_SIZE {
        PHOTO_SIZE_12M,
        PHOTO_SIZE_10M,
        PHOTO_SIZE_8M,
        PHOTO_SIZE_5M,
        PHOTO_SIZE_3M,
        PHOTO_SIZE_2MHD,
        PHOTO_SIZE_VGA,
        PHOTO_SIZE_1M,
        PHOTO_SIZE_ID_MAX
    };

    public enum NOVATEK_FREQUENCY {
        FR_50HZ,
        FR_60HZ,
    };

    public enum TVFORMAT_SETTING {
        TV_MODE_NTSC,
        TV_MODE_PAL
    }

    public enum NOVATEK_SDCARD_STATE {
        CARD_REMOVED,
        CARD_INSERTED,
        CARD_LOCKED,
    };

    public enum NOVATEK_MOVIE_CYCLICREC {
        MOVIE_CYCLICREC_OFF,
        MOVIE_CYCLICREC_3MIN,
        MOVIE_CYCLICREC_5MIN,
        MOVIE_CYCLICREC_10MIN,
        MOVIE_CYCLICREC_ID_MAX,
    };

    public static class SlotConstants {
        public static final int SLOT_0 = 0;
        public static final int SLOT_1 = 1;
        public static final int SLOT_2 = 2;
        public static final int SLOT_3 = 3;
        public static final int SLOT_4 = 4;
        public static final int SLOT_5 = 5;
        public static final int SLOT_6 = 6;
    }

    public enum NOVATEK_TIMELAPSE {
        MOIVE_TIMELAPSE_REC_OFF,
        MOIVE_TIMELAPSE_REC_1SEC,
        MOIVE_TIMELAPSE_REC_5SEC,
        MOIVE_TIMELAPSE_REC_10SEC,
        MOIVE_TIMELAPSE_REC_30SEC,
        MOIVE_TIMELAPSE_REC_1MIN,
        MOIVE_TIMELAPSE_REC_5MIN,
        MOIVE_TIMELAPSE_REC_10MIN,
        MOIVE_TIMELAPSE_REC_30MIN,
        MOIVE_TIMELAPSE_REC_1HOUR,
        MOIVE_TIMELAPSE_REC_2HOUR,
        MOIVE_TIMELAPSE_REC_3HOUR,
        MOIVE_TIMELAPSE_REC_1DAY
    }

    /**
     * NOVATEK_MODE_PHOTO is ordinal 0 here, while MODE_PHOTO is ordinal 1 in NOVATEK_DEF_MODE and
     * NOVATEK_CAMERA_LIGHT_MODE_CMD, so the photo and movie positions swap between these enums.
     */
    public enum NOVATEK_MODE_CMD {
        NOVATEK_MODE_PHOTO,
        NOVATEK_MODE_MOVIE,
        NOVATEK_MODE_PLAYBACK,
        ENUM_DUMMY4WORD,
    };

    /**
     * Same names and order as NOVATEK_CAMERA_LIGHT_MODE_CMD, but the two are distinct types and
     * their constants never compare equal.
     */
    public enum NOVATEK_DEF_MODE {
        MODE_MOVIE,
        MODE_PHOTO
    };

    public enum NOVATEK_GSENSOR {
        GSENSOR_OFF,
        GSENSOR_LOW,
        GSENSOR_MED,
        GSENSOR_HIGH,
        GSENSOR_ID_MAX,
    };

    public enum NOVATEK_CAMERA_LIGHT_MODE_CMD {
        MODE_MOVIE,
        MODE_PHOTO
    };
}
