/*
 * When the instance ID token changes, this service restarts GcmIDRegistrationService with
 * update=true, so the new token is sent to the server as an update.
 */
package com.na.pushlibrary.services;

import android.content.Intent;

import com.google.android.gms.iid.InstanceIDListenerService;

public class GcmIDListnerService extends InstanceIDListenerService {
    @Override
    public void onTokenRefresh() {
        Intent intent=new Intent(this, GcmIDRegistrationService.class);
        intent.putExtra("update",true);
        startService(intent);
    }
}
