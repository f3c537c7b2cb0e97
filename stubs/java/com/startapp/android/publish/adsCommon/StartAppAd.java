/*
 * Stand-in for StartApp's StartAppAd, an ad service that is not rebuilt: an interstitial that is
 * ready once loaded, and whose showAd reports it hidden at once, so the screen waiting behind it
 * opens. There is no automatic interstitial to switch off or on.
 */
package com.startapp.android.publish.adsCommon;

import android.content.Context;

import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

public class StartAppAd extends Ad {
    private boolean ready;

    public enum AdMode {
        AUTOMATIC
    }

    public StartAppAd(Context context) {
    }

    public void loadAd(AdMode adMode, AdEventListener adEventListener) {
        ready = true;
    }

    public boolean isReady() {
        return ready;
    }

    public void showAd(AdDisplayListener adDisplayListener) {
        ready = false;
        adDisplayListener.adHidden(this);
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public static void disableAutoInterstitial() {
    }

    public static void enableAutoInterstitial() {
    }
}
