// Stand-in for play-services-gcm's GoogleCloudMessaging, which is not served: the scope constant only.
package com.google.android.gms.gcm;

public class GoogleCloudMessaging {
    public static final String INSTANCE_ID_SCOPE = "GCM";
}
