/*
 * Replacement for the sticker library's Sticker (com.xiaopo.flying.sticker, not served): something
 * of a fixed size that a StickerView draws, placed on the view by its matrix.
 */
package com.xiaopo.flying.sticker;

import android.graphics.Canvas;
import android.graphics.Matrix;

public abstract class Sticker {
    final Matrix matrix = new Matrix();

    public abstract int getWidth();

    public abstract int getHeight();

    /** Draws the sticker in its own coordinates; the view applies the matrix. */
    protected abstract void draw(Canvas canvas);

    /** The four corners on the view: left-top, right-top, left-bottom, right-bottom, as x, y pairs. */
    float[] corners() {
        float[] points = {0, 0, getWidth(), 0, 0, getHeight(), getWidth(), getHeight()};
        matrix.mapPoints(points);
        return points;
    }

    boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[0] <= getWidth() && point[1] >= 0 && point[1] <= getHeight();
    }
}
