package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

/**
 * Stand-in for Google Mobile Ads' banner view (see MobileAds): transparent until an ad loads,
 * then filled with a solid orange ad of its size.
 */
public final class AdView extends View {
    private static int nextLoadError = -1;
    private AdSize adSize;
    private AdListener adListener;

    /** Test hook: the next load of a banner fails with this error code. */
    public static void failNextLoad(int errorCode) {
        nextLoadError = errorCode;
    }

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize _adSize) {
        adSize = _adSize;
    }

    public void setAdListener(AdListener _adListener) {
        adListener = _adListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension((int) (adSize.width * density), (int) (adSize.height * density));
    }

    /**
     * Unlike the library's loadAd, which throws unless an ad size and unit id are set, this checks
     * neither.
     */
    public void loadAd(AdRequest adRequest) {
        int errorCode = nextLoadError;
        nextLoadError = -1;
        if (errorCode >= 0) {
            adListener.onAdFailedToLoad(new LoadAdError(errorCode, "Stand-in load failure"));
        } else {
            setBackgroundColor(Color.rgb(255, 152, 0));
            adListener.onAdLoaded();
        }
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
