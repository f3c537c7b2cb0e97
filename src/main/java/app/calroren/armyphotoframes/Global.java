package app.calroren.armyphotoframes;

import org.json.JSONArray;
import org.json.JSONObject;

import common.AppItem;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

/**
 * What every screen shares: the ad settings and the "more apps" list, both fetched from the app's
 * server, and the ad rotation.
 */
public class Global {
    /**
     * The server's address, a setting: the config.server system property. Left empty, every fetch
     * fails and the app runs with no ads and no app list.
     */
    public static String serverUrl = System.getProperty("config.server", "");

    /** Screens read it in onCreate, so it is never null: every network is off until a fetch answers. */
    public static volatile AdConfig adConfig = new AdConfig(new JSONObject());

    private static volatile ArrayList<AppItem> appList = new ArrayList<>();
    private static final ConfigStore configStore = new ConfigStore();

    public static ConfigStore getConfigStore() {
        return configStore;
    }

    public static ArrayList<AppItem> getAppList() {
        return appList;
    }

    public static Thread fetchAdConfig(String packageName) {
        return fetch(packageName + "/adconfig.json", false);
    }

    public static Thread fetchAppList(String packageName) {
        return fetch(packageName + "/apps.json", true);
    }

    /**
     * Fetches off the main thread, and replaces the config or the list only when the answer parses;
     * a failed fetch leaves them as they were.
     */
    private static Thread fetch(final String path, final boolean isAppList) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL(new URL(serverUrl), path);
                    String answer = read(url);
                    if (isAppList) {
                        appList = parseAppList(new JSONArray(answer), url);
                    } else {
                        adConfig = new AdConfig(new JSONObject(answer));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        thread.start();
        return thread;
    }

    private static String read(URL url) throws Exception {
        InputStream in = url.openStream();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    /** Image addresses may be relative to the list's own address. */
    private static ArrayList<AppItem> parseAppList(JSONArray apps, URL base) throws Exception {
        ArrayList<AppItem> list = new ArrayList<>();
        for (int i = 0; i < apps.length(); i++) {
            JSONObject app = apps.getJSONObject(i);
            list.add(new AppItem(app.getString("title"), new URL(base, app.getString("image")).toString(), app.getString("link")));
        }
        return list;
    }
}
