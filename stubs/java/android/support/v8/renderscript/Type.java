/*
 * Stand-in for RenderScript's Type (see RenderScript.java): the size of an allocation in cells.
 */
package android.support.v8.renderscript;

public class Type {
    private final int x;
    private final int y;

    Type(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }
}
