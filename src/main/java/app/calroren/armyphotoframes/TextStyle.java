/*
 * Static text style shared between screens: the selected font index, a text color parsed from a
 * hex string, and a shader.
 */
package app.calroren.armyphotoframes;

import android.graphics.Color;
import android.graphics.Shader;

class TextStyle 
{
	public static int fontIndex = 1;
	public static int textColor = Color.parseColor("#f37735");
	public static Shader shader;
}
