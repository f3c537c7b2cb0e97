/*
 * Stand-in for the support library's RenderScript (android.support.v8.renderscript), which is not
 * served. Nothing runs RenderScript here: the app's filter scripts compute in Java over the
 * Allocation stand-in, so the context holds nothing.
 */
package android.support.v8.renderscript;

import android.content.Context;

public class RenderScript {

    public static RenderScript create(Context context) {
        return new RenderScript();
    }
}
