/*
 * Stores and reads string settings in one private SharedPreferences file. The string constants are
 * key names for setString and getString; for example, the video list screen reads its ad placement
 * ids under FB_ADS_BANNER and FB_ADS_INTERSTITIAL.
 */
package com.landarel.hdvideoplayer.videoplayer;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper {

    public static final String APP_NEW_PACKAGE = "APP_NEW_PACKAGE";
    public static final String BANNER = "BANNER";
    public static final String INTERSTITIAL = "INTERSTITIAL";
    public static final String FB_ADS_BANNER = "FBADSBANNER";
    public static final String FB_ADS_INTERSTITIAL = "FBADSINTERSTITIAL";
    public static final String FB_ADS_INTERSTITIAL1 = "FBADSINTERSTITIAL1";

    public static final  String UNITY_GAME_ID ="UNITY_GAME_ID";

    public static final  String ADMOB_APP_ID ="ADMOB_APP_ID";

    public static final String STARTAPP_ADS_ID= "STARTAPPADSID";
    public static final int STEPS = 0;

    public static final String PREF_PROFILE = "PREF_PROFILE";

    public static final String APP_IS_ACTIVE = "APP_IS_ACTIVE";
    public static final String APP_UPDATE_MASSAGE = "APP_UPDATE_MASSAGE";

    /**
     * commit() writes the change to disk synchronously on the calling thread, and its boolean
     * result is not used here.
     */
    public static void setString(Context context, String key, String value) {
        getEditor(context).putString(key, value).commit();
    }

    /**
     * Returns defValue when the key has never been stored in the PREF_PROFILE file.
     */
    public static String getString(Context context, String key, String defValue) {
        String valueToReturn = getPreferences(context).getString(key, defValue);
        return valueToReturn;
    }

    public static SharedPreferences getPreferences(Context context) {
        // Changing PREF_PROFILE points to a different file, so previously stored values would no
        // longer be found.
        return context.getSharedPreferences(PREF_PROFILE, Context.MODE_PRIVATE);
    }

    /**
     * Each call returns a new Editor, and nothing put into it is stored until commit or apply is
     * called on that same Editor.
     */
    public static SharedPreferences.Editor getEditor(Context context) {
        return getPreferences(context).edit();
    }

}
