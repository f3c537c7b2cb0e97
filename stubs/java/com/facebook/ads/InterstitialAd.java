/*
 * Stand-in for Facebook Audience Network's InterstitialAd (see AdView.java): loaded once asked,
 * and show() reports the ad dismissed at once, so the screen waiting behind it opens.
 */
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    private InterstitialAdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        loaded = true;
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public void show() {
        loaded = false;
        if (adListener != null) {
            adListener.onInterstitialDismissed(this);
        }
    }

    public void destroy() {
    }
}
