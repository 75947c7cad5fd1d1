/*
 * When NaNativeAppnextAds.api has been set, any broadcast makes this receiver ask that API for ads
 * and turn the first loaded ad into a notification. The listener is set before loadAds is called,
 * so the load result reaches it. Building and showing the notification run in an AsyncTask, off
 * the calling thread.
 */
package com.na.nativepushad.Receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.appnext.appnextsdk.API.AppnextAPI;
import com.appnext.appnextsdk.API.AppnextAdRequest;
import com.appnext.core.AppnextAd;
import com.na.nativepushad.NaNativeAppnextAds;
import com.na.nativepushad.Notification.Notification;

import java.util.ArrayList;

public class NativeAdReceiver extends BroadcastReceiver {
    public NativeAdReceiver() {

    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        if (NaNativeAppnextAds.api != null) {
            NaNativeAppnextAds.api.setAdListener(new AppnextAPI.AppnextAdListener() {
                @Override
                public void onError(String error) {
                    Log.e("Error",error);
                }

                @Override
                public void onAdsLoaded(ArrayList<AppnextAd> ads) {
                    // Only the first ad is used, and an empty list does nothing.
                    if (ads.size() > 0) {
                        new AsyncTask<AppnextAd, Void, Void>() {
                            @Override
                            protected Void doInBackground(AppnextAd... params) {
                                Notification nt=new Notification(context,params[0]);
                                // The notification is posted only when preparation reports
                                // success.
                                if(nt.PrepairNotification())
                                {
                                    nt.ShowNotification();
                                }
                                return null;
                            }
                        }.execute(ads.get(0));

                    }
                }
            });
            // The request uses default settings, and its results come back through the listener
            // set above.
            NaNativeAppnextAds.api.loadAds(new AppnextAdRequest());
        }
    }
}
