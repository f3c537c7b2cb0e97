/*
 * Stand-in for StartApp's Ad, an ad service that is not rebuilt (see StartAppAd.java).
 */
package com.startapp.android.publish.adsCommon;

public class Ad {
}
