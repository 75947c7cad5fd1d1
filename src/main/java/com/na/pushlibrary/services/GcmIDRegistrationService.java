/*
 * Gets a GCM instance ID token, subscribes it to the GLOBAL topic and sends it, with the device
 * country, to the push server. On a first run, with no stored gcmtoken, it creates an app user;
 * later runs send only when started with the "update" extra. SyncHttpClient blocks this worker
 * thread, so the response callbacks run before onHandleIntent ends. That lets them use the token,
 * country, pubSub and spe fields it set.
 */
package com.na.pushlibrary.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.gcm.GcmPubSub;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.SyncHttpClient;
import com.na.pushlibrary.IDs;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Locale;

import org.json.JSONObject;

public class GcmIDRegistrationService extends IntentService {

    private SyncHttpClient client;
    private String token=null;
    private String country=null;
    private SharedPreferences.Editor spe;
    private GcmPubSub pubSub;

    public GcmIDRegistrationService() {
        super("RegIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Uses the same preferences file, named after the package, that Notification uses.
        SharedPreferences sp= getApplicationContext().getSharedPreferences(getApplicationContext().getPackageName(), Context.MODE_PRIVATE);
        spe = sp.edit();
        // The region code of the default locale, which can be empty.
        country = Locale.getDefault().getCountry();
        try {
            InstanceID instanceid = InstanceID.getInstance(this);
            token = instanceid.getToken(IDs.GCM_ProjectNumber, GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);
            pubSub = GcmPubSub.getInstance(this);
            pubSub.subscribe(token,"/topics/GLOBAL",null);

            client = new SyncHttpClient();
            client.addHeader("Authorization", IDs.PushPanel_AppSignature);
            JSONObject params = new JSONObject();
            params.put("gcmtoken", token);
            params.put("locale", country);
            // appuserid is stored as a string and defaults to 0 before the server assigns one. A
            // non-numeric value throws, and the catch below only logs it.
            params.put("appuserid", Integer.parseInt(sp.getString("appuserid","0")));

            // Nothing is sent when a token is already stored and this is not an update.
            if (sp.getString("gcmtoken", null) == null) {
                RequestServer("createappuser", params);
            } else if (intent.getBooleanExtra("update", false)) {
                RequestServer("updateappuser", params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void RequestServer(String url, JSONObject params) throws UnsupportedEncodingException {
        client.post(getApplicationContext(), IDs.getPath(url), new StringEntity(params.toString()), "application/json", new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                try {
                    // Even on failure, the token is subscribed to a topic for the locale's
                    // country.
                    pubSub.subscribe(token,"/topics/" + country,null);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    // The user id and token are stored only when error is false. The stored
                    // gcmtoken is what makes later runs skip createappuser.
                    if (!response.getBoolean("error")) {
                        spe.putString("appuserid",response.getString("appuserid")).commit();
                        spe.putString("gcmtoken", token).commit();
                        // Here the country topic comes from the server's response, not from the
                        // locale.
                        pubSub.subscribe(token,"/topics/"+ response.getString("countryCode"),null);
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });

    }
}
