/*
 * Turns each incoming GCM message into a notification: the Notification constructor prepares it
 * from the message data, including any image downloads, and ShowNotification posts it.
 */
package com.na.pushlibrary.services;

import android.os.Bundle;

import com.google.android.gms.gcm.GcmListenerService;
import com.na.pushlibrary.notifications.Notification;

public class PushReceiverService extends GcmListenerService {

    Notification notification;
    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onMessageReceived(String from, Bundle data) {
        super.onMessageReceived(from, data);
        notification=new Notification(getApplicationContext(), data);
        notification.ShowNotification();
    }
}
