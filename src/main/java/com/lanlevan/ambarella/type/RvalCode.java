/*
 * Maps integer return codes to named results and back; ZERO is 0 and every other code is negative.
 */
package com.lanlevan.ambarella.type;

public enum RvalCode {
    ZERO(0), UNKNOWN(-1), SESSION_START_FAILURE(-3), INVALID_TOKEN(-4), REACH_MAX_CLNT(-5), JSON_PACKAGE_ERROR(-7), JSON_PACKAGE_TIMEOUT(-8),
    JSON_SYNTAX_ERROR(-9), INVALID_OPTION_VCALUE(-13), INVALID_OPERATION(-14), HDMI_INSERTED(-16), NO_MORE_SPACE(-17),CARD_PROTECTED(-18),
    NO_MORE_MEMORY(-19), PIV_NOT_ALLOWED(-20), SYSTEM_BUSY(-21), APP_NOT_READY(-22), OPERATION_UNSUPPORTED(-23), INVALID_TYPE(-24), INVALID_PARAM(-25),
    INVALID_PATH(-26), DIR_EXIST(-27), PERMISSION_DENIED(-28), AUTHENTICATION_FAILED(-29), CARD_REMOVED(-30),
    /**
     * Codes from -100 downward form a block separate from the -1 to -30 range.
     */
    ANOTHER_CAMERA_CONNECTED(-100), SOCKET_CONNECT_FAILED(-101), COMMAND_SEND_ERROR(-102), JSON_TO_DATA_ERROR(-103), READ_TIMEOUT(-104),
    STORAGE_MODE(-105)
    ;

    public int rvalCode;

    RvalCode(int code) {
        this.rvalCode = code;
    }

    public static int value(RvalCode needle) {
        return needle.rvalCode;
    }

    /**
     * Linear scan that returns null for unmatched codes, e.g. -2 or -6, which no constant uses;
     * all codes are distinct, so at most one matches.
     */
    public static RvalCode valueOf(int intExample) {
        RvalCode[] needles = RvalCode.values();
        for (RvalCode amb : needles) {
            if (amb.rvalCode == intExample) {
                return amb;
            }
        }
        return null;
    }
}
