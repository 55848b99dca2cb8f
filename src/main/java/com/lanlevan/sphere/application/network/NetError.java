package com.lanlevan.sphere.application.network;

/**
 * execute's failure handlers report HTTP status 0 (no response) as error_offline.
 */
public interface NetError {
    // At most conditions, means there is no available network. 
    public final static int error_offline = 502;
}
