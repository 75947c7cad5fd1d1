// Stand-in for the Appnext ad SDK's native ad, the one that AppnextAPI hands out.
package com.appnext.appnextsdk.API;

public class AppnextAd extends com.appnext.core.AppnextAd {

    public AppnextAd(String adTitle, String adDescription, String imageURL, String wideImageURL) {
        super(adTitle, adDescription, imageURL, wideImageURL);
    }
}
