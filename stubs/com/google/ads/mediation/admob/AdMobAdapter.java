package com.google.ads.mediation.admob;

/** Stand-in for Google Mobile Ads' AdMob adapter (see MobileAds), named for its network extras. */
public final class AdMobAdapter {
}
