package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads' ad size in dp (see MobileAds). */
public final class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);
    final int width, height;

    private AdSize(int _width, int _height) {
        width = _width;
        height = _height;
    }
}
