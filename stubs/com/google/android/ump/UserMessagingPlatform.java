/*
 * Keeps one ConsentInformation per application context; both form calls show nothing and call back
 * at once.
 */
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stand-in for the User Messaging Platform (consent SDK), which is not served here; no consent
 * service or form stands behind it. The app has one ConsentInformation. Callbacks come at once, on
 * the caller's thread.
 */
public final class UserMessagingPlatform {
    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }

    private static final Map<Context, ConsentInformation> consentInformationOfApp = new WeakHashMap<>();

    public static synchronized ConsentInformation getConsentInformation(Context context) {
        return consentInformationOfApp.computeIfAbsent(context.getApplicationContext(), app -> new ConsentInformation());
    }

    /** Stands in for a user who answers the consent form where it is required: consent is obtained. */
    public static void loadAndShowConsentFormIfRequired(Activity activity, OnConsentFormDismissedListener listener) {
        ConsentInformation consentInformation = getConsentInformation(activity);
        if (consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED)
            consentInformation.consentStatus = ConsentInformation.ConsentStatus.OBTAINED;
        listener.onConsentFormDismissed(null);
    }

    /** Stands in for a user who opens the privacy options form and closes it. */
    public static void showPrivacyOptionsForm(Activity activity, OnConsentFormDismissedListener listener) {
        // The SDK's privacy options form can report an error, but here the listener always gets
        // null.
        listener.onConsentFormDismissed(null);
    }
}
