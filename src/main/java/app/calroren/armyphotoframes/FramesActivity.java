/*
 * An activity for editing one photo. It loads a downsampled, EXIF-rotated bitmap into `image` from
 * the path or content URI passed in the launching intent, and shows it through a CanvasView inside
 * previewLayout. A frame drawable and movable text stickers are layered on top of the photo.
 * Brightness, sepia and threshold sliders run RenderScript filters whose output is copied back
 * into `image`. The saturation slider renders into a ring of three bitmaps on an AsyncTask, and a
 * gallery of 59 tint previews swaps the bitmap that is shown. Saving flattens galleryLayout to a
 * JPEG and opens PhotoShareActivity. The ad helpers rotate banner, rectangle and interstitial
 * networks through counters in Global's config store, and continueAfterAd starts any navigation
 * that was held back behind an interstitial.
 */
package app.calroren.armyphotoframes;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v4.provider.FontRequest;
import android.support.v4.provider.FontsContractCompat;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.RenderScript;
import android.text.Layout;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.larswerkman.holocolorpicker.ColorPicker;
import com.larswerkman.holocolorpicker.OpacityBar;
import com.larswerkman.holocolorpicker.SVBar;
import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.ads.banner.BannerListener;
import com.startapp.android.publish.ads.banner.Mrec;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;
import com.xiaopo.flying.sticker.BitmapStickerIcon;
import com.xiaopo.flying.sticker.DeleteIconEvent;
import com.xiaopo.flying.sticker.FlipHorizontallyEvent;
import com.xiaopo.flying.sticker.StickerView;
import com.xiaopo.flying.sticker.TextSticker;
import com.xiaopo.flying.sticker.ZoomIconEvent;

import effects.filters.BrightnessScript;
import effects.filters.SaturationScript;
import effects.filters.SepiaScript;
import effects.filters.ThresholdScript;
import common.ConsentHelper;
import utils.ImageHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class FramesActivity extends Activity {
	/**
	 * Screen size in pixels, read from the default display's metrics in onCreate.
	 */
	int screenWidth;
	int screenHeight ; 
	/**
	 * Set by loadThumbnail to the rotated thumbnail's width and height, together with imageMatrix.
	 * If reading the EXIF data throws, all three keep their earlier values.
	 */
	public static int imageWidth ; 
	public static int imageHeight ; 
	/**
	 * The rotation matrix that loadThumbnail applied to the thumbnail. It is the identity when the
	 * EXIF orientation is not one of the three rotations.
	 */
	public static Matrix imageMatrix = null;
	/**
	 * The text sticker that was selected when the back-colour button or the colour dialog's Select
	 * button was last pressed.
	 */
	private static TextSticker currentSticker;
	String imagePath;
	/**
	 * The working bitmap. Flip replaces it, and the brightness, sepia and threshold filters copy
	 * their output into it. Every RenderScript allocation is built from it in onCreate, so it must
	 * be loaded before any init method runs.
	 */
	Bitmap image;
	/**
	 * The bitmap from the last tint filter picked in filterGallery. It starts as the same object
	 * as image.
	 */
	Bitmap previewImage;
	/**
	 * The sampled decode made by loadBitmap before any EXIF rotation.
	 */
	Bitmap decodedImage;
	/**
	 * Null until a save succeeds far enough to set it. Picking a frame or a tint filter sets it
	 * back to null, and the save button does nothing while it is non-null.
	 */
	File savedFile ;

	Gallery frameGallery; 
	Gallery filterGallery ; 

	ImageView frameImageView; 
	ViewGroup galleryLayout; 
	FrameLayout previewLayout;
	View canvasView ; 

	Button frameButton; 
	Button effectButton; 
	Button saveButton;
	Button textButton;
	Button flipButton; 
	Button brightnessButton ; 
	Button sepiaButton ; 
	Button thresholdButton; 
	Button saturationButton; 
	Button backColorButton; 

	String text ;
	String fontName;
	String [] familyNames ;

	SeekBar brightnessBar ; 
	SeekBar depthBar;
	SeekBar intensityBar ; 
	SeekBar thresholdBar; 
	SeekBar saturationBar; 
	LinearLayout topBarBrightness ; 
	LinearLayout topBarSepia ; 
	LinearLayout topBarThreshold ; 
	LinearLayout topBarSaturation ; 


	private Activity activity;
	private StickerView stickerView;
	private TextSticker textSticker;
	ImageHelper helper = null ; 
	/**
	 * The intent's "index" extra. When it is 2, the "pic" extra holds a content URI; for any other
	 * value it holds a file path.
	 */
	int mode = 0;
	public Typeface typeface;
	/**
	 * True while an edit panel may be open. enterStickerMode clears it, and any toolbar button
	 * except flip and text sets it again. Save and back use it to decide whether to close the
	 * panels first.
	 */
	boolean editing = true;
	/**
	 * Created lazily by fontHandler on a thread of its own, and reused for every font request.
	 * onDestroy quits its looper.
	 */
	private Handler handler = null ; 
	ConsentHelper consentHelper = null ; 

	/**
	 * Each filter has its own RenderScript context, its own input allocation and its own output
	 * allocation.
	 */
	private RenderScript brightnessRs;
	private RenderScript sepiaRs;
	private RenderScript thresholdRs;
	private RenderScript saturationRs;

	private Allocation brightnessInput;
	private Allocation sepiaInput;
	private Allocation thresholdInput;
	private Allocation saturationInput;

	private Allocation brightnessOutput;
	private Allocation sepiaOutput;
	private Allocation thresholdOutput;
	/**
	 * One output allocation per bitmap in saturationBitmaps. Both arrays have bufferCount entries,
	 * and index i of one is bound to index i of the other.
	 */
	private Allocation[] saturationOutputs;

	private BrightnessScript brightnessFilter;
	private SepiaScript sepiaFilter;
	private ThresholdScript thresholdFilter;
	private SaturationScript saturationFilter;
	private Bitmap[] saturationBitmaps;
	/**
	 * The size of the saturation ring. Because there are three buffers, a new saturation render
	 * writes a different buffer from the one the previous task left on screen.
	 */
	private final int bufferCount = 3;
	private int bufferIndex = 0;
	/**
	 * The most recent saturation task. Moving the slider again cancels it before a new one starts.
	 */
	FilterTask filterTask;
	LinearLayout adContainer;
	private StartAppAd startAppAd = null;
	private Banner startAppBanner = null;
	private AdView adMobView = null;
	private InterstitialAd adMobInterstitial = null;


	private com.facebook.ads.AdView facebookBanner = null;


	private com.facebook.ads.InterstitialAd facebookInterstitial = null;
	/**
	 * A navigation held back while an interstitial shows. continueAfterAd consumes it. A request
	 * code above 0 means startActivityForResult; otherwise pendingFinish decides whether the
	 * activity finishes after starting the intent.
	 */
	Intent pendingIntent = null;
	int pendingRequestCode = 0;
	Boolean pendingFinish = false;


	/**
	 * Frame drawables, indexed by gallery position. FrameThumbAdapter reports this array's length
	 * (21) as its item count.
	 */
	public Integer[] frameIds = {
			R.drawable.f0,  R.drawable.f1,  R.drawable.f2,  R.drawable.f3, R.drawable.f4, 
			R.drawable.f5,  R.drawable.f6,  R.drawable.f7,  R.drawable.f8, R.drawable.f9, 
			R.drawable.f10, R.drawable.f11, R.drawable.f12, R.drawable.f13, R.drawable.f14, 
			R.drawable.f15, R.drawable.f16, R.drawable.f17, R.drawable.f18, R.drawable.f19, 
			R.drawable.f20
	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The whole setup runs in one try block. An exception is only printed, so setup stops at
		// the failing step and the activity stays open with whatever has been wired up so far.
		try {
			setContentView(R.layout.activity_frames);

			consentHelper = new ConsentHelper(FramesActivity.this);
			helper = new ImageHelper();

			DisplayMetrics displayMetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
			screenHeight = displayMetrics.heightPixels;
			screenWidth = displayMetrics.widthPixels;


			activity = this;
			stickerView = findViewById(R.id.sticker_view);

			// The second argument of each BitmapStickerIcon is the corner where the sticker
			// library places the icon around the selected sticker.
			BitmapStickerIcon deleteIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this,
					R.drawable.sticker_ic_close_white_18dp), 0);
			deleteIcon.setIconEvent(new DeleteIconEvent());
			BitmapStickerIcon scaleIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this,
					R.drawable.sticker_ic_scale_white_18dp), 3);
			scaleIcon.setIconEvent(new ZoomIconEvent());
			BitmapStickerIcon flipIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this,
					R.drawable.sticker_ic_flip_white_18dp), 1);
			flipIcon.setIconEvent(new FlipHorizontallyEvent());

			stickerView.setIcons(Arrays.asList(deleteIcon, scaleIcon, flipIcon));
			stickerView.setBackgroundColor(Color.TRANSPARENT);
			stickerView.setLocked(false);
			stickerView.setConstrained(true);
			// Touching the sticker view unlocks it again after enterStickerMode has locked it. The
			// listener returns false, so StickerView's own touch handling still runs.
			stickerView.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View arg0, MotionEvent arg1) {
					stickerView.setLocked(false);
					return false;
				}
			});

			// The family names list. It is indexed by the font index that TextActivity returns, to
			// pick the font to request.
			familyNames = getResources().getStringArray(R.array.family_names);

			galleryLayout = findViewById(R.id.galleryImageLayout);
			previewLayout = findViewById(R.id.camera_preview1);
			frameImageView = findViewById(R.id.imgFrames);

			backColorButton = findViewById(R.id.btn_BackColor);
			frameButton = findViewById(R.id.frame);
			effectButton = findViewById(R.id.effect);
			textButton = findViewById(R.id.text);
			flipButton = findViewById(R.id.flip);
			saveButton = findViewById(R.id.save);
			brightnessButton = findViewById(R.id.brightness);
			sepiaButton = findViewById(R.id.sepia);
			thresholdButton = findViewById(R.id.threshold); 
			saturationButton = findViewById(R.id.saturation);

			brightnessBar = findViewById(R.id.sb_bright); 
			depthBar = findViewById(R.id.sb_depth);
			intensityBar = findViewById(R.id.sb_intensity);
			thresholdBar = findViewById(R.id.sb_threshold); 
			saturationBar = findViewById(R.id.sb_saturation); 

			topBarBrightness = findViewById(R.id.topBar_Brightness);
			topBarSepia = findViewById(R.id.topBar_Sepia);
			topBarThreshold = findViewById(R.id.topBar_Threshold);
			topBarSaturation = findViewById(R.id.topBar_Saturation);
			adContainer =findViewById(R.id.llAds);

			// When the consent check allows ads, a banner is placed in llAds and the current
			// network's interstitial is preloaded, so startActivityWithAd can show it later.
			if (consentHelper.canShowAds()) {
				showPrimaryBanner(adContainer);
				loadInterstitial();
			}

			backColorButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					// Each toolbar button first hides the other panels, so only one panel is open
					// at a time.
					frameGallery.setVisibility(View.GONE);
					filterGallery.setVisibility(View.GONE);

					// Recolouring needs a selected text sticker. With no selection, or a sticker
					// of another type, only a toast is shown.
					if(stickerView.getCurrentSticker() instanceof TextSticker)
					{
						currentSticker = (TextSticker) stickerView.getCurrentSticker();
						showColorPicker();
					}else{
						Toast.makeText(FramesActivity.this, "Select Text", Toast.LENGTH_SHORT).show();
					}

				}

			});

			brightnessButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					frameGallery.setVisibility(View.GONE);
					filterGallery.setVisibility(View.GONE);
					topBarSepia.setVisibility(View.INVISIBLE);
					topBarThreshold.setVisibility(View.INVISIBLE);
					topBarSaturation.setVisibility(View.INVISIBLE);
					// Tapping the same button a second time hides its bar again. INVISIBLE keeps
					// the bar's space in the layout, unlike the GONE used by the frame and effect
					// buttons.
					if(topBarBrightness.getVisibility() == View.VISIBLE) {
						topBarBrightness.setVisibility(View.INVISIBLE);
					} else {
						topBarBrightness.setVisibility(View.VISIBLE);

					}
					editing = true ; 
				}
			});

			sepiaButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					frameGallery.setVisibility(View.GONE);
					filterGallery.setVisibility(View.GONE);
					topBarBrightness.setVisibility(View.INVISIBLE);
					topBarThreshold.setVisibility(View.INVISIBLE);
					topBarSaturation.setVisibility(View.INVISIBLE);
					if(topBarSepia.getVisibility() == View.VISIBLE) {
						topBarSepia.setVisibility(View.INVISIBLE);
					} else {
						topBarSepia.setVisibility(View.VISIBLE);

					}
					editing = true ;
				}
			});

			thresholdButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					frameGallery.setVisibility(View.GONE);
					filterGallery.setVisibility(View.GONE);
					topBarBrightness.setVisibility(View.INVISIBLE);
					topBarSepia.setVisibility(View.INVISIBLE);
					topBarSaturation.setVisibility(View.INVISIBLE);
					if(topBarThreshold.getVisibility() == View.VISIBLE) {
						topBarThreshold.setVisibility(View.INVISIBLE);
					} else {
						topBarThreshold.setVisibility(View.VISIBLE);

					}
					editing = true ;
				}
			});

			saturationButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					frameGallery.setVisibility(View.GONE);
					filterGallery.setVisibility(View.GONE);
					topBarBrightness.setVisibility(View.INVISIBLE);
					topBarSepia.setVisibility(View.INVISIBLE);
					topBarThreshold.setVisibility(View.INVISIBLE);
					if(topBarSaturation.getVisibility() == View.VISIBLE) {
						topBarSaturation.setVisibility(View.INVISIBLE);
					} else {
						topBarSaturation.setVisibility(View.VISIBLE);

					}
					editing = true ;

				}
			});

			flipButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view){
					try {
						//flip button action
						frameGallery.setVisibility(View.GONE);
						filterGallery.setVisibility(View.GONE);
						topBarBrightness.setVisibility(View.INVISIBLE);
						topBarSepia.setVisibility(View.INVISIBLE);
						topBarThreshold.setVisibility(View.INVISIBLE);
						topBarSaturation.setVisibility(View.INVISIBLE);

						// The flipped bitmap becomes the working image. CanvasView.setBitmap is
						// static, so the instance is removed and re-added so that previewLayout
						// lays it out and draws it again.
						image = helper.flip(image);
						CanvasView.setBitmap(image);
						previewLayout.removeView(canvasView);
						previewLayout.addView(canvasView);
					}catch (Exception e){
						e.printStackTrace();
					}
				}
			});


			//getting intent data
			Intent i = getIntent();
			//getting index of image
			mode = i.getExtras().getInt("index");
			// For mode 2, the content URI is resolved through MediaStore to a file path taken from
			// the DATA column, because loadBitmap and loadThumbnail both need a path on disk.
			if(mode == 2)
			{
				Uri selectedImage = Uri.parse(i.getExtras().getString("pic"));
				String[] orientationColumn = { MediaStore.Images.Media._ID, MediaStore.Images.ImageColumns.ORIENTATION, MediaStore.Images.Media.DATA };
				Cursor cursor = getContentResolver().query(selectedImage,orientationColumn, null, null, null);
				cursor.moveToFirst();
				imagePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
				cursor.close();
				image = loadBitmap(imagePath);
			}else if (mode == 0) {
				imagePath = i.getExtras().getString("pic");
			}else{
				imagePath = i.getExtras().getString("pic");
			}
			// Every mode reaches this line with imagePath set, and the bitmap decoded here is the
			// one the rest of onCreate uses.
			image = loadBitmap(imagePath);
			previewImage = image;
			// The canvas view starts with the same bitmap object that image and previewImage point
			// to.
			canvasView = new CanvasView(FramesActivity.this,image);
			previewLayout.addView(canvasView);

			frameGallery = findViewById(R.id.myGallery);
			frameGallery.setAdapter(new FrameThumbAdapter(FramesActivity.this));
			frameGallery.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
					// The chosen frame becomes the background of frameImageView, which sits over
					// the photo. Clearing savedFile lets the save button work again.
					frameImageView.setBackgroundResource(frameIds[position]);
					savedFile = null;
				}
			});

			// The init methods copy image into allocations, so they must follow the load. The
			// setProgress calls come before the listeners are attached, so they only set starting
			// positions and do not run any filter.
			initBrightness(); 
			brightnessBar.setProgress(0);
			initSepia();
			depthBar.setProgress(20);
			intensityBar.setProgress(50);
			initThreshold();
			thresholdBar.setProgress(20); 

			// Three bitmaps with the size and config of image, which are the targets of the
			// saturation ring. They must exist before initSaturation binds allocations to them.
			saturationBitmaps = new Bitmap[bufferCount];

			for (int i1 = 0; i1 < bufferCount; i1++) {
				saturationBitmaps[i1] = Bitmap.createBitmap(image.getWidth(), image.getHeight(), image.getConfig());
			}


			// With bufferIndex at 0, this adds (0 + 1) % 3 = 1, so the first saturation render
			// writes buffer 1.
			bufferIndex += (bufferIndex + 1) % bufferCount;
			initSaturation();
			// A progress of 50 corresponds to an amount of 1.0 in the saturation listener.
			saturationBar.setProgress(50);
			//Brightness Listener
			brightnessBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {


				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
				}

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					// Progress is divided by 255, so a progress of 51 gives a brightness of 0.2.
					// The output is copied into image, which is then pushed to the canvas view.
					brightnessFilter.setBrightness((float) (progress/255.0));
					applyBrightness(); 
					CanvasView.setBitmap(image);
					previewLayout.removeView(canvasView);
					previewLayout.addView(canvasView);
				}
			}); 

			//Sepia Depth Listener
			depthBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
				}

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					// Both sepia parameters are set on every change, with the other bar's current
					// value read directly. For example, depth 20 and intensity 50 give about 0.078
					// and 0.196.
					sepiaFilter.setDepth((float) (progress/255.0));
					sepiaFilter.setIntensity((float) (intensityBar.getProgress()/255.0));
					applySepia(); 
					CanvasView.setBitmap(image);
					previewLayout.removeView(canvasView);
					previewLayout.addView(canvasView);
				}
			}); 

			//Sepia Intensity Listener
			intensityBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
				}

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					// Mirrors the depth listener: this bar supplies the intensity, and depthBar's
					// current progress supplies the depth.
					sepiaFilter.setDepth((float) (depthBar.getProgress()/255.0));
					sepiaFilter.setIntensity((float) (progress/255.0));
					applySepia(); 
					CanvasView.setBitmap(image);
					previewLayout.removeView(canvasView);
					previewLayout.addView(canvasView);
				}
			}); 

			//Threshold Listener
			thresholdBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
				}

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					// Progress is divided by 255 the same way as brightness, so the starting
					// progress of 20 gives a threshold of about 0.078.
					thresholdFilter.setThreshold((float) (progress/255.0));
					applyThreshold(); 
					CanvasView.setBitmap(image);
					previewLayout.removeView(canvasView);
					previewLayout.addView(canvasView);
				}
			}); 

			//Saturation Listener
			saturationBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
				}

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					// Maps progress to an amount of 2 × progress / 100. For example, 0 gives 0.0,
					// 50 gives 1.0 and 100 gives 2.0. The render runs off the UI thread through
					// runSaturation.
					float amount = (float)(2 * (progress/100.0)) ;
					runSaturation(amount);		

				}
			}); 


			frameButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					filterGallery.setVisibility(View.GONE);
					topBarBrightness.setVisibility(View.GONE);
					topBarSepia.setVisibility(View.GONE);
					topBarThreshold.setVisibility(View.GONE);
					topBarSaturation.setVisibility(View.GONE);
					// Opening the frame gallery hides the effect gallery and every slider bar; a
					// second tap closes it.
					if(frameGallery.getVisibility() == View.VISIBLE) {
						frameGallery.setVisibility(View.GONE);
					} else {
						frameGallery.setVisibility(View.VISIBLE);

					}
					editing = true;

				}
			});


			// The tint previews come from a small thumbnail, sampled towards about 150×120, rather
			// than from the full image. The adapter builds all of them when it is constructed.
			Bitmap thumbnail = loadThumbnail(imagePath);
			filterGallery = findViewById(R.id.myGallery1);
			filterGallery.setAdapter(new FilterPreviewAdapter(FramesActivity.this, thumbnail));
			filterGallery.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
					// Tints are applied to the full working image, not to the preview thumbnail.
					// image itself is left unchanged, so later slider filters still work from it.
					// Position 0 returns image as it is.
					previewImage = applyColorFilter(image, position); 
					CanvasView.setBitmap(previewImage);
					previewLayout.removeView(canvasView);
					previewLayout.addView(canvasView);
					savedFile = null;
				}
			});

			effectButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					frameGallery.setVisibility(View.GONE);
					topBarBrightness.setVisibility(View.GONE);
					topBarSepia.setVisibility(View.GONE);
					topBarThreshold.setVisibility(View.GONE);
					topBarSaturation.setVisibility(View.GONE);
					if(filterGallery.getVisibility() == View.VISIBLE) {
						filterGallery.setVisibility(View.GONE);
					} else {
						filterGallery.setVisibility(View.VISIBLE);
					}
					editing = true;
				}
			});

			textButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					frameGallery.setVisibility(View.GONE);
					filterGallery.setVisibility(View.GONE);
					topBarBrightness.setVisibility(View.GONE);
					topBarSepia.setVisibility(View.GONE);
					topBarThreshold.setVisibility(View.GONE);
					topBarSaturation.setVisibility(View.GONE);
					// TextActivity replies under request code 1, which onActivityResult turns into
					// a text sticker. With ads allowed, the launch waits behind an interstitial
					// through the pending fields.
					Intent listIntent = new Intent(getApplicationContext(),TextActivity.class);
					if (consentHelper.canShowAds()) {
						startActivityWithAd(listIntent, 1, false);
					} else {
						startActivityForResult(listIntent, 1);
					}
				}
			});

			saveButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Save runs only when nothing has been saved since the last frame or filter
					// change. If panels may be open, enterStickerMode hides them and locks the
					// sticker view before galleryLayout is captured.
					if(savedFile == null){
						if(editing) enterStickerMode();
						saveImage(helper.viewToBitmap(galleryLayout) );          
					}
				}
			});


		}catch (Exception e){
			e.printStackTrace();
		}


	}
	/**
	 * The filter writes into brightnessOutput, which has the same type as the allocation made from
	 * image. That is why its pixels can be copied straight back into image.
	 */
	protected void applyBrightness() {
		brightnessFilter.filter();
		brightnessOutput.copyTo(image);
	}
	protected void applySepia() {
		sepiaFilter.filter();
		sepiaOutput.copyTo(image);
	}
	protected void applyThreshold() {
		thresholdFilter.filter();
		thresholdOutput.copyTo(image);
	}

	/**
	 * The input allocation is a copy of image's pixels at the time this runs. The output
	 * allocation is typed like the input, so it has image's size and format.
	 */
	private void initBrightness(){
		brightnessRs = RenderScript.create(this);
		brightnessInput = Allocation.createFromBitmap(
				brightnessRs,
				image,
				Allocation.MipmapControl.MIPMAP_NONE,
				Allocation.USAGE_SCRIPT);
		brightnessOutput = Allocation.createTyped(brightnessRs, brightnessInput.getType());
		brightnessFilter = new BrightnessScript(brightnessRs, this.getResources(),R.raw.brightness);
		brightnessFilter.setInput(brightnessInput);
		brightnessFilter.setOutput(brightnessOutput);
		brightnessFilter.setScript(brightnessFilter);
	}
	private void initSepia() {
		sepiaRs = RenderScript.create(this);
		sepiaInput = Allocation.createFromBitmap(
				sepiaRs,
				image,
				Allocation.MipmapControl.MIPMAP_NONE,
				Allocation.USAGE_SCRIPT);
		sepiaOutput = Allocation.createTyped(sepiaRs, sepiaInput.getType());
		sepiaFilter = new SepiaScript(sepiaRs, this.getResources(),R.raw.sepia);
		sepiaFilter.setInput(sepiaInput);
		sepiaFilter.setOutput(sepiaOutput);
		sepiaFilter.setScript(sepiaFilter);
	}
	private void initThreshold() {
		thresholdRs = RenderScript.create(this);
		thresholdInput = Allocation.createFromBitmap(
				thresholdRs,
				image,
				Allocation.MipmapControl.MIPMAP_NONE,
				Allocation.USAGE_SCRIPT);
		thresholdOutput = Allocation.createTyped(thresholdRs, thresholdInput.getType());
		thresholdFilter = new ThresholdScript(thresholdRs, this.getResources(),R.raw.thresholding);
		thresholdFilter.setInput(thresholdInput);
		thresholdFilter.setOutput(thresholdOutput);
		thresholdFilter.setScript(thresholdFilter);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only results for request code 1 that come back OK are handled. Any exception, for
		// example a font index outside familyNames, is swallowed, and then no sticker is added.
		if(requestCode==1 && resultCode==Activity.RESULT_OK){
			try{
				text = data.getStringExtra("text");
				// The chosen font index and colour are kept in TextStyle's static fields. loadFont
				// and showColorPicker read them from there.
				TextStyle.fontIndex = data.getExtras().getInt("textTypeface");
				fontName = familyNames[TextStyle.fontIndex];
				TextStyle.textColor =data.getExtras().getInt("textColor"); 
				loadFont(); 


			}catch(Exception e){

			}
		}
		// The superclass call runs for every request code, whether or not the result was handled
		// above.
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * Fonts are requested from the downloadable fonts provider, and the text sticker is created
	 * only when onTypefaceRetrieved delivers the typeface. A failed request shows a toast and adds
	 * nothing.
	 */
	private void loadFont(){
		FontQueryBuilder query = new FontQueryBuilder(fontName);
		FontsContractCompat.FontRequestCallback callback = new FontsContractCompat.FontRequestCallback() {
			@Override
			public void onTypefaceRetrieved(Typeface font) {
				typeface = font;
				textSticker = new TextSticker(FramesActivity.this);
				textSticker.setDrawable(ContextCompat.getDrawable(getApplicationContext(),
						R.drawable.sticker_transparent_background));
				textSticker.setText(text);
				textSticker.setTypeface(typeface);
				textSticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
				// A shader in TextStyle takes precedence over the plain colour. showColorPicker
				// clears the shader when a colour is chosen.
				if(TextStyle.shader!=null){
					textSticker.setShader(TextStyle.shader);
				}else{
					textSticker.setTextColor(TextStyle.textColor);
				}

				textSticker.resizeText();
				stickerView.addSticker(textSticker);
			}

			@Override
			public void onTypefaceRequestFailed(int reason) {
				Toast.makeText(FramesActivity.this, getString(R.string.request_failed, reason), Toast.LENGTH_LONG).show();
			}
		};

		// The request names the Google Play services font provider and its certificate array. The
		// query string comes from FontQueryBuilder, using the selected family name.
		FontRequest request = new FontRequest("com.google.android.gms.fonts", "com.google.android.gms", query.build(), R.array.com_google_android_gms_fonts_certs);
		FontsContractCompat.requestFont(this, request, callback, fontHandler());
	}
	/**
	 * The first call starts a HandlerThread named "fonts" and keeps a Handler on its looper. Later
	 * calls return the same handler.
	 */
	private Handler fontHandler() {
		if (handler == null) {
			HandlerThread handlerThread = new HandlerThread("fonts");
			handlerThread.start();
			handler = new Handler(handlerThread.getLooper());
		}
		return handler;
	}
	/**
	 * Used by save and by the back key to close every panel, lock the stickers and mark editing as
	 * finished.
	 */
	private void enterStickerMode(){
		frameGallery.setVisibility(View.GONE);
		filterGallery.setVisibility(View.GONE);
		topBarBrightness.setVisibility(View.GONE);
		topBarSepia.setVisibility(View.GONE);
		topBarThreshold.setVisibility(View.GONE);
		topBarSaturation.setVisibility(View.GONE);
		stickerView.setLocked(true);
		editing = false;

	}
	/**
	 * Chooses inSampleSize from the file size in units of 10,000 bytes. Up to 50 gives 1, 51–250
	 * gives 2, 251–1499 gives 4, 1500–2999 gives 8, 3000–4500 gives 12, and above that gives 16.
	 * For example, a 3,000,000-byte file gives 300, which selects 4.
	 */
	public Bitmap loadBitmap(String imagePath){
		BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
		// sizeOf returns the byte length of a plain file, and 0 when the path does not exist, in
		// which case no sampling is applied.
		long fileSize = sizeOf(new File(imagePath))/10000 ; 
		int inSampleSize = 1 ; 
		if (fileSize > 50) {
			if(fileSize > 50 &&  fileSize <= 250){
				inSampleSize = 2 ;
			}else if(fileSize > 250 &&  fileSize < 1500){
				inSampleSize = 4 ;
			}else if(fileSize >= 1500 && fileSize < 3000){
				inSampleSize = 8 ;
			}else if(fileSize >= 3000 && fileSize <= 4500){
				inSampleSize = 12 ;
			}else if(fileSize >= 4500 ){
				inSampleSize = 16 ;
			}

		}


		// BitmapFactory rounds a sample size down to a power of two, so the value 12 decodes like
		// 8.
		bmpFactoryOptions.inSampleSize = inSampleSize;

		Bitmap bmp = BitmapFactory.decodeFile(imagePath,bmpFactoryOptions);
		// decodedImage keeps the unrotated decode. The returned bitmap may be a rotated copy of
		// it.
		decodedImage = bmp;

		ExifInterface exif = null;
		try {
			exif = new ExifInterface(imagePath);
		} catch (IOException e) {
			e.printStackTrace();
		}

		int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

		Bitmap rotatedBitmap = null;
		Matrix matrix = new Matrix();

		// Only the three rotation tags are applied. Any other value, including the mirrored ones
		// and the default ORIENTATION_NORMAL, keeps the orientation as decoded.
		if (orientation == ExifInterface.ORIENTATION_ROTATE_180)
		{
			matrix.postRotate(180);
			// Rotating by 90 or 270 swaps the result's width and height compared with bmp.
			rotatedBitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(),matrix, true);
		}
		else if(orientation == ExifInterface.ORIENTATION_ROTATE_90)
		{
			matrix.postRotate(90);
			rotatedBitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(),matrix, true);
		}
		else if(orientation == ExifInterface.ORIENTATION_ROTATE_270)
		{
			matrix.postRotate(270);
			rotatedBitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(),matrix, true);
		}
		else
		{
			matrix.postRotate(0);
			// With an identity matrix, Bitmap.createBitmap may return bmp itself instead of a
			// copy.
			rotatedBitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(),matrix, true);
		}

		return rotatedBitmap;

	}

	/**
	 * Returns 0 for null or a missing path and the length for a plain file. A directory is walked
	 * breadth first, using the LinkedList as a queue. The length of every child, including
	 * sub-directories, is added, and each sub-directory is queued so its children are added too.
	 */
	public long sizeOf(File path) {
		if (null == path || !path.exists()) {
			return 0;
		}

		if (!path.isDirectory()) {
			return path.length();
		}

		long total = 0;
		List<File> stack = new LinkedList<File>();
		stack.add(path);
		while (!stack.isEmpty()) {
			File temp = stack.remove(0);
			if (!temp.exists())
				continue;
			File[] children = temp.listFiles();
			if (children != null && children.length != 0) {
				for (File child : children) {
					total += child.length();
					if (child.isDirectory()) {
						stack.add(child);
					}
				}
			}

		}
		return total;
	}
	/**
	 * Decodes in two passes. The bounds-only decode fills outWidth and outHeight for
	 * calculateSampleSize, and then the real decode uses the resulting sample size. The EXIF
	 * rotation is applied afterwards, and the results are recorded in the static size and matrix
	 * fields.
	 */
	public Bitmap loadThumbnail(String imagePath) {
		Bitmap thumbnail = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imagePath, options);
		int reqWidth = 150;
		int reqHeight = 120;
		options.inSampleSize = FramesActivity.calculateSampleSize(options,reqWidth, reqHeight);
		options.inDither = false;
		// inPurgeable and inInputShareable are deprecated flags that newer Android versions
		// ignore.
		options.inPurgeable = true;
		options.inInputShareable = true;
		options.inJustDecodeBounds = false;
		thumbnail = BitmapFactory.decodeFile(imagePath, options);
		Matrix matrix = null;
		try {
			ExifInterface exif = new ExifInterface(imagePath);
			// The default here is ORIENTATION_UNDEFINED. Like any value other than the three
			// rotations, it leaves the matrix at identity.
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
			matrix = new Matrix();

			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				matrix.postRotate(90);
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				matrix.postRotate(270);
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				matrix.postRotate(180);
				break;
			}

			thumbnail = Bitmap.createBitmap(thumbnail, 0, 0, thumbnail.getWidth(), thumbnail.getHeight(), matrix, true);
			imageWidth = thumbnail.getWidth();
			imageHeight = thumbnail.getHeight();
			imageMatrix = matrix;


		}catch (IOException e) {
			e.printStackTrace();
		}
		return thumbnail;
	}
	/**
	 * Doubles the sample size while both halved dimensions, divided by it, stay above the request.
	 * For 4000×3000 against 150×120, the size goes 1, 2, 4, 8, 16 and stops, because 1500 / 16 =
	 * 93 is not above 120. The result of 16 gives 250×187. An image already within the request
	 * gets 1.
	 */
	public static int calculateSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {

			final int halfHeight = height / 2;
			final int halfWidth = width / 2;

			while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {
				inSampleSize *= 2;
			}
		}
		return inSampleSize;
	}


	/**
	 * Compresses the bitmap to an in-memory JPEG at quality 100 before opening any file. The file
	 * name is external storage, then the app_file_path string, then a timestamp to the second,
	 * then "_Image.jpg".
	 */
	private void saveImage(Bitmap finalBitmap){
		try {
			Toast.makeText(activity, "Please Wait, while saving Image.......", Toast.LENGTH_SHORT).show();
			String root = Environment.getExternalStorageDirectory()+  getResources().getString(R.string.app_file_path);
			String name = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
			String fileName = root + name +"_Image"+ ".jpg" ;
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100 , stream);
			// savedFile is set before the write. If a step after this throws, it stays non-null,
			// and the save button is ignored until a frame or filter pick clears it.
			savedFile = new File(fileName);
			scanFile(savedFile);
			// The folder is made again here, since it may have been removed after MainActivity
			// made it.
			savedFile.getParentFile().mkdirs();
			savedFile.createNewFile();        
			FileOutputStream fo = new FileOutputStream(savedFile);
			fo.write(stream.toByteArray());
			fo.close();
			// After the bytes are written, a media-scan broadcast for the file's URI lets gallery
			// apps find it.
			Intent scanner= new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			scanner.setData(Uri.fromFile(savedFile));
			sendBroadcast(scanner);
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.msg_save), Toast.LENGTH_SHORT).show();
			// PhotoShareActivity receives the full path in the "ImagePath" extra. This activity
			// then finishes and recycles the working bitmap.
			Intent intent=new Intent(getApplicationContext(), PhotoShareActivity.class);
			intent.putExtra("ImagePath", fileName);
			startActivity(intent);
			finish();
			image.recycle();
		} catch (IOException e) {
			e.printStackTrace();
		}catch (Exception e) {}
	}
	/**
	 * Passes the path to MediaScannerConnection, with no MIME type and an empty completion
	 * callback.
	 */
	private void scanFile(File f) {
		String[] strings = new String[] {f.toString()};
		MediaScannerConnection.scanFile(this, strings, null,new MediaScannerConnection.OnScanCompletedListener() {
			public void onScanCompleted(String path, Uri uri) {}
		});

	}

	/**
	 * Gallery adapter with one thumbnail per entry in frameIds. Positions are used as item and id
	 * values, which the frame gallery's click listener uses as indexes into frameIds.
	 */
	public class FrameThumbAdapter extends BaseAdapter {
		private Context context;
		int backgroundId;

		@SuppressWarnings("deprecation")
		public FrameThumbAdapter(Context c) {
			context = c;
			TypedArray attr = obtainStyledAttributes(R.styleable.Gallery1);
			// Reads the first attribute of the Gallery1 styleable as the item background, with 1
			// as the fallback resource id.
			backgroundId = attr.getResourceId(0, 1);
			attr.recycle();
		}

		@Override
		public int getCount() {
			return frameIds.length;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new ImageView is made and the frame drawable decoded on every call. The thumbnail
			// is stretched to 180×150 pixels.
			ImageView imageview = new ImageView(context);
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(), frameIds[position]);
			imageview.setImageBitmap(bitmap);
			imageview.setScaleType(ImageView.ScaleType.FIT_XY);
			imageview.setLayoutParams(new Gallery.LayoutParams( 180, 150 )); 
			imageview.setBackgroundResource(backgroundId);
			return imageview;
		}

	}
	/**
	 * Gallery adapter whose previews are all built in the constructor from the thumbnail. Each
	 * position equals the applyColorFilter index, so a tap applies the same filter to the full
	 * image.
	 */
	public class FilterPreviewAdapter extends BaseAdapter {
		private Context context;
		int backgroundId;
		ArrayList<Bitmap> previews;
		Bitmap baseBitmap = null;

		public FilterPreviewAdapter(Context context, Bitmap thumbnail) {
			this.context = context;
			this.baseBitmap = thumbnail;
			backgroundId = R.drawable.box;

			buildPreviews(baseBitmap);
		}

		@Override
		public int getCount() {
			return previews.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageview = new ImageView(context);
			imageview.setImageBitmap(previews.get(position));
			imageview.setScaleType(ImageView.ScaleType.FIT_XY);
			imageview.setBackgroundResource(backgroundId);
			// Preview cells are 150×180 pixels with 5 pixels of padding on every side, so the box
			// background shows as a frame.
			imageview.setLayoutParams(new Gallery.LayoutParams( 150, 180 )); 
			int padding = 5 ; 
			imageview.setPadding(padding, padding, padding, padding);
			return imageview;
		}

		public void buildPreviews(Bitmap baseBitmap) {

			previews = new ArrayList<Bitmap>();
			// 58 is the highest case in applyColorFilter, so the loop makes 59 previews. Entry 0
			// is the thumbnail itself, because index 0 matches no case.
			int lastFilter = 58 ; 
			for (int i = 0; i <= lastFilter; i++) {
				previews.add(applyColorFilter(baseBitmap, i));
			}
		}
	}


	/**
	 * Index 2 is greyscale, and indexes 1 and 3–58 are tints with a fixed colour. Index 0 and
	 * anything outside 1–58 return source unchanged, as the same object.
	 */
	public Bitmap applyColorFilter(Bitmap source, int filter) {
		Bitmap bmOut = source;

		switch (filter) {
		case 1:
			bmOut = tintBitmap(source, Color.rgb(213, 216, 220)); 
			break;
		case 2:
			bmOut = toGrayscale(source);
			break;
		case 3:
			bmOut = tintBitmap(source, Color.LTGRAY);
			break;
		case 4:
			bmOut = tintBitmap(source, Color.rgb(242, 215, 213)); 
			break;
		case 5:
			bmOut = tintBitmap(source, Color.rgb(230, 176, 170)); 
			break;
		case 6:
			bmOut = tintBitmap(source, Color.rgb(217, 136, 128)); 
			break;
		case 7:
			bmOut = tintBitmap(source, Color.rgb(250, 219, 216)); 
			break;
		case 8:
			bmOut = tintBitmap(source, Color.rgb(245, 183, 177)); 
			break;
		case 9:
			bmOut = tintBitmap(source, Color.rgb(241, 148, 138 )); 
			break;
		case 10:
			bmOut = tintBitmap(source, Color.rgb(235, 222, 240)); 
			break;
		case 11:
			bmOut = tintBitmap(source, Color.rgb(215, 189, 226 )); 
			break;
		case 12:
			bmOut = tintBitmap(source, Color.rgb(232, 218, 239 )); 
			break;
		case 13:
			bmOut = tintBitmap(source, Color.rgb(210, 180, 222 )); 
			break;
		case 14:
			bmOut = tintBitmap(source, Color.rgb(187,143,206)); 
			break;
		case 15:
			bmOut = tintBitmap(source, Color.rgb(212, 230, 241)); 
			break;
		case 16:
			bmOut = tintBitmap(source, Color.rgb(169, 204, 227)); 
			break;
		case 17:
			bmOut = tintBitmap(source, Color.rgb(127, 179, 213)); 
			break;
		case 18:
			bmOut = tintBitmap(source, Color.rgb(214, 234, 248)); 
			break;
		case 19:
			bmOut = tintBitmap(source, Color.rgb(174, 214, 241 )); 
			break;
		case 20:
			bmOut = tintBitmap(source, Color.rgb(133, 193, 233 ));
			break;
		case 21:
			bmOut = tintBitmap(source, Color.rgb(209, 242, 235)); 
			break;
		case 22:
			bmOut = tintBitmap(source, Color.rgb(163, 228, 215)); 
			break;
		case 23:
			bmOut = tintBitmap(source, Color.rgb(118, 215, 196)); 
			break;
		case 24:
			bmOut = tintBitmap(source, Color.rgb(208, 236, 231)); 
			break;
		case 25:
			bmOut = tintBitmap(source, Color.rgb(162, 217, 206)); 
			break;
		case 26:
			bmOut = tintBitmap(source, Color.rgb(115, 198, 182 )); 
			break;
		case 27:
			bmOut = tintBitmap(source, Color.rgb(212, 239, 223 )); 
			break;
		case 28:
			bmOut = tintBitmap(source, Color.rgb(169, 223, 191)); 
			break;
		case 29:
			bmOut = tintBitmap(source, Color.rgb(125, 206, 160 )); 
			break;
		case 30:
			bmOut = tintBitmap(source, Color.rgb(213, 245, 227)); 
			break;
		case 31:
			bmOut = tintBitmap(source, Color.rgb(171, 235, 198)); 
			break;
		case 32:
			bmOut = tintBitmap(source, Color.rgb(130, 224, 170 )); 
			break;
		case 33:
			bmOut = tintBitmap(source, Color.rgb(252, 243, 207 )); 
			break;
		case 34:
			bmOut = tintBitmap(source, Color.rgb(249, 231, 159)); 
			break;
		case 35:
			bmOut = tintBitmap(source, Color.rgb(247, 220, 111)); 
			break;
		case 36:
			bmOut = tintBitmap(source, Color.rgb(253, 235, 208)); 
			break;
		case 37:
			bmOut = tintBitmap(source, Color.rgb(250, 215, 160)); 
			break;
		case 38:
			bmOut = tintBitmap(source, Color.rgb(248, 196, 113 )); 
			break;
		case 39:
			bmOut = tintBitmap(source, Color.rgb(250, 229, 211 )); 
			break;
		case 40:
			bmOut = tintBitmap(source, Color.rgb(245, 203,167)); 
			break;
		case 41:
			bmOut = tintBitmap(source, Color.rgb(240, 178, 122 )); 
			break;
		case 42:
			bmOut = tintBitmap(source, Color.rgb(246,221,204)); 
			break;
		case 43:
			bmOut = tintBitmap(source, Color.rgb(237,187,153)); 
			break;
		case 44:
			bmOut = tintBitmap(source, Color.rgb(229,152,102 )); 
			break;
		case 45:
			bmOut = tintBitmap(source, Color.rgb(242,243,244)); 
			break;
		case 46:
			bmOut = tintBitmap(source, Color.rgb(229,231,233)); 
			break;
		case 47:
			bmOut = tintBitmap(source, Color.rgb(215,219,221)); 
			break;
		case 48:
			bmOut = tintBitmap(source, Color.rgb(234,237,237)); 
			break;
		case 49:
			bmOut = tintBitmap(source, Color.rgb(213,219,219)); 
			break;
		case 50:
			bmOut = tintBitmap(source, Color.rgb(191,201,202 )); 
			break;
		case 51:
			bmOut = tintBitmap(source, Color.rgb(229,232,232)); 
			break;
		case 52:
			bmOut = tintBitmap(source, Color.rgb(204,209,209)); 
			break;
		case 53:
			bmOut = tintBitmap(source, Color.rgb(178,186,187)); 
			break;
		case 54:
			bmOut = tintBitmap(source, Color.rgb(214,219,223)); 
			break;
		case 55:
			bmOut = tintBitmap(source, Color.rgb(174,182,191)); 
			break;
		case 56:
			bmOut = tintBitmap(source, Color.rgb(133,146,158 )); 
			break;
		case 57:
			bmOut = tintBitmap(source, Color.rgb(171,178,185)); 
			break;
		case 58:
			bmOut = tintBitmap(source, Color.rgb(128,139,150 )); 
			break;
		}
		return bmOut;
	}

	public Bitmap tintBitmap( Bitmap inputBitmap, int tintColor) {
		Bitmap outputBitmap = Bitmap.createBitmap(inputBitmap, 0, 0,inputBitmap.getWidth() - 1, inputBitmap.getHeight() - 1);
		Paint paint = new Paint();
		// A LightingColorFilter multiplies each channel by the tint's matching component divided
		// by 255. With tint red 213, a red of 200 becomes about 167.
		LightingColorFilter lightingColorFilter = new LightingColorFilter(tintColor, 1);
		paint.setColorFilter(lightingColorFilter);
		Canvas canvas = new Canvas(outputBitmap);
		canvas.drawBitmap(outputBitmap, 0, 0, paint);
		canvas.save(Canvas.ALL_SAVE_FLAG);
		canvas.restore();
		return outputBitmap;

	}
	/**
	 * Makes a mutable ARGB_8888 copy and draws it onto itself through a saturation-0 colour
	 * matrix, which turns every pixel grey. The source bitmap is not changed.
	 */
	private Bitmap toGrayscale(Bitmap bmpOriginal) {
		ColorMatrix colorMatrix = new ColorMatrix();
		colorMatrix.setSaturation(0);
		ColorMatrixColorFilter colorMatrixFilter = new ColorMatrixColorFilter(colorMatrix);

		Bitmap bmpGrayscale = bmpOriginal.copy(Bitmap.Config.ARGB_8888, true);
		Paint p = new Paint();
		p.setColorFilter(colorMatrixFilter);
		Canvas c = new Canvas(bmpGrayscale);
		c.drawBitmap(bmpGrayscale, 0, 0, p);
		return bmpGrayscale;

	}

	/**
	 * The first back press while editing only closes the panels. The next one opens a confirmation
	 * dialog that offers to exit or to save.
	 */
	@Override
	public void onBackPressed() {
		if(editing) {
			enterStickerMode();
			return ; 
		}

		LayoutInflater inflater = getLayoutInflater();
		View alertLayout = inflater.inflate(R.layout.custom_dialog, null);
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		LinearLayout llAds = alertLayout.findViewById(R.id.llAdDialog);

		// this is set the view from XML inside AlertDialog
		alert.setTitle("Won't be able to recover this file?");
		alert.setView(alertLayout);
		alert.setPositiveButton("Exit", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent back = new Intent();

				// Exit returns RESULT_OK with an empty intent, finishes, recycles the working
				// bitmap and requests garbage collection.
				setResult(RESULT_OK, back);
				finish();
				image.recycle();
				System.gc();
			}
		});

		alert.setNegativeButton("Save", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Save from the dialog locks the stickers and saves without the savedFile check
				// the save button uses.
				enterStickerMode(); 
				saveImage(helper.viewToBitmap(galleryLayout) );  
				dialog.dismiss();
			}
		});

		// The key listener returns true for every key, so keys do not reach the dialog's default
		// handling. Back only dismisses it, and because the dialog is not cancelable, taps outside
		// do not close it.
		alert.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					dialog.dismiss();
				}
				return true;
			}
		});

		alert.setCancelable(false);
		alert.show(); 
		// The dialog's own ad slot gets a rectangle ad from the rotation in showSecondaryBanner,
		// added after the dialog is shown.
		if(consentHelper.canShowAds()) showSecondaryBanner(llAds);
	}
	/**
	 * Binds one input allocation, copied from image, and one output allocation per ring bitmap.
	 * saturationBitmaps must be filled before this runs.
	 */
	private void initSaturation(){
		saturationRs = RenderScript.create(this);
		saturationInput =  Allocation.createFromBitmap(saturationRs, image);
		saturationOutputs = new Allocation[bufferCount];

		for (int i = 0; i < bufferCount; i++) {
			saturationOutputs[i] = Allocation.createFromBitmap(saturationRs, saturationBitmaps[i]);
		}

		saturationFilter = new SaturationScript(saturationRs);
	}
	/**
	 * cancel(false) does not interrupt a render that is already running. AsyncTask.execute runs
	 * tasks one after another, so a cancelled task that hasn't started returns -1 as soon as it
	 * runs.
	 */
	private void runSaturation(float amount) {
		if (filterTask != null) {
			filterTask.cancel(false);
		}
		filterTask = new FilterTask();
		filterTask.execute(amount);
	}

	private class FilterTask extends AsyncTask<Float, Integer, Integer> {
		/**
		 * Set once rendering begins. A task cancelled after that point still shows its finished
		 * buffer through onCancelled.
		 */
		Boolean started = false;

		@Override
		protected Integer doInBackground(Float... values) {
			return filterInBackground(values);
		}

		@Override
		protected void onPostExecute(Integer index) {
			onFilterDone(index);
		}

		@Override
		protected void onCancelled(Integer index) {
			onFilterCancelled(index);
		}

		// renders into one of the rotating output buffers and returns its index, or -1 when cancelled
		protected Integer filterInBackground(Float... values) {
			if (!isCancelled()) {
				started = true;
				int index = bufferIndex;
				saturationFilter.setSaturation(values[0]);
				saturationFilter.process(saturationInput, saturationOutputs[index]);
				saturationOutputs[index].copyTo(saturationBitmaps[index]);
				// Moves the ring on to the next buffer, wrapping with modulo. For example, 1 goes
				// to 2, then to 0, then back to 1. Because of this, the next render does not
				// overwrite the buffer just shown.
				bufferIndex = (bufferIndex + 1) % bufferCount;
				return index;
			} else {
				return -1;
			}
		}

		void showFilteredPreview(Integer index) {
			// -1 marks a task that was cancelled before rendering. Nothing is pushed to the canvas
			// for it.
			if (index != -1) {
				CanvasView.setBitmap(saturationBitmaps[index]);
				previewLayout.removeView(canvasView);
				previewLayout.addView(canvasView);
			}
		}

		/**
		 * Runs after a render that wasn't cancelled, and shows the buffer it wrote.
		 */
		protected void onFilterDone(Integer index) {
			showFilteredPreview(index);
		}

		protected void onFilterCancelled(Integer index) {
			if (started) {
				showFilteredPreview(index);
			}
		}
	}
	/**
	 * The picker starts at TextStyle.textColor, and each colour change writes back to that field.
	 * Select applies the colour to the currently selected text sticker and clears the shared
	 * shader so the plain colour shows. The dialog is dismissed whether or not a text sticker is
	 * selected.
	 */
	public void showColorPicker(){
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle("Select Color");

		LayoutInflater inflater = getLayoutInflater();
		View alertLayout = inflater.inflate(R.layout.color_dialog, null);
		alert.setView(alertLayout);
		final ColorPicker colorPicker = alertLayout.findViewById(R.id.picker);
		SVBar svBar = alertLayout.findViewById(R.id.svbar);
		OpacityBar opacityBar = alertLayout.findViewById(R.id.opacitybar);
		Button select = alertLayout.findViewById(R.id.button1);

		final AlertDialog dialog = alert.show();
		colorPicker.setColor(TextStyle.textColor);

		select.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(stickerView.getCurrentSticker() instanceof TextSticker){
					currentSticker = (TextSticker) stickerView.getCurrentSticker();
					currentSticker.setTextColor(TextStyle.textColor);
					TextStyle.shader = null;
					currentSticker.setShader(TextStyle.shader);
					stickerView.replace(currentSticker);
					stickerView.invalidate();
				}
				dialog.dismiss();
			}
		});

		colorPicker.addSVBar(svBar);
		colorPicker.addOpacityBar(opacityBar);

		colorPicker.setOnColorChangedListener(new ColorPicker.OnColorChangedListener() {
			@Override
			public void onColorChanged(int color) {
				TextStyle.textColor = color;
			}
		});
	}
	/**
	 * Pauses the ad views before the superclass pauses the activity. onResume resumes them after
	 * the superclass call.
	 */
	@Override
	public void onPause() {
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

	/**
	 * Releases the ad views, stops the font thread once its queued messages have run, and recycles
	 * the working bitmap before the superclass is destroyed.
	 */
	@Override
	public void onDestroy() {
		if (adMobView != null) {
			adMobView.destroy();
		}
		if (facebookBanner != null) {
			facebookBanner.destroy();
			facebookBanner = null;
		}

		if (facebookInterstitial != null) {
			facebookInterstitial.destroy();
			facebookInterstitial = null;
		}
		if (handler != null) {
			handler.getLooper().quitSafely();
		}
		image.recycle();
		System.gc();
		super.onDestroy();
	}

	/**
	 * Loads a medium-rectangle ad into the container at 300×250 dp converted to pixels. At a
	 * density of 2.0 this is 600×500. If loading fails, showSecondaryBanner tries the next
	 * rectangle network.
	 */
	public void showAdMobRect(final LinearLayout llAdsLayout) {
		llAdsLayout.removeAllViews();
		adMobView = new AdView(this);
		adMobView.setAdSize(AdSize.MEDIUM_RECTANGLE);
		adMobView.setAdUnitId(Global.adConfig.getAdMobBannerId());

		AdRequest adRequest = new AdRequest.Builder().build();

		float bannerHeight = 250;
		float bannerWidth = 300;
		float scale = this.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest pixel instead of truncating.
		int bannerHeightInPixels = (int) (scale * bannerHeight + 0.5f);
		int bannerWidthInPixels = (int) (scale * bannerWidth + 0.5f);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(bannerWidthInPixels, bannerHeightInPixels);

		llAdsLayout.addView(adMobView, params);
		adMobView.loadAd(adRequest);
		adMobView.setAdListener(new AdListener() {
			@Override
			public void onAdFailedToLoad(int errorCode) {
				showSecondaryBanner(llAdsLayout);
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

			@Override
			public void a() {
			}

		});
	}

	/**
	 * Loads a smart-size banner ad. If it fails, showPrimaryBanner runs again, and by then the
	 * counter has already moved past this network when another banner network is enabled.
	 */
	public void showAdMobBanner(final LinearLayout llAdsLayout) {
		llAdsLayout.removeAllViews();
		adMobView = new AdView(this);
		adMobView.setAdSize(AdSize.SMART_BANNER);
		adMobView.setAdUnitId(Global.adConfig.getAdMobBannerId());

		AdRequest adRequest = new AdRequest.Builder().build();

		adMobView.loadAd(adRequest);
		llAdsLayout.addView(adMobView);
		adMobView.setAdListener(new AdListener() {
			@Override
			public void onAdFailedToLoad(int errorCode) {
				showPrimaryBanner(llAdsLayout);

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

			@Override
			public void a() {
			}
		});
	}

	/**
	 * Loads the interstitial for network 1. If loading fails, the counter moves to 2 when that
	 * network is enabled, or else to 3. If it stays at 1, the waiting navigation runs at once;
	 * otherwise the next network's interstitial is loaded. Closing a shown ad also runs the
	 * waiting navigation.
	 */
	public void loadAdMobInterstitial() {
		adMobInterstitial = new InterstitialAd(this);
		adMobInterstitial.setAdUnitId(Global.adConfig.getAdMobInterstitialId());
		adMobInterstitial.loadAd(new AdRequest.Builder().build());
		adMobInterstitial.setAdListener(new AdListener() {
			@Override
			public void onAdFailedToLoad(int errorCode) {
				// The first assignment only acts while the counter is 1, so network 2 is preferred
				// over 3 when both are enabled.
				Global.getConfigStore().interstitialNetwork = Global.getConfigStore().interstitialNetwork == 1 && Global.adConfig.isFacebookInterstitialEnabled() ? 2 : Global.getConfigStore().interstitialNetwork;
				Global.getConfigStore().interstitialNetwork = Global.getConfigStore().interstitialNetwork == 1 && Global.adConfig.isStartAppInterstitialEnabled() ? 3 : Global.getConfigStore().interstitialNetwork;

				if (Global.getConfigStore().interstitialNetwork == 1) {
					continueAfterAd();
				} else {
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
				continueAfterAd();
			}

			@Override
			public void a() {
			}
		});
	}

	/**
	 * For a request code above 0, the intent starts for a result, and the intent and code are
	 * cleared but pendingFinish is left as it is. For code 0, the intent starts and the activity
	 * finishes if pendingFinish is set. With no intent, a set pendingFinish alone finishes the
	 * activity.
	 */
	public void continueAfterAd() {
		if (pendingIntent != null) {
			if (pendingRequestCode > 0) {
				FramesActivity.this.startActivityForResult(pendingIntent, pendingRequestCode);
				pendingIntent = null;
				pendingRequestCode = 0;
			} else if (pendingFinish) {
				FramesActivity.this.startActivity(pendingIntent);
				pendingRequestCode = 0;
				pendingIntent = null;
				pendingFinish = false;

				FramesActivity.this.finish();
			} else {
				FramesActivity.this.startActivity(pendingIntent);
				pendingRequestCode = 0;
				pendingIntent = null;
				pendingFinish = false;
			}
		} else if (pendingFinish) {
			FramesActivity.this.finish();
		}
	}

	/**
	 * A 50-dp-high banner from network 2. If it fails, showPrimaryBanner tries the next banner
	 * network.
	 */
	public void showFacebookBanner(final LinearLayout llAdsLayout) {
		llAdsLayout.removeAllViews();

		facebookBanner = new com.facebook.ads.AdView(this,
				Global.adConfig.getFacebookBannerId(), com.facebook.ads.AdSize.BANNER_HEIGHT_50);
		llAdsLayout.addView(facebookBanner);

		facebookBanner.loadAd();

		facebookBanner.setAdListener(new com.facebook.ads.AdListener() {
			@Override
			public void a(com.facebook.ads.Ad ad) {
			}

			@Override
			public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError error) {
				showPrimaryBanner(llAdsLayout);
			}

			@Override
			public void b(com.facebook.ads.Ad ad) {
			}

			@Override
			public void c(com.facebook.ads.Ad ad) {
			}
		});
	}

	/**
	 * A 300×250 dp rectangle ad from network 2, sized the same way as showAdMobRect. If it fails,
	 * showSecondaryBanner tries the next rectangle network.
	 */
	public void showFacebookRect(final LinearLayout llAdsLayout) {
		llAdsLayout.removeAllViews();
		facebookBanner = new com.facebook.ads.AdView(this,
				Global.adConfig.getFacebookRectId(), com.facebook.ads.AdSize.RECTANGLE_HEIGHT_250);

		float bannerHeight = 250;
		float bannerWidth = 300;
		float scale = this.getResources().getDisplayMetrics().density;
		int bannerHeightInPixels = (int) (scale * bannerHeight + 0.5f);
		int bannerWidthInPixels = (int) (scale * bannerWidth + 0.5f);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(bannerWidthInPixels, bannerHeightInPixels);

		llAdsLayout.addView(facebookBanner, params);

		facebookBanner.loadAd();

		facebookBanner.setAdListener(new com.facebook.ads.AdListener() {
			@Override
			public void a(com.facebook.ads.Ad ad) {
			}

			@Override
			public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError error) {
				showSecondaryBanner(llAdsLayout);
			}

			@Override
			public void b(com.facebook.ads.Ad ad) {
			}

			@Override
			public void c(com.facebook.ads.Ad ad) {
			}
		});
	}

	/**
	 * Loads the interstitial for network 2. On error, the counter moves to 1 when that network is
	 * enabled, or else to 3. If it stays at 2, the waiting navigation runs at once; otherwise the
	 * next network loads. Dismissing the ad also runs the waiting navigation.
	 */
	public void loadFacebookInterstitial() {
		facebookInterstitial = new com.facebook.ads.InterstitialAd(this,
				Global.adConfig.getFacebookInterstitialId());
		facebookInterstitial.setAdListener(new InterstitialAdListener() {
			@Override
			public void a(com.facebook.ads.Ad ad) {
			}

			@Override
			public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError error) {
				Global.getConfigStore().interstitialNetwork = Global.getConfigStore().interstitialNetwork == 2 && Global.adConfig.isAdMobInterstitialEnabled() ? 1 : Global.getConfigStore().interstitialNetwork;
				Global.getConfigStore().interstitialNetwork = Global.getConfigStore().interstitialNetwork == 2 && Global.adConfig.isStartAppInterstitialEnabled() ? 3 : Global.getConfigStore().interstitialNetwork;

				if (Global.getConfigStore().interstitialNetwork == 2) {
					continueAfterAd();
				} else {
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
				continueAfterAd();
			}
		});
		facebookInterstitial.loadAd();
	}

	/**
	 * Loads the interstitial for network 3. If it fails, the counter moves to 2, or else to 1, and
	 * loadInterstitial is called. If neither of those is enabled, the counter stays at 3 and
	 * loadInterstitial starts another load for network 3.
	 */
	public void loadStartAppAd() {
		startAppAd = new StartAppAd(this);
		startAppAd.loadAd(StartAppAd.AdMode.AUTOMATIC, new AdEventListener() {
			@Override
			public void onReceiveAd(Ad ad) {
			}

			@Override
			public void onFailedToReceiveAd(Ad ad) {
				Global.getConfigStore().interstitialNetwork = Global.getConfigStore().interstitialNetwork == 3 && Global.adConfig.isFacebookInterstitialEnabled() ? 2 : Global.getConfigStore().interstitialNetwork;
				Global.getConfigStore().interstitialNetwork = Global.getConfigStore().interstitialNetwork == 3 && Global.adConfig.isAdMobInterstitialEnabled() ? 1 : Global.getConfigStore().interstitialNetwork;
				loadInterstitial();
			}
		});
	}

	/**
	 * Adds a 300×250 dp rectangle view from network 3. If it fails to receive an ad,
	 * showSecondaryBanner tries the next rectangle network.
	 */
	public void showMrec(final LinearLayout llAdsLayout) {
		llAdsLayout.removeAllViews();
		Mrec mrecBanner = new Mrec(this,
				new BannerListener() {
					@Override
					public void onReceiveAd(View view) {
					}

					@Override
					public void onFailedToReceiveAd(View view) {
						showSecondaryBanner(llAdsLayout);
					}

					@Override
					public void onClick(View view) {
					}
				});

		float bannerHeight = 250;
		float bannerWidth = 300;
		float scale = this.getResources().getDisplayMetrics().density;
		int bannerHeightInPixels = (int) (scale * bannerHeight + 0.5f);
		int bannerWidthInPixels = (int) (scale * bannerWidth + 0.5f);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(bannerWidthInPixels, bannerHeightInPixels);
		llAdsLayout.addView(mrecBanner, params);
	}

	/**
	 * Places a full-width banner from network 3, after checking consent again. If it fails,
	 * showPrimaryBanner tries the next banner network.
	 */
	public void showStartAppBanner(final LinearLayout llAdsLayout) {
		try {
			if (consentHelper.canShowAds()) {
				llAdsLayout.removeAllViews();

				startAppBanner = new Banner(this, new BannerListener() {
					@Override
					public void onReceiveAd(View view) {
					}

					@Override
					public void onFailedToReceiveAd(View view) {
						showPrimaryBanner(llAdsLayout);
					}

					@Override
					public void onClick(View view) {
					}
				});
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				llAdsLayout.addView(startAppBanner, params);

			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	public void showPrimaryBanner(final LinearLayout llAdsLayout) {
		try {
			if (consentHelper.canShowAds()) {
				// 1 = AdMob, 2 = Facebook, 3 = StartApp; after showing, move on to the next enabled network
				if (Global.getConfigStore().bannerNetwork == 1 && Global.adConfig.isAdMobBannerEnabled()) {
					showAdMobBanner(llAdsLayout);
					Global.getConfigStore().bannerNetwork = Global.getConfigStore().bannerNetwork == 1 && Global.adConfig.isFacebookBannerEnabled() ? 2 : Global.getConfigStore().bannerNetwork;
					Global.getConfigStore().bannerNetwork = Global.getConfigStore().bannerNetwork == 1 && Global.adConfig.isStartAppBannerEnabled() ? 3 : Global.getConfigStore().bannerNetwork;
				} else if (Global.getConfigStore().bannerNetwork == 2 && Global.adConfig.isFacebookBannerEnabled()) {
					showFacebookBanner(llAdsLayout);
					Global.getConfigStore().bannerNetwork = Global.getConfigStore().bannerNetwork == 2 && Global.adConfig.isStartAppBannerEnabled() ? 3 : Global.getConfigStore().bannerNetwork;
					Global.getConfigStore().bannerNetwork = Global.getConfigStore().bannerNetwork == 2 && Global.adConfig.isAdMobBannerEnabled() ? 1 : Global.getConfigStore().bannerNetwork;
				} else if (Global.getConfigStore().bannerNetwork == 3 && Global.adConfig.isStartAppBannerEnabled()) {
					showStartAppBanner(llAdsLayout);
					Global.getConfigStore().bannerNetwork = Global.getConfigStore().bannerNetwork == 3 && Global.adConfig.isAdMobBannerEnabled() ? 1 : Global.getConfigStore().bannerNetwork;
					Global.getConfigStore().bannerNetwork = Global.getConfigStore().bannerNetwork == 3 && Global.adConfig.isFacebookBannerEnabled() ? 2 : Global.getConfigStore().bannerNetwork;
				}
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * Preloads the interstitial only for the network the counter names. Nothing loads when that
	 * network is disabled.
	 */
	public void loadInterstitial() {
		if (Global.adConfig.isAdMobInterstitialEnabled() && Global.getConfigStore().interstitialNetwork == 1) {
			loadAdMobInterstitial();
		} else if (Global.adConfig.isFacebookInterstitialEnabled() && Global.getConfigStore().interstitialNetwork == 2) {
			loadFacebookInterstitial();
		} else if (Global.adConfig.isStartAppInterstitialEnabled() && Global.getConfigStore().interstitialNetwork == 3) {
			loadStartAppAd();
		}
	}

	public void showInterstitial() {
		// StartApp's automatic interstitials are switched off while this method picks and shows an
		// ad. They are switched back on at the end.
		if (Global.adConfig.isStartAppAutoInterstitialEnabled() && Global.adConfig.isStartAppInterstitialEnabled()) {
			StartAppAd.disableAutoInterstitial();
		}

		// If the current network's ad is loaded, it is shown and the waiting navigation runs from
		// its close callback. Otherwise the navigation runs at once. In both cases the counter
		// then moves to the next enabled network.
		if (Global.getConfigStore().interstitialNetwork == 1 && Global.adConfig.isAdMobInterstitialEnabled()) {
			if (adMobInterstitial != null && adMobInterstitial.isLoaded()) {
				adMobInterstitial.show();
			} else {
				continueAfterAd();
			}
			Global.getConfigStore().interstitialNetwork = Global.getConfigStore().interstitialNetwork == 1 && Global.adConfig.isFacebookInterstitialEnabled() ? 2 : Global.getConfigStore().interstitialNetwork;
			Global.getConfigStore().interstitialNetwork = Global.getConfigStore().interstitialNetwork == 1 && Global.adConfig.isStartAppInterstitialEnabled() ? 3 : Global.getConfigStore().interstitialNetwork;
		} else if (Global.getConfigStore().interstitialNetwork == 2 && Global.adConfig.isFacebookInterstitialEnabled()) {
			if (facebookInterstitial != null && facebookInterstitial.isAdLoaded()) {
				facebookInterstitial.show();
			} else {
				continueAfterAd();
			}
			Global.getConfigStore().interstitialNetwork = Global.getConfigStore().interstitialNetwork == 2 && Global.adConfig.isStartAppInterstitialEnabled() ? 3 : Global.getConfigStore().interstitialNetwork;
			Global.getConfigStore().interstitialNetwork = Global.getConfigStore().interstitialNetwork == 2 && Global.adConfig.isAdMobInterstitialEnabled() ? 1 : Global.getConfigStore().interstitialNetwork;
		} else if (Global.getConfigStore().interstitialNetwork == 3 && Global.adConfig.isStartAppInterstitialEnabled()) {
			if (startAppAd != null && startAppAd.isReady()) {
				startAppAd.showAd(new AdDisplayListener() {
					@Override
					public void adHidden(Ad ad) {
						continueAfterAd();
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
			} else {
				continueAfterAd();
			}
			Global.getConfigStore().interstitialNetwork = Global.getConfigStore().interstitialNetwork == 3 && Global.adConfig.isAdMobInterstitialEnabled() ? 1 : Global.getConfigStore().interstitialNetwork;
			Global.getConfigStore().interstitialNetwork = Global.getConfigStore().interstitialNetwork == 3 && Global.adConfig.isFacebookInterstitialEnabled() ? 2 : Global.getConfigStore().interstitialNetwork;
		} else {
			// The current network's interstitial is disabled, so the waiting screen opens at once.
			continueAfterAd();
		}
		// Preloads the interstitial for the network the counter now names, ready for the next
		// call.
		loadInterstitial();

		if (Global.adConfig.isStartAppAutoInterstitialEnabled() && Global.adConfig.isStartAppInterstitialEnabled()) {
			StartAppAd.enableAutoInterstitial();
		}
	}

	/**
	 * Stores the navigation first so continueAfterAd can run it after the ad. If no ad network is
	 * enabled, the navigation runs at once and the ad configuration is fetched again for this
	 * package.
	 */
	public void startActivityWithAd(Intent intent, int requestCode, boolean finish) {
		try {
			pendingIntent = intent;
			pendingRequestCode = requestCode;
			pendingFinish = finish;

			if (consentHelper.canShowAds()) {
				if (Global.adConfig.isFacebookEnabled() || Global.adConfig.isStartAppEnabled() || Global.adConfig.isAdMobEnabled()) {
					showInterstitial();
				} else {
					continueAfterAd();
					Global.fetchAdConfig(getPackageName());
				}
			} else {
				continueAfterAd();
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * Rotates the rectangle networks with the same rule as showPrimaryBanner. Unlike that method,
	 * if the counter names a disabled rectangle network, it falls back to a banner in the same
	 * container.
	 */
	public void showSecondaryBanner(final LinearLayout llAdsLayout) {
		try {
			if (consentHelper.canShowAds()) {
				if (Global.getConfigStore().rectNetwork == 1 && Global.adConfig.isAdMobRectEnabled()) {
					showAdMobRect(llAdsLayout);
					Global.getConfigStore().rectNetwork = Global.getConfigStore().rectNetwork == 1 && Global.adConfig.isFacebookRectEnabled() ? 2 : Global.getConfigStore().rectNetwork;
					Global.getConfigStore().rectNetwork = Global.getConfigStore().rectNetwork == 1 && Global.adConfig.isStartAppMrecEnabled() ? 3 : Global.getConfigStore().rectNetwork;
				} else if (Global.getConfigStore().rectNetwork == 2 && Global.adConfig.isFacebookRectEnabled()) {
					showFacebookRect(llAdsLayout);
					Global.getConfigStore().rectNetwork = Global.getConfigStore().rectNetwork == 2 && Global.adConfig.isStartAppMrecEnabled() ? 3 : Global.getConfigStore().rectNetwork;
					Global.getConfigStore().rectNetwork = Global.getConfigStore().rectNetwork == 2 && Global.adConfig.isAdMobRectEnabled() ? 1 : Global.getConfigStore().rectNetwork;
				} else if (Global.getConfigStore().rectNetwork == 3 && Global.adConfig.isStartAppMrecEnabled()) {
					showMrec(llAdsLayout);
					Global.getConfigStore().rectNetwork = Global.getConfigStore().rectNetwork == 3 && Global.adConfig.isAdMobRectEnabled() ? 1 : Global.getConfigStore().rectNetwork;
					Global.getConfigStore().rectNetwork = Global.getConfigStore().rectNetwork == 3 && Global.adConfig.isFacebookRectEnabled() ? 2 : Global.getConfigStore().rectNetwork;
				} else {
					showPrimaryBanner(llAdsLayout);
				}
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

}
