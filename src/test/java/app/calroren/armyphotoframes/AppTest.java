package app.calroren.armyphotoframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Base of the app's tests: Robolectric keeps static fields from test to test, so the shared
 * state starts over here; and the steps a user or the phone takes between screens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void resetSharedState() throws Exception {
        // No server: a screen that finds no ad network fetches the config again, and an answer
        // landing later would change the test's settings.
        Global.serverUrl = "";
        Global.adConfig = new AdConfig(new JSONObject());
        ConfigStore store = Global.getConfigStore();
        store.bannerNetwork = 1;
        store.interstitialNetwork = 1;
        store.rectNetwork = 1;
        store.settings.setAdFree(false);
        TextStyle.fontIndex = 1;
        TextStyle.textColor = Color.parseColor("#f37735");
        TextStyle.shader = null;
        ViewFilesActivity.imagePaths.clear();
        // FileProvider keeps the external storage folder of the first test that asked it.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /** Fetches the ad config and the app list from the stand-in server, as SplashActivity does. */
    static void fetchFromServer() throws Exception {
        Global.serverUrl = System.getProperty("config.server");
        String packageName = RuntimeEnvironment.getApplication().getPackageName();
        Global.fetchAdConfig(packageName).join();
        Global.fetchAppList(packageName).join();
    }

    /** An ad config with the named settings on. */
    static AdConfig adConfig(String... enabled) throws Exception {
        JSONObject settings = new JSONObject();
        for (String name : enabled) {
            settings.put(name, true);
        }
        return new AdConfig(settings);
    }

    /** Writes a PNG photo, its left half one colour and its right half another. */
    static File photo(File file, int width, int height, int left, int right) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                bitmap.setPixel(x, y, x < width / 2 ? left : right);
            }
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Runs the main looper until the condition holds, while background threads finish. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out");
    }

    /** The activity that from started last, which must be of the given class, opened. */
    static <T extends Activity> T follow(Activity from, Class<T> activityClass) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(activityClass.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(activityClass, intent).setup().get();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The pixel that the view shows at a fraction of its width, half way down. */
    static int shown(View view, float across) {
        Bitmap bitmap = new utils.ImageHelper().viewToBitmap(view);
        return bitmap.getPixel((int) (bitmap.getWidth() * across), bitmap.getHeight() / 2);
    }
}
