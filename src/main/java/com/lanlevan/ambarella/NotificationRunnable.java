/*
 * Holds one notification and its two strings so they can be run later, handing them to the
 * receiver's socket manager; param arrives there as the path and server as the file name.
 */
package com.lanlevan.ambarella;

import com.lanlevan.ambarella.type.Notification;

class NotificationRunnable implements Runnable {

    final Notification notification;
    final String param;
    final String server;
    final SocketCommandReceiver receiver;

    NotificationRunnable(SocketCommandReceiver receiver, Notification notification, String param, String server){
        this.receiver = receiver;
        this.notification = notification;
        this.param = param;
        this.server = server;
    }

    @Override
    public void run() {
        receiver.socketManager.notifyNotifications(notification, param, server);
    }
}
