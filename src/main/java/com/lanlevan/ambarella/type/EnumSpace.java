/*
 * Two space kinds, total and free, carrying no data.
 */
package com.lanlevan.ambarella.type;

public enum EnumSpace {
    TOTAL, FREE;
}
