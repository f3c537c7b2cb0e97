/*
 * Shows a finished image whose path arrives in the ImagePath intent extra, and lets the user share
 * it through FileProvider content URIs, hand it to a set-as chooser, or delete it after
 * confirmation. When the consent helper allows, the screen and the delete dialog also carry ads.
 * Banner, rectangle and interstitial ads each rotate among networks numbered 1 (AdMob), 2
 * (Facebook ads) and 3 (StartApp), with the current index kept in the config store reached through
 * Global rather than in this activity. Showing an ad advances its index to the next enabled
 * network, and a load failure advances it and retries through the same dispatcher. Set-as and
 * every share use request code 11, and a successful return calls startWithAd, which parks any
 * follow-up action in the pending fields until an interstitial closes.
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
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.ads.banner.BannerListener;
import com.startapp.android.publish.ads.banner.Mrec;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

import common.ConsentHelper;

import java.io.File;

public class PhotoShareActivity extends Activity{
	int screenWidth, screenHeight;
	
	/**
	 * Share and action buttons looked up in onCreate; deleteButton is looked up just before its
	 * own listener is set.
	 */
	ImageView singleImageView,
    		  facebookButton,
    		  whatsappButton,
    		  instagramButton,
    		  moreButton,
			  setWallpaperButton,
			  deleteButton;
	
	/**
	 * Raw path from the ImagePath extra; it is shown through Uri.parse and wrapped in imageFile.
	 */
	String imagePath;

	WallpaperManager wallpaperManager;
	
	/**
	 * Every share, the set-as action and delete work on this file, the first two through a
	 * FileProvider content URI.
	 */
	File imageFile;
	
	/**
	 * Adapter and grid for the list of other apps from Global, filled by loadApps only under
	 * consent.
	 */
	AppAdapter appsAdapter;
	GridView appsGrid;

	ViewPager pager;

	LinearLayout adContainer;

	/**
	 * showAdBanner, showAdRect and startWithAd call canShowAds on this helper, so it must be
	 * created before any of them runs.
	 */
	ConsentHelper consentHelper = null;

	/**
	 * StartApp interstitial created in loadStartAppAd; the null checks in onPause, onResume and
	 * showInterstitial cover the time before it is first loaded.
	 */
	private StartAppAd startAppAd = null;

	/**
	 * Replaced by each new StartApp banner that showStartAppBanner creates.
	 */
	private Banner startAppBanner = null;

	/**
	 * Holds the AdMob view created last, banner or rectangle; onPause, onResume and onDestroy act
	 * only on that one.
	 */
	private com.google.android.gms.ads.AdView adMobBanner = null;
	/**
	 * Created by loadAdMobInterstitial; showInterstitial shows it only once isLoaded reports true.
	 */
	private com.google.android.gms.ads.InterstitialAd adMobInterstitial = null;

	/**
	 * Shared by the Facebook banner and rectangle in the same way as the AdMob view, and destroyed
	 * and cleared in onDestroy.
	 */
	private com.facebook.ads.AdView facebookBanner = null;
	private com.facebook.ads.InterstitialAd facebookInterstitial = null;

	/**
	 * Follow-up action to run once an interstitial closes or is skipped: start this intent, for a
	 * result when pendingRequestCode is above zero, and finish the activity when pendingFinish is
	 * true. startWithAd sets all three and proceedPendingIntent consumes them.
	 */
	Intent pendingIntent = null;
	int pendingRequestCode = 0;
	Boolean pendingFinish = false;
		
	/**
	 * Builds the screen, starts ad loading only under consent, then wires every button. The whole
	 * body sits in one try, so an exception partway, such as a missing ImagePath extra making new
	 * File throw a NullPointerException, leaves the later listeners unset and only prints a stack
	 * trace.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
	    	setContentView(R.layout.activity_done);
			adContainer = findViewById(R.id.llAds);

			DisplayMetrics displaymetrics = new DisplayMetrics();
	        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
	
	        screenHeight = displaymetrics.heightPixels;
	        screenWidth = displaymetrics.widthPixels;

			consentHelper = new ConsentHelper(getApplicationContext());

			// The app grid is loaded under the same consent check, so without consent it keeps
			// whatever visibility the layout gives it.
			if(consentHelper.canShowAds()){
				// load ad banners
				showAdBanner(adContainer);

				// now prepare interstitial ads
				loadInterstitial();

				//load the app list
	        	loadApps();
			}

	        //share buttons
	        setWallpaperButton = findViewById(R.id.done_setwallpaper);
	        facebookButton = findViewById(R.id.facebook);
	        instagramButton = findViewById(R.id.instagram);
	        whatsappButton = findViewById(R.id.whatsapp);
	        moreButton = findViewById(R.id.more);

	        //image view
	        pager = findViewById(R.id.pager);
	        // Only the single ImageView is used on this screen; the pager stays hidden.
	        pager.setVisibility(View.GONE);

	        singleImageView = findViewById(R.id.photo_single);
	        singleImageView.setVisibility(View.VISIBLE);

	        //parse intent data
	        imagePath = getIntent().getStringExtra("ImagePath");
	        imageFile = new File(imagePath);
	        
	        singleImageView.setImageURI(Uri.parse(imagePath));
	  
			//set wallpaper
			wallpaperManager = WallpaperManager.getInstance(PhotoShareActivity.this);  
			
			setWallpaperButton.setOnClickListener(new View.OnClickListener() {		        	
	        	@Override
	        	public void onClick(View v) {
	        		try{
	        			// The authority must be the package name plus .provider, as declared for
	        			// the FileProvider. getUriForFile throws IllegalArgumentException for a
	        			// file outside the provider's configured paths, and the outer catch turns
	        			// that into an error toast.
	        			Uri filePathUri = FileProvider.getUriForFile(PhotoShareActivity.this, getApplicationContext().getPackageName() + ".provider", imageFile);

	        			Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
	        			intent.setType("image/*"); 
	        			intent.addCategory(Intent.CATEGORY_DEFAULT);
	        			intent.setDataAndType(filePathUri, "image/*");
	        			intent.putExtra(Intent.EXTRA_STREAM, filePathUri);
	        			intent.putExtra("mimeType", "image/*");
	        			// Without this grant the receiving app could not open the content URI.
	        			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

	        		    try {
	        		        // Request code 11 is shared with every share action, so a RESULT_OK
	        		        // from here also triggers an interstitial in onActivityResult.
	        		        startActivityForResult(Intent.createChooser(intent, "Set as Profile Pic"), 11);
	        		    } catch (ActivityNotFoundException ex) {
	        		        Toast.makeText(PhotoShareActivity.this, "Failed to take action.", Toast.LENGTH_SHORT).show();
	        		    }
	        		}catch(Exception e){
	        			e.printStackTrace();	        
	    				Toast.makeText(getApplicationContext(), "Sorry! An error occurred.", Toast.LENGTH_SHORT).show();
	        		}
	            }
			});
			
	        facebookButton.setOnClickListener(new View.OnClickListener() {		        	
	        	@Override
	        	public void onClick(View v) {
					Uri uri = FileProvider.getUriForFile(PhotoShareActivity.this, getApplicationContext().getPackageName() + ".provider", imageFile);

		        	// The Facebook and Instagram captions carry the app name as a hashtag, while
		        	// the WhatsApp caption below carries a store link built from the package name.
		        	String sShareText = "Made with #" + getResources().getString(R.string.app_name) + " android com";
		        	shareToFacebook("image/*", uri, sShareText);
	            }
	        });
	        
	        instagramButton.setOnClickListener(new View.OnClickListener() {		        	
	        	@Override
	        	public void onClick(View v) {	        		
	        		Uri uri = FileProvider.getUriForFile(PhotoShareActivity.this, getApplicationContext().getPackageName() + ".provider", imageFile);

	        		String sShareText = "Made with #" + getResources().getString(R.string.app_name) + " android com";
		        	shareToInstagram("image/*", uri, sShareText);
	            }
	        });
	        
	        whatsappButton.setOnClickListener(new View.OnClickListener() {		        	
	        	@Override
	        	public void onClick(View v) {
					Uri uri = FileProvider.getUriForFile(PhotoShareActivity.this, getApplicationContext().getPackageName() + ".provider", imageFile);

		        	String sShareText = "Made with #https://play.google.com/store/apps/details?id=" + getPackageName();
		        	shareToWhatsApp("image/*", uri, sShareText);
	            }
	        });
	        
	        moreButton.setOnClickListener(new View.OnClickListener() {		        	
	        	@Override
	        	public void onClick(View v) {
	        		// Unlike the three targeted shares, this chooser is not limited to one
	        		// package.
	        		Intent sendIntent = new Intent(Intent.ACTION_SEND);
					sendIntent.setType("image/jpg");
					String shareSub = getResources().getString(R.string.app_name);
					sendIntent.putExtra(Intent.EXTRA_SUBJECT, shareSub);
					// With app name X, the text is the msg_share string, then 'X' at, a newline,
					// and the store link for this package.
					sendIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.msg_share) + "'" + shareSub + "' at\nhttps://play.google.com/store/apps/details?id=" + getPackageName());
					sendIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(PhotoShareActivity.this, getApplicationContext().getPackageName() + ".provider", imageFile));

					try {
						startActivityForResult(Intent.createChooser(sendIntent, "Share Via"), 11);			
					} catch (android.content.ActivityNotFoundException ex) {
						Toast.makeText(PhotoShareActivity.this, "Failded to Share", Toast.LENGTH_SHORT).show();
					}
	            }
	        });
	        
	        deleteButton = findViewById(R.id.done_delete);
	        deleteButton.setOnClickListener(new View.OnClickListener() {		        	
	        	@Override
	        	public void onClick(View v) {	 
					// A custom view is used so a rectangle ad can be placed into its llAdDialog
					// container once the dialog is showing.
					View view = PhotoShareActivity.this.getLayoutInflater().inflate(R.layout.custom_dialog, null);

					AlertDialog.Builder dialog = new AlertDialog.Builder(PhotoShareActivity.this);

					LinearLayout adLayout = view.findViewById(R.id.llAdDialog);

					dialog.setTitle(getResources().getString(R.string.title_confirm));
					dialog.setMessage(getResources().getString(R.string.msg_sure_delete));
					dialog.setView(view);
						
					// The positive slot carries the cancel label and only dismisses; the negative
					// slot carries the OK label and is the one that deletes.
					dialog.setPositiveButton(getResources().getString(R.string.action_cancel), new DialogInterface.OnClickListener() {
						public void onClick(final DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});

					dialog.setNegativeButton(getResources().getString(R.string.action_ok), new DialogInterface.OnClickListener() {
						public void onClick(final DialogInterface dialog, int which) {
							// The toast and finish follow whatever delete returns.
							imageFile.delete();

							dialog.dismiss();

							Toast.makeText(getApplicationContext(), getResources().getString(R.string.msg_delete), Toast.LENGTH_SHORT).show();

							finish();
						}
					});

					// Not cancelable, so the back key or an outside tap cannot close it and one of
					// the two buttons must be chosen.
					dialog.setCancelable(false);
					dialog.show();

					// A rectangle goes into the dialog only under consent; otherwise llAdDialog
					// stays as inflated.
					if(consentHelper.canShowAds()){
						showAdRect(adLayout);
					}
	            }
			});
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Any request-code-11 action that returns RESULT_OK shows an interstitial unless the stored
	 * settings mark the user ad-free. The pending intent is null and finish is false, so after the
	 * ad closes proceedPendingIntent has nothing to start or finish.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if( requestCode == 11 && resultCode == Activity.RESULT_OK && !Global.getConfigStore().settings.isAdFree() ) {
			startWithAd(null, 0, false);
	    }

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Shows the app grid and, when Global's app list is not empty, binds it and opens the tapped
	 * entry's URL with ACTION_VIEW. Tap positions index straight into that same list, so the
	 * adapter must present items in list order. Any exception ends the method without a message.
	 */
	public void loadApps(){
		try {
			appsGrid = findViewById(R.id.gridApps);
			appsGrid.setVisibility(View.VISIBLE);
			
			if(Global.getAppList().size() > 0){
				appsAdapter = new AppAdapter(PhotoShareActivity.this, Global.getAppList());
		        appsGrid.setAdapter(appsAdapter);
		        
		        appsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		            @Override
		            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		            	String link = Global.getAppList().get(position).getUrl();

				          Intent browserIntent = new Intent(Intent.ACTION_VIEW);
				        	browserIntent.setData(Uri.parse(link));
				        	startActivity(browserIntent);
		            }
		          });
			}
		} catch (Exception e) {
			e.toString();
		} 
	}
	
	/**
	 * The three share helpers differ only in target package and chooser title. setPackage limits
	 * the ACTION_SEND match to that one app, and request code 11 makes a successful return lead to
	 * an interstitial.
	 */
	private void shareToInstagram(String type, Uri imageUri, String photoCaption) {
		Intent shareIntent = new Intent(Intent.ACTION_SEND);

		shareIntent.setType(type);
		shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
		shareIntent.putExtra(Intent.EXTRA_TEXT, photoCaption);
		shareIntent.setPackage("com.instagram.android");

		try {
			startActivityForResult(Intent.createChooser(shareIntent, "Share to Instagram"), 11);			
		} catch (android.content.ActivityNotFoundException ex) {
			Toast.makeText(PhotoShareActivity.this, "Failded to Share", Toast.LENGTH_SHORT).show();
		}	
	}
	
	/**
	 * Same as shareToInstagram, aimed at the WhatsApp package.
	 */
	private void shareToWhatsApp(String type, Uri imageUri, String photoCaption) {
		Intent shareIntent = new Intent(Intent.ACTION_SEND);

		shareIntent.setType(type);
		shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
		shareIntent.putExtra(Intent.EXTRA_TEXT, photoCaption);
		shareIntent.setPackage("com.whatsapp");

		try {
			startActivityForResult(Intent.createChooser(shareIntent, "Share to WhatsApp"), 11);			
		} catch (android.content.ActivityNotFoundException ex) {
			Toast.makeText(PhotoShareActivity.this, "Failded to Share", Toast.LENGTH_SHORT).show();
		}	
	}

	/**
	 * Same as shareToInstagram, aimed at the Facebook app package.
	 */
	private void shareToFacebook(String type, Uri imageUri, String photoCaption) {
		Intent shareIntent = new Intent(Intent.ACTION_SEND);

		shareIntent.setType(type);
		shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
		shareIntent.putExtra(Intent.EXTRA_TEXT, photoCaption);
		shareIntent.setPackage("com.facebook.katana");

		try {
			startActivityForResult(Intent.createChooser(shareIntent, "Share to Facebook"), 11);
		} catch (android.content.ActivityNotFoundException ex) {
			Toast.makeText(PhotoShareActivity.this, "Failded to Share", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Ad objects are paused before super.onPause and resumed after super.onResume, so they run
	 * only while the activity is in the foreground.
	 */
	@Override
	public void onPause() {
		if(adMobBanner != null){
			adMobBanner.pause();
		}

		if (startAppAd != null){
			startAppAd.onPause();
		}

		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();

		if(adMobBanner != null){
			adMobBanner.resume();
		}

		if (startAppAd != null){
			startAppAd.onResume();
		}
	}

	/**
	 * Releases ad objects before super.onDestroy. The Facebook references are cleared after
	 * destroy, while the AdMob field keeps pointing at its destroyed view.
	 */
	@Override
	public void onDestroy() {
		if(adMobBanner != null){
			adMobBanner.destroy();
		}

		if(facebookBanner != null){
			facebookBanner.destroy();
			facebookBanner = null;
		}

		if(facebookInterstitial != null){
			facebookInterstitial.destroy();
			facebookInterstitial = null;
		}

		super.onDestroy();
	}

	/**
	 * Replaces the layout's content with a 300 by 250 dp AdMob medium rectangle and loads it. The
	 * pixel size is dp times density rounded to the nearest integer: at density 2.625, 300 gives
	 * 787.5 + 0.5 = 788 and 250 gives 656.75, truncated to 656.
	 */
	public void showAdMobRect(final LinearLayout layout){
		layout.removeAllViews();
		adMobBanner = new com.google.android.gms.ads.AdView(PhotoShareActivity.this);
		adMobBanner.setAdSize(com.google.android.gms.ads.AdSize.MEDIUM_RECTANGLE);
		adMobBanner.setAdUnitId(Global.adConfig.getAdMobBannerId());

		com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
		float scale = PhotoShareActivity.this.getResources().getDisplayMetrics().density;
		int widthPixels = (int) (300 * scale + 0.5f);
        int heightPixels = (int) (250 * scale + 0.5f);

		LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(widthPixels, heightPixels);

		layout.addView(adMobBanner, llParams);
		adMobBanner.loadAd(adRequest);
		adMobBanner.setAdListener(new com.google.android.gms.ads.AdListener() {
			@Override
			public void onAdFailedToLoad(int errorCode) {
				// A failed rectangle goes through showAdRect again, which uses the advanced
				// rectNetwork. When no rectangle network is enabled it ends in a banner.
				showAdRect(layout);
			}

			@Override
			public void a(){}

			@Override
			public void b(){}

			@Override
			public void c(){}

			@Override
			public void onAdClosed(){}
		});
	}

	/**
	 * SMART_BANNER sizes itself to the screen width, so the view is added with default layout
	 * parameters. The banner and rectangle use the same AdMob banner unit id.
	 */
	public void showAdMobBanner(final LinearLayout layout){
		layout.removeAllViews();
		adMobBanner = new com.google.android.gms.ads.AdView(PhotoShareActivity.this);
		adMobBanner.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
		adMobBanner.setAdUnitId(Global.adConfig.getAdMobBannerId());

		com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();

		adMobBanner.loadAd(adRequest);
		layout.addView(adMobBanner);
		adMobBanner.setAdListener(new com.google.android.gms.ads.AdListener() {
			@Override
			public void onAdFailedToLoad(int errorCode) {
				// Falls over to whichever banner network the already advanced bannerNetwork now
				// names.
				showAdBanner(layout);
			}

			@Override
			public void a(){}

			@Override
			public void b(){}

			@Override
			public void c(){}

			@Override
			public void onAdClosed(){}
		});
	}

	public void loadAdMobInterstitial(){
		adMobInterstitial = new com.google.android.gms.ads.InterstitialAd(PhotoShareActivity.this);
		adMobInterstitial.setAdUnitId(Global.adConfig.getAdMobInterstitialId());
		adMobInterstitial.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());

		adMobInterstitial.setAdListener(new com.google.android.gms.ads.AdListener() {
			@Override
			public void onAdFailedToLoad(int errorCode) {
				// On failure the index moves from 1 to 2 if Facebook interstitials are enabled,
				// else to 3 if StartApp's are. If it is still 1, no other network is available, so
				// the pending action runs at once instead of waiting for an ad.
				Global.getConfigStore().interstitialNetwork = (Global.getConfigStore().interstitialNetwork == 1) && (Global.adConfig.isFacebookInterstitialEnabled()) ? 2 : Global.getConfigStore().interstitialNetwork;
				Global.getConfigStore().interstitialNetwork = (Global.getConfigStore().interstitialNetwork == 1) && (Global.adConfig.isStartAppInterstitialEnabled()) ? 3 : Global.getConfigStore().interstitialNetwork;

				if(Global.getConfigStore().interstitialNetwork == 1){
					proceedPendingIntent();
				}else{
					loadInterstitial();
				}
			}

			@Override
			public void onAdClosed(){
				// Closing the ad is the normal point where the parked action continues.
				proceedPendingIntent();
			}

			@Override
			public void a(){}

			@Override
			public void b(){}

			@Override
			public void c(){}
		});
	}

	/**
	 * Four cases. A positive request code starts the intent for a result and clears intent and
	 * code but leaves pendingFinish. A true pendingFinish starts the intent and then finishes.
	 * Otherwise the intent is simply started. A null intent with pendingFinish true only finishes.
	 * Example: startWithAd(i, 0, true) ends in startActivity(i) followed by finish().
	 */
	public void proceedPendingIntent(){
		if(pendingIntent != null){
			if(pendingRequestCode > 0){
				startActivityForResult(pendingIntent, pendingRequestCode);

				pendingIntent = null;
				pendingRequestCode = 0;
			}else if(pendingFinish){
				startActivity(pendingIntent);
				pendingRequestCode = 0;

				pendingIntent = null;
				pendingFinish = false;

				finish();
			}else{
				startActivity(pendingIntent);
				pendingRequestCode = 0;

				pendingIntent = null;
				pendingFinish = false;
			}
		}else if(pendingFinish){
			finish();
		}
	}

	/**
	 * A fixed 50 dp high Facebook banner. On error, showAdBanner uses the index that already moved
	 * on when this network was picked.
	 */
	public void showFacebookBanner(final LinearLayout layout){
		layout.removeAllViews();
		facebookBanner = new com.facebook.ads.AdView(PhotoShareActivity.this, Global.adConfig.getFacebookBannerId(), com.facebook.ads.AdSize.BANNER_HEIGHT_50);

		layout.addView(facebookBanner);
		facebookBanner.loadAd();
		facebookBanner.setAdListener(new com.facebook.ads.AdListener() {
			@Override
			public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError error) {
				showAdBanner(layout);
			}

			@Override
			public void a(com.facebook.ads.Ad ad){}

			@Override
			public void b(com.facebook.ads.Ad ad){}

			@Override
			public void c(com.facebook.ads.Ad ad){}
		});
	}

	/**
	 * Same 300 by 250 dp sizing as showAdMobRect; on error it goes back through showAdRect.
	 */
	public void showFacebookRect(final LinearLayout layout){
		layout.removeAllViews();
		facebookBanner = new com.facebook.ads.AdView(PhotoShareActivity.this, Global.adConfig.getFacebookRectId(), com.facebook.ads.AdSize.RECTANGLE_HEIGHT_250);

		float scale = PhotoShareActivity.this.getResources().getDisplayMetrics().density;
		int widthPixels = (int) (300 * scale + 0.5f);
        int heightPixels = (int) (250 * scale + 0.5f);

		LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(widthPixels, heightPixels);

		layout.addView(facebookBanner, llParams);
		facebookBanner.loadAd();
		facebookBanner.setAdListener(new com.facebook.ads.AdListener() {
			@Override
			public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError error) {
				showAdRect(layout);
			}

			@Override
			public void a(com.facebook.ads.Ad ad){}

			@Override
			public void b(com.facebook.ads.Ad ad){}

			@Override
			public void c(com.facebook.ads.Ad ad){}
		});
	}

	/**
	 * Unlike the AdMob loader, the listener is attached before loadAd.
	 */
	public void loadFacebookInterstitial(){
		facebookInterstitial = new com.facebook.ads.InterstitialAd(PhotoShareActivity.this, Global.adConfig.getFacebookInterstitialId());

		facebookInterstitial.setAdListener(new com.facebook.ads.InterstitialAdListener() {
			@Override
			public void onInterstitialDismissed(com.facebook.ads.Ad ad){
				proceedPendingIntent();
			}

			@Override
			public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError error) {
				// Mirrors the AdMob failure path with 2 as the home index: it moves to 1 if AdMob
				// is enabled, else to 3, and runs the pending action when neither is enabled.
				Global.getConfigStore().interstitialNetwork = (Global.getConfigStore().interstitialNetwork == 2) && (Global.adConfig.isAdMobInterstitialEnabled()) ? 1 : Global.getConfigStore().interstitialNetwork;
				Global.getConfigStore().interstitialNetwork = (Global.getConfigStore().interstitialNetwork == 2) && (Global.adConfig.isStartAppInterstitialEnabled()) ? 3 : Global.getConfigStore().interstitialNetwork;

				if(Global.getConfigStore().interstitialNetwork == 2){
					proceedPendingIntent();
				}else{
					loadInterstitial();
				}
			}

			@Override
			public void a(com.facebook.ads.Ad ad){}

			@Override
			public void b(com.facebook.ads.Ad ad){}

			@Override
			public void c(com.facebook.ads.Ad ad){}

			@Override
			public void onInterstitialDisplayed(com.facebook.ads.Ad ad){}
		});

		facebookInterstitial.loadAd();
	}

	/**
	 * Loads a StartApp interstitial in automatic mode; its display listener is attached only
	 * later, in showInterstitial.
	 */
	public void loadStartAppAd() {
		startAppAd = new StartAppAd(PhotoShareActivity.this);

		startAppAd.loadAd(StartAppAd.AdMode.AUTOMATIC, new AdEventListener()
		{
			@Override
			public void onReceiveAd(Ad ad) {}

			@Override
			public void onFailedToReceiveAd(Ad ad) {
				// The index moves from 3 to 2 or else to 1, and then loadInterstitial always runs,
				// so with neither alternative enabled it loads StartApp again.
				Global.getConfigStore().interstitialNetwork = (Global.getConfigStore().interstitialNetwork == 3) && (Global.adConfig.isFacebookInterstitialEnabled()) ? 2 : Global.getConfigStore().interstitialNetwork;
				Global.getConfigStore().interstitialNetwork = (Global.getConfigStore().interstitialNetwork == 3) && (Global.adConfig.isAdMobInterstitialEnabled()) ? 1 : Global.getConfigStore().interstitialNetwork;

				loadInterstitial();
			}
		});
	}

	/**
	 * StartApp's medium rectangle at the same 300 by 250 dp size; a failure goes back through
	 * showAdRect.
	 */
	public void showMrec(final LinearLayout layout) {
		layout.removeAllViews();

		Mrec mrec = new Mrec(this, new BannerListener() {
			@Override
			public void onReceiveAd(View view){}

			@Override
			public void onFailedToReceiveAd(View view) {
				showAdRect(layout);
			}

			@Override
			public void onClick(View view){}
		});

		float scale = this.getResources().getDisplayMetrics().density;
		int widthPixels = (int) (300 * scale + 0.5f);
        int heightPixels = (int) (250 * scale + 0.5f);

		LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(widthPixels, heightPixels);
		layout.addView(mrec,llParams);
	}

	/**
	 * A full-width, wrap-height StartApp banner, placed only under consent; a failure goes back
	 * through showAdBanner.
	 */
	public void showStartAppBanner(final LinearLayout layout) {
		try{
			if(consentHelper.canShowAds()){
				layout.removeAllViews();

				startAppBanner = new Banner(PhotoShareActivity.this, new BannerListener() {
					@Override
					public void onReceiveAd(View view){}

					@Override
					public void onFailedToReceiveAd(View view) {
						showAdBanner(layout);
					}

					@Override
					public void onClick(View view){}
				});

				LinearLayout.LayoutParams adParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);

				layout.addView(startAppBanner, adParams);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	// shows a banner from the current network, then moves the index on to the next enabled network
	public void showAdBanner(final LinearLayout layout){
		try{
			if(consentHelper.canShowAds()){
				// When the network at the current index is disabled, no branch matches: nothing is
				// shown and the index does not move.
				if(Global.getConfigStore().bannerNetwork == 1 && Global.adConfig.isAdMobBannerEnabled()){
					showAdMobBanner(layout);

					// Example: at index 1 with Facebook disabled and StartApp enabled, the first
					// line leaves 1 and the second sets 3. With neither other network enabled the
					// index stays at 1 and AdMob is shown again next time.
					Global.getConfigStore().bannerNetwork = (Global.getConfigStore().bannerNetwork == 1) && (Global.adConfig.isFacebookBannerEnabled()) ? 2 : Global.getConfigStore().bannerNetwork;
					Global.getConfigStore().bannerNetwork = (Global.getConfigStore().bannerNetwork == 1) && (Global.adConfig.isStartAppBannerEnabled()) ? 3 : Global.getConfigStore().bannerNetwork;
				}else if(Global.getConfigStore().bannerNetwork == 2 && Global.adConfig.isFacebookBannerEnabled()){
					showFacebookBanner(layout);

					Global.getConfigStore().bannerNetwork = (Global.getConfigStore().bannerNetwork == 2) && (Global.adConfig.isStartAppBannerEnabled()) ? 3 : Global.getConfigStore().bannerNetwork;
					Global.getConfigStore().bannerNetwork = (Global.getConfigStore().bannerNetwork == 2) && (Global.adConfig.isAdMobBannerEnabled()) ? 1 : Global.getConfigStore().bannerNetwork;
				}else if(Global.getConfigStore().bannerNetwork == 3 && Global.adConfig.isStartAppBannerEnabled()){
					showStartAppBanner(layout);

					Global.getConfigStore().bannerNetwork = (Global.getConfigStore().bannerNetwork == 3) && (Global.adConfig.isAdMobBannerEnabled()) ? 1 : Global.getConfigStore().bannerNetwork;
					Global.getConfigStore().bannerNetwork = (Global.getConfigStore().bannerNetwork == 3) && (Global.adConfig.isFacebookBannerEnabled()) ? 2 : Global.getConfigStore().bannerNetwork;
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Loads only the network at the current interstitial index, and only if that network is
	 * enabled; otherwise nothing loads and the index stays.
	 */
	public void loadInterstitial(){
		if(Global.adConfig.isAdMobInterstitialEnabled() && Global.getConfigStore().interstitialNetwork == 1){
			// primary
			loadAdMobInterstitial();
		}else if(Global.adConfig.isFacebookInterstitialEnabled() && Global.getConfigStore().interstitialNetwork == 2){
			//secondary
			loadFacebookInterstitial();
		}else if(Global.adConfig.isStartAppInterstitialEnabled() && Global.getConfigStore().interstitialNetwork == 3){
			//tertiary
			loadStartAppAd();
		}
	}

	public void showInterstitial(){
		// StartApp's automatic interstitial is turned off only for the duration of this call, and
		// only when both flags are set. The end of this method turns it back on under
		// the same condition.
		if(Global.adConfig.isStartAppAutoInterstitialEnabled() && Global.adConfig.isStartAppInterstitialEnabled()){
			StartAppAd.disableAutoInterstitial();
		}

		// The ad is shown only if it has already loaded, but the index advances and a fresh load
		// starts either way, so the next call uses the next enabled network.
		if(Global.getConfigStore().interstitialNetwork == 1 && Global.adConfig.isAdMobInterstitialEnabled()){
			if(adMobInterstitial != null && adMobInterstitial.isLoaded()){
				adMobInterstitial.show();
			}

			Global.getConfigStore().interstitialNetwork = (Global.getConfigStore().interstitialNetwork == 1) && (Global.adConfig.isFacebookInterstitialEnabled()) ? 2 : Global.getConfigStore().interstitialNetwork;
			Global.getConfigStore().interstitialNetwork = (Global.getConfigStore().interstitialNetwork == 1) && (Global.adConfig.isStartAppInterstitialEnabled()) ? 3 : Global.getConfigStore().interstitialNetwork;
		}else if(Global.getConfigStore().interstitialNetwork == 2 && Global.adConfig.isFacebookInterstitialEnabled()){
			if(facebookInterstitial != null && facebookInterstitial.isAdLoaded()){
				facebookInterstitial.show();
			}

			Global.getConfigStore().interstitialNetwork = (Global.getConfigStore().interstitialNetwork == 2) && (Global.adConfig.isStartAppInterstitialEnabled()) ? 3 : Global.getConfigStore().interstitialNetwork;
			Global.getConfigStore().interstitialNetwork = (Global.getConfigStore().interstitialNetwork == 2) && (Global.adConfig.isAdMobInterstitialEnabled()) ? 1 : Global.getConfigStore().interstitialNetwork;
		}else if(Global.getConfigStore().interstitialNetwork == 3 && Global.adConfig.isStartAppInterstitialEnabled()){
			// StartApp's close listener is attached here at show time, while the other two
			// networks attach theirs when loading.
			if(startAppAd != null && startAppAd.isReady()){
				startAppAd.showAd(new AdDisplayListener() {
					@Override
					public void adHidden(Ad ad) {
						proceedPendingIntent();
					}

					@Override
					public void adDisplayed(Ad ad){}

					@Override
					public void adClicked(Ad ad){}

					@Override
					public void adNotDisplayed(Ad ad){}
				});
			}

			Global.getConfigStore().interstitialNetwork = (Global.getConfigStore().interstitialNetwork == 3) && (Global.adConfig.isAdMobInterstitialEnabled()) ? 1 : Global.getConfigStore().interstitialNetwork;
			Global.getConfigStore().interstitialNetwork = (Global.getConfigStore().interstitialNetwork == 3) && (Global.adConfig.isFacebookInterstitialEnabled()) ? 2 : Global.getConfigStore().interstitialNetwork;
		}

		//load again
		loadInterstitial();

		if(Global.adConfig.isStartAppAutoInterstitialEnabled() && Global.adConfig.isStartAppInterstitialEnabled()){
			StartAppAd.enableAutoInterstitial();
		}
	}

	/**
	 * Stores the follow-up action first, so every path, whether immediate or after an ad closes,
	 * finds it in the pending fields. Without consent, or with all three networks disabled, the
	 * action runs at once; in the second case the ad config is also fetched again by package name.
	 */
	public void startWithAd(Intent intent, int requestCode, boolean finish){
		try{
			pendingIntent = intent;
			pendingRequestCode = requestCode;
			pendingFinish = finish;

			if(consentHelper.canShowAds()){
				if( !Global.adConfig.isFacebookEnabled() && !Global.adConfig.isStartAppEnabled() && !Global.adConfig.isAdMobEnabled() ){
					// no ad network enabled, continue without an ad
					proceedPendingIntent();

					Global.fetchAdConfig(getPackageName());
				}else{
					showInterstitial();
				}
			}else{
				proceedPendingIntent();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	// shows a rectangle ad from the current network, or a banner when none is enabled
	public void showAdRect(final LinearLayout layout){
		try{
			if(consentHelper.canShowAds()){
				// Same two-step rotation as the banner index, kept separately in rectNetwork. The
				// else branch below only runs when the network at the current index is disabled.
				if(Global.getConfigStore().rectNetwork == 1 && Global.adConfig.isAdMobRectEnabled()){
					showAdMobRect(layout);

					Global.getConfigStore().rectNetwork = (Global.getConfigStore().rectNetwork == 1) && (Global.adConfig.isFacebookRectEnabled()) ? 2 : Global.getConfigStore().rectNetwork;
					Global.getConfigStore().rectNetwork = (Global.getConfigStore().rectNetwork == 1) && (Global.adConfig.isStartAppMrecEnabled()) ? 3 : Global.getConfigStore().rectNetwork;
				}else if(Global.getConfigStore().rectNetwork == 2 && Global.adConfig.isFacebookRectEnabled()){
					showFacebookRect(layout);

					Global.getConfigStore().rectNetwork = (Global.getConfigStore().rectNetwork == 2) && (Global.adConfig.isStartAppMrecEnabled()) ? 3 : Global.getConfigStore().rectNetwork;
					Global.getConfigStore().rectNetwork = (Global.getConfigStore().rectNetwork == 2) && (Global.adConfig.isAdMobRectEnabled()) ? 1 : Global.getConfigStore().rectNetwork;
				}else if(Global.getConfigStore().rectNetwork == 3 && Global.adConfig.isStartAppMrecEnabled()){
					showMrec(layout);

					Global.getConfigStore().rectNetwork = (Global.getConfigStore().rectNetwork == 3) && (Global.adConfig.isAdMobRectEnabled()) ? 1 : Global.getConfigStore().rectNetwork;
					Global.getConfigStore().rectNetwork = (Global.getConfigStore().rectNetwork == 3) && (Global.adConfig.isFacebookRectEnabled()) ? 2 : Global.getConfigStore().rectNetwork;
				}else{
					showAdBanner(layout);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
