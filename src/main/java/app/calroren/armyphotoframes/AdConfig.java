/*
 * Wraps one JSONObject, parsed from the server's answer in Global.fetch, and only reads it: each
 * getter looks up the key that matches its own name and never writes back. Global swaps in a whole
 * new AdConfig when a fetch parses, so a caller still holding the old one keeps the old values.
 */
package app.calroren.armyphotoframes;

import org.json.JSONObject;

/**
 * The ad settings that the app's server answers for this package: which networks and formats are
 * on, and their unit ids. A setting the answer lacks is off, or an empty id.
 */
public class AdConfig {
    /**
     * Kept as passed, not copied; a null here makes every getter throw NullPointerException.
     */
    private final JSONObject settings;

    public AdConfig(JSONObject settings) {
        this.settings = settings;
    }

    /**
     * Key names must match the server's exactly; a misspelt key on either side reads as missing
     * rather than failing.
     */
    public String getAdMobBannerId() {
        return settings.optString("adMobBannerId");
    }

    public String getAdMobInterstitialId() {
        return settings.optString("adMobInterstitialId");
    }

    public String getFacebookBannerId() {
        return settings.optString("facebookBannerId");
    }

    public String getFacebookInterstitialId() {
        return settings.optString("facebookInterstitialId");
    }

    public String getFacebookRectId() {
        return settings.optString("facebookRectId");
    }

    /**
     * Network-wide switches. The tests turn on a network's switch together with its interstitial
     * switch, as AdsTest.INTERSTITIALS does.
     */
    public boolean isAdMobEnabled() {
        return settings.optBoolean("adMobEnabled");
    }

    public boolean isFacebookEnabled() {
        return settings.optBoolean("facebookEnabled");
    }

    public boolean isStartAppEnabled() {
        return settings.optBoolean("startAppEnabled");
    }

    public boolean isAdMobBannerEnabled() {
        return settings.optBoolean("adMobBannerEnabled");
    }

    public boolean isFacebookBannerEnabled() {
        return settings.optBoolean("facebookBannerEnabled");
    }

    public boolean isStartAppBannerEnabled() {
        return settings.optBoolean("startAppBannerEnabled");
    }

    public boolean isAdMobInterstitialEnabled() {
        return settings.optBoolean("adMobInterstitialEnabled");
    }

    public boolean isFacebookInterstitialEnabled() {
        return settings.optBoolean("facebookInterstitialEnabled");
    }

    public boolean isStartAppInterstitialEnabled() {
        return settings.optBoolean("startAppInterstitialEnabled");
    }

    public boolean isStartAppAutoInterstitialEnabled() {
        return settings.optBoolean("startAppAutoInterstitialEnabled");
    }

    public boolean isAdMobRectEnabled() {
        return settings.optBoolean("adMobRectEnabled");
    }

    public boolean isFacebookRectEnabled() {
        return settings.optBoolean("facebookRectEnabled");
    }

    /**
     * StartApp's key says Mrec where the other two networks say Rect.
     */
    public boolean isStartAppMrecEnabled() {
        return settings.optBoolean("startAppMrecEnabled");
    }
}
