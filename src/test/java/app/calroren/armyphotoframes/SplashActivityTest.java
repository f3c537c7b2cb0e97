/*
 * Tests SplashActivity's permission flow for camera, read and write storage. Held permissions lead
 * straight to MainActivity. Missing ones are requested, and granting all of them leads on to
 * MainActivity. A denial shows a toast and asks again while the system would still show the
 * dialog, and otherwise stops asking.
 */
package app.calroren.armyphotoframes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowToast;

public class SplashActivityTest extends AppTest {
    /**
     * The order is the one the splash requests in, and answer reports results in the same order.
     */
    static final String[] PERMISSIONS = {Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    static final int GRANTED = PackageManager.PERMISSION_GRANTED;
    static final int DENIED = PackageManager.PERMISSION_DENIED;

    @Test
    public void heldPermissionsGoStraightToMain() {
        // Permissions are granted before the activity is built, so its setup finds them already
        // held.
        Host.grantPermissions();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        follow(splash, MainActivity.class);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void missingPermissionsAreAskedAndGrantingThemGoesToMain() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertArrayEquals(PERMISSIONS, request.requestedPermissions);

        // Granting all three must start MainActivity.
        answer(splash, GRANTED, GRANTED, GRANTED);
        follow(splash, MainActivity.class);
    }

    @Test
    public void aDeniedPermissionIsToastedAndAskedAgain() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        PermissionsRequest first = shadowOf(splash).getLastRequestedPermission();

        // After a plain denial the system still shows the permission's dialog.
        shadowOf(splash.getPackageManager()).setShouldShowRequestPermissionRationale(PERMISSIONS[1], true);
        // Only the read-storage permission, PERMISSIONS[1], is denied.
        answer(splash, GRANTED, DENIED, GRANTED);
        assertEquals("Permission Not Granted", ShadowToast.getTextOfLatestToast());
        PermissionsRequest again = shadowOf(splash).getLastRequestedPermission();
        // A new request object shows the splash asked a second time, not that the first request
        // was reused.
        assertNotSame(first, again);
        assertArrayEquals(PERMISSIONS, again.requestedPermissions);

        // Told never to ask again, the system refuses at once: the splash stops asking.
        shadowOf(splash.getPackageManager()).setShouldShowRequestPermissionRationale(PERMISSIONS[1], false);
        // Clearing toasts ensures the next check sees a toast from this second denial.
        ShadowToast.reset();
        answer(splash, GRANTED, DENIED, GRANTED);
        assertEquals("Permission Not Granted", ShadowToast.getTextOfLatestToast());
        // The request is unchanged, so the splash didn't ask again, and the later null check shows
        // it started nothing else.
        assertSame(again, shadowOf(splash).getLastRequestedPermission());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    /** The user answers the permission dialog, the only screen that the splash started. */
    static void answer(SplashActivity splash, int... results) {
        // Robolectric models the permission dialog as a started activity with
        // ACTION_REQUEST_PERMISSIONS. Its result carries the names and the per-permission results
        // in matching order.
        Intent dialog = shadowOf(splash).getNextStartedActivity();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, dialog.getAction());
        // Nothing else may be queued behind the dialog.
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(splash).receiveResult(dialog, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, PERMISSIONS)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
    }
}
