/*
 * Replacement for the sticker library's ZoomIconEvent (see Sticker.java): dragging the icon scales
 * the current sticker about its centre.
 */
package com.xiaopo.flying.sticker;

import android.view.MotionEvent;

public class ZoomIconEvent implements StickerIconEvent {

    public void onActionDown(StickerView view, MotionEvent event) {
    }

    public void onActionMove(StickerView view, MotionEvent event) {
        view.zoomCurrentSticker(event);
    }

    public void onActionUp(StickerView view, MotionEvent event) {
    }
}
