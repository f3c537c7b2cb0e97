package common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's consent to ads, kept in the app's SharedPreferences. The app asks with no consent
 * form, so consent stands until a refusal is stored under KEY_ADS.
 */
public class ConsentHelper {
    public static final String PREFERENCES = "consent";
    public static final String KEY_ADS = "ads";

    private final SharedPreferences preferences;

    public ConsentHelper(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public boolean canShowAds() {
        return preferences.getBoolean(KEY_ADS, true);
    }
}
