package effects.filters;

import android.graphics.Color;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.RenderScript;

/**
 * Saturation: each colour moves from the pixel's luminance by the saturation factor, so 0 gives
 * grey, 1 leaves the photo as it is and 2 doubles each colour's distance from grey.
 */
public class SaturationScript {
    private float saturation = 1;

    public SaturationScript(RenderScript rs) {
    }

    public void setSaturation(float saturation) {
        this.saturation = saturation;
    }

    public void process(Allocation in, Allocation out) {
        int[] pixels = new int[in.getType().getX() * in.getType().getY()];
        in.copyTo(pixels);
        for (int i = 0; i < pixels.length; i++) {
            int pixel = pixels[i];
            float luminance = FilterScript.luminance(pixel);
            pixels[i] = Color.argb(Color.alpha(pixel), saturate(Color.red(pixel), luminance), saturate(Color.green(pixel), luminance), saturate(Color.blue(pixel), luminance));
        }
        out.copyFrom(pixels);
    }

    private int saturate(int channel, float luminance) {
        return FilterScript.clamp(luminance + (channel - luminance) * saturation);
    }
}
