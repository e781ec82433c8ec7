package com.tormevia.photoeffect.adconfig;

import android.app.Activity;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.tormevia.photoeffect.listener.ItemClickListener;

/**
 * Ad unit ids, the banner, and the interstitial shown before an action goes on.
 */
public class AdIds {
    public static String facebookInterstitialId = "YOUR_PLACEMENT_ID";
    public static String admobInterstitialId = "ca-app-pub-3940256099942544/1033173712";
    public static String admobBannerId = "ca-app-pub-3940256099942544/6300978111";

    private final Activity activity;
    private final ItemClickListener listener;

    public AdIds(Activity activity) {
        this(activity, null);
    }

    public AdIds(Activity activity, ItemClickListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * Loads an interstitial and shows it if it loads; once it closes or fails to load, the
     * listener (if any) gets the same three values.
     */
    public void logAction(final int position, final String tag, final String type) {
        final InterstitialAd ad = new InterstitialAd(activity);
        ad.setAdUnitId(admobInterstitialId);
        ad.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                goOn();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                goOn();
            }

            @Override
            public void onAdLoaded() {
                ad.show();
            }

            private void goOn() {
                if (listener != null) {
                    listener.onItemClick(position, tag, type);
                }
            }
        });
        ad.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Adds a banner to the layout and loads it.
     */
    public void loadBanner(LinearLayout layout) {
        AdView adView = new AdView(activity);
        adView.setAdUnitId(admobBannerId);
        layout.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }
}
