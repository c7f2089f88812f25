/*
 * Stand-in for Google Mobile Ads' banner view (an ad service is not rebuilt here). It has no ad
 * network, so a request never loads and the view shows nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Extends View here, while the real AdView is a ViewGroup.
 */
public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        // No ad network: nothing loads, so the listener is not told.
    }

    public void setAdListener(AdListener listener) {
        // Nothing ever loads or closes, so the listener is never called.
    }
}
