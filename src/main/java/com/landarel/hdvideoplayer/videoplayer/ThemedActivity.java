/*
 * Applies a light or dark theme to every activity that extends this class, chosen by a stored
 * number.
 */
package com.landarel.hdvideoplayer.videoplayer;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

public class ThemedActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyTheme();
    }

    private void applyTheme() {

        // A value of 1 or less gives the light theme and 2 gives the dark one; any other value
        // keeps the manifest theme. Subclasses must call setContentView after super.onCreate for
        // the theme to take effect.
        if (ThemePrefs.getTheme(getApplicationContext()) <= 1) {
            setTheme(R.style.CardView_Light);
            if (Build.VERSION.SDK_INT >= 21) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }
        } else if (ThemePrefs.getTheme(getApplicationContext()) == 2) {
            setTheme(R.style.CardView_Dark);
            if (Build.VERSION.SDK_INT >= 21) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }
        }
    }
}
