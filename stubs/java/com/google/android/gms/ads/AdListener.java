// Stand-in for Google's ads SDK class of the same name (the SDK is not served here).
package com.google.android.gms.ads;

/**
 * Only two of the SDK's listener callbacks exist here.
 */
public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
