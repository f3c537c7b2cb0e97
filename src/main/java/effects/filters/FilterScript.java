package effects.filters;

import android.content.res.Resources;
import android.graphics.Color;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.ScriptC;

/**
 * Base of the filter scripts that load a compiled kernel from a raw resource. filter() runs the
 * set script's kernel over every pixel of the input into the output, as a RenderScript forEach
 * would.
 */
public abstract class FilterScript extends ScriptC {
    private Allocation input;
    private Allocation output;
    private FilterScript script;

    protected FilterScript(RenderScript rs, Resources resources, int rawId) {
        super(rs, resources, rawId);
    }

    public void setInput(Allocation input) {
        this.input = input;
    }

    public void setOutput(Allocation output) {
        this.output = output;
    }

    public void setScript(FilterScript script) {
        this.script = script;
    }

    public void filter() {
        int[] pixels = new int[input.getType().getX() * input.getType().getY()];
        input.copyTo(pixels);
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = script.kernel(pixels[i]);
        }
        output.copyFrom(pixels);
    }

    /** One ARGB pixel through the kernel. */
    protected abstract int kernel(int pixel);

    /** The pixel's luminance, 0..255. */
    static float luminance(int pixel) {
        return 0.299f * Color.red(pixel) + 0.587f * Color.green(pixel) + 0.114f * Color.blue(pixel);
    }

    /** A channel value, rounded and held within 0..255. */
    static int clamp(float value) {
        return Math.max(0, Math.min(255, Math.round(value)));
    }
}
