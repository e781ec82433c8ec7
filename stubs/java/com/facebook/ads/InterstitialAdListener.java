// Stand-in for the Facebook Audience Network SDK's InterstitialAdListener: the full-screen ad
// callbacks.
package com.facebook.ads;

/**
 * Ad callbacks plus the interstitial's display and dismiss.
 */
public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
