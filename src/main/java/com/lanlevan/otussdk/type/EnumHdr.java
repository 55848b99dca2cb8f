/*
 * Two-value switch: HDR_OFF has ordinal zero and HDR_ON ordinal one.
 */
package com.lanlevan.otussdk.type;

public enum  EnumHdr {
    HDR_OFF,
    HDR_ON
}
