/*
 * Replacement for the sticker library's FlipHorizontallyEvent (see Sticker.java): mirrors the
 * current sticker left to right when its icon is released.
 */
package com.xiaopo.flying.sticker;

import android.view.MotionEvent;

public class FlipHorizontallyEvent implements StickerIconEvent {

    public void onActionDown(StickerView view, MotionEvent event) {
    }

    public void onActionMove(StickerView view, MotionEvent event) {
    }

    public void onActionUp(StickerView view, MotionEvent event) {
        view.flipCurrentSticker();
    }
}
