/*
 * Replacement for the sticker library's StickerView (see Sticker.java): draws its stickers; the
 * last added is current. Unlocked, a touch selects and drags a sticker, the current one shows a
 * border and its icons, and touching an icon runs its event. Locked, it draws no border or icons.
 * Constrained, a dragged sticker keeps its centre inside the view.
 */
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Each gesture is measured from where it went down: a down records the touch point, the icon or
 * topmost sticker under it and that sticker's matrix, and every move resets the matrix to that
 * copy before applying the whole offset or scale.
 */
public class StickerView extends View {
    private final List<Sticker> stickers = new ArrayList<>();
    private final List<BitmapStickerIcon> icons = new ArrayList<>();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix downMatrix = new Matrix();
    private Sticker currentSticker;
    private BitmapStickerIcon touchedIcon;
    private boolean locked;
    private boolean constrained;
    private float downX;
    private float downY;

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(2);
    }

    public void setIcons(List<BitmapStickerIcon> icons) {
        this.icons.clear();
        this.icons.addAll(icons);
        invalidate();
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
        invalidate();
    }

    public void setConstrained(boolean constrained) {
        this.constrained = constrained;
    }

    public Sticker getCurrentSticker() {
        return currentSticker;
    }

    /** The app hands it only the current sticker, after changing that: this redraws it. */
    public void replace(Sticker sticker) {
        // The argument is ignored here, unlike the library, which puts the given sticker in place
        // of the current one.
        invalidate();
    }

    /** Adds a sticker, centred and shrunk to fit the view, and makes it current. */
    public void addSticker(Sticker sticker) {
        float scale = Math.min(1f, Math.min((float) getWidth() / sticker.getWidth(), (float) getHeight() / sticker.getHeight()));
        sticker.matrix.setScale(scale, scale);
        sticker.matrix.postTranslate((getWidth() - sticker.getWidth() * scale) / 2, (getHeight() - sticker.getHeight() * scale) / 2);
        stickers.add(sticker);
        currentSticker = sticker;
        invalidate();
    }

    void removeCurrentSticker() {
        stickers.remove(currentSticker);
        currentSticker = null;
        invalidate();
    }

    void flipCurrentSticker() {
        if (currentSticker != null) {
            currentSticker.matrix.preScale(-1, 1, currentSticker.getWidth() / 2f, currentSticker.getHeight() / 2f);
            invalidate();
        }
    }

    /** Scales the current sticker about its centre by how far the touch moved from it since going down. */
    void zoomCurrentSticker(MotionEvent event) {
        currentSticker.matrix.set(downMatrix);
        float[] corners = currentSticker.corners();
        float centerX = (corners[0] + corners[6]) / 2;
        float centerY = (corners[1] + corners[7]) / 2;
        // This only scales, unlike the library's zoom icon, which also rotates the sticker to
        // follow the touch.
        float scale = (float) (Math.hypot(event.getX() - centerX, event.getY() - centerY) / Math.hypot(downX - centerX, downY - centerY));
        currentSticker.matrix.postScale(scale, scale, centerX, centerY);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) {
            return super.onTouchEvent(event);
        }
        // Only one pointer is followed, unlike the library, which also zooms and rotates with a
        // two-finger pinch.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                touchedIcon = null;
                if (currentSticker != null) {
                    for (BitmapStickerIcon icon : icons) {
                        if (icon.contains(downX, downY)) {
                            touchedIcon = icon;
                        }
                    }
                }
                if (touchedIcon == null) {
                    currentSticker = null;
                    for (Sticker sticker : stickers) {
                        if (sticker.contains(downX, downY)) {
                            currentSticker = sticker;
                        }
                    }
                }
                if (currentSticker != null) {
                    downMatrix.set(currentSticker.matrix);
                }
                if (touchedIcon != null && touchedIcon.iconEvent != null) {
                    touchedIcon.iconEvent.onActionDown(this, event);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchedIcon != null && touchedIcon.iconEvent != null) {
                    touchedIcon.iconEvent.onActionMove(this, event);
                } else if (currentSticker != null) {
                    drag(event.getX() - downX, event.getY() - downY);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (touchedIcon != null && touchedIcon.iconEvent != null) {
                    touchedIcon.iconEvent.onActionUp(this, event);
                }
                touchedIcon = null;
                break;
        }
        invalidate();
        return true;
    }

    private void drag(float dx, float dy) {
        currentSticker.matrix.set(downMatrix);
        if (constrained) {
            float[] corners = currentSticker.corners();
            float centerX = (corners[0] + corners[6]) / 2;
            float centerY = (corners[1] + corners[7]) / 2;
            dx = Math.max(-centerX, Math.min(getWidth() - centerX, dx));
            dy = Math.max(-centerY, Math.min(getHeight() - centerY, dy));
        }
        currentSticker.matrix.postTranslate(dx, dy);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (Sticker sticker : stickers) {
            canvas.save();
            canvas.concat(sticker.matrix);
            sticker.draw(canvas);
            canvas.restore();
        }
        if (locked || currentSticker == null) {
            return;
        }
        float[] c = currentSticker.corners();
        canvas.drawLines(new float[]{c[0], c[1], c[2], c[3], c[2], c[3], c[6], c[7], c[6], c[7], c[4], c[5], c[4], c[5], c[0], c[1]}, borderPaint);
        for (BitmapStickerIcon icon : icons) {
            icon.draw(canvas, c[2 * icon.gravity], c[2 * icon.gravity + 1]);
        }
    }
}
