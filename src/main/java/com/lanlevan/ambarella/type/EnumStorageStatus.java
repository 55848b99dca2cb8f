/*
 * Despite the Enum name, a plain class of four lower-case status strings.
 */
package com.lanlevan.ambarella.type;

public class EnumStorageStatus {
    public static final String MSC = "msc";
    public static final String OTHER = "other";
    public static final String REC = "rec";
    public static final String FWUPDATE = "fwupdate";
}
