/*
 * Stand-in for StartApp's Mrec, the medium rectangle (see Banner.java); its caller sizes it.
 */
package com.startapp.android.publish.ads.banner;

import android.content.Context;

public class Mrec extends Banner {

    public Mrec(Context context, BannerListener bannerListener) {
        super(context, bannerListener);
        setText("StartApp MREC");
    }
}
