/*
 * Stand-in for Facebook Audience Network's Ad, an ad service that is not rebuilt (see AdView.java).
 */
package com.facebook.ads;

public interface Ad {
}
