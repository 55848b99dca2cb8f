package com.lanlevan.novatek;

public final class R {
    public static final class array {
        public static final int camerasetting_ISO_array = 2131230722;
        public static final int camerasetting_autooff_array = 2131230723;
        public static final int camerasetting_balance_array = 2131230724;
        public static final int camerasetting_cyclicRecord = 2131230725;
        public static final int camerasetting_cycliccapture = 2131230726;
        public static final int camerasetting_cycliccapture_integer = 2131230727;
        public static final int camerasetting_defmode_array = 2131230728;
        public static final int camerasetting_delaycapture = 2131230729;
        public static final int camerasetting_delaycapture_integer = 2131230730;
        public static final int camerasetting_frequency = 2131230731;
        public static final int camerasetting_gsensor = 2131230732;
        public static final int camerasetting_photoquality_array = 2131230733;
        public static final int camerasetting_videotimelapse = 2131230734;
        public static final int camerasetting_videotimelapse_integer = 2131230735;
        public static final int camerasetting_exposure_array = 2131230753;
        public static final int camerasetting_photosize_array = 2131230754;
        public static final int camerasetting_photosize_array_twinsN = 2131230755;
        public static final int camerasetting_videoRecordsize_array = 2131230756;
        public static final int camerasetting_videoRecordsize_array_twinsN = 2131230757;
        public static final int camerasetting_videoliveViewsize_array = 2131230758;
    }

    public static final class string{
        public static final int CODE_CMD_UNKNOW = 2131165239;
        public static final int CODE_NETWORK_EXCEPTION = 2131165240;
        public static final int CODE_PARSE_EXCEPTION = 2131165241;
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
    }
}
