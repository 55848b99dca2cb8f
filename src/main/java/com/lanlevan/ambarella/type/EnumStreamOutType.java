/*
 * Three stream output choices, ordinals 0 to 2 in declared order.
 */
package com.lanlevan.ambarella.type;

public enum EnumStreamOutType {
    NONE, MJPG, RTSP;
}
