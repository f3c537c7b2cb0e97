/*
 * Drives MainActivity under Robolectric. Its camera and gallery buttons should open FramesActivity
 * with the photo's path. The privacy policy, the exit prompt, the grid of fetched apps and refused
 * ad consent are checked too. Each result is fed back with receiveResult as the started screen
 * would return it. A MediaStoreStandIn registered before each test answers the media queries.
 */
package app.calroren.armyphotoframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import common.ConsentHelper;

import java.io.File;

public class MainActivityTest extends AppTest {
    MediaStoreStandIn mediaStore;
    MainActivity main;

    @Before
    public void openMain() {
        mediaStore = Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void cameraPhotoOpensTheEditorWithItsPath() throws Exception {
        click(main, R.id.btn_camera);
        Intent capture = shadowOf(main).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        File taken = mediaStore.file((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT));

        // An empty result Intent means the camera wrote to the EXTRA_OUTPUT Uri, so the editor
        // must read that file.
        shadowOf(main).receiveResult(capture, Activity.RESULT_OK, new Intent());
        Intent editor = shadowOf(main).getNextStartedActivity();
        assertEquals(FramesActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(taken.getPath(), editor.getStringExtra("pic"));
        // Index 0 marks a camera photo and 1 a gallery pick, as the gallery test shows.
        assertEquals(0, editor.getIntExtra("index", -1));
    }

    @Test
    public void cameraThumbnailIsSavedAndUsedWhenTheStoreGaveNoOutput() throws Exception {
        // With the insert refused, no output Uri exists, so the camera's only copy is the
        // thumbnail returned in the "data" extra.
        mediaStore.refuseInsert = true;
        click(main, R.id.btn_camera);
        Intent capture = shadowOf(main).getNextStartedActivity();
        assertFalse(capture.hasExtra(MediaStore.EXTRA_OUTPUT));

        Bitmap thumbnail = Bitmap.createBitmap(16, 12, Bitmap.Config.ARGB_8888);
        thumbnail.eraseColor(Color.BLUE);
        shadowOf(main).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("data", thumbnail));
        Intent editor = shadowOf(main).getNextStartedActivity();
        assertEquals(0, editor.getIntExtra("index", -1));
        // A width of 16 proves the file handed to the editor is the saved 16×12 thumbnail.
        assertEquals(16, BitmapFactory.decodeFile(editor.getStringExtra("pic")).getWidth());
    }

    @Test
    public void galleryPickOpensTheEditorWithItsPath() throws Exception {
        Uri picked = mediaStore.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
        click(main, R.id.btn_gallery);
        Intent pick = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        Intent editor = shadowOf(main).getNextStartedActivity();
        assertEquals(mediaStore.file(picked).getPath(), editor.getStringExtra("pic"));
        assertEquals(1, editor.getIntExtra("index", -1));
    }

    @Test
    public void privacyPolicyShowsThePolicyWithTappableLinks() {
        click(main, R.id.imgPrivacyPolicy);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        TextView text = dialog.findViewById(R.id.txtHTML);
        assertTrue(text.getText().toString().startsWith("Privacy Policy"));
        // The policy text must carry exactly one URLSpan, and LinkMovementMethod is what makes it
        // respond to taps.
        assertEquals(1, ((Spanned) text.getText()).getSpans(0, text.length(), URLSpan.class).length);
        assertTrue(text.getMovementMethod() instanceof LinkMovementMethod);
    }

    @Test
    public void backAsksToLeaveAndOnlyYesClosesMain() {
        assertFalse(answerExit(R.id.btnNo).isFinishing());
        assertTrue(answerExit(R.id.btnYes).isFinishing());
    }

    /**
     * A fresh activity is built for each answer, so the No case can't leave state behind for the
     * Yes case. Peeking rather than taking leaves the ExitActivity intent queued for follow to
     * open. The exit screen's result code and intent then go back to main as its activity result.
     */
    private MainActivity answerExit(int answer) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onBackPressed();
        Intent ask = shadowOf(main).peekNextStartedActivityForResult().intent;
        ExitActivity exit = follow(main, ExitActivity.class);
        click(exit, answer);
        assertTrue(exit.isFinishing());
        shadowOf(main).receiveResult(ask, shadowOf(exit).getResultCode(), shadowOf(exit).getResultIntent());
        return main;
    }

    @Test
    public void fetchedAppsFillTheGridAndATapOpensTheAppsLink() throws Exception {
        // The new MainActivity is built after the fetch so its grid sees the fetched list, which
        // the @Before instance was built too early to see.
        fetchFromServer();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridView grid = main.findViewById(R.id.gridApps);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(3, grid.getAdapter().getCount());

        // Position 1 is the second of the three fetched apps, whose market link names
        // org.example.two.
        grid.performItemClick(null, 1, 1);
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("market://details?id=org.example.two", view.getDataString());

        // DoneActivity and PhotoShareActivity carry the same app grid, and position 2 on each must
        // open the third app's link.
        Activity[] screens = {Robolectric.buildActivity(DoneActivity.class, new Intent().putExtra("pos", 0)).setup().get(),
                Robolectric.buildActivity(PhotoShareActivity.class, new Intent().putExtra("ImagePath", "/photo.jpg")).setup().get()};
        for (Activity screen : screens) {
            ((GridView) screen.findViewById(R.id.gridApps)).performItemClick(null, 2, 2);
            assertEquals("market://details?id=org.example.three", shadowOf(screen).getNextStartedActivity().getDataString());
        }
    }

    @Test
    public void refusedConsentShowsNoAdsAndNoGrid() throws Exception {
        fetchFromServer();
        // The @Before activity is used only to reach the shared preferences and store the refusal
        // before the activity under test is built.
        main.getSharedPreferences(ConsentHelper.PREFERENCES, 0).edit().putBoolean(ConsentHelper.KEY_ADS, false).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A refused ad consent must add no views to the ad container.
        assertEquals(0, ((LinearLayout) main.findViewById(R.id.llAds)).getChildCount());
        assertEquals(View.GONE, main.findViewById(R.id.gridApps).getVisibility());
        assertNull(((GridView) main.findViewById(R.id.gridApps)).getAdapter());
    }
}
