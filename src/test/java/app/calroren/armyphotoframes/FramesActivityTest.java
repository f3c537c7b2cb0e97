/*
 * Drives the photo editor in Robolectric: each test opens FramesActivity on a 40×30 photo split
 * into LEFT and RIGHT halves, uses its buttons, sliders and galleries, and checks pixels of the
 * edited image or of views drawn through ImageHelper.viewToBitmap. Renders and text stickers that
 * arrive after background work are awaited with waitFor. State shared between screens, such as
 * TextStyle and the ad rotation, starts over in AppTest before each test.
 */
package app.calroren.armyphotoframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.SeekBar;

import com.larswerkman.holocolorpicker.ColorPicker;
import com.xiaopo.flying.sticker.StickerView;
import com.xiaopo.flying.sticker.TextSticker;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;

public class FramesActivityTest extends AppTest {
    /**
     * By FilterScript.luminance LEFT is about 124.2 and RIGHT about 96.5, so a threshold can part
     * the halves, and a mirror visibly swaps them.
     */
    static final int LEFT = Color.rgb(200, 100, 50);
    static final int RIGHT = Color.rgb(50, 100, 200);

    FramesActivity frames;

    @Before
    public void openEditor() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        // Columns 0 to 19 are LEFT, 20 to 39 RIGHT.
        File photo = photo(new File(Environment.getExternalStorageDirectory(), "photo.png"), 40, 30, LEFT, RIGHT);
        Intent intent = new Intent().putExtra("pic", photo.getPath()).putExtra("index", 0);
        frames = Robolectric.buildActivity(FramesActivity.class, intent).setup().get();
    }

    @Test
    public void frameButtonShowsTheFramesAndATapPutsOneOverThePhoto() {
        click(frames, R.id.frame);
        Gallery gallery = frames.findViewById(R.id.myGallery);
        assertEquals(View.VISIBLE, gallery.getVisibility());
        assertEquals(21, gallery.getAdapter().getCount());

        // Position 5 sets drawable f5 as the background of imgFrames; its top-left pixel is
        // compared with the decoded resource.
        gallery.performItemClick(null, 5, 5);
        Bitmap shown = ((BitmapDrawable) frames.findViewById(R.id.imgFrames).getBackground()).getBitmap();
        Bitmap f5 = BitmapFactory.decodeResource(frames.getResources(), R.drawable.f5);
        assertEquals(f5.getPixel(0, 0), shown.getPixel(0, 0));
    }

    @Test
    public void effectButtonShowsThePreviewsAndATapShowsThePhotoWithThatEffect() {
        click(frames, R.id.effect);
        Gallery gallery = frames.findViewById(R.id.myGallery1);
        assertEquals(View.VISIBLE, gallery.getVisibility());
        assertEquals(59, gallery.getAdapter().getCount());

        gallery.performItemClick(null, 2, 2);
        // Effect 2 is checked at the middle of the preview, where red, green and blue come out
        // equal, a grey.
        int shown = shown(frames.previewLayout, 0.5f);
        assertEquals(Color.red(shown), Color.green(shown));
        assertEquals(Color.green(shown), Color.blue(shown));
    }

    @Test
    public void slidersChangeThePhotosPixels() throws Exception {
        ((SeekBar) frames.findViewById(R.id.sb_bright)).setProgress(51);
        // Progress 51 of 255 is brightness 0.2, adding 51 to each channel of LEFT (200, 100, 50).
        assertEquals(Color.rgb(251, 151, 101), frames.image.getPixel(0, 0));

        ((SeekBar) frames.findViewById(R.id.sb_depth)).setProgress(40);
        // Sepia is figured from the original LEFT, not the brightened pixel: grey (200+100+50)/3 ≈
        // 116.7, green 116.7+40 ≈ 157 and red 116.7+80 ≈ 197.
        assertEquals(Color.rgb(197, 157, 67), frames.image.getPixel(0, 0));

        ((SeekBar) frames.findViewById(R.id.sb_threshold)).setProgress(100);
        assertEquals(Color.WHITE, frames.image.getPixel(0, 0));
        // LEFT's luminance clears the threshold and RIGHT's does not.
        assertEquals(Color.BLACK, frames.image.getPixel(39, 0));
    }

    /** Each render goes to the next of three buffers; a fourth wraps round to the first. */
    @Test
    public void saturationShowsEachRenderAcrossTheBufferRotation() throws Exception {
        SeekBar saturation = frames.findViewById(R.id.sb_saturation);
        // Pairs of progress and the right half's expected colour. RIGHT's luminance is 96.45: 0
        // gives grey 96; 100 doubles each distance from grey, 96.45+(50−96.45)·2 ≈ 4 red and 104
        // green with blue clamped to 255; 50 leaves RIGHT as it is.
        int[][] renders = {{0, Color.rgb(96, 96, 96)}, {100, Color.rgb(4, 104, 255)}, {50, RIGHT}, {0, Color.rgb(96, 96, 96)}};
        for (int[] render : renders) {
            saturation.setProgress(render[0]);
            // The render arrives after background work, so the test polls instead of reading once.
            waitFor(() -> shown(frames.previewLayout, 0.75f) == render[1]);
        }
    }

    @Test
    public void flipButtonMirrorsThePhoto() {
        click(frames, R.id.flip);
        // Column 0 now holds what column 39 held.
        assertEquals(RIGHT, frames.image.getPixel(0, 0));
        assertEquals(LEFT, frames.image.getPixel(39, 0));
    }

    @Test
    public void textFromTheTextScreenBecomesAStickerInTheFetchedFont() throws Exception {
        // A font provider is installed before the text screen opens; the sticker is awaited below
        // because it appears only after the font is fetched.
        Host.installFontProvider();
        click(frames, R.id.text);
        Intent request = shadowOf(frames).getNextStartedActivity();
        TextActivity text = Robolectric.buildActivity(TextActivity.class, request).setup().get();
        ((EditText) text.findViewById(R.id.tvw)).setText("Hello");
        click(text, R.id.btnApply);

        // Hands the text screen's result intent back to the editor as if that screen had returned
        // it.
        shadowOf(frames).receiveResult(request, Activity.RESULT_OK, shadowOf(text).getResultIntent());
        StickerView stickers = frames.findViewById(R.id.sticker_view);
        waitFor(() -> stickers.getCurrentSticker() != null);
        assertTrue(stickers.getCurrentSticker() instanceof TextSticker);
        assertEquals("DejaVu Serif", frames.fontName);
        // The sticker is drawn in TextStyle.textColor, which AppTest resets before each test.
        assertTrue(hasPixel(stickers, TextStyle.textColor));
    }

    @Test
    public void colorButtonRecoloursTheSelectedText() throws Exception {
        // With no sticker selected, the colour button answers with a toast.
        click(frames, R.id.btn_BackColor);
        assertEquals("Select Text", ShadowToast.getTextOfLatestToast());

        // Repeats the previous test's steps to get a selected text sticker in the editor.
        textFromTheTextScreenBecomesAStickerInTheFetchedFont();
        click(frames, R.id.btn_BackColor);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((ColorPicker) dialog.findViewById(R.id.picker)).setColor(Color.GREEN);
        ((Button) dialog.findViewById(R.id.button1)).performClick();
        // The colour chosen in the picker and confirmed with button1 must now appear in the
        // sticker's pixels.
        assertTrue(hasPixel(frames.findViewById(R.id.sticker_view), Color.GREEN));
    }

    /** The text screen opens whether the turn's interstitial is still loading or disabled. */
    @Test
    public void textScreenOpensWithNoInterstitialReady() throws Exception {
        // Every network is on: turn 1's interstitial may still be loading when the button is
        // pressed.
        Global.adConfig = adConfig(AdsTest.INTERSTITIALS);
        click(frames, R.id.text);
        assertEquals(TextActivity.class.getName(), shadowOf(frames).getNextStartedActivity().getComponent().getClassName());

        // Turn 1 is AdMob, which this config leaves off.
        Global.adConfig = adConfig("facebookEnabled", "facebookInterstitialEnabled");
        Global.getConfigStore().interstitialNetwork = 1;
        click(frames, R.id.text);
        assertEquals(TextActivity.class.getName(), shadowOf(frames).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void saveWritesTheFramedPhotoOnceAndOpensTheShareScreen() {
        // The app folder is removed first, so saving must create it again.
        MainActivity.appFolder.delete();
        click(frames, R.id.save);
        assertNotNull(frames.savedFile);
        // The name is eight digits, an underscore, six digits, then _Image.jpg.
        assertTrue(frames.savedFile.getName().matches("\\d{8}_\\d{6}_Image\\.jpg"));
        assertTrue(frames.savedFile.length() > 0);
        Intent share = shadowOf(frames).getNextStartedActivity();
        assertEquals(PhotoShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(frames.savedFile.getPath(), share.getStringExtra("ImagePath"));

        click(frames, R.id.save);
        // Saving again with nothing changed starts no screen.
        assertNull(shadowOf(frames).getNextStartedActivity());

        ((Gallery) frames.findViewById(R.id.myGallery)).performItemClick(null, 1, 1);
        // Picking frame 1 counts as a change, so this save opens the share screen again.
        click(frames, R.id.save);
        assertNotNull(shadowOf(frames).getNextStartedActivity());
    }

    @Test
    public void backEndsEditingThenAsksToExit() {
        frames.onBackPressed();
        // The first back hides myGallery and opens no dialog.
        assertEquals(View.GONE, frames.findViewById(R.id.myGallery).getVisibility());
        assertNull(ShadowDialog.getLatestDialog());

        frames.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming the second back's dialog ends the editor with RESULT_OK.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Activity.RESULT_OK, shadowOf(frames).getResultCode());
        assertTrue(frames.isFinishing());
    }

    @Test
    public void loadBitmapSamplesByFileSize() throws Exception {
        // Pairs of padded file size in bytes and expected decoded width. The 64-pixel photo gets
        // trailing bytes, so only the file's length changes, and the width falls from 64 to 32, 16
        // and 8 as it grows.
        long[][] cases = {{500_000, 64}, {1_000_000, 32}, {2_510_000, 16}, {15_000_000, 8}};
        for (long[] size : cases) {
            File file = photo(new File(Environment.getExternalStorageDirectory(), "big.png"), 64, 64, LEFT, RIGHT);
            try (RandomAccessFile padded = new RandomAccessFile(file, "rw")) {
                padded.setLength(size[0]);
            }
            assertEquals(size[1], frames.loadBitmap(file.getPath()).getWidth());
        }
    }

    @Test
    public void calculateSampleSizeHalvesWhileBothSidesStayOverTheRequest() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.outWidth = 4000;
        options.outHeight = 3000;
        // 4000×3000 over 16 is 250×187, both still over 150×120; halving once more would give 125
        // wide, under the request.
        assertEquals(16, FramesActivity.calculateSampleSize(options, 150, 120));
        options.outWidth = 100;
        options.outHeight = 100;
        // A photo already smaller than the request is not sampled.
        assertEquals(1, FramesActivity.calculateSampleSize(options, 150, 120));
    }

    @Test
    public void applyColorFilterTintsGreysOrKeepsTheSource() {
        Bitmap source = frames.image;
        // Indices 0 and 59 hand back the very same Bitmap object.
        assertSame(source, frames.applyColorFilter(source, 0));
        assertSame(source, frames.applyColorFilter(source, 59));

        Bitmap grey = frames.applyColorFilter(source, 2);
        assertEquals(Color.red(grey.getPixel(0, 0)), Color.blue(grey.getPixel(0, 0)));

        Bitmap tinted = frames.applyColorFilter(source, 1);
        assertEquals(39, tinted.getWidth());
        int pixel = tinted.getPixel(0, 0);
        // Each channel is scaled by its own factor, 213, 216 and 220 out of 255, within 1.
        assertEquals(200 * 213 / 255f, Color.red(pixel), 1);
        assertEquals(100 * 216 / 255f, Color.green(pixel), 1);
        assertEquals(50 * 220 / 255f + 1, Color.blue(pixel), 1);
    }

    /**
     * Draws the view into a bitmap and scans every pixel for an exact colour match; a blended edge
     * pixel does not count.
     */
    static boolean hasPixel(View view, int color) {
        Bitmap bitmap = new utils.ImageHelper().viewToBitmap(view);
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                if (bitmap.getPixel(x, y) == color) {
                    return true;
                }
            }
        }
        return false;
    }
}
