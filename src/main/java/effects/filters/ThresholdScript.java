package effects.filters;

import android.content.res.Resources;
import android.graphics.Color;
import android.support.v8.renderscript.RenderScript;

/**
 * Thresholding: a pixel whose luminance reaches threshold (0..1 of full white) turns white, any
 * other black.
 */
public class ThresholdScript extends FilterScript {
    private float threshold;

    public ThresholdScript(RenderScript rs, Resources resources, int rawId) {
        super(rs, resources, rawId);
    }

    public void setThreshold(float threshold) {
        this.threshold = threshold;
    }

    @Override
    protected int kernel(int pixel) {
        float luminance = luminance(pixel);
        int level = luminance >= threshold * 255 ? 255 : 0;
        return Color.argb(Color.alpha(pixel), level, level, level);
    }
}
