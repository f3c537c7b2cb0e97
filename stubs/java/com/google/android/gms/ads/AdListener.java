/*
 * Stand-in for Google Mobile Ads' AdListener (see AdView.java), under the letters the app
 * overrides where its use does not show the name.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void a() {
    }

    public void b() {
    }

    public void c() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
