// Stand-in for Google's ads SDK class of the same name (the SDK is not served here): the media
// of a native ad, here a plain colour.
package com.google.android.gms.ads;

public class MediaContent {
    private final int color;

    public MediaContent(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }
}
