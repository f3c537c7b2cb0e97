/*
 * Brightness kernel, run per pixel by FilterScript.filter: adds one offset to red, green and blue
 * and keeps alpha.
 */
package effects.filters;

import android.content.res.Resources;
import android.graphics.Color;
import android.support.v8.renderscript.RenderScript;

/**
 * Brightens the photo: brightness 0..1 adds up to full white to each colour channel.
 */
public class BrightnessScript extends FilterScript {
    private float brightness;

    public BrightnessScript(RenderScript rs, Resources resources, int rawId) {
        super(rs, resources, rawId);
    }

    public void setBrightness(float brightness) {
        this.brightness = brightness;
    }

    @Override
    protected int kernel(int pixel) {
        // Brightness 0.2 adds 51: red 200 becomes 251, and 230 clamps to 255.
        float add = brightness * 255;
        return Color.argb(Color.alpha(pixel), clamp(Color.red(pixel) + add), clamp(Color.green(pixel) + add), clamp(Color.blue(pixel) + add));
    }
}
