/*
 * Reads the stored theme number from the app's shared preferences.
 */
package com.landarel.hdvideoplayer.videoplayer;

import android.content.Context;

/**
 * The theme number chosen for the app, kept in the PrefsHelper file. 1 is the light style, 2 the
 * dark one.
 */
public class ThemePrefs {

    public static final String THEME = "THEME";

    public static int getTheme(Context context) {
        // Falls back to 1 when no theme has been saved.
        return PrefsHelper.getPreferences(context).getInt(THEME, 1);
    }
}
