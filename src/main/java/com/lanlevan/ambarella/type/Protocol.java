/*
 * Nests AppStatus, five lower-case status strings; as a non-static inner class it can still hold
 * constant fields, read as Protocol.AppStatus.IDLE.
 */
package com.lanlevan.ambarella.type;

public class Protocol {
    public class AppStatus {
        public static final String CAPTURE = "capture";
        public static final String IDLE = "idle";
        public static final String PHOTO_MODE = "photo_mode";
        public static final String RECORD = "record";
        public static final String VF = "vf";
    }
}
