/*
 * Checks for an active network and shows a full-screen interstitial ad before a player action goes
 * on. The placement id comes from the PrefsHelper preferences. showInterstitial builds a new
 * InterstitialAd on every call and shows it as soon as it loads. Control returns through
 * AdCallback when the ad is dismissed or fails. getInstance keeps one shared AdManager, created on
 * first use.
 */
package com.landarel.hdvideoplayer.videoplayer;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

/**
 * Network check and the interstitial shown before some player actions.
 */
public class AdManager {

    /**
     * Implemented by the caller with the work to run after the ad; the ad listener invokes it,
     * never showInterstitial directly.
     */
    public interface AdCallback {
        void callbackCall();
    }

    private static AdManager instance;

    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    public static boolean isInternetOn(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // With no active network the info is null, so the result is false; a network that exists
        // but is not yet connected also gives false.
        return info != null && info.isConnected();
    }

    // Loads an interstitial and shows it; the callback runs once, when the ad is closed or when
    // there is none to show.
    public void showInterstitial(Activity activity, final AdCallback callback) {
        String placementId = PrefsHelper.getString(activity, PrefsHelper.FB_ADS_INTERSTITIAL, "");
        final InterstitialAd interstitialAd = new InterstitialAd(activity, placementId);
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                callback.callbackCall();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                callback.callbackCall();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Showing the ad leads to onInterstitialDismissed once the user closes it, and
                // that is where the callback runs.
                interstitialAd.show();
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        // Loading is asynchronous, so showInterstitial returns before the callback runs; callers
        // must put the follow-up work inside the callback.
        interstitialAd.loadAd();
    }
}
