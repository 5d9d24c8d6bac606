// Stand-in for the StartApp ad SDK, which is not rebuilt here: no ad is ever displayed.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;

public class StartAppAd extends Ad {

    /**
     * Ignores the context, which the SDK uses to load and display ads.
     */
    public StartAppAd(Context context) {
    }

    // There is never an ad to show, so the listener hears adNotDisplayed at once.
    public void showAd(AdDisplayListener listener) {
        listener.adNotDisplayed(this);
    }
}
