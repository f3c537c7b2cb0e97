/*
 * Shows the saved images in a swipeable pager, opening at the index passed in the "pos" extra. The
 * user can attach the image on screen as a wallpaper or profile picture, share it, or delete it.
 * Every chooser started here uses request code 11, and a RESULT_OK from it leads to launchWithAd.
 * That method queues an action, shows an interstitial and lets continuePendingLaunch run the
 * action once the ad closes. Banner, rectangle and interstitial ads rotate among three networks
 * through counters held in Global.getConfigStore() rather than in this activity, and a load
 * failure advances the counter and retries.
 */
package app.calroren.armyphotoframes;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.startapp.android.publish.ads.banner.Mrec;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

import java.io.File;
import java.util.ArrayList;

import common.ConsentHelper;

/**
 * Each button handler reads selectedIndex to pick the file from ViewFilesActivity.imagePaths. That
 * list is the same one the pager adapter shows, so the index only lines up while that shared list
 * is unchanged.
 */
public class DoneActivity extends Activity {
    int screenHeight, screenWidth;
    Bundle extras;
    ImageView singlePhotoView, facebookButton, whatsappButton, instagramButton, moreButton, setWallpaperButton, deleteButton;
    GridView appGrid;
    /**
     * Overwritten by each share or delete handler just before it builds the file, so it only holds
     * the path of the last action.
     */
    String currentFilePath;
    WallpaperManager wallpaperManager;
    LinearLayout adContainer;
    AppAdapter appAdapter;
    ViewPager pager;
    ConsentHelper adHelper = null;

    /**
     * Starts at the "pos" extra and is used to position the pager. The swipe handler also
     * reassigns it from pager.getCurrentItem().
     */
    private int currentPosition = 0;
    /**
     * Starts at 0 and changes only in onPageScrolled, where it takes the index of the leftmost
     * visible page. Once a scroll settles, that index is the page on screen.
     */
    private int selectedIndex = 0;
    /**
     * Advanced once per completed swipe. It cycles 0, 1, ... 6, and the swipe after it reaches
     * swipeLimit resets it to 0.
     */
    private int swipeCount = 0;
    private int swipeLimit = 6;
    private StartAppAd startAppAd = null;
    private com.startapp.android.publish.ads.banner.Banner startAppBanner = null;
    private AdView adMobView = null;
    private com.google.android.gms.ads.InterstitialAd adMobInterstitial = null;
    private com.facebook.ads.AdView facebookAdView = null;
    private com.facebook.ads.InterstitialAd facebookInterstitial = null;
    /**
     * The pending intent, request code and finish flag are the action launchWithAd queues.
     * continuePendingLaunch runs that action after the interstitial closes, or right away when no
     * ad is shown.
     */
    Intent pendingIntent = null;
    int pendingRequestCode = 0;
    Boolean pendingFinish = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any exception during setup is printed and the remaining steps are skipped. For example,
        // an intent with no extras makes extras null, so getInt throws and nothing after it is
        // wired up.
        try {
        setContentView(R.layout.activity_done);
        extras = getIntent().getExtras();
        currentPosition = extras.getInt("pos");
        adContainer = findViewById(R.id.llAds);
        adHelper = new ConsentHelper(this.getApplicationContext());

        // Banners, interstitial preloading and the app grid are all set up only when the consent
        // helper allows ads. Otherwise the grid stays in whatever state the layout gives it.
        if(adHelper.canShowAds()){
            showBannerAd(adContainer);
            loadInterstitialByPriority();
            setupAppGrid();
        }

        pager = findViewById(R.id.pager);
        pager.setVisibility(View.VISIBLE);
        singlePhotoView = findViewById(R.id.photo_single);
        // The single-image view is hidden because the pager is what shows the images.
        singlePhotoView.setVisibility(View.GONE);

        ImagePagerAdapter adapter = new ImagePagerAdapter(DoneActivity.this, ViewFilesActivity.imagePaths);
        pager.setAdapter(adapter);
        // With smooth scrolling on, the pager moves to the requested page through a settling
        // scroll. That scroll also reaches the page-change listener once it is attached.
        pager.setCurrentItem(currentPosition, true);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenHeight = metrics.heightPixels;


        screenWidth = metrics.widthPixels;
        setWallpaperButton = findViewById(R.id.done_setwallpaper);
        facebookButton = findViewById(R.id.facebook);
        instagramButton = findViewById(R.id.instagram);
        whatsappButton = findViewById(R.id.whatsapp);
        moreButton = findViewById(R.id.more);
        deleteButton = findViewById(R.id.done_delete);

        // Returning false leaves every touch for the pager's own handling, so swiping still works.
        pager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // settled, pendingSwipe and positions together detect the end of a swipe.
            // onPageScrollStateChanged raises pendingSwipe, and onPageScrolled then consumes it
            // using the recorded pixel offsets.
            private boolean settled = true;
            private boolean pendingSwipe = false;
            ArrayList<Integer> positions = new ArrayList<>();

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Every scroll callback appends its pixel offset, so positions grows until a
                // flagged swipe is processed and the list is replaced.
                positions.add(positionOffsetPixels);
                selectedIndex = position;

                try{
                if(pendingSwipe) {

                    // Direction comes from comparing the third recorded offset with the latest
                    // one. For example, offsets [0, 40, 120, 300] give 120 < 300, which takes the
                    // first branch. With fewer than three entries, get(2) throws, the empty catch
                    // swallows it and pendingSwipe stays true, so the check runs again on the next
                    // callback.
                    if (positions.get(2) < positions.get(positions.size() - 1)) {

                        currentPosition = pager.getCurrentItem();
                        // The post-increment passes the current item to setCurrentItem, and only
                        // afterwards raises currentPosition by one. The decrement on the other
                        // branch works the same way.
                        pager.setCurrentItem(currentPosition++);
                    } else if (positions.get(2) > positions.get(positions.size() - 1)) {
                        currentPosition = pager.getCurrentItem();
                        pager.setCurrentItem(currentPosition--);
                    }

                    // Clearing the flag and the offset list means the next swipe is measured from
                    // fresh offsets.
                    pendingSwipe = false;
                    positions = new ArrayList<>();

                    if(swipeCount == swipeLimit) {
                        swipeCount = 0;
                    } else {
                        swipeCount++;
                    }
                }
                } catch (Exception e){}
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // A drag moves through DRAGGING, SETTLING and IDLE. DRAGGING sets settled false,
                // SETTLING then raises pendingSwipe and sets settled true, and IDLE sets settled
                // false again. settled starts true, so the first settling scroll after creation
                // only clears it and is not counted. After that, any SETTLING that follows another
                // state flags a swipe, even one caused by setCurrentItem.
                if (!settled && state == ViewPager.SCROLL_STATE_SETTLING) {
                    settled = true;
                    pendingSwipe = true;
                } else {
                    settled = false;

                }
            }
        });

        wallpaperManager = WallpaperManager.getInstance(this);

            setWallpaperButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Any exception here falls to the outer catch and a short toast. That includes
                    // getUriForFile throwing IllegalArgumentException when the file lies outside
                    // the provider's configured paths.
                    File fileWithinMyDir = new File(ViewFilesActivity.imagePaths.get(selectedIndex));
                    // The authority is the package name plus ".provider". This must match a
                    // FileProvider the app declares, or getUriForFile fails.
                    Uri wallpaperUri =  FileProvider.getUriForFile(DoneActivity.this, getApplicationContext().getPackageName() + ".provider", fileWithinMyDir);
                    // ACTION_ATTACH_DATA asks the user to pick an app that will use the image,
                    // such as a wallpaper or contact-photo handler.
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setType("image/*");
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    // setDataAndType replaces the type set just above and also sets the content
                    // URI as the data the receiver opens.
                    intent.setDataAndType(wallpaperUri, "image/*");
                    intent.putExtra(Intent.EXTRA_STREAM, wallpaperUri);
                    intent.putExtra("mimeType", "image/*");
                    // The receiving app needs this read grant to open the content URI, because the
                    // file itself belongs to this app.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    try {
                        // Request code 11 routes a successful return to the interstitial logic in
                        // onActivityResult.
                        startActivityForResult(Intent.createChooser(intent, "Set as Profile Pic"), 11);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(DoneActivity.this, "Failed to take action.",
                                Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e){
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Sorry! An error occurred.", Toast.LENGTH_SHORT).show();
                }

            }
        });


        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The path is taken again on every tap, so it follows whichever page selectedIndex
                // points at right now.
                currentFilePath = ViewFilesActivity.imagePaths.get(selectedIndex);
                File fileWithinMyDir = new File(currentFilePath);
                Uri fbUri =  FileProvider.getUriForFile(DoneActivity.this, getApplicationContext().getPackageName() + ".provider", fileWithinMyDir);
                // The share caption is built from the app_name string resource.
                String shareString = "Made with #" +getResources().getString(R.string.app_name)+" android com";
                shareToFacebook("image/*", fbUri, shareString);
            }
        });

        instagramButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                currentFilePath = ViewFilesActivity.imagePaths.get(selectedIndex);
                File fileWithinMyDir = new File(currentFilePath);
                Uri instagramUri =  FileProvider.getUriForFile(DoneActivity.this, getApplicationContext().getPackageName() + ".provider", fileWithinMyDir);
                String shareString = "Made with #" +getResources().getString(R.string.app_name)+" android com";
                shareToInstagram("image/*", instagramUri, shareString);
            }
        });

        whatsappButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                currentFilePath = ViewFilesActivity.imagePaths.get(selectedIndex);
                File fileWithinMyDir = new File(currentFilePath);
                Uri whatsappUri =  FileProvider.getUriForFile(DoneActivity.this, getApplicationContext().getPackageName() + ".provider", fileWithinMyDir);
                // This caption differs from the others: it carries a store-listing address built
                // from getPackageName() instead of the app name.
                String shareString = "Made with #https://play.google.com/store/apps/details?id=" +getPackageName();
                shareToWhatsApp("image/*", whatsappUri, shareString);
            }
        });

        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the three app-specific buttons, this one targets any app that accepts
                // ACTION_SEND. Its subject and text extras come from string resources plus the
                // store address.
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("image/jpg");
                String subject = getResources().getString(R.string.app_name);
                currentFilePath = ViewFilesActivity.imagePaths.get(selectedIndex);
                File fileWithinMyDir = new File(currentFilePath);
                Uri bodyUri =  FileProvider.getUriForFile(DoneActivity.this, getApplicationContext().getPackageName() + ".provider", fileWithinMyDir);

                sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                sendIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.msg_share)+ " '" +subject+ "' at" + "\n" + "https://play.google.com/store/apps/details?id=" +getPackageName());
                sendIntent.putExtra(Intent.EXTRA_STREAM, bodyUri);
                // Uses the same request code as the other choosers, so a successful share here can
                // also trigger an interstitial.
                startActivityForResult(Intent.createChooser(sendIntent, "Share Via"),11);
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog uses a custom layout so its ad container can take a rectangle ad once
                // the dialog is showing.
                final View dialogView = getLayoutInflater().inflate(R.layout.custom_dialog, null);
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(DoneActivity.this);
                final LinearLayout dialogAdContainer = dialogView.findViewById(R.id.llAdDialog);
                alertDialogBuilder.setTitle(getResources().getString(R.string.title_confirm));
                alertDialogBuilder.setMessage(getResources().getString(R.string.msg_sure_delete));
                alertDialogBuilder.setView(dialogView);

                // The positive button carries the cancel label and only dismisses the dialog.
                // Deletion is wired to the negative button, which carries the OK label.
                alertDialogBuilder.setPositiveButton(getResources().getString(R.string.action_cancel),new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alertDialogBuilder.setNegativeButton(getResources().getString(R.string.action_ok),new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        // The file is chosen by selectedIndex at confirmation time, not when the
                        // dialog opened.
                        currentFilePath = ViewFilesActivity.imagePaths.get(selectedIndex);
                        File fileWithinMyDir = new File(currentFilePath);
                        // The result of delete() is not checked, so the deletion message,
                        // RESULT_OK and finish() follow whatever it returns.
                        fileWithinMyDir.delete();
                        dialog.dismiss();
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.msg_delete), Toast.LENGTH_SHORT).show();
                        Intent resultIntent = new Intent();
                        // RESULT_OK with an empty intent tells the activity that started this one
                        // that a deletion was confirmed. The activity then closes.
                        setResult(Activity.RESULT_OK, resultIntent);
                        finish();
                    }
                });
                // With cancelling off, back presses and outside taps do nothing, and the user must
                // press one of the two buttons.
                alertDialogBuilder.setCancelable(false);
                alertDialogBuilder.show();

                // The rectangle ad is requested after show(), into the container inside the
                // dialog's own view.
                if(adHelper.canShowAds()) {
                    showRectAd(dialogAdContainer);
                }

            }
        });

        } catch (Exception e){
            e.printStackTrace();
        }
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 11 is the request code every chooser here uses. The null intent with code 0 and no
        // finish means the interstitial is shown with nothing queued after it.
        if(requestCode == 11 && resultCode == RESULT_OK) {
            // This ad-free check comes on top of the consent check in launchWithAd, so either one
            // can stop the interstitial.
            if(!Global.getConfigStore().settings.isAdFree()) {
                launchWithAd(null, 0, false);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Fills the grid from Global.getAppList() only when that list has entries. Tapping an entry
     * opens its URL with ACTION_VIEW.
     */
    public void setupAppGrid() {
        try {
            appGrid = findViewById(R.id.gridApps);
            appGrid.setVisibility(View.VISIBLE);

            // With an empty list the grid is still made visible but gets no adapter.
            if (Global.getAppList().size() > 0) {
                appAdapter = new AppAdapter(this, Global.getAppList());
                appGrid.setAdapter(appAdapter);

                appGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The tapped position indexes the same global list the adapter was built
                        // from, so the two must stay in step.
                        String url = Global.getAppList().get(position).getUrl();
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(url));
                        startActivity(i);
                    }
                });
            }
        } catch (Exception e) {
            // Exceptions from the grid setup are swallowed, so failures here never reach
            // onCreate's catch.
            e.toString();
        }
    }


    /**
     * setPackage limits the share to the Instagram app's package. The chooser wrap and request
     * code 11 match the other share paths, and an ActivityNotFoundException ends in a short toast.
     */
    private void shareToInstagram(String type, Uri fileUri, String shareText) {

        Intent instagram = new Intent(Intent.ACTION_SEND);
        instagram.setType(type);
        instagram.putExtra(Intent.EXTRA_STREAM, fileUri);
        instagram.putExtra(Intent.EXTRA_TEXT, shareText);
        instagram.setPackage("com.instagram.android");

        try {
            startActivityForResult(Intent.createChooser(instagram, "Share to Instagram"), 11);
        } catch (android.content.ActivityNotFoundException exception) {
            Toast.makeText(this, "Failded to Share", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Same pattern as the Instagram share, but targeting the WhatsApp package name.
     */
    private void shareToWhatsApp(String type, Uri fileUri, String shareText) {
        Intent whatsApp = new Intent(Intent.ACTION_SEND);
        whatsApp.setType(type);
        whatsApp.putExtra(Intent.EXTRA_STREAM, fileUri);
        whatsApp.putExtra(Intent.EXTRA_TEXT, shareText);
        whatsApp.setPackage("com.whatsapp");

        try {
            startActivityForResult(Intent.createChooser(whatsApp, "Share to WhatsApp"), 11);
        } catch (android.content.ActivityNotFoundException exception) {
            Toast.makeText(this, "Failded to Share", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Same pattern as the other targeted shares, using the Facebook app's package name.
     */
    private void shareToFacebook(String type, Uri fileUri, String shareText) {

        Intent fbShareIntent = new Intent(Intent.ACTION_SEND);
        fbShareIntent.setType(type);
        fbShareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
        fbShareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
        fbShareIntent.setPackage("com.facebook.katana");


        try {
            startActivityForResult(Intent.createChooser(fbShareIntent, "Share to Facebook"), 11);
        } catch (android.content.ActivityNotFoundException exception) {
            Toast.makeText(this, "Failded to Share", Toast.LENGTH_SHORT).show();
        }
    }





    /**
     * The ad objects are null until consent and the network rotation actually create them, hence
     * the null checks. Pausing them before super.onPause keeps them from running in the
     * background.
     */
    @Override
    public void onPause() {
        if(adMobView != null) {adMobView.pause();}
        if(startAppAd !=null){startAppAd.onPause();}
        super.onPause();
    }


    @Override
    public void onResume() {

        // super.onResume runs first, and only then are the ads resumed, the reverse of the order
        // used in onPause.
        super.onResume();
        if(adMobView != null) {adMobView.resume();}
        if(startAppAd !=null){startAppAd.onResume();}
    }



    @Override
    public void onDestroy() {
        // The Facebook objects are also set to null after destroy, so the references to them are
        // dropped.
        if(adMobView != null) {adMobView.destroy();}
        if(facebookAdView != null) {facebookAdView.destroy(); facebookAdView = null;}
        if(facebookInterstitial != null) {facebookInterstitial.destroy(); facebookInterstitial = null;}
        super.onDestroy();
    }


    /**
     * Fills the container with a medium-rectangle ad. On failure, onAdFailedToLoad calls
     * showRectAd, which has already moved rectNetwork on, so the next enabled rectangle network is
     * tried. If no other rectangle network is enabled, rectNetwork stays 1 and AdMob is asked
     * again.
     */
    public void showAdMobLargeBanner(final LinearLayout container) {
        container.removeAllViews();
        adMobView = new AdView(this);
        // MEDIUM_RECTANGLE is the 300 by 250 dp size that the layout parameters below reproduce in
        // pixels.
        adMobView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        adMobView.setAdUnitId(Global.adConfig.getAdMobBannerId());
        com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
        final float scale = this.getResources().getDisplayMetrics().density;
        // Converts 300 by 250 dp to pixels, rounding to the nearest pixel. Example: density 2.625
        // gives 787.5 + 0.5 = 788 wide and 656.25 + 0.5 = 656 high.
        int widthPixels = (int) (300 * scale + 0.5f);
        int heightPixels = (int) (250 * scale + 0.5f);
        LinearLayout.LayoutParams layoutParams  = new LinearLayout.LayoutParams(widthPixels, heightPixels);
        container.addView(adMobView, layoutParams);
        adMobView.loadAd(adRequest);

        adMobView.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                showRectAd(container);
            }

            public void a() {}

            public void b() {}

            public void c() {}

            public void onAdClosed() {}

        });
    }


    /**
     * Uses a SMART_BANNER added with the container's default layout parameters. A load failure
     * goes back through showBannerAd, which by then points at the next enabled banner network.
     */
    public void showAdMobBanner(final LinearLayout container) {
        container.removeAllViews();
        adMobView = new AdView(this);
        adMobView.setAdSize(AdSize.SMART_BANNER);
        adMobView.setAdUnitId(Global.adConfig.getAdMobBannerId());
        com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
        adMobView.loadAd(adRequest);
        container.addView(adMobView);
        adMobView.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                showBannerAd(container);
            }

            public void a() {}

            public void b() {}

            public void c() {}

            public void onAdClosed() {}

        });
    }


    /**
     * Preloads an interstitial so that showInterstitialAd can display it later. When the ad
     * closes, the listener runs the queued action.
     */
    public void loadAdMobInterstitial () {
        adMobInterstitial = new com.google.android.gms.ads.InterstitialAd(this);
        adMobInterstitial.setAdUnitId(Global.adConfig.getAdMobInterstitialId());
        com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
        adMobInterstitial.loadAd(adRequest);
        adMobInterstitial.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // On failure the counter moves from 1 to 2 if the Facebook interstitial is
                // enabled. The next line moves it to 3 only if it is still 1 and StartApp is
                // enabled. For example, with Facebook off and StartApp on, the counter goes from 1
                // to 3.
                Global.getConfigStore().interstitialNetwork = Global.getConfigStore().interstitialNetwork==1 && Global.adConfig.isFacebookInterstitialEnabled()?2: Global.getConfigStore().interstitialNetwork;
                Global.getConfigStore().interstitialNetwork = Global.getConfigStore().interstitialNetwork==1 && Global.adConfig.isStartAppInterstitialEnabled()?3: Global.getConfigStore().interstitialNetwork;

                // A counter still at 1 means no other network is available, so the queued action
                // runs at once instead of waiting for an ad. When nothing was queued, that call
                // does nothing.
                if(Global.getConfigStore().interstitialNetwork == 1) {
                    continuePendingLaunch();
                } else {
                    loadInterstitialByPriority();
                }
            }

            public void a() {}

            public void b() {}

            public void c() {}

            @Override
            public void onAdClosed() {
                continuePendingLaunch();
            }
        });

    }


    /**
     * Runs the action queued by launchWithAd. An action with a positive request code starts for a
     * result without finishing; otherwise the activity starts and, if pendingFinish is set, this
     * activity finishes. With no intent, only a pending finish is honoured. Clearing the fields
     * means a later close callback does not start the same activity twice. The result-code branch
     * leaves pendingFinish untouched.
     */
    public void continuePendingLaunch() {
        if(pendingIntent != null) {
            if (pendingRequestCode > 0) {
                startActivityForResult(pendingIntent, pendingRequestCode);
                pendingIntent = null;
                pendingRequestCode = 0;
            } else if (pendingFinish) {
                startActivity(pendingIntent);
                pendingIntent = null;
                pendingRequestCode = 0;
                pendingFinish = false;
                finish();
            } else {
                startActivity(pendingIntent);
                pendingIntent = null;
                pendingRequestCode = 0;
                pendingFinish = false;
            }
        } else if (pendingFinish){finish();}
    }


    /**
     * Shows a 50 dp high banner. A load error goes to showBannerAd, which has already advanced
     * bannerNetwork past Facebook if another banner network is enabled.
     */
    public void showFacebookBanner(final LinearLayout container) {
        container.removeAllViews();
        facebookAdView = new com.facebook.ads.AdView(this, Global.adConfig.getFacebookBannerId(), com.facebook.ads.AdSize.BANNER_HEIGHT_50);
        container.addView(facebookAdView);
        facebookAdView.loadAd();
        facebookAdView.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError error) {
                // Ad failed to load
                showBannerAd(container);
            }

            public void a(com.facebook.ads.Ad ad) {
            }

            public void b(com.facebook.ads.Ad ad) {
            }

            public void c(com.facebook.ads.Ad ad) {
            }

        });
    }


    /**
     * Shows a 250 dp rectangle, sized to 300 by 250 dp in pixels the same way as the AdMob
     * rectangle. A load error goes back through showRectAd's rotation.
     */
    public void showFacebookRectangleBanner(final LinearLayout container) {
        container.removeAllViews();
        facebookAdView = new com.facebook.ads.AdView(this, Global.adConfig.getFacebookRectId(), com.facebook.ads.AdSize.RECTANGLE_HEIGHT_250);
        final float scale = this.getResources().getDisplayMetrics().density;
        int widthPixels = (int) (300 * scale + 0.5f);
        int heightPixels = (int) (250 * scale + 0.5f);
        LinearLayout.LayoutParams layoutParams  = new LinearLayout.LayoutParams(widthPixels, heightPixels);
        container.addView(facebookAdView, layoutParams);
        facebookAdView.loadAd();
        facebookAdView.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError error) {
                // Ad failed to load
                showRectAd(container);
            }

            public void a(com.facebook.ads.Ad ad) {
            }

            public void b(com.facebook.ads.Ad ad) {
            }

            public void c(com.facebook.ads.Ad ad) {
            }

        });
    }


    /**
     * The listener is attached before loadAd, so an early error or dismissal still reaches it.
     */
    public void loadFacebookInterstitial () {
        facebookInterstitial = new com.facebook.ads.InterstitialAd(this, Global.adConfig.getFacebookInterstitialId());
        facebookInterstitial.setAdListener(new InterstitialAdListener() {

            @Override
            public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError error) {
                // On failure the counter moves from 2 to 1 if the AdMob interstitial is enabled,
                // otherwise to 3 if StartApp is enabled. Unlike the other two networks, this
                // prefers AdMob over the next network in the cycle.
                Global.getConfigStore().interstitialNetwork = Global.getConfigStore().interstitialNetwork==2 && Global.adConfig.isAdMobInterstitialEnabled()?1: Global.getConfigStore().interstitialNetwork;
                Global.getConfigStore().interstitialNetwork = Global.getConfigStore().interstitialNetwork==2 && Global.adConfig.isStartAppInterstitialEnabled()?3: Global.getConfigStore().interstitialNetwork;

                // A counter still at 2 means no fallback exists, so the queued action runs now
                // rather than waiting for a dismissal that will not come.
                if(Global.getConfigStore().interstitialNetwork == 2) {
                    continuePendingLaunch();
                } else {
                    loadInterstitialByPriority();
                }
            }

            @Override
            public void onInterstitialDismissed(com.facebook.ads.Ad ad) {
                // Dismissing the shown interstitial is what releases the action queued before it.
                continuePendingLaunch();
            }

            public void a(com.facebook.ads.Ad ad) {
            }

            public void b(com.facebook.ads.Ad ad) {
            }

            public void c(com.facebook.ads.Ad ad) {
            }

            public void onInterstitialDisplayed(com.facebook.ads.Ad ad) {
            }

        });

        facebookInterstitial.loadAd();
    }


    /**
     * Loads a StartApp interstitial in automatic mode. A successful receive does nothing here, and
     * showing is left to showInterstitialAd.
     */
    public void loadStartAppAd() {
        startAppAd = new StartAppAd(this);
        startAppAd.loadAd(StartAppAd.AdMode.AUTOMATIC, new AdEventListener() {
            @Override
            public void onReceiveAd(Ad ad) {

            }

            @Override
            public void onFailedToReceiveAd(Ad ad) {
                // On failure the counter moves from 3 to 2 if Facebook is enabled, otherwise to 1
                // if AdMob is enabled. Unlike the other two failure paths, this one never runs the
                // queued action. It always calls loadInterstitialByPriority, which retries
                // StartApp when the counter stays 3.
                Global.getConfigStore().interstitialNetwork = Global.getConfigStore().interstitialNetwork==3 && Global.adConfig.isFacebookInterstitialEnabled()?2: Global.getConfigStore().interstitialNetwork;
                Global.getConfigStore().interstitialNetwork = Global.getConfigStore().interstitialNetwork==3 && Global.adConfig.isAdMobInterstitialEnabled()?1: Global.getConfigStore().interstitialNetwork;

                loadInterstitialByPriority();
            }
        });
    }


    /**
     * The StartApp Mrec is created with a listener and added at 300 by 250 dp. If it fails to
     * receive an ad, showRectAd moves on to the next rectangle network.
     */
    public void showMrecBanner(final LinearLayout container) {
        container.removeAllViews();

        Mrec mrecAd = new Mrec(this, new com.startapp.android.publish.ads.banner.BannerListener() {
            @Override
            public void onReceiveAd(View view) {

            }

            @Override
            public void onFailedToReceiveAd(View view) {
                showRectAd(container);
            }

            @Override
            public void onClick(View view) {

            }

        });

        final float scale = this.getResources().getDisplayMetrics().density;
        int widthPixels = (int) (300 * scale + 0.5f);
        int heightPixels = (int) (250 * scale + 0.5f);
        LinearLayout.LayoutParams layoutParams  = new LinearLayout.LayoutParams(widthPixels, heightPixels);
        container.addView(mrecAd, layoutParams);
    }


    /**
     * Consent is checked again here because this method is also reached from failure callbacks.
     * The banner spans the container's width.
     */
    public void showStartAppBanner(final LinearLayout container) {
        try {
            if(adHelper.canShowAds()) {
                container.removeAllViews();

                startAppBanner = new com.startapp.android.publish.ads.banner.Banner(this, new com.startapp.android.publish.ads.banner.BannerListener() {
                    @Override
                    public void onReceiveAd(View view) {

                    }

                    @Override
                    public void onFailedToReceiveAd(View view) {
                        showBannerAd(container);
                    }

                    @Override
                    public void onClick(View view) {

                    }

                });
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                container.addView(startAppBanner, layoutParams);
            }
        } catch (Exception e) {
         e.printStackTrace();
        }
    }


    // Networks: 1 = AdMob, 2 = Facebook, 3 = StartApp; after showing one, rotate to the next enabled network
    public void showBannerAd(LinearLayout container) {
        try {
            if(adHelper.canShowAds()) {
                if (Global.getConfigStore().bannerNetwork == 1 && Global.adConfig.isAdMobBannerEnabled()) {
                    showAdMobBanner(container);
                    Global.getConfigStore().bannerNetwork = Global.getConfigStore().bannerNetwork == 1 && Global.adConfig.isFacebookBannerEnabled() ? 2 : Global.getConfigStore().bannerNetwork;
                    Global.getConfigStore().bannerNetwork = Global.getConfigStore().bannerNetwork == 1 && Global.adConfig.isStartAppBannerEnabled() ? 3 : Global.getConfigStore().bannerNetwork;
                } else if (Global.getConfigStore().bannerNetwork == 2 && Global.adConfig.isFacebookBannerEnabled()) {
                    showFacebookBanner(container);
                    Global.getConfigStore().bannerNetwork = Global.getConfigStore().bannerNetwork == 2 && Global.adConfig.isStartAppBannerEnabled() ? 3 : Global.getConfigStore().bannerNetwork;
                    Global.getConfigStore().bannerNetwork = Global.getConfigStore().bannerNetwork == 2 && Global.adConfig.isAdMobBannerEnabled() ? 1 : Global.getConfigStore().bannerNetwork;
                } else if (Global.getConfigStore().bannerNetwork == 3 && Global.adConfig.isStartAppBannerEnabled()) {
                    showStartAppBanner(container);
                    Global.getConfigStore().bannerNetwork = Global.getConfigStore().bannerNetwork == 3 && Global.adConfig.isAdMobBannerEnabled() ? 1 : Global.getConfigStore().bannerNetwork;
                    Global.getConfigStore().bannerNetwork = Global.getConfigStore().bannerNetwork == 3 && Global.adConfig.isFacebookBannerEnabled() ? 2 : Global.getConfigStore().bannerNetwork;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Preloads only the network the counter points at. If that network's interstitial is disabled,
     * nothing is loaded, so the counter must already name an enabled network.
     */
    public void loadInterstitialByPriority(){
        if (Global.adConfig.isAdMobInterstitialEnabled() && Global.getConfigStore().interstitialNetwork == 1) {
            loadAdMobInterstitial();
        } else if (Global.adConfig.isFacebookInterstitialEnabled() && Global.getConfigStore().interstitialNetwork == 2) {
            loadFacebookInterstitial();
        } else if (Global.adConfig.isStartAppInterstitialEnabled() && Global.getConfigStore().interstitialNetwork == 3) {
            loadStartAppAd();
        }
    }


    /**
     * StartApp's automatic interstitial is switched off while this method runs and on again at the
     * end, but only when both StartApp flags are enabled.
     */
    public void showInterstitialAd() {
        if(Global.adConfig.isStartAppAutoInterstitialEnabled() && Global.adConfig.isStartAppInterstitialEnabled()) { StartAppAd.disableAutoInterstitial();  }

        if (Global.getConfigStore().interstitialNetwork == 1 && Global.adConfig.isAdMobInterstitialEnabled()) {
            // If the ad is not loaded yet, nothing is shown and this method never runs the queued
            // action. The action then waits for a close callback from an ad that was actually
            // shown.
            if (adMobInterstitial != null && adMobInterstitial.isLoaded()) {
                adMobInterstitial.show();
            }
            // After the attempt, the counter moves along the cycle 1, 2, 3, skipping disabled
            // networks, so the next call tries a different network.
            Global.getConfigStore().interstitialNetwork = Global.getConfigStore().interstitialNetwork==1 && Global.adConfig.isFacebookInterstitialEnabled()?2: Global.getConfigStore().interstitialNetwork;
            Global.getConfigStore().interstitialNetwork = Global.getConfigStore().interstitialNetwork==1 && Global.adConfig.isStartAppInterstitialEnabled()?3: Global.getConfigStore().interstitialNetwork;

        } else if (Global.getConfigStore().interstitialNetwork == 2  && Global.adConfig.isFacebookInterstitialEnabled()) {
            if (facebookInterstitial != null && facebookInterstitial.isAdLoaded()) {
                facebookInterstitial.show();
            }
            Global.getConfigStore().interstitialNetwork = Global.getConfigStore().interstitialNetwork==2 && Global.adConfig.isStartAppInterstitialEnabled()?3: Global.getConfigStore().interstitialNetwork;
            Global.getConfigStore().interstitialNetwork = Global.getConfigStore().interstitialNetwork==2 && Global.adConfig.isAdMobInterstitialEnabled()?1: Global.getConfigStore().interstitialNetwork;

        } else if (Global.getConfigStore().interstitialNetwork == 3  && Global.adConfig.isStartAppInterstitialEnabled()) {
            if (startAppAd != null && startAppAd.isReady()) {
                startAppAd.showAd(new AdDisplayListener() {
                    @Override
                    public void adHidden(Ad ad) {
                        // For StartApp, the action waits until the ad is hidden. A "not displayed"
                        // result leaves it queued.
                        continuePendingLaunch();
                    }

                    @Override
                    public void adClicked(Ad ad) {
                    }

                    @Override
                    public void adNotDisplayed(Ad ad) {
                    }

                    @Override
                    public void adDisplayed(Ad ad) {

                    }
                });
            }
            Global.getConfigStore().interstitialNetwork = Global.getConfigStore().interstitialNetwork==3 && Global.adConfig.isAdMobInterstitialEnabled()?1: Global.getConfigStore().interstitialNetwork;
            Global.getConfigStore().interstitialNetwork = Global.getConfigStore().interstitialNetwork==3 && Global.adConfig.isFacebookInterstitialEnabled()?2: Global.getConfigStore().interstitialNetwork;

        }
        // Loading right after the switch replaces the stored ad object for the new network. The ad
        // already shown keeps its own listener, so its close callback still runs the queued
        // action.
        loadInterstitialByPriority();

        if(Global.adConfig.isStartAppAutoInterstitialEnabled() && Global.adConfig.isStartAppInterstitialEnabled()) { StartAppAd.enableAutoInterstitial();  }
    }


    /**
     * Queues the action first, so every later path reads the same pending fields. When ads are
     * allowed and any network is enabled, the action waits for the interstitial. Otherwise it runs
     * straight away.
     */
    public void launchWithAd(Intent callingIntent, int callingRequestCode, boolean finish) {
        try {
            pendingIntent = callingIntent;
            pendingRequestCode = callingRequestCode;
            pendingFinish = finish;

            if (adHelper.canShowAds()) {

                if (Global.adConfig.isFacebookEnabled() || Global.adConfig.isStartAppEnabled() || Global.adConfig.isAdMobEnabled()) {
                    showInterstitialAd();
                } else {
                    continuePendingLaunch();
                    // When no network is enabled, the ad configuration is fetched again after the
                    // action has run, so a later call can find networks turned on.
                    Global.fetchAdConfig(this.getPackageName());
                }
            } else {
                continuePendingLaunch();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Uses the same rotation as showBannerAd but with rectNetwork and the rectangle flags. When
     * the current network's rectangle is disabled, it falls back to a normal banner in the same
     * container. For example, rectNetwork 2 with the Facebook rectangle off ends in showBannerAd.
     */
    public void showRectAd(LinearLayout container) {
        try {
            if(adHelper.canShowAds()) {
                if (Global.getConfigStore().rectNetwork == 1 && Global.adConfig.isAdMobRectEnabled()) {
                    showAdMobLargeBanner(container);
                    Global.getConfigStore().rectNetwork = Global.getConfigStore().rectNetwork == 1 && Global.adConfig.isFacebookRectEnabled() ? 2 : Global.getConfigStore().rectNetwork;
                    Global.getConfigStore().rectNetwork = Global.getConfigStore().rectNetwork == 1 && Global.adConfig.isStartAppMrecEnabled() ? 3 : Global.getConfigStore().rectNetwork;
                } else if (Global.getConfigStore().rectNetwork == 2 && Global.adConfig.isFacebookRectEnabled()) {
                    showFacebookRectangleBanner(container);
                    Global.getConfigStore().rectNetwork = Global.getConfigStore().rectNetwork == 2 && Global.adConfig.isStartAppMrecEnabled() ? 3 : Global.getConfigStore().rectNetwork;
                    Global.getConfigStore().rectNetwork = Global.getConfigStore().rectNetwork == 2 && Global.adConfig.isAdMobRectEnabled() ? 1 : Global.getConfigStore().rectNetwork;
                } else if (Global.getConfigStore().rectNetwork == 3 && Global.adConfig.isStartAppMrecEnabled()) {
                    showMrecBanner(container);
                    Global.getConfigStore().rectNetwork = Global.getConfigStore().rectNetwork == 3 && Global.adConfig.isAdMobRectEnabled() ? 1 : Global.getConfigStore().rectNetwork;
                    Global.getConfigStore().rectNetwork = Global.getConfigStore().rectNetwork == 3 && Global.adConfig.isFacebookRectEnabled() ? 2 : Global.getConfigStore().rectNetwork;
                } else {
                    showBannerAd(container);
                }
            }
        } catch (Exception e) {
           e.printStackTrace();
        }
    }

}
