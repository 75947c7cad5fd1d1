// Stand-in for play-services-gcm's InstanceIDListenerService, which is not served. GCM's part,
// asking for a token refresh, is done by a test or a run calling onTokenRefresh.
package com.google.android.gms.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class InstanceIDListenerService extends Service {

    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
