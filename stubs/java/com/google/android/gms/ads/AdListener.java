/*
 * Stand-in for Google Mobile Ads' AdListener (see AdView.java), under the letters the app
 * overrides; d() is the ad closed.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void a() {
    }

    public void b() {
    }

    public void c() {
    }

    public void d() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
