package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Collections;

/**
 * Stand-in for Google Mobile Ads, which is not served here; no ad network stands behind it. Its
 * one adapter is itself. Its ads are plain placeholders that load at once, unless a test's own
 * call has set the next load to fail (AdView.failNextLoad, InterstitialAd.failNextLoad).
 * Callbacks come at once, on the caller's thread.
 */
public final class MobileAds {
    public static String getVersion() {
        // A fixed string here; the library's getVersion returns a VersionInfo object.
        return "stand-in";
    }

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        // The stand-in is ready at once.
        AdapterStatus status = new AdapterStatus(AdapterStatus.State.READY, "Stand-in adapter, ready", 0);
        listener.onInitializationComplete(new InitializationStatus(Collections.singletonMap(MobileAds.class.getName(), status)));
    }
}
