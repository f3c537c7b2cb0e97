/*
 * Replacement for the sticker library's BitmapStickerIcon (see Sticker.java): an icon drawn on a
 * corner of the current sticker (its gravity: 0 left-top, 1 right-top, 2 left-bottom,
 * 3 right-bottom) that runs its event when touched.
 */
package com.xiaopo.flying.sticker;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

public class BitmapStickerIcon {
    private final Drawable drawable;
    final int gravity;
    StickerIconEvent iconEvent;
    private float x;
    private float y;

    public BitmapStickerIcon(Drawable drawable, int gravity) {
        this.drawable = drawable;
        this.gravity = gravity;
    }

    public void setIconEvent(StickerIconEvent iconEvent) {
        this.iconEvent = iconEvent;
    }

    private int radius() {
        return drawable.getIntrinsicWidth() / 2;
    }

    void draw(Canvas canvas, float x, float y) {
        this.x = x;
        this.y = y;
        drawable.setBounds((int) x - radius(), (int) y - radius(), (int) x + radius(), (int) y + radius());
        drawable.draw(canvas);
    }

    boolean contains(float touchX, float touchY) {
        return Math.hypot(touchX - x, touchY - y) <= radius();
    }
}
