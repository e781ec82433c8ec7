// Stand-in for Google Mobile Ads' AdListener: the ad callbacks, empty by default.
package com.google.android.gms.ads;

/**
 * Callbacks of an ad load; override the ones needed.
 */
public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }
}
