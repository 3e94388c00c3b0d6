package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads' error of a failed load (see MobileAds). */
public final class LoadAdError extends AdError {
    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
