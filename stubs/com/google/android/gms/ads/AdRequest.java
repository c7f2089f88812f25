/*
 * Stand-in for Google Mobile Ads' AdRequest (an ad service is not rebuilt here): only the members
 * this app calls.
 */
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
