package com.lanlevan.otussdk;

/**
 * Codes 0 down to -30 come in the same table as the device errors; -100 to -103 sit in a separate
 * band. Several numbers are skipped, such as -2, -6 and -10 to -12.
 */
public enum RvalCode {
	/**
	 * Zero is the only non-negative code here; every other constant is negative.
	 */
	ZERO					(0),

    UNKNOWN 				(-1),	//	Unknown error

    SESSION_START_FAILURE	(-3),	//	Session started failed

    INVALID_TOKEN			(-4),	//	Invalid token

    REACH_MAX_CLNT			(-5),	//	Reach maximum clients

    JSON_PACKAGE_ERROR		(-7),	//	JSON data package error

    JSON_PACKAGE_TIMEOUT	(-8),	//	JSON process timeout

    JSON_SYNTAX_ERROR		(-9),	//	JSON syntax error

    INVALID_OPTION_VCALUE	(-13),	//	Invalid option value

    INVALID_OPERATION		(-14),	//	Invalid operation

    HDMI_INSERTED			(-16),

    NO_MORE_SPACE			(-17),	//	No more space

    CARD_PROTECTED			(-18),	//	SD card write protected

    NO_MORE_MEMORY			(-19),	//	No more memory

    PIV_NOT_ALLOWED			(-20),	//	Picture in Video not allowed

    SYSTEM_BUSY				(-21),	//	System busy
    
    APP_NOT_READY			(-22),
    
    OPERATION_UNSUPPORTED	(-23),	//	Operation not supported

    INVALID_TYPE			(-24),	//	Invalid type

    INVALID_PARAM			(-25),	//	Invalid parameter

    INVALID_PATH            (-26),	//	Invalid path

    DIR_EXIST				(-27),	//	Directory exist

    PERMISSION_DENIED		(-28),	//	Permission denied

    AUTHENTICATION_FAILED	(-29),	//	Authentication failed

	CARD_REMOVED			(-30),

	/**
	 * Codes from here on sit in their own band, -100 to -103, apart from the device codes 0 to
	 * -30.
	 */
	SOCKET_IS_NOT_CONNECTED	(-100),

	COMMAND_SEND_ERROR		(-101),

	JSON_TO_DATA_ERROR		(-102),

	READ_TIMEOUT			(-103);


    public int code;
    RvalCode(int code) { this.code = code; }

    public static int toRawCode(RvalCode code){
    	return code.code;
    }

    /**
     * Returns null for any skipped or unknown number, such as -2 or 5, so a null check is needed
     * before switching on the result. Codes must stay unique, because the first match wins.
     */
    public static RvalCode fromRawCode(int code){
    	for(RvalCode rc : RvalCode.values()){
    		if(rc.code == code) return rc;
    	}
    	return null;
    }
}
