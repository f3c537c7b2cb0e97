/*
 * Stand-in for Facebook Audience Network's InterstitialAdListener (see AdView.java); e(Ad) is the
 * ad dismissed.
 */
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {

    void d(Ad ad);

    void e(Ad ad);
}
