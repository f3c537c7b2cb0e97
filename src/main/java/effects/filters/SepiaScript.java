package effects.filters;

import android.content.res.Resources;
import android.graphics.Color;
import android.support.v8.renderscript.RenderScript;

/**
 * Sepia toning: each pixel goes to its grey, then depth (0..1) warms it, adding twice as much red
 * as green, and intensity (0..1) takes blue away.
 */
public class SepiaScript extends FilterScript {
    private float depth;
    private float intensity;

    public SepiaScript(RenderScript rs, Resources resources, int rawId) {
        super(rs, resources, rawId);
    }

    public void setDepth(float depth) {
        this.depth = depth;
    }

    public void setIntensity(float intensity) {
        this.intensity = intensity;
    }

    @Override
    protected int kernel(int pixel) {
        float grey = (Color.red(pixel) + Color.green(pixel) + Color.blue(pixel)) / 3f;
        return Color.argb(Color.alpha(pixel), clamp(grey + 2 * depth * 255), clamp(grey + depth * 255), clamp(grey - intensity * 255));
    }
}
