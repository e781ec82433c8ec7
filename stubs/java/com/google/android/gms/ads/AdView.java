// Stand-in for Google Mobile Ads' AdView (the banner): no ad service here, so a load never fills.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/**
 * A banner that never fills, so it stays hidden.
 */
public class AdView extends View {
    public AdView(Context context) {
        super(context);
        setVisibility(GONE);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
    }
}
