package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

/**
 * Stand-in for Google Mobile Ads' interstitial (see MobileAds): showing it runs its callback as a
 * user who sees the ad and closes it.
 */
public final class InterstitialAd {
    private static int nextLoadError = -1;
    private FullScreenContentCallback fullScreenContentCallback;

    /** Test hook: the next load of an interstitial fails with this error code. */
    public static void failNextLoad(int errorCode) {
        nextLoadError = errorCode;
    }

    public static void load(Context context, String adUnitId, AdRequest adRequest, InterstitialAdLoadCallback loadCallback) {
        int errorCode = nextLoadError;
        nextLoadError = -1;
        if (errorCode >= 0)
            loadCallback.onAdFailedToLoad(new LoadAdError(errorCode, "Stand-in load failure"));
        else
            loadCallback.onAdLoaded(new InterstitialAd());
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        fullScreenContentCallback = callback;
    }

    /**
     * Shows at once and ignores the activity; with no callback set this throws, whereas the
     * callback is optional in the library.
     */
    public void show(Activity activity) {
        fullScreenContentCallback.onAdShowedFullScreenContent();
        fullScreenContentCallback.onAdImpression();
        fullScreenContentCallback.onAdDismissedFullScreenContent();
    }
}
