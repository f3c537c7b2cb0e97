/*
 * Checks the ad rotation that Global's ConfigStore carries across screens: banners take successive
 * turns of bannerNetwork, interstitialNetwork moves only when an interstitial actually runs, and
 * navigation never waits on an ad. Each test starts from AppTest's reset, with turns at 1, an
 * empty config and ad-free off, then swaps Global.adConfig for one that adConfig builds with
 * chosen switches.
 */
package app.calroren.armyphotoframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.widget.LinearLayout;

import com.startapp.android.publish.ads.banner.Banner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import common.ConsentHelper;

import java.io.File;

public class AdsTest extends AppTest {
    /**
     * Both the network switch and the interstitial switch for all three networks, so every turn of
     * the rotation has a network on; FramesActivityTest reuses it.
     */
    static final String[] INTERSTITIALS = {"adMobEnabled", "facebookEnabled", "startAppEnabled",
            "adMobInterstitialEnabled", "facebookInterstitialEnabled", "startAppInterstitialEnabled"};

    /**
     * Runs the screen through setup and returns the first child of its llAds container, the banner
     * that screen placed.
     */
    static View banner(Class<? extends Activity> screen, Intent intent) {
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        return ((LinearLayout) activity.findViewById(R.id.llAds)).getChildAt(0);
    }

    @Test
    public void bannersRotateOverEveryScreenAndSkipADisabledNetwork() throws Exception {
        // Six different screens take successive turns of the one shared bannerNetwork: AdMob,
        // Facebook, StartApp, then AdMob again, so the turn wraps after three.
        fetchFromServer();
        File photo = photo(new File(Environment.getExternalStorageDirectory(), "photo.png"), 4, 4, Color.RED, Color.BLUE);
        assertTrue(banner(MainActivity.class, null) instanceof com.google.android.gms.ads.AdView);
        assertTrue(banner(ViewFilesActivity.class, null) instanceof com.facebook.ads.AdView);
        assertTrue(banner(TextActivity.class, null) instanceof Banner);
        assertTrue(banner(DoneActivity.class, new Intent().putExtra("pos", 0)) instanceof com.google.android.gms.ads.AdView);
        assertTrue(banner(PhotoShareActivity.class, new Intent().putExtra("ImagePath", photo.getPath())) instanceof com.facebook.ads.AdView);
        assertTrue(banner(FramesActivity.class, new Intent().putExtra("pic", photo.getPath())) instanceof Banner);

        // Facebook's banner is off and the turn is back at 1: one screen opened three times goes
        // AdMob, StartApp, AdMob, skipping turn 2 instead of leaving the slot empty.
        Global.adConfig = adConfig("adMobBannerEnabled", "startAppBannerEnabled");
        Global.getConfigStore().bannerNetwork = 1;
        assertTrue(banner(TextActivity.class, null) instanceof com.google.android.gms.ads.AdView);
        assertTrue(banner(TextActivity.class, null) instanceof Banner);
        assertTrue(banner(TextActivity.class, null) instanceof com.google.android.gms.ads.AdView);
    }

    /** Opens the saved photos from Main: whether an interstitial ran shows in the rotation. */
    static void openSavedPhotos(int interstitialsShown) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.btn_gallery1);
        follow(main, ViewFilesActivity.class);
        // The count assumes the turn starts at 1, where AppTest's reset leaves it.
        assertEquals(1 + interstitialsShown, Global.getConfigStore().interstitialNetwork);
    }

    @Test
    public void savedPhotosOpenBehindAnInterstitialOnlyWithANetworkAndConsent() throws Exception {
        // The reset config has every network off, so no interstitial runs and the turn stays at 1.
        openSavedPhotos(0);

        Global.adConfig = adConfig(INTERSTITIALS);
        openSavedPhotos(1);

        Global.getConfigStore().interstitialNetwork = 1;
        // A stored refusal under the consent key stops the interstitial even with every network
        // on.
        RuntimeEnvironment.getApplication().getSharedPreferences(ConsentHelper.PREFERENCES, 0).edit()
                .putBoolean(ConsentHelper.KEY_ADS, false).commit();
        openSavedPhotos(0);
    }

    /** Another screen took the turn that Main loaded, or Main's turn is a disabled network. */
    @Test
    public void savedPhotosOpenWithNoInterstitialReady() throws Exception {
        Global.adConfig = adConfig(INTERSTITIALS);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Main loaded its ad for turn 1; moving the turn to 2 stands for another screen having
        // taken it, and the gallery must still open.
        Global.getConfigStore().interstitialNetwork = 2;
        click(main, R.id.btn_gallery1);
        follow(main, ViewFilesActivity.class);

        Global.adConfig = adConfig("facebookEnabled", "facebookInterstitialEnabled");
        // Turn 1 is AdMob, which this config leaves off.
        Global.getConfigStore().interstitialNetwork = 1;
        click(main, R.id.btn_gallery1);
        follow(main, ViewFilesActivity.class);
    }

    @Test
    public void aFinishedShareRunsAnInterstitialUnlessAdFree() throws Exception {
        Global.adConfig = adConfig(INTERSTITIALS);
        DoneActivity done = Robolectric.buildActivity(DoneActivity.class, new Intent().putExtra("pos", 0)).setup().get();
        // Ad-free is switched on after the screen is built, and the result still runs no
        // interstitial: the turn stays at 1.
        Global.getConfigStore().settings.setAdFree(true);
        done.onActivityResult(11, Activity.RESULT_OK, null);
        assertEquals(1, Global.getConfigStore().interstitialNetwork);

        Global.getConfigStore().settings.setAdFree(false);
        done.onActivityResult(11, Activity.RESULT_OK, null);
        // With ad-free off again, the same result runs an interstitial and moves the turn to 2.
        assertEquals(2, Global.getConfigStore().interstitialNetwork);
    }
}
