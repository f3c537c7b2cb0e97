/*
 * Checks that a failed or unparsable fetch keeps the ad config and app list it found, compared by
 * identity. Global.serverUrl first points at an empty temporary directory, so neither answer
 * exists. The directory is then given HTML pages where JSON is expected.
 */
package app.calroren.armyphotoframes;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import org.junit.Test;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

public class GlobalTest extends AppTest {
    @Test
    public void aFailedOrUnparsableFetchLeavesConfigAndList() throws Exception {
        AdConfig config = Global.adConfig;
        Object apps = Global.getAppList();
        File dir = Files.createTempDirectory("server").toFile();

        // As a file URI, the server address makes every fetched path a file under dir.
        Global.serverUrl = dir.toURI().toString();
        Global.fetchAdConfig("app").join();
        Global.fetchAppList("app").join();
        assertSame(config, Global.adConfig);
        assertSame(apps, Global.getAppList());

        // The answers go in an app/ folder because the fetches are for "app".
        new File(dir, "app").mkdir();
        for (String name : new String[]{"app/adconfig.json", "app/apps.json"}) {
            try (FileWriter answer = new FileWriter(new File(dir, name))) {
                answer.write("<html>Not found</html>");
            }
        }
        Global.fetchAdConfig("app").join();
        Global.fetchAppList("app").join();
        assertSame(config, Global.adConfig);
        assertSame(apps, Global.getAppList());
        // The kept config has AdMob turned off.
        assertFalse(Global.adConfig.isAdMobEnabled());
    }
}
