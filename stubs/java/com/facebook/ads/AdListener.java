/*
 * Stand-in for Facebook Audience Network's AdListener (see AdView.java), under the letters the
 * app implements.
 */
package com.facebook.ads;

public interface AdListener {

    void a(Ad ad);

    void b(Ad ad);

    void c(Ad ad);

    void onError(Ad ad, AdError adError);
}
