/*
 * Callback through which a notification, its sub-topic and message text are delivered.
 */
package com.lanlevan.otussdk;

public interface NotificationListener2
{
    /**
     * @param subTopic       子Topic，如Battery,Sdcard等，通知文本中可能需要包含子Topic信息
     */
    public void onNotify(Notification notificationId, String subTopic, String notificationMsg);
}
