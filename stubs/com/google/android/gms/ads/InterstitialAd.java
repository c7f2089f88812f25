/*
 * Stand-in for Google Mobile Ads' interstitial (an ad service is not rebuilt here). It has no ad
 * network, so no ad ever loads: isLoaded() and isLoading() answer false and show() does nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    /**
     * Ignores the id, unlike the real class, which keeps it and rejects a second set.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        // Nothing ever loads or closes, so the listener is never called.
    }

    public void loadAd(AdRequest request) {
        // No ad network: nothing loads, so the listener is not told.
    }

    public boolean isLoaded() {
        return false;
    }

    public boolean isLoading() {
        return false;
    }

    public void show() {
    }
}
