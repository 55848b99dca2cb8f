package com.lanlevan.ambarella;

import com.lanlevan.ambarella.type.Notification;

/**
 * Receives events the camera pushes without a request.
 */
public interface NotificationListener {

    /**
     * 通知事件的监听器
     *
     * @param notification
     * @param message1
     * @param message2
     */
    void onReceive(Notification notification, String message1, String message2);
}
