/*
 * Stand-in for StartApp's Banner, an ad service that is not rebuilt: a plain view that shows where
 * the StartApp ad goes. It fetches nothing and reports no failure.
 */
package com.startapp.android.publish.ads.banner;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class Banner extends TextView {

    public Banner(Context context, BannerListener bannerListener) {
        super(context);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.rgb(0, 150, 136));
        setTextColor(Color.WHITE);
        setText("StartApp ad");
        setMinHeight((int) (50 * getResources().getDisplayMetrics().density));
    }
}
