/*
 * Selects one of two space kinds, TOTAL or FREE.
 */
package com.lanlevan.otussdk.type;

public enum  EnumSpace {
    TOTAL,
    FREE,
    ;
}
