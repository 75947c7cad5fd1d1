// Stand-in for the Appnext ad SDK's ad, an ad service that is not rebuilt: the fields that the
// notification shows. Serializable, as the notification puts it in an intent.
package com.appnext.core;

import java.io.Serializable;

public class AppnextAd implements Serializable {
    private final String adTitle;
    private final String adDescription;
    private final String imageURL;
    private final String wideImageURL;

    public AppnextAd(String adTitle, String adDescription, String imageURL, String wideImageURL) {
        this.adTitle = adTitle;
        this.adDescription = adDescription;
        this.imageURL = imageURL;
        this.wideImageURL = wideImageURL;
    }

    public String getAdTitle() {
        return adTitle;
    }

    public String getAdDescription() {
        return adDescription;
    }

    public String getImageURL() {
        return imageURL;
    }

    public String getWideImageURL() {
        return wideImageURL;
    }
}
