/*
 * Groups integer error code constants, each named after its own numeric value, so a code reads the
 * same in source and in logs.
 */
package com.oblerio.crashException.entity;

/** 错误码常量 */
public class ErrorCodes {
    public static final int ERROR_CODE_41756 = 41756;
    public static final int ERROR_CODE_41757 = 41757;
    public static final int ERROR_CODE_41758 = 41758;
    public static final int ERROR_CODE_41759 = 41759;

    /**
     * These are compile-time int constants, so referencing classes inline their values.
     */
    public static final int ERROR_CODE_40332 = 40332;
    public static final int ERROR_CODE_40333 = 40333;
    public static final int ERROR_CODE_40334 = 40334;
    public static final int ERROR_CODE_40335 = 40335;

    public static final int ERROR_CODE_40566 = 40566;

    public static final int ERROR_CODE_41697 = 41697;

}
