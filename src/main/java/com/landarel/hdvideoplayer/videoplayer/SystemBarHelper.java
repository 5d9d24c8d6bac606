/*
 * Passes system UI visibility changes of an activity's decor view on to that activity, when the
 * activity implements SystemBarListener. The constructor picks the listener. initSystembar must
 * then be called to install the listener on the decor view.
 */
package com.landarel.hdvideoplayer.videoplayer;

import android.app.Activity;
import android.view.View;

/**
 * Watches the system bars of an activity and tells its listener when they are hidden or shown.
 */
public class SystemBarHelper {

    public interface SystemBarListener {
        void hideStatusBar();

        void showStatusBar();
    }

    private final SystemBarListener listener;

    public SystemBarHelper(Activity activity) {
        // Any other activity gets a null listener, which makes initSystembar do nothing.
        listener = activity instanceof SystemBarListener ? (SystemBarListener) activity : null;
    }

    public void initSystembar(Activity activity) {
        if (listener == null) {
            return;
        }
        activity.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                // Only the fullscreen bit is read: set means the status bar went away, clear means
                // it came back.
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0) {
                    listener.hideStatusBar();
                } else {
                    listener.showStatusBar();
                }
            }
        });
    }
}
