/*
 * Result code values; code 1 in a response body marks success.
 */
package com.lanlevan.module.net.core;

public interface ResultCodes {
    public static final int SUCCESS = 1;
    public static final int FAILURE = 0;
    public static final int NET_ERROR = -200;

}
