/*
 * Stand-in for RenderScript's ScriptC (see RenderScript.java). The real one loads the script's
 * compiled bytecode from its raw resource; this one opens that resource the same way, so a
 * missing one fails alike, and leaves the kernel to the Java subclass.
 */
package android.support.v8.renderscript;

import android.content.res.Resources;

import java.io.IOException;
import java.io.InputStream;

public class ScriptC {

    protected ScriptC(RenderScript rs, Resources resources, int resourceID) {
        InputStream bytecode = resources.openRawResource(resourceID);
        try {
            bytecode.close();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
