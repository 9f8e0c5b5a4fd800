// Stand-in for Google Mobile Ads (not served here): a banner view that logs its load and destroy.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;
import android.view.View;

public final class AdView extends View {
    private AdSize adSize;
    private String adUnitId;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * Logs only; the real AdView requests an ad.
     */
    public void loadAd(AdRequest request) {
        Log.i("AdView", "loadAd " + adUnitId + " " + adSize + " " + request);
    }

    public void destroy() {
        Log.i("AdView", "destroy " + adUnitId);
    }
}
