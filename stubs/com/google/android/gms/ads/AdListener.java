/*
 * Stand-in for Google Mobile Ads' AdListener (an ad service is not rebuilt here). With no ad
 * network behind the stand-ins, no listener is ever told of a load or a close.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
