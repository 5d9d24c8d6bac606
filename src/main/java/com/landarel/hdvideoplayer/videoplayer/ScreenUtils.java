/*
 * Static helpers that read the display metrics and resources of a Context, and turn a duration in
 * milliseconds into the player's clock text.
 */
package com.landarel.hdvideoplayer.videoplayer;

import android.content.Context;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Screen sizes in pixels and the player's time texts.
 */
public class ScreenUtils {

    // Minutes and seconds, with the hours in front only when there are any: 01:05 or 1:02:05.
    public static String generateTime(long ms) {
        // Leftover milliseconds are dropped. 3725000 ms is 1 h 2 min 5 s and gives 1:02:05, while
        // 65999 ms gives 01:05.
        long totalSeconds = ms / 1000;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before truncating rounds positive values to the nearest pixel: 3 dp at
        // density 1.5 is 4.5 + 0.5, which gives 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    // The status bar height in pixels, 0 where the system does not name one.
    public static int getStatusHeight(Context context) {
        Resources resources = context.getResources();
        // Looks the dimension up by name in the platform package; getIdentifier returns 0 when no
        // such resource exists.
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
