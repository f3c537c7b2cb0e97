/*
 * Replacement for the sticker library's TextSticker (see Sticker.java): text drawn over its
 * drawable, in its typeface and colour or shader; resizeText() sizes the text to fit the
 * drawable.
 */
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

public class TextSticker extends Sticker {
    private static final int MIN_TEXT_SIZE = 6;

    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private Drawable drawable;
    private String text = "";
    private Layout.Alignment alignment = Layout.Alignment.ALIGN_CENTER;
    private StaticLayout layout;

    public TextSticker(Context context) {
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
    }

    public void setTextAlign(Layout.Alignment alignment) {
        this.alignment = alignment;
    }

    public void setTextColor(int color) {
        paint.setColor(color);
    }

    /** Drawn over the colour; null clears it. */
    public void setShader(Shader shader) {
        paint.setShader(shader);
    }

    /** Lays the text out at the largest size whose lines fit the drawable's height. */
    public void resizeText() {
        for (int size = getHeight(); size >= MIN_TEXT_SIZE; size--) {
            paint.setTextSize(size);
            layout = new StaticLayout(text, paint, getWidth(), alignment, 1f, 0f, false);
            if (layout.getHeight() <= getHeight()) {
                break;
            }
        }
    }

    @Override
    public int getWidth() {
        return drawable.getBounds().width();
    }

    @Override
    public int getHeight() {
        return drawable.getBounds().height();
    }

    @Override
    protected void draw(Canvas canvas) {
        drawable.draw(canvas);
        if (layout != null) {
            canvas.translate(0, (getHeight() - layout.getHeight()) / 2f);
            layout.draw(canvas);
        }
    }
}
