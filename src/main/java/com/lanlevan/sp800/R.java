package com.lanlevan.sp800;

public final class R
{
    public static final class string
    {

        public static final int WIFIAPP_RET_BATTERY_LOW = 2131165247;
        public static final int WIFIAPP_RET_CMD_NOTFOUND = 2131165248;
        public static final int WIFIAPP_RET_DELETE_FAILED = 2131165249;
        public static final int WIFIAPP_RET_DISCONNECT = 2131165250;
        public static final int WIFIAPP_RET_EXIF_ERR = 2131165251;
        public static final int WIFIAPP_RET_FAIL = 2131165252;
        public static final int WIFIAPP_RET_FILE_ERROR = 2131165253;
        public static final int WIFIAPP_RET_FILE_LOCKED = 2131165254;
        public static final int WIFIAPP_RET_FOLDER_FULL = 2131165255;
        public static final int WIFIAPP_RET_FW_INVALID_STG = 2131165256;
        public static final int WIFIAPP_RET_FW_OFFSET = 2131165257;
        public static final int WIFIAPP_RET_FW_READ2_ERR = 2131165258;
        public static final int WIFIAPP_RET_FW_READ_CHK_ERR = 2131165259;
        public static final int WIFIAPP_RET_FW_READ_ERR = 2131165260;
        public static final int WIFIAPP_RET_FW_WRITE_CHK_ERR = 2131165261;
        public static final int WIFIAPP_RET_FW_WRITE_ERR = 2131165262;
        public static final int WIFIAPP_RET_MIC_OFF = 2131165263;
        public static final int WIFIAPP_RET_MIC_ON = 2131165264;
        public static final int WIFIAPP_RET_MOVIE_FULL = 2131165265;
        public static final int WIFIAPP_RET_MOVIE_SLOW = 2131165266;
        public static final int WIFIAPP_RET_MOVIE_WR_ERROR = 2131165267;
        public static final int WIFIAPP_RET_NOBUF = 2131165268;
        public static final int WIFIAPP_RET_NOFILE = 2131165269;
        public static final int WIFIAPP_RET_OK = 2131165270;
        public static final int WIFIAPP_RET_PAR_ERR = 2131165271;
        public static final int WIFIAPP_RET_POWER_OFF = 2131165736;
        public static final int WIFIAPP_RET_RECORD_STARTED = 2131165272;
        public static final int WIFIAPP_RET_RECORD_STOPPED = 2131165273;
        public static final int WIFIAPP_RET_REMOVE_BY_USER = 2131165274;
        public static final int WIFIAPP_RET_STATE_ERR = 2131165275;
        public static final int WIFIAPP_RET_STORAGE_FULL = 2131165276;
        public static final int CODE_CMD_UNKNOW = 2131165239;
        public static final int CODE_NETWORK_EXCEPTION = 2131165240;
        public static final int CODE_PARSE_EXCEPTION = 2131165241;
        
    }
    public static final class array
    {
    	
    	public static final int setting_800_ISO_array = 2131230736;

        public static final int setting_800_autooff_array = 2131230737;


        public static final int setting_800_balance_array = 2131230738;
        public static final int setting_800_cyclicRecord = 2131230739;
        public static final int setting_800_defmode_array = 2131230740;
        public static final int setting_800_delaycapture = 2131230741;
        public static final int setting_800_exposure_array = 2131230742;
        public static final int setting_800_frequency = 2131230743;
        public static final int setting_800_gsensor = 2131230744;
        public static final int setting_800_photoquality_array = 2131230745;
        public static final int setting_800_photosize_array = 2131230746;
        public static final int setting_800_videoliveViewsize_array = 2131230747;
        public static final int setting_800_videotimelapse = 2131230748;

        public static final int setting_800_videoRecordsize_array = 2131230759;

    }
    
}
