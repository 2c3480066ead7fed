// Stand-in for Google's ads SDK class of the same name (the SDK is not served here): its assets
// are made from the ad unit id and the ad's number.
package com.google.android.gms.ads.formats;

import android.graphics.Color;

import com.google.android.gms.ads.MediaContent;

public class UnifiedNativeAd {
    private final String adUnitId;
    private final int number;

    public UnifiedNativeAd(String adUnitId, int number) {
        this.adUnitId = adUnitId;
        this.number = number;
    }

    public String getHeadline() {
        return "Ad " + number;
    }

    public String getBody() {
        return "Native ad " + number + " of " + adUnitId;
    }

    public String getAdvertiser() {
        return adUnitId;
    }

    /**
     * The value is never null here, while the SDK gives null for an ad without a price.
     */
    public String getPrice() {
        return "Free";
    }

    public String getCallToAction() {
        return "Open";
    }

    public MediaContent getMediaContent() {
        return new MediaContent(Color.HSVToColor(new float[]{(number * 67) % 360, 0.5f, 0.9f}));
    }

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }
}
