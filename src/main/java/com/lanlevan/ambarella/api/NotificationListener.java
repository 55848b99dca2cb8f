/*
 * Receives a camera notification as a type plus a param and a server, either of which may be null.
 */
package com.lanlevan.ambarella.api;

/**
 * 系统广播回调
 */
public interface NotificationListener {

    void onReceive(String type, String param, String server);
}
