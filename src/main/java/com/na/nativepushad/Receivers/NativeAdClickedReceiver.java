/*
 * When NaNativeAppnextAds.api has been set, this receiver reads the ad from the broadcast's "ad"
 * extra and reports it to that API as clicked.
 */
package com.na.nativepushad.Receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.appnext.appnextsdk.API.AppnextAd;
import com.na.nativepushad.NaNativeAppnextAds;

public class NativeAdClickedReceiver extends BroadcastReceiver {
    public NativeAdClickedReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (NaNativeAppnextAds.api != null) {
            try {

                // If the intent has no extras bundle, this line throws, and the catch below only
                // prints the stack trace.
                AppnextAd ad = (AppnextAd) intent.getExtras().get("ad");

                NaNativeAppnextAds.api.adClicked(ad);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
