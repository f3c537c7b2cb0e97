/*
 * Tests TextActivity, the text entry screen. Apply should return the text with the font and colour
 * held in TextStyle. Clear should return nothing. The font gallery, size seekbar and style buttons
 * should change the typed text.
 */
package app.calroren.armyphotoframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class TextActivityTest extends AppTest {

    static TextActivity open() {
        return Robolectric.buildActivity(TextActivity.class).setup().get();
    }

    /**
     * Types the text, clicks Apply, checks for RESULT_OK and returns the result intent.
     */
    static Intent apply(String typed) {
        TextActivity text = open();
        ((EditText) text.findViewById(R.id.tvw)).setText(typed);
        click(text, R.id.btnApply);
        assertEquals(Activity.RESULT_OK, shadowOf(text).getResultCode());
        return shadowOf(text).getResultIntent();
    }

    @Test
    public void applyReturnsTheTextOrThePlaceholderWithFontAndColour() {
        Intent typed = apply("Hello");
        assertEquals("Hello", typed.getStringExtra("text"));
        // The returned font and colour come from TextStyle's static fields, so they reflect
        // whatever earlier changes set them to.
        assertEquals(TextStyle.fontIndex, typed.getIntExtra("textTypeface", -1));
        assertEquals(TextStyle.textColor, typed.getIntExtra("textColor", 0));

        // Empty and whitespace-only input both come back as the placeholder text.
        assertEquals("Enter Your text..", apply("").getStringExtra("text"));
        assertEquals("Enter Your text..", apply("   ").getStringExtra("text"));
    }

    @Test
    public void clearReturnsNothing() {
        TextActivity text = open();
        click(text, R.id.btnClear);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(text).getResultCode());
    }

    @Test
    public void fontSizeAndStyleChangeTheTyping() throws Exception {
        // The font provider is installed before the activity opens so the gallery's fonts can be
        // fetched through it.
        Host.installFontProvider();
        TextActivity text = open();
        EditText input = text.findViewById(R.id.tvw);
        Gallery fonts = text.findViewById(R.id.fontGalley);
        assertEquals(3, fonts.getCount());
        // The gallery lists three fonts and starts on position 1.
        assertEquals(1, fonts.getSelectedItemPosition());
        // A view from position 0 is passed in as convertView for position 2. The label must then
        // change to the new font's name rather than keep the old one.
        View recycled = fonts.getAdapter().getView(0, null, fonts);
        assertEquals("DejaVu Sans Mono", ((TextView) fonts.getAdapter().getView(2, recycled, fonts)).getText().toString());

        fonts.setSelection(2);
        // The font loads later than the selection, so the test waits until the progress bar hides
        // and the activity holds a typeface.
        waitFor(() -> text.findViewById(R.id.progressBar).getVisibility() == View.GONE && text.typeface != null);
        assertEquals(2, TextStyle.fontIndex);
        assertNotNull(input.getTypeface());

        ((SeekBar) text.findViewById(R.id.seekbarRound)).setProgress(20);
        // Seekbar progress 20 gives a 30 sp text size, compared in pixels for the test's display.
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 30, text.getResources().getDisplayMetrics()), input.getTextSize(), 0.01);

        click(text, R.id.btnBI);
        // Each style button replaces the typeface style: bold italic here, then normal.
        assertEquals(Typeface.BOLD_ITALIC, input.getTypeface().getStyle());
        click(text, R.id.btnN);
        assertEquals(Typeface.NORMAL, input.getTypeface().getStyle());
    }
}
