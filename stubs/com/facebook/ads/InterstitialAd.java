// Stand-in for the Facebook Audience Network SDK, which is not rebuilt here: no ad is ever available.
package com.facebook.ads;

import android.content.Context;

// Every load ends in onError (no fill), so isAdLoaded stays false and show has nothing to show.
public class InterstitialAd implements Ad {

    private InterstitialAdListener listener;

    /**
     * Context and placement id are ignored, while the SDK uses them to request ads.
     */
    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    /**
     * The error arrives synchronously inside loadAd, whereas the SDK reports load results later
     * through the listener. With no listener set, nothing happens.
     */
    public void loadAd() {
        if (listener != null) {
            listener.onError(this, new AdError());
        }
    }

    public boolean isAdLoaded() {
        return false;
    }

    public boolean show() {
        return false;
    }
}
