/*
 * Two-state HDR switch: HDR_OFF has ordinal 0 and HDR_ON ordinal 1.
 */
package com.lanlevan.ambarella.type;

public enum EnumHdr {
    HDR_OFF, HDR_ON;
}
