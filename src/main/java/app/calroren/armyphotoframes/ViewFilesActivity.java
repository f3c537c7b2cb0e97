/*
 * Shows the files in MainActivity.appFolder as an image grid. An AsyncTask lists the folder in
 * reverse pathname order and adds each path to the static imagePaths list through the adapter.
 * Tapping a cell opens DoneActivity with that path and position, and a RESULT_OK on return
 * triggers a new scan. A banner fills the ad layout using the same three-network rotation as
 * TextActivity, sharing Global's counter.
 */
package app.calroren.armyphotoframes;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.ads.banner.BannerListener;
import com.startapp.android.publish.adsCommon.StartAppAd;

import common.ConsentHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public class ViewFilesActivity extends Activity {
    LinearLayout adLayout;
    ConsentHelper adHelper = null;
    /**
     * Static so FileImageAdapter can read and write it without holding this activity; it outlives
     * the activity and is emptied at the start of each scan.
     */
    public static ArrayList<String> imagePaths = new ArrayList<String>();
    GridView gridView;
    FileImageAdapter adapter;
    ScanFilesTask loadTask;

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        // The position indexes imagePaths directly, the same list the adapter reads, so cells and
        // paths stay matched.
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(ViewFilesActivity.this, DoneActivity.class);

            intent.putExtra("IMG_PATH", imagePaths.get(position));
            intent.putExtra("pos", position);
            // Request code 5 is the one onActivityResult checks for.
            startActivityForResult(intent, 5);
        }
    };

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_viewfiles);

        adLayout = findViewById(R.id.llAds);

        adHelper = new ConsentHelper(this);

        // As in TextActivity, a banner is placed only when consent allows.
        if (adHelper.canShowAds()) {
            showAd(adLayout);
        }

        gridView = findViewById(R.id.gridview);
        adapter = new FileImageAdapter(this);
        gridView.setAdapter(adapter);
        loadTask = new ScanFilesTask(adapter);
        // Starts the first scan; cells appear when it completes and calls notifyDataSetChanged.
        loadTask.execute();

        gridView.setOnItemClickListener(itemClickListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK from the DoneActivity request triggers a rescan; any other result
        // leaves the grid as it is.
        if (requestCode == 5 && resultCode == RESULT_OK) {
            try {
                // Any exception from starting the rescan is discarded, leaving the current grid on
                // screen.
                reloadFiles();
            } catch (Exception ex) {
            }
        }
    }

    private void reloadFiles() {
        // An AsyncTask can run only once, so each rescan builds a new task on the same adapter.
        loadTask = new ScanFilesTask(adapter);
        loadTask.execute();
    }

    /**
     * Scans and loads images in separate thread
     */
    public class ScanFilesTask extends AsyncTask<Void, String, Void> {
        FileImageAdapter adapter;
        File directory;

        public ScanFilesTask(FileImageAdapter adapter) {
            this.adapter = adapter;

        }

        @Override
        protected void onPreExecute() {
            // Read on the main thread when the task is executed, so the scan uses the folder value
            // current at that moment.
            directory = MainActivity.appFolder;
            // Empties the shared list on the main thread before any new path is published.
            adapter.clearPaths();
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // File compares by pathname, so the reverse sort below puts, for example, frame_2.png
            // ahead of frame_1.png.
            File[] files = directory.listFiles();

            // reverse path order
            Arrays.sort(files, Collections.reverseOrder());

            // n is the last index, so the loop visits each file from index 0 through files.length
            // - 1.
            for (int i = 0, n = files.length - 1; i <= n; i++) {
                do {
                    // Each path is published instead of being added here, so that onProgressUpdate
                    // adds it to the shared list on the main thread.
                    publishProgress(files[i].getAbsolutePath());
                } while (isCancelled());
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            // Runs on the main thread; values holds the single path passed to publishProgress.
            adapter.addPath(values[0]);
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(Void result) {
            // One notify after all paths are added refreshes the grid once per scan.
            adapter.notifyDataSetChanged();
            super.onPostExecute(result);
        }
    }

    private StartAppAd startAppAd = null;
    private Banner startAppBanner = null;
    private AdView adMobView = null;
    private com.google.android.gms.ads.InterstitialAd adMobInterstitial = null;
    private com.facebook.ads.AdView fbAdView = null;
    private com.facebook.ads.InterstitialAd fbInterstitial = null;
    Intent intent = null;

    int index = 0;

    Boolean enabled = false;

    @Override
    public void onPause() {
        // Pauses the AdMob banner and the StartApp ad before the activity pauses; onResume resumes
        // them after super.
        if (adMobView != null) {
            adMobView.pause();
        }
        if (startAppAd != null) {
            startAppAd.onPause();
        }

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (adMobView != null) {
            adMobView.resume();
        }
        if (startAppAd != null) {
            startAppAd.onResume();
        }
    }

    @Override
    public void onDestroy() {
        // Releases the AdMob and Facebook ad objects before the activity is torn down.
        if (adMobView != null) {
            adMobView.destroy();
        }
        if (fbAdView != null) {
            fbAdView.destroy();
            fbAdView = null;
        }
        if (fbInterstitial != null) {
            fbInterstitial.destroy();
            fbInterstitial = null;
        }
        super.onDestroy();
    }

    public void showAdMob(final LinearLayout layoutAds) {
        // Removes any banner from another network before the AdMob view is added.
        layoutAds.removeAllViews();
        adMobView = new AdView(ViewFilesActivity.this);

        adMobView.setAdSize(AdSize.SMART_BANNER);
        // The unit id comes from the fetched Global ad config.
        adMobView.setAdUnitId(Global.adConfig.getAdMobBannerId());

        com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
        adMobView.loadAd(adRequest);

        layoutAds.addView(adMobView);

        adMobView.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Retries through showAd, which by now points at the network chosen after this
                // banner was placed.
                showAd(layoutAds);
            }

            @Override
            public void b() {

            }

            @Override
            public void c() {

            }

            @Override
            public void a() {

            }

            @Override
            public void onAdClosed() {

            }
        });
    }

    public void showFacebookAd(final LinearLayout layoutAds) {
        layoutAds.removeAllViews();

        // The Facebook banner id also comes from the Global ad config, and the banner is 50 dp
        // tall.
        fbAdView = new com.facebook.ads.AdView(ViewFilesActivity.this, Global.adConfig.getFacebookBannerId(), com.facebook.ads.AdSize.BANNER_HEIGHT_50);
        layoutAds.addView(fbAdView);
        fbAdView.loadAd();

        fbAdView.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void c(com.facebook.ads.Ad ad) {
            }

            @Override
            public void b(com.facebook.ads.Ad ad) {
            }

            @Override
            public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError adError) {
                // On error, falls back to whatever network the shared counter now names.
                showAd(layoutAds);
            }

            @Override
            public void a(com.facebook.ads.Ad ad) {
            }
        });
    }

    public void showStartAppBanner(final LinearLayout layoutAds) {
        try {
            // Consent is checked again because the failure callbacks of the other banners also
            // lead here.
            if (adHelper.canShowAds())
            {
                layoutAds.removeAllViews();

                startAppBanner = new Banner(this, new BannerListener() {
                    @Override
                    public void onReceiveAd(View arg0) {
                    }

                    @Override
                    public void onFailedToReceiveAd(View arg0) {
                        // A failed StartApp load falls back through showAd like the other banners.
                        showAd(layoutAds);
                    }

                    @Override
                    public void onClick(View arg0) {

                    }
                });

                // Full width, with height taken from the banner.
                LinearLayout.LayoutParams bannerParameters = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutAds.addView(startAppBanner, bannerParameters);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // ad priority values: 1 = AdMob, 2 = Facebook, 3 = StartApp
    public void showAd(LinearLayout layoutAds) {
        try {
            // At most one network is shown per call. If the counter names a network that is
            // disabled, nothing is placed and the counter is unchanged.
            if (adHelper.canShowAds())
            {
                // Worked example: counter 1 with only AdMob and StartApp enabled shows AdMob,
                // skips the Facebook step and sets the counter to 3.
                if (Global.getConfigStore().bannerNetwork == 1 && Global.adConfig.isAdMobBannerEnabled())  //admob
                {
                    showAdMob(layoutAds);

                    // The counter is shared through Global with TextActivity, so each screen
                    // continues the rotation where the other left it.
                    if (Global.getConfigStore().bannerNetwork == 1 && Global.adConfig.isFacebookBannerEnabled()) {
                        Global.getConfigStore().bannerNetwork = 2;
                    }

                    if (Global.getConfigStore().bannerNetwork == 1 && Global.adConfig.isStartAppBannerEnabled()) {
                        Global.getConfigStore().bannerNetwork = 3;
                    }

                } else if (Global.getConfigStore().bannerNetwork == 2 && Global.adConfig.isFacebookBannerEnabled())  //facebook
                {
                    showFacebookAd(layoutAds);

                    // From Facebook the order is StartApp, then AdMob; the AdMob check fires only
                    // if StartApp left the counter at 2.
                    if (Global.getConfigStore().bannerNetwork == 2 && Global.adConfig.isStartAppBannerEnabled()) {
                        Global.getConfigStore().bannerNetwork = 3;
                    }

                    if (Global.getConfigStore().bannerNetwork == 2 && Global.adConfig.isAdMobBannerEnabled()) {
                        Global.getConfigStore().bannerNetwork = 1;
                    }

                } else if (Global.getConfigStore().bannerNetwork == 3 && Global.adConfig.isStartAppBannerEnabled())    //startapp
                {
                    showStartAppBanner(layoutAds);

                    // From StartApp, AdMob comes before Facebook, so with all three enabled the
                    // cycle is 1, 2, 3, 1.
                    if (Global.getConfigStore().bannerNetwork == 3 && Global.adConfig.isAdMobBannerEnabled()) {
                        Global.getConfigStore().bannerNetwork = 1;
                    }

                    if (Global.getConfigStore().bannerNetwork == 3 && Global.adConfig.isFacebookBannerEnabled()) {
                        Global.getConfigStore().bannerNetwork = 2;
                    }

                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
