/*
 * Tests the saved-photo screens on three photos written to MainActivity.appFolder before each
 * test. The grid is reached from MainActivity, and a tap opens DoneActivity at that photo.
 * Sharing, wallpaper and delete are checked through the chooser intents they start. Each photo
 * should be handed out as a content Uri under the app's provider, never as a file path.
 */
package app.calroren.armyphotoframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.GridView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class SavedPhotosTest extends AppTest {
    /**
     * The names differ only in their time part, so name order is age order and the last name is
     * the newest.
     */
    static final String[] NAMES = {"20260101_000001_Image.jpg", "20260101_000002_Image.jpg", "20260101_000003_Image.jpg"};

    MainActivity main;
    ViewFilesActivity files;

    @Before
    public void savePhotosAndOpenTheGrid() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (String name : NAMES) {
            // Each name is written into the app folder as a small 8×8 image, so the grid has three
            // real photos to list.
            photo(new File(MainActivity.appFolder, name), 8, 8, Color.RED, Color.BLUE);
        }
        // btn_gallery1 opens ViewFilesActivity, which follow then builds from the started intent.
        click(main, R.id.btn_gallery1);
        files = follow(main, ViewFilesActivity.class);
        // The grid isn't full straight after setup, so the test polls until it shows all three
        // photos.
        waitFor(() -> ((GridView) files.findViewById(R.id.gridview)).getCount() == 3);
    }

    static String path(int i) {
        return new File(MainActivity.appFolder, NAMES[i]).getPath();
    }

    /** Opens DoneActivity as a tap on the grid does. */
    DoneActivity tap(int position) {
        ((GridView) files.findViewById(R.id.gridview)).performItemClick(null, position, position);
        return follow(files, DoneActivity.class);
    }

    /**
     * Clicks the button, checks that a chooser was started, and returns the intent the chooser
     * wraps.
     */
    static Intent chosen(Activity activity, int button) {
        click(activity, button);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    static Uri contentUri(int i) {
        // Builds the Uri that the provider's "photos" path gives each saved name.
        return Uri.parse("content://app.calroren.armyphotoframes.provider/photos/" + NAMES[i]);
    }

    @Test
    public void gridListsTheAppFolderNewestNameFirst() {
        // NAMES[2] is listed first and NAMES[0] last.
        assertEquals(path(2), ViewFilesActivity.imagePaths.get(0));
        assertEquals(path(1), ViewFilesActivity.imagePaths.get(1));
        assertEquals(path(0), ViewFilesActivity.imagePaths.get(2));
    }

    @Test
    public void tapOpensThePagerAtThatPhotoAndSwipingMovesTheButtons() {
        // Grid position 1 is NAMES[1] in the newest-first order, so the pager opens on item 1 and
        // shares contentUri(1).
        DoneActivity done = tap(1);
        ViewPager pager = done.findViewById(R.id.pager);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(contentUri(1), chosen(done, R.id.more).getParcelableExtra(Intent.EXTRA_STREAM));

        // Page 2 is the oldest photo, NAMES[0]. Idling the main looper runs the page-change
        // handling before the buttons are pressed again.
        pager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(contentUri(0), chosen(done, R.id.more).getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void wallpaperHandsThePhotosContentUriToTheChooser() {
        // Position 0 is the newest photo, NAMES[2]. The chooser target needs read permission on
        // the content Uri to open it.
        Intent attach = chosen(tap(0), R.id.done_setwallpaper);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals(contentUri(2), attach.getData());
        assertTrue((attach.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void shareSendsThePhotoToTheNamedAppOrToastsWhenNoneTakesIt() {
        DoneActivity done = tap(0);
        // Button ids are kept as strings so each package can sit beside its button in one array,
        // then parsed back for the click.
        String[][] apps = {{"com.facebook.katana", "" + R.id.facebook}, {"com.instagram.android", "" + R.id.instagram}, {"com.whatsapp", "" + R.id.whatsapp}};
        for (String[] app : apps) {
            Intent send = chosen(done, Integer.parseInt(app[1]));
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals(app[0], send.getPackage());
            assertEquals(contentUri(2), send.getParcelableExtra(Intent.EXTRA_STREAM));
            assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("Made with #"));
        }

        Intent share = new Intent().putExtra("ImagePath", path(1));
        PhotoShareActivity photoShare = Robolectric.buildActivity(PhotoShareActivity.class, share).setup().get();
        assertEquals(contentUri(1), chosen(photoShare, R.id.whatsapp).getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals(contentUri(1), chosen(photoShare, R.id.more).getParcelableExtra(Intent.EXTRA_STREAM));

        // With checkActivities on, startActivity throws when no app resolves the intent, so the
        // share fails and DoneActivity shows its toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        click(done, R.id.whatsapp);
        assertEquals("Failded to Share", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deleteAsksAndOkDeletesThePhotoAndTheGridRescans() throws Exception {
        DoneActivity done = tap(0);
        // In this dialog the positive button keeps the file and leaves DoneActivity open.
        answerDelete(done, DialogInterface.BUTTON_POSITIVE);
        assertTrue(new File(path(2)).exists());
        assertFalse(done.isFinishing());

        // The negative button removes the file, sets RESULT_OK and finishes the activity.
        answerDelete(done, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(new File(path(2)).exists());
        assertEquals(Activity.RESULT_OK, shadowOf(done).getResultCode());
        assertTrue(done.isFinishing());

        // The delete result is handed back to the grid, which must then rescan and show two
        // photos.
        shadowOf(files).receiveResult(done.getIntent(), Activity.RESULT_OK, shadowOf(done).getResultIntent());
        waitFor(() -> ((GridView) files.findViewById(R.id.gridview)).getCount() == 2);
    }

    /**
     * Clicks delete, presses the given dialog button, and idles the main looper so the button's
     * listener runs before returning.
     */
    static void answerDelete(DoneActivity done, int button) {
        click(done, R.id.done_delete);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
