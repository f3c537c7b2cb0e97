/*
 * Lets the user edit text and style it with a size slider, bold and italic buttons, a color picker
 * and a gallery of downloadable fonts, then hands the text, font index and color back to the
 * calling screen as the activity result. The font index and color live in static TextStyle fields,
 * so choices carry over between openings and are read back on start. Fonts come from a font
 * provider on a background handler thread made on first use and quit in onDestroy. A banner fills
 * the ad layout, rotating among three networks through a counter in Global's config store.
 */
package app.calroren.armyphotoframes;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.v4.provider.FontRequest;
import android.support.v4.provider.FontsContractCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.Toast;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.larswerkman.holocolorpicker.ColorPicker;
import com.larswerkman.holocolorpicker.OpacityBar;
import com.larswerkman.holocolorpicker.SVBar;
import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.ads.banner.BannerListener;
import com.startapp.android.publish.adsCommon.StartAppAd;

import common.ConsentHelper;

@SuppressWarnings("deprecation")
public class TextActivity extends Activity implements View.OnClickListener,AdapterView.OnItemSelectedListener
{
    /**
     * Created by getFontHandler on the first font request and null until then.
     */
    private Handler fontHandler = null;
    /**
     * setTextSize with a single argument uses scaled pixels; the seek bar resets this value to 10
     * plus its progress.
     */
    int textSize = 18;
    String[] fontNames;
    EditText textInput;
    Typeface typeface;
    ConsentHelper adHelper = null;
    String text;
    private SeekBar sizeSeekBar;
    ImageButton colorButton;
    private StartAppAd startAppAd = null;
    private Banner startAppBanner = null;
    private AdView adMobView = null;
    private com.google.android.gms.ads.InterstitialAd adMobInterstitial = null;
    LinearLayout adLayout;
    private com.facebook.ads.AdView fbAdView = null;
    private com.facebook.ads.InterstitialAd fbInterstitial = null;
    Intent intent = null;
    int index = 0;
    Boolean enabled = false;

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);


        try
        {
            // Every view lookup below depends on this layout, so it has to come first.
            setContentView(R.layout.activity_text);
            adLayout = findViewById(R.id.llAds);

            adHelper = new ConsentHelper(this);


            // A banner is placed only when the consent helper allows it; otherwise the ad layout
            // stays as inflated.
            if (adHelper.canShowAds())
            {
                showAd(adLayout);
            }

            textInput = findViewById(R.id.tvw);
            sizeSeekBar = findViewById(R.id.seekbarRound);
            colorButton = findViewById(R.id.btnColor);
            // Takes the field's starting contents; Apply reads the field again, so this value is
            // replaced then.
            text = textInput.getText().toString();
            textInput.setTextSize(textSize);
            // Restores the last color picked, even from an earlier opening, because TextStyle
            // holds it in a static field.
            textInput.setTextColor(TextStyle.textColor);
            colorButton.setBackgroundColor(TextStyle.textColor);

            fontNames = getResources().getStringArray(R.array.family_names);

            sizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
            {

                public final void onStartTrackingTouch(SeekBar seekBar)
                {
                }

                public final void onStopTrackingTouch(SeekBar seekBar)
                {
                }

                public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
                {
                    // Maps progress onto a size of at least 10; for example, progress 8 gives 18,
                    // the starting size.
                    textSize = 10 + progress;
                    textInput.setTextSize(textSize);
                }
            });

            Gallery gallery = findViewById(R.id.fontGalley);
            // Constructing FontAdapter also writes fontNames into its static field.
            gallery.setAdapter(new FontAdapter(this, fontNames));
            gallery.setOnItemSelectedListener(this);
            // Preselects the font index stored in TextStyle, which starts at 1.
            gallery.setSelection(TextStyle.fontIndex);

            findViewById(R.id.btnB).setOnClickListener(this);
            findViewById(R.id.btnI).setOnClickListener(this);
            findViewById(R.id.btnBI).setOnClickListener(this);
            findViewById(R.id.btnN).setOnClickListener(this);
            findViewById(R.id.btnColor).setOnClickListener(this);
            findViewById(R.id.btnApply).setOnClickListener(this);
            findViewById(R.id.btnClear).setOnClickListener(this);

        }
        catch (Exception ex)
        {
            // Any failure while wiring up the screen is printed, and the screen keeps whatever
            // setup finished before the failure.
            ex.printStackTrace();
        }
    }

    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btnB:
                // Bold is applied on top of the current typeface, so a downloaded font family is
                // kept.
                textInput.setTypeface(textInput.getTypeface(), Typeface.BOLD);
                break;
            case R.id.btnI:
                textInput.setTypeface(textInput.getTypeface(), Typeface.ITALIC);
                break;
            case R.id.btnBI:
                textInput.setTypeface(textInput.getTypeface(), Typeface.BOLD_ITALIC);
                break;
            case R.id.btnN:
                // Builds a plain-style version of the current typeface, which keeps the family and
                // drops bold or italic.
                textInput.setTypeface(Typeface.create(textInput.getTypeface(), Typeface.NORMAL));
                break;
            case R.id.btnColor:
                showColorDialog();
                break;
            case R.id.btnApply:
                // An empty field becomes the fixed prompt text, so the calling screen always
                // receives non-empty text.
                if (textInput.getText().toString().equals(""))
                {
                    text = "Enter Your text..";
                }
                else
                {
                    text = textInput.getText().toString();
                }
                Intent intent = new Intent();
                // Text of only spaces passes the check above but is caught by trim here; for
                // example, "   " trims to "" and is sent as the prompt text.
                if (text.trim().equalsIgnoreCase(""))
                {
                    intent.putExtra("text", "Enter Your text..");
                }
                else
                {
                    intent.putExtra("text", text);
                }

                // The font is sent as its index into the family names array, not as a Typeface.
                // The color is TextStyle's current value, which the picker updates on every
                // change.
                intent.putExtra("textTypeface", TextStyle.fontIndex);
                intent.putExtra("textColor", TextStyle.textColor);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.btnClear:
                // Closing without setResult leaves the calling screen with RESULT_CANCELED and no
                // extras.
                finish();
                break;
        }

    }

    public void onItemSelected(AdapterView<?> adapterView, View v, int pos, long id)
    {
        // The index is saved before the load starts, so it is kept even if the font request then
        // fails.
        if (pos >= 0)
        {
            TextStyle.fontIndex = pos;
            loadFont(fontNames[TextStyle.fontIndex]);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    private void loadFont(String fontName)
    {
        FontQueryBuilder query = new FontQueryBuilder(fontName);
        // The request names the Google Play services font provider and its certificate array, with
        // a query built from the family name shown in the gallery.
        FontRequest request = new FontRequest("com.google.android.gms.fonts", "com.google.android.gms", query.build(), R.array.com_google_android_gms_fonts_certs);

        final ProgressBar progressBar = findViewById(R.id.progressBar);
        // Stays visible until one of the two callbacks below hides it.
        progressBar.setVisibility(View.VISIBLE);

        FontsContractCompat.requestFont(this, request, new FontsContractCompat.FontRequestCallback()
        {
            @Override
            public void onTypefaceRetrieved(Typeface typeface)
            {
                // Saved in the field as well as applied; the bold and italic buttons then build on
                // it through getTypeface.
                TextActivity.this.typeface = typeface;
                textInput.setTypeface(typeface);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onTypefaceRequestFailed(int reason)
            {
                // The numeric failure reason is formatted into the request_failed string for the
                // toast.
                Toast.makeText(TextActivity.this, getString(R.string.request_failed, reason), Toast.LENGTH_LONG).show();
                progressBar.setVisibility(View.GONE);
            }
        }, getFontHandler());
    }

    private Handler getFontHandler()
    {
        // A single HandlerThread named "fonts" serves every font request in this activity, and
        // onDestroy quits its looper.
        if (fontHandler == null)
        {
            HandlerThread handlerThread = new HandlerThread("fonts");
            handlerThread.start();
            fontHandler = new Handler(handlerThread.getLooper());
        }
        return fontHandler;
    }

    public void showColorDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.title_color));

        View view = getLayoutInflater().inflate(R.layout.color_dialog, null);
        builder.setView(view);
        ColorPicker picker = view.findViewById(R.id.picker);
        SVBar svBar = view.findViewById(R.id.svbar);
        OpacityBar opacityBar = view.findViewById(R.id.opacitybar);
        Button selectButton = view.findViewById(R.id.button1);
        // show() builds and displays the dialog at once; the returned reference lets the Select
        // button close it.
        final AlertDialog dialog = builder.show();

        // Starts the color wheel at the stored color.
        picker.setColor(TextStyle.textColor);
        selectButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View arg0)
            {
                // Applies the color the change listener below has already written to TextStyle, so
                // Select only pushes it to the views.
                textInput.setHintTextColor(TextStyle.textColor);
                textInput.setTextColor(TextStyle.textColor);
                colorButton.setBackgroundColor(TextStyle.textColor);
                dialog.dismiss();
            }
        });

        picker.addSVBar(svBar);
        picker.addOpacityBar(opacityBar);
        picker.setOnColorChangedListener(new ColorPicker.OnColorChangedListener()
        {
            public void onColorChanged(int color)
            {
                // Each change goes straight into the shared style, so the color sent on Apply
                // follows the picker even if the dialog is closed without pressing Select.
                TextStyle.textColor = color;
            }
        });
    }

    @Override
    public void onPause()
    {
        // Pauses the AdMob banner and the StartApp ad before the activity pauses; onResume resumes
        // them after super.
        if (adMobView != null)
        {
            adMobView.pause();
        }
        if (startAppAd != null)
        {
            startAppAd.onPause();
        }
        super.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        if (adMobView != null)
        {
            adMobView.resume();
        }
        if (startAppAd != null)
        {
            startAppAd.onResume();
        }
    }

    @Override
    public void onDestroy()
    {
        if (adMobView != null)
        {
            adMobView.destroy();
        }
        if (fbAdView != null)
        {
            fbAdView.destroy();
            fbAdView = null;
        }
        if (fbInterstitial != null)
        {
            fbInterstitial.destroy();
            fbInterstitial = null;
        }
        if (fontHandler != null)
        {
            // quitSafely lets font messages already due finish before the thread stops.
            fontHandler.getLooper().quitSafely();
        }
        super.onDestroy();
    }

    public void showAdMob(final LinearLayout layoutAds)
    {
        // Removes any banner from another network before this one is added.
        layoutAds.removeAllViews();
        adMobView = new AdView(TextActivity.this);

        adMobView.setAdSize(AdSize.SMART_BANNER);
        // The ad unit id comes from the fetched Global ad config, so that config has to be loaded
        // before this runs.
        adMobView.setAdUnitId(Global.adConfig.getAdMobBannerId());

        com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
        adMobView.loadAd(adRequest);

        layoutAds.addView(adMobView);

        adMobView.setAdListener(new com.google.android.gms.ads.AdListener()
        {
            @Override
            public void onAdFailedToLoad(int adErrorCode)
            {
                // Calls showAd again, which by now uses the network the counter moved to after
                // this banner was placed.
                showAd(layoutAds);
            }

            @Override
            public void b()
            {
            }

            @Override
            public void c()
            {
            }

            @Override
            public void a()
            {
            }

            @Override
            public void onAdClosed()
            {
            }
        });
    }

    public void showFacebookAd(final LinearLayout layoutAds)
    {
        layoutAds.removeAllViews();

        // The Facebook banner id also comes from the Global ad config, and the banner is 50 dp
        // tall.
        fbAdView = new com.facebook.ads.AdView(TextActivity.this, Global.adConfig.getFacebookBannerId(), com.facebook.ads.AdSize.BANNER_HEIGHT_50);
        layoutAds.addView(fbAdView);
        fbAdView.loadAd();

        fbAdView.setAdListener(new com.facebook.ads.AdListener()
        {
            @Override
            public void c(com.facebook.ads.Ad ad)
            {
            }

            @Override
            public void b(com.facebook.ads.Ad ad)
            {
            }

            @Override
            public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError adError)
            {
                // On error, falls back through showAd to whatever network the counter now holds.
                showAd(layoutAds);
            }

            @Override
            public void a(com.facebook.ads.Ad ad)
            {
            }
        });
    }

    public void showStartAppBanner(final LinearLayout layoutAds)
    {
        try
        {
            // Checks consent again; this method is also reached from the other banners' failure
            // callbacks.
            if (adHelper.canShowAds())
            {
                layoutAds.removeAllViews();

                startAppBanner = new Banner(this, new BannerListener()
                {
                    @Override
                    public void onReceiveAd(View arg0)
                    {
                    }

                    @Override
                    public void onFailedToReceiveAd(View arg0)
                    {
                        // A failed StartApp load falls back through showAd like the other two
                        // banners.
                        showAd(layoutAds);
                    }

                    @Override
                    public void onClick(View arg0)
                    {
                    }
                });

                // Full width, with height taken from the banner's content.
                LinearLayout.LayoutParams bannerParameters = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutAds.addView(startAppBanner, bannerParameters);
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    // ad priority values: 1 = AdMob, 2 = Facebook, 3 = StartApp
    public void showAd(LinearLayout layoutAds)
    {
        try
        {
            // Each call runs at most one branch: the one whose number matches the counter, and
            // only if that network is enabled. If the named network is disabled, no branch
            // matches, no banner is placed and the counter stays as it is.
            if (adHelper.canShowAds())
            {
                // Worked example: counter 1 with Facebook and StartApp enabled shows AdMob and
                // moves the counter to 2; the StartApp check then sees 2 and does nothing.
                if (Global.getConfigStore().bannerNetwork == 1 && Global.adConfig.isAdMobBannerEnabled())
                {
                    showAdMob(layoutAds);

                    // Facebook comes first; the StartApp check below changes the counter only if
                    // this one left it at 1.
                    if (Global.getConfigStore().bannerNetwork == 1 && Global.adConfig.isFacebookBannerEnabled())
                    {
                        Global.getConfigStore().bannerNetwork = 2;
                    }

                    if (Global.getConfigStore().bannerNetwork == 1 && Global.adConfig.isStartAppBannerEnabled())
                    {
                        Global.getConfigStore().bannerNetwork = 3;
                    }

                }

                else if (Global.getConfigStore().bannerNetwork == 2 && Global.adConfig.isFacebookBannerEnabled())
                {
                    showFacebookAd(layoutAds);

                    // From Facebook, StartApp is tried first and then AdMob; with StartApp
                    // disabled and AdMob enabled, the counter goes to 1.
                    if (Global.getConfigStore().bannerNetwork == 2 && Global.adConfig.isStartAppBannerEnabled())
                    {
                        Global.getConfigStore().bannerNetwork = 3;
                    }

                    if (Global.getConfigStore().bannerNetwork == 2 && Global.adConfig.isAdMobBannerEnabled())
                    {
                        Global.getConfigStore().bannerNetwork = 1;
                    }
                }

                else if (Global.getConfigStore().bannerNetwork == 3 && Global.adConfig.isStartAppBannerEnabled())
                {
                    showStartAppBanner(layoutAds);

                    // From StartApp, AdMob comes before Facebook, so with all three enabled the
                    // cycle runs 1, 2, 3, 1.
                    if (Global.getConfigStore().bannerNetwork == 3 && Global.adConfig.isAdMobBannerEnabled())
                    {
                        Global.getConfigStore().bannerNetwork = 1;
                    }

                    if (Global.getConfigStore().bannerNetwork == 3 && Global.adConfig.isFacebookBannerEnabled())
                    {
                        Global.getConfigStore().bannerNetwork = 2;
                    }

                }
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

}
