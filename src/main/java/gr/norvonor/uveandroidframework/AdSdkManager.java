/*
 * Gates the ad layer behind the consent SDK (UMP) and forwards banner and interstitial calls to an
 * AdmobWrapper. The constructor checks whether a standard banner fits the screen and starts a
 * consent info update. requestConsent later shows the consent form if needed, and its callback
 * creates the wrapper only when ads may be requested. Until then adMob is null, so every
 * forwarding method does nothing and callers may invoke them at any time. The privacy options
 * methods read the consent information directly and never need the wrapper.
 */
package gr.norvonor.uveandroidframework;

import android.widget.RelativeLayout;

import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

class AdSdkManager {
	private UveAndroidFramework activity;
	private RelativeLayout layout;
	private ConsentInformation consentInformation;
	AdmobWrapper adMob;
	/**
	 * Set once in the constructor. When true it only stops showBanner from showing the banner; the
	 * wrapper still creates and loads it.
	 */
	private boolean bannerTooWide;

	// --------------------------------------------------------------------------------------------
	AdSdkManager(final UveAndroidFramework _activity, RelativeLayout _layout) {
        activity = _activity;
        layout = _layout;

        final float thisDensity = activity.getResources().getDisplayMetrics().density;
        final float thisScreenWidth = activity.getResources().getDisplayMetrics().widthPixels;

        // Check whether a 320dp wide banner would take more than about 60% of the screen width.
        float thisBannerPercentage = (320.0f * thisDensity) / thisScreenWidth;
        // Example: density 2.0 on a 1080 px wide screen gives 640/1080 ≈ 0.59, so the banner fits.
        // Density 3.0 on the same width gives 960/1080 ≈ 0.89, so the banner is too wide.
        bannerTooWide = (thisBannerPercentage > 0.601);

        UveAndroidFramework.log("myLog/AdSDKManager","thisScreenWidth="+thisScreenWidth+", thisDensity="+thisDensity+
                ", bannerPercentage="+thisBannerPercentage+", bBannerTooWide="+bannerTooWide);

        // Default consent debug settings.
        ConsentDebugSettings params = new ConsentDebugSettings.Builder(activity)
                .build();

        // Request an update to the consent information.
        ConsentRequestParameters consentRequestParameters = new ConsentRequestParameters.Builder()
                .setConsentDebugSettings(params)
                .build();

        consentInformation = UserMessagingPlatform.getConsentInformation(activity);
        // Runs asynchronously, and success and failure are only logged. The result is read later
        // through canRequestAds and getPrivacyOptionsRequirementStatus.
        consentInformation.requestConsentInfoUpdate(activity, consentRequestParameters, AdSdkManager::logConsentInfoUpdated, AdSdkManager::logConsentInfoError);
    }

	// --------------------------------------------------------------------------------------------
	void displayPrivacyOptions() {
		UserMessagingPlatform.showPrivacyOptionsForm(activity, AdSdkManager::logPrivacyOptionsError);
	}

	// --------------------------------------------------------------------------------------------
	boolean canRequestAds() { return consentInformation.canRequestAds(); }

	// --------------------------------------------------------------------------------------------
	private static void logConsentInfoUpdated() {
        UveAndroidFramework.log("myLog/AdSDKManager", "requestConsentInfoUpdate succeeded.");
    }

	// --------------------------------------------------------------------------------------------
	private static void logConsentInfoError(FormError formError) {
        UveAndroidFramework.log("myLog/AdSDKManager", "requestConsentInfoUpdate failed with " + formError.getErrorCode() + ": " + formError.getMessage());
    }

	// --------------------------------------------------------------------------------------------
	private static void logPrivacyOptionsError(FormError formError) {
		// The form callback is given null when no error occurred, so only real failures are
		// logged.
		if (formError != null) {
			UveAndroidFramework.log("myLog/AdSDKManager", "showPrivacyOptionsForm failed with " + formError.getErrorCode() + ": " + formError.getMessage());
		}
	}

	// --------------------------------------------------------------------------------------------
	private void onConsentFormLoaded(FormError formError) {
		if (formError != null) {
			UveAndroidFramework.log("myLog/AdSDKManager", "loadAndShowConsentFormIfRequired failed with " + formError.getErrorCode() + ": " + formError.getMessage());
		} else {
            // Read after the form has finished, so it reflects the user's choice. If ads are still
            // not allowed, adMob stays null and a later requestConsent can try again.
            final boolean bAllowLoadAds = consentInformation.canRequestAds();
			UveAndroidFramework.log("myLog/AdSDKManager", "loadAndShowConsentFormIfRequired succeeded canRequestAds="+bAllowLoadAds+" getConsentStatus="+consentInformation.getConsentStatus());
			if (consentInformation.canRequestAds()) {
                // Only create the ad wrapper once ads may be requested.
                adMob = new AdmobWrapper(activity,layout);
			}
		}
	}

	// --------------------------------------------------------------------------------------------
	boolean shouldDisplayPrivacyOptionsUI() {
		// Callers use this to decide whether to offer an entry point that leads to
		// displayPrivacyOptions.
		return (consentInformation.getPrivacyOptionsRequirementStatus() == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED);
	}
	// --------------------------------------------------------------------------------------------
	void destroy() {
		if (adMob != null) {
			// Clean up for Admob banner
			adMob.destroyBanner();
		}
	}

	// --------------------------------------------------------------------------------------------
	void hideBanner() {
		if (adMob != null)
			adMob.hideBanner();
	}

	// --------------------------------------------------------------------------------------------
	void pause() {
		if (adMob != null) {
			// Pause AdView
			adMob.pauseBanner();
		}
	}

	// --------------------------------------------------------------------------------------------
	void resume() {
		if (adMob != null) {
			// Resume AdView
			adMob.resumeBanner();
		}
	}

	// --------------------------------------------------------------------------------------------
	void showBanner() {
		// Both conditions must hold: on a screen where the banner is too wide it is never shown,
		// even after consent.
		if (!bannerTooWide && (adMob != null)) {
			adMob.showBanner();
		}
	}

	// --------------------------------------------------------------------------------------------
	void showInterstitial() {
		if (adMob != null) {
			adMob.showInterstitial();
		}
	}

	// --------------------------------------------------------------------------------------------
	void requestConsent() {
        // Show the consent form if required, unless ads are already set up
        if (adMob == null) {
            // Skipped once the wrapper exists. Repeated calls therefore neither show the form
            // again nor build a second wrapper with more views and loads.
            UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity, this::onConsentFormLoaded);
        }
    }
}
