// Stand-in for play-services-gcm's GcmPubSub, which is not served. It checks the topic's form and
// records each subscription in the log under the tag GcmPubSub.
package com.google.android.gms.gcm;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.io.IOException;

public class GcmPubSub {
    private static final String TAG = "GcmPubSub";

    public static GcmPubSub getInstance(Context context) {
        return new GcmPubSub();
    }

    public void subscribe(String token, String topic, Bundle extras) throws IOException {
        if (topic == null || !topic.matches("/topics/[a-zA-Z0-9_.~%-]+")) {
            throw new IllegalArgumentException("Invalid topic name: " + topic);
        }
        Log.i(TAG, "subscribed " + token + " to " + topic);
    }
}
