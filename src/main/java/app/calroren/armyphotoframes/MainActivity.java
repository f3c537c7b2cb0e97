/*
 * Serves as the home screen of a photo-frame app: the user takes a photo or picks one from the
 * gallery, the image's file path is read back through MediaStore and handed with a source index to
 * FramesActivity, and other buttons open the saved-files screen, a privacy dialog and an exit
 * screen. When ConsentHelper allows ads, it also fills a banner slot, preloads an interstitial and
 * shows a grid of promoted apps. Banner and interstitial providers rotate through two counters
 * kept in Global's config store, bannerNetwork and interstitialNetwork, which use the same
 * numbering. A screen launch that should wait for an interstitial is parked in pendingIntent,
 * pendingRequestCode and pendingFinish by startWithInterstitial, then replayed by
 * resumePendingIntent when the ad closes, fails, or is not ready.
 */
package app.calroren.armyphotoframes;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.ads.banner.BannerListener;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

import common.ConsentHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * Request codes used with startActivityForResult are 1 for the camera, 2 for the gallery picker
 * and 5 for ExitActivity, and onActivityResult branches on exactly these values.
 */
public class MainActivity extends Activity {
    ConsentHelper consentHelper = null;
    private StartAppAd startAppAd = null;
    /**
     * Public and static, so other classes can read the app's storage folder without a reference to
     * this activity; it is assigned in onCreate.
     */
    public static File appFolder;
    private Banner startAppBanner = null;
    private com.google.android.gms.ads.InterstitialAd googleInterstitial = null;
    Button viewFilesButton, cameraButton, galleryButton;
    /**
     * Set to a fresh MediaStore row before each camera launch; null afterwards means the camera
     * was given no output Uri and returned only a thumbnail bitmap.
     */
    private Uri cameraUri;
    private Uri galleryUri;

    /**
     * Together with the next two fields this holds the launch deferred until an interstitial is
     * dismissed; a request code of 0 means a plain startActivity, and pendingFinish also closes
     * this activity after launching.
     */
    Intent pendingIntent = null;
    int pendingRequestCode = 0;
    Boolean pendingFinish = false;
    LinearLayout adsLayout;
    private com.facebook.ads.InterstitialAd facebookInterstitial = null;
    AppAdapter appsAdapter;
    GridView appsGrid;

    /*** EVENT FUNCTIONS ***/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_main);

            adsLayout = findViewById(R.id.llAds);

            consentHelper = new ConsentHelper(this);
            // Banner, interstitial and app grid are set up only when consent allows ads, so
            // without consent the ad fields stay null and the lifecycle methods skip them.
            if(consentHelper.canShowAds()){
                loadBanner(adsLayout);
                loadInterstitial();
                loadApps();
            }

            // The folder path is the external storage root followed by a string resource; mkdir
            // creates only the last directory level.
            appFolder = new File(Environment.getExternalStorageDirectory() + getResources().getString(R.string.app_file_path));
            if (!appFolder.isDirectory()) {
                appFolder.mkdir();
            }

            viewFilesButton = findViewById(R.id.btn_gallery1);
            cameraButton = findViewById(R.id.btn_camera);
            galleryButton = findViewById(R.id.btn_gallery);



            cameraButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        ContentValues values = new ContentValues();
                        // Inserting an empty ContentValues creates a new image entry whose Uri the
                        // camera app writes the full photo into through EXTRA_OUTPUT.
                        cameraUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // If the insert returned null the intent carries no output location, and
                        // onActivityResult falls back to the thumbnail in the result extras.
                        if (cameraUri != null) {
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
                        }

                        startActivityForResult(intent, 1);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });

            galleryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, 2);
                }
            });

            viewFilesButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(MainActivity.this, ViewFilesActivity.class);
                    // The folder is checked again on each click, not only at startup, so
                    // ViewFilesActivity always opens on an existing directory.
                    if (!appFolder.isDirectory()) {
                        appFolder.mkdir();
                    }
                    if(consentHelper.canShowAds()){
                        // Request code 0 and finish false make resumePendingIntent use a plain
                        // startActivity and keep this screen open after the ad.
                        startWithInterstitial(intent, 0, false);
                    }else{
                        MainActivity.this.startActivity(intent);
                    }
                }
            });
            findViewById(R.id.imgPrivacyPolicy).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPrivacyPolicy();
                }
            });

        }catch (Exception ex){
            ex.printStackTrace();
        }

    }

    /**
     * Returns the Uri of a new MediaStore image built from the bitmap with the title "Title", by
     * parsing the string that insertImage returns; if the insert fails and yields null, Uri.parse
     * throws and the caller's try block absorbs it.
     */
    public Uri saveBitmap(Context context, Bitmap bitmap) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String url = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, "Title", null);
        return Uri.parse(url);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are handled, so a cancelled camera, picker or exit screen leaves
        // this activity unchanged.
        if (resultCode == RESULT_OK) {
            try {
                if (requestCode == 1) {
                    // No output Uri was passed, so the small bitmap in the "data" extra is stored
                    // first to obtain a Uri that can be queried for a file path.
                    if (cameraUri == null) {
                        Bitmap photo = (Bitmap) data.getExtras().get("data");
                        cameraUri = saveBitmap(getApplicationContext(), photo);
                    }

                    // Of the requested columns only DATA, the file path, is read from the first
                    // row and passed on.
                    String[] projection = {MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.ORIENTATION, MediaStore.Images.ImageColumns.DATA};
                    Cursor cursor = getContentResolver().query(cameraUri, projection, null, null, null);
                    cursor.moveToFirst();
                    String selectedImagePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                    cursor.close();

                    Intent intent = new Intent(getApplicationContext(), FramesActivity.class);
                    intent.putExtra("pic", selectedImagePath);
                    // Index 0 marks a camera photo and 1 a gallery pick for FramesActivity.
                    intent.putExtra("index", 0);
                    startActivity(intent);
                }

                if (requestCode == 2) {
                    // The picker returns the chosen image's content Uri, which is resolved to a
                    // file path through its DATA column the same way as the camera result.
                    galleryUri = data.getData();
                    String[] filePath = {MediaStore.Images.Media.DATA};
                    Cursor cursor = getContentResolver().query(galleryUri, filePath, null, null, null);
                    cursor.moveToFirst();
                    int columnIndex = cursor.getColumnIndex(filePath[0]);
                    String picturePath = cursor.getString(columnIndex);
                    cursor.close();

                    Intent intent = new Intent(getApplicationContext(), FramesActivity.class);
                    intent.putExtra("pic", picturePath);
                    intent.putExtra("index", 1);
                    startActivity(intent);
                }

                if (requestCode == 5) {
                    // ExitActivity reports its choice in the "code" extra; "11" closes this
                    // activity, any other value keeps it, and a missing extra throws inside the
                    // try and is ignored.
                    if (data.getStringExtra("code").equals("11")) {
                        finish();
                    }
                }
            }catch (Exception ex){

            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not close the activity directly; ExitActivity decides, and its result comes
        // back under request code 5.
        startActivityForResult(new Intent(this, ExitActivity.class), 5);
    }
    /**
     * Makes the grid visible even when the app list is empty, but attaches an adapter and click
     * handler only when the list has entries.
     */
    public  void loadApps(){
        try {
            appsGrid = findViewById(R.id.gridApps);
            appsGrid.setVisibility(View.VISIBLE);
            if(Global.getAppList().size()>0) {
                appsAdapter = new AppAdapter(this, Global.getAppList());
                appsGrid.setAdapter(appsAdapter);
                appsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // The clicked position indexes Global.getAppList() again at click time,
                        // the same list the adapter was built from, and its URL is opened with
                        // ACTION_VIEW.
                        String url = Global.getAppList().get(i).getUrl();
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        MainActivity.this.startActivity(intent);
                    }
                });
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
    private void showPrivacyPolicy(){
        LayoutInflater inflater =  LayoutInflater.from(this);
        final View dialogView = inflater.inflate(R.layout.privacy_policy, null);
        TextView text = dialogView.findViewById(R.id.txtHTML);
        // The policy text is an HTML string resource; LinkMovementMethod makes its links clickable
        // inside the dialog.
        text.setText(Html.fromHtml(getResources().getString(R.string.licesense_one)));
        text.setMovementMethod(LinkMovementMethod.getInstance());

        AlertDialog.Builder alertdialog = new AlertDialog.Builder(this);

        alertdialog.setTitle("Privacy Policy");
        alertdialog.setView(dialogView);

        alertdialog.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertdialog.create().show();
    }
    @Override
    public void onPause() {
        // Ad objects are null when consent blocked ads or their network was never chosen, hence
        // the checks before forwarding lifecycle events.
        if(googleBanner!=null) {
            googleBanner.pause();
        }
        if (startAppAd != null) {
            startAppAd.onPause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if(googleBanner!=null) {
            googleBanner.resume();
        }
        if (startAppAd != null) {
            startAppAd.onResume();
        }
    }

    @Override
    public void onDestroy(){
        // Releases the banner and interstitial views and clears the Facebook fields so no later
        // callback reaches a destroyed ad.
        if(googleBanner!=null) {
            googleBanner.destroy();
        }
        if(facebookBanner!=null){
            facebookBanner.destroy();
            facebookBanner=null;
        }
        if (facebookInterstitial != null) {
            facebookInterstitial.destroy();
            facebookInterstitial=null;
        }
        super.onDestroy();
    }

    /*** AD FUNCTIONS ***/

    private AdView googleBanner = null;
    /**
     * Clears the slot first so only one provider's banner occupies the layout at a time.
     */
    public void loadGoogleBanner(LinearLayout layout){
        layout.removeAllViews();
        googleBanner = new AdView(this);
        googleBanner.setAdSize(AdSize.SMART_BANNER);
        googleBanner.setAdUnitId(Global.adConfig.getAdMobBannerId());

        com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
        googleBanner.loadAd(adRequest);
        layout.addView(googleBanner);
        googleBanner.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void a() {
            }

            @Override
            public void onAdFailedToLoad(int i) {
                // By the time this fires, loadBanner has already advanced bannerNetwork, so the
                // retry goes to the next enabled provider; if AdMob is the only enabled banner the
                // counter stayed at 1 and AdMob is requested again.
                loadBanner(layout);
            }

            @Override
            public void b() {
            }

            @Override
            public void c() {
            }

            @Override
            public void onAdClosed() {

            }
        });
    }

    /**
     * Preloads an AdMob interstitial so showInterstitial can display it instantly when the current
     * network is 1.
     */
    public void loadGoogleInterstitial(){
        googleInterstitial = new com.google.android.gms.ads.InterstitialAd(this);
        googleInterstitial.setAdUnitId(Global.adConfig.getAdMobInterstitialId());
        googleInterstitial.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
        googleInterstitial.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void a() {
            }

            @Override
            public void onAdFailedToLoad(int i) {
                // On failure the rotation moves from 1 to Facebook if enabled, else to StartApp;
                // for example with Facebook off and StartApp on it becomes 3 and loadInterstitial
                // preloads a StartApp ad.
                Global.getConfigStore().interstitialNetwork = (Global.getConfigStore().interstitialNetwork==1 && Global.adConfig.isFacebookInterstitialEnabled()==true) ? 2 : Global.getConfigStore().interstitialNetwork;
                Global.getConfigStore().interstitialNetwork = (Global.getConfigStore().interstitialNetwork==1 && Global.adConfig.isStartAppInterstitialEnabled()==true) ? 3 :Global.getConfigStore().interstitialNetwork;
                // Still 1 means no other interstitial network is enabled, so any parked launch is
                // released now instead of waiting for an ad that will not come.
                if(Global.getConfigStore().interstitialNetwork==1) {
                    resumePendingIntent();
                }else{
                    loadInterstitial();
                }
            }

            @Override
            public void b() {
            }

            @Override
            public void c() {
            }

            @Override
            public void onAdClosed() {
                // The user has closed the ad, so the screen they asked for is opened now.
                resumePendingIntent();
            }
        });
    }
    /**
     * Replays the launch stored by startWithInterstitial: a positive request code uses
     * startActivityForResult, otherwise a plain startActivity optionally followed by finish; with
     * no stored intent it only finishes when pendingFinish is set.
     */
    public void resumePendingIntent(){
        if(pendingIntent!=null){
            if(pendingRequestCode>0){
                startActivityForResult(pendingIntent, pendingRequestCode);
                // The intent is cleared after launching so a second callback, such as the
                // not-ready path and a later close event, cannot start the same screen twice.
                pendingIntent = null;
                pendingRequestCode = 0;
            }else{
                if(pendingFinish){
                    startActivity(pendingIntent);
                    pendingRequestCode = 0;
                    pendingIntent = null;
                    pendingFinish = false;
                    // Finishing after startActivity lets the new screen replace this one in the
                    // back stack.
                    finish();
                }else{
                    startActivity(pendingIntent);
                    pendingRequestCode = 0;
                    pendingIntent = null;
                    pendingFinish = false;
                }
            }
        }else{
            if(pendingFinish){
                finish();
            }
        }
    }

    private com.facebook.ads.AdView facebookBanner = null;
    /**
     * Shows a 50dp-high Facebook banner in the given slot; on error loadBanner tries the provider
     * that the rotation counter now points to.
     */
    public void loadFacebookBanner(LinearLayout layout){
        layout.removeAllViews();
        facebookBanner = new com.facebook.ads.AdView(this, Global.adConfig.getFacebookBannerId(), com.facebook.ads.AdSize.BANNER_HEIGHT_50);
        layout.addView(facebookBanner);
        facebookBanner.loadAd();
        facebookBanner.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void a(com.facebook.ads.Ad ad) {}

            @Override
            public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError adError) {
                loadBanner(layout);
            }

            @Override
            public void b(com.facebook.ads.Ad ad) {}

            @Override
            public void c(com.facebook.ads.Ad ad) {}
        });

    }
    public void loadFacebookInterstitial(){
        // The listener is attached before loadAd so the error and dismissal callbacks of this load
        // are received.
        facebookInterstitial = new com.facebook.ads.InterstitialAd(this, Global.adConfig.getFacebookInterstitialId());
        facebookInterstitial.setAdListener(new InterstitialAdListener() {
            @Override
            public void a(com.facebook.ads.Ad ad) {

            }

            @Override
            public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError adError) {
                // On error the rotation moves from 2 to AdMob if enabled, else to StartApp; if it
                // stays 2, the parked launch is released since no other network can supply an ad.
                Global.getConfigStore().interstitialNetwork = (Global.getConfigStore().interstitialNetwork==2 && Global.adConfig.isAdMobInterstitialEnabled()==true) ? 1 : Global.getConfigStore().interstitialNetwork;
                Global.getConfigStore().interstitialNetwork = (Global.getConfigStore().interstitialNetwork==2 && Global.adConfig.isStartAppInterstitialEnabled()==true) ? 3 :Global.getConfigStore().interstitialNetwork;
                if(Global.getConfigStore().interstitialNetwork==2) {
                    resumePendingIntent();
                }else{
                    loadInterstitial();
                }
            }

            @Override
            public void b(com.facebook.ads.Ad ad) {

            }

            @Override
            public void c(com.facebook.ads.Ad ad) {

            }

            @Override
            public void onInterstitialDisplayed(com.facebook.ads.Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(com.facebook.ads.Ad ad) {
                // Dismissal of the Facebook ad opens the screen that was waiting behind it.
                resumePendingIntent();
            }
        });
        facebookInterstitial.loadAd();
    }

    public void loadStartAppInterstitial(){
        startAppAd = new StartAppAd(this);
        // AUTOMATIC mode leaves the ad format to the StartApp library; success needs no action
        // because showInterstitial checks isReady at display time.
        startAppAd.loadAd(StartAppAd.AdMode.AUTOMATIC, new AdEventListener() {
            @Override
            public void onReceiveAd(Ad ad) {

            }

            @Override
            public void onFailedToReceiveAd(Ad ad) {
                // On failure the rotation moves from 3 to Facebook if enabled, else to AdMob; it
                // does not release a parked launch, and loadInterstitial is called again whether
                // or not the network changed.
                Global.getConfigStore().interstitialNetwork =  (Global.getConfigStore().interstitialNetwork==3 && Global.adConfig.isFacebookInterstitialEnabled()==true) ? 2 : Global.getConfigStore().interstitialNetwork;
                Global.getConfigStore().interstitialNetwork = (Global.getConfigStore().interstitialNetwork==3 && Global.adConfig.isAdMobInterstitialEnabled()==true) ? 1 : Global.getConfigStore().interstitialNetwork;
                loadInterstitial();
            }
        });
    }

    public void loadStartAppBanner(LinearLayout layout){
        try {
            // Consent is rechecked here because this method is also reached from banner failure
            // callbacks.
            if (consentHelper.canShowAds()) {
                layout.removeAllViews();
                startAppBanner = new Banner(this, new BannerListener() {
                    @Override
                    public void onReceiveAd(View view) {

                    }

                    @Override
                    public void onFailedToReceiveAd(View view) {
                        loadBanner(layout);
                    }

                    @Override
                    public void onClick(View view) {

                    }
                });
                // The StartApp banner fills the slot's width and takes its own height.
                LinearLayout.LayoutParams bannerParameters = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layout.addView(startAppBanner, bannerParameters);
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    // Loads a banner from the current provider (1 Google, 2 Facebook, 3 StartApp) and moves on to the next enabled one
    public void loadBanner(LinearLayout layout){
        try {
            // A bannerNetwork value whose provider is disabled matches no branch, so no banner
            // loads and the counter is left unchanged.
            if (consentHelper.canShowAds()) {
                if ((Global.getConfigStore().bannerNetwork == 1 && Global.adConfig.isAdMobBannerEnabled() == true)) {
                    loadGoogleBanner(layout);
                    // After starting a load the counter moves on in cyclic order 1, 2, 3, skipping
                    // disabled providers; with AdMob and StartApp enabled and Facebook off,
                    // loading AdMob sets it to 3 for the next request or a failure retry.
                    Global.getConfigStore().bannerNetwork = (Global.getConfigStore().bannerNetwork == 1 && Global.adConfig.isFacebookBannerEnabled() == true) ? 2 : Global.getConfigStore().bannerNetwork;
                    Global.getConfigStore().bannerNetwork = (Global.getConfigStore().bannerNetwork == 1 && Global.adConfig.isStartAppBannerEnabled() == true) ? 3 : Global.getConfigStore().bannerNetwork;
                } else if ((Global.getConfigStore().bannerNetwork == 2 && Global.adConfig.isFacebookBannerEnabled() == true)) {
                    loadFacebookBanner(layout);
                    Global.getConfigStore().bannerNetwork = (Global.getConfigStore().bannerNetwork == 2 && Global.adConfig.isStartAppBannerEnabled() == true) ? 3 : Global.getConfigStore().bannerNetwork;
                    Global.getConfigStore().bannerNetwork = (Global.getConfigStore().bannerNetwork == 2 && Global.adConfig.isAdMobBannerEnabled() == true) ? 1 : Global.getConfigStore().bannerNetwork;
                } else if ((Global.getConfigStore().bannerNetwork == 3 && Global.adConfig.isStartAppBannerEnabled() == true)) {
                    loadStartAppBanner(layout);
                    Global.getConfigStore().bannerNetwork = (Global.getConfigStore().bannerNetwork == 3 && Global.adConfig.isAdMobBannerEnabled() == true) ? 1 : Global.getConfigStore().bannerNetwork;
                    Global.getConfigStore().bannerNetwork = (Global.getConfigStore().bannerNetwork == 3 && Global.adConfig.isFacebookBannerEnabled() == true) ? 2 : Global.getConfigStore().bannerNetwork;
                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Preloads only the network the counter currently selects, and only if that network is
     * enabled; otherwise nothing is loaded and showInterstitial falls through to releasing the
     * parked launch.
     */
    public void loadInterstitial(){
        if(Global.adConfig.isAdMobInterstitialEnabled()==true && Global.getConfigStore().interstitialNetwork==1)
        {
            loadGoogleInterstitial();
        }else if(Global.adConfig.isFacebookInterstitialEnabled()==true && Global.getConfigStore().interstitialNetwork==2){
            loadFacebookInterstitial();
        }else if(Global.adConfig.isStartAppInterstitialEnabled()==true && Global.getConfigStore().interstitialNetwork==3){
            loadStartAppInterstitial();
        }
    }
    public void showInterstitial(){
        // StartApp's automatic interstitials are switched off while this method shows an ad
        // manually and switched back on at its end.
        if(Global.adConfig.isStartAppAutoInterstitialEnabled()==true && Global.adConfig.isStartAppInterstitialEnabled()==true )
        {
            StartAppAd.disableAutoInterstitial();
        }
        if (Global.getConfigStore().interstitialNetwork==1 && Global.adConfig.isAdMobInterstitialEnabled()==true) {
            // An ad that is not yet loaded is skipped and the parked screen opens immediately;
            // when the ad is shown, its close callback opens it instead.
            if (googleInterstitial != null && googleInterstitial.isLoaded()) {
                googleInterstitial.show();
            } else {
                resumePendingIntent();
            }
            // The rotation advances after every show attempt, so the next call uses the next
            // enabled network; for example at 1 with only StartApp besides AdMob enabled, it
            // becomes 3.
            Global.getConfigStore().interstitialNetwork = (Global.getConfigStore().interstitialNetwork==1 && Global.adConfig.isFacebookInterstitialEnabled()==true) ? 2 : Global.getConfigStore().interstitialNetwork;
            Global.getConfigStore().interstitialNetwork = (Global.getConfigStore().interstitialNetwork==1 && Global.adConfig.isStartAppInterstitialEnabled()==true) ? 3 :  Global.getConfigStore().interstitialNetwork;
       }else if(Global.getConfigStore().interstitialNetwork==2 && Global.adConfig.isFacebookInterstitialEnabled()==true){
            if(facebookInterstitial!=null && facebookInterstitial.isAdLoaded()){
                facebookInterstitial.show();
            }else{
                resumePendingIntent();
            }
            Global.getConfigStore().interstitialNetwork = (Global.getConfigStore().interstitialNetwork==2 && Global.adConfig.isStartAppInterstitialEnabled()==true) ? 3 : Global.getConfigStore().interstitialNetwork;
            Global.getConfigStore().interstitialNetwork = (Global.getConfigStore().interstitialNetwork==2 && Global.adConfig.isAdMobInterstitialEnabled()==true) ? 1 : Global.getConfigStore().interstitialNetwork;
        }else if(Global.getConfigStore().interstitialNetwork==3 && Global.adConfig.isStartAppInterstitialEnabled()==true){
            // isReady guards against showing before the AUTOMATIC load has finished; adHidden is
            // the callback that releases the parked launch.
            if(startAppAd!=null && startAppAd.isReady() ) {
                startAppAd.showAd(new AdDisplayListener() {
                    @Override
                    public void adHidden(Ad ad) {
                        resumePendingIntent();
                    }

                    @Override
                    public void adDisplayed(Ad ad) {

                    }

                    @Override
                    public void adClicked(Ad ad) {

                    }

                    @Override
                    public void adNotDisplayed(Ad ad) {

                    }
                });
            }else{
                resumePendingIntent();
            }
            Global.getConfigStore().interstitialNetwork = (Global.getConfigStore().interstitialNetwork== 3  && Global.adConfig.isAdMobInterstitialEnabled()==true) ? 1 : Global.getConfigStore().interstitialNetwork;
            Global.getConfigStore().interstitialNetwork = (Global.getConfigStore().interstitialNetwork== 3  && Global.adConfig.isFacebookInterstitialEnabled()==true) ? 2 : Global.getConfigStore().interstitialNetwork;
        }else{
            // The current network's interstitial is disabled, so the waiting screen opens at once.
            resumePendingIntent();
        }
        // Preloads an interstitial for the network just selected so the next startWithInterstitial
        // call has an ad ready.
        loadInterstitial();
        if(Global.adConfig.isStartAppAutoInterstitialEnabled()==true && Global.adConfig.isStartAppInterstitialEnabled()==true) {
            StartAppAd.enableAutoInterstitial();
        }
    }

    // Remembers the intent and starts it once the interstitial is closed, or right away when no ads are shown
    public void startWithInterstitial(Intent intent, int requestCode, boolean finish) {
        // The pending fields must be set before any ad is shown, because the close and failure
        // callbacks read them later through resumePendingIntent.
        try {
            pendingIntent = intent;
            pendingRequestCode = requestCode;
            pendingFinish = finish;

            if (consentHelper.canShowAds()) {
                // If every network is disabled the screen opens at once and the ad configuration
                // is fetched again using this app's package name.
                if (Global.adConfig.isFacebookEnabled() == true || Global.adConfig.isStartAppEnabled() == true || Global.adConfig.isAdMobEnabled() == true) {
                    showInterstitial();
                } else {
                    resumePendingIntent();
                    Global.fetchAdConfig(this.getPackageName());
                }
            } else {
                // Without consent no ad is attempted and the requested screen opens immediately.
                resumePendingIntent();
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }
}
