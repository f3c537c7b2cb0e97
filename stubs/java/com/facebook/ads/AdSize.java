/*
 * Stand-in for Facebook Audience Network's AdSize (see AdView.java): c is the 50 dp banner.
 */
package com.facebook.ads;

public class AdSize {
    public static final AdSize c = new AdSize(50);
    public static final AdSize RECTANGLE_HEIGHT_250 = new AdSize(250);

    final int height;

    private AdSize(int height) {
        this.height = height;
    }
}
