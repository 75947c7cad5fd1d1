// Stand-in for the Appnext ad SDK's native ads API, an ad service that is not rebuilt. loadAds
// hands the listener the ads given to setAds for this placement, or onError when there are none;
// adClicked records the click in the log under the tag AppnextAPI.
package com.appnext.appnextsdk.API;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class AppnextAPI {
    private static final Map<String, ArrayList<com.appnext.core.AppnextAd>> served = new HashMap<>();

    private final String placementId;
    private AppnextAdListener listener;

    public interface AppnextAdListener {
        void onError(String error);

        void onAdsLoaded(ArrayList<com.appnext.core.AppnextAd> ads);
    }

    public AppnextAPI(Context context, String placementId) {
        this.placementId = placementId;
    }

    /** The ads that this stand-in serves for a placement from now on. */
    public static void setAds(String placementId, AppnextAd... ads) {
        served.put(placementId, new ArrayList<com.appnext.core.AppnextAd>(Arrays.asList(ads)));
    }

    public void setAdListener(AppnextAdListener listener) {
        this.listener = listener;
    }

    public void loadAds(AppnextAdRequest request) {
        ArrayList<com.appnext.core.AppnextAd> ads = served.get(placementId);
        if (ads == null || ads.isEmpty()) {
            listener.onError("No Ads");
        } else {
            listener.onAdsLoaded(new ArrayList<>(ads));
        }
    }

    public void adClicked(AppnextAd ad) {
        Log.i("AppnextAPI", "adClicked " + placementId + ": " + ad.getAdTitle());
    }
}
