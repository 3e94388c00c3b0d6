/*
 * Owns the banner and interstitial ads once consent allows them. The constructor starts the Mobile
 * Ads SDK and adds a fixed-size placeholder and the banner view to the given layout, both hidden.
 * It then loads a banner and an interstitial right away. The banner retries some load failures by
 * posting a delayed message to retryHandler, which reloads on the main thread until destroyBanner
 * clears it. The interstitial lives in one field: a loaded ad is shown once and dropped, and each
 * show request also starts loading the next. showBanner and hideBanner only change visibility and
 * never load.
 */
package gr.norvonor.uveandroidframework;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.Map;

class AdmobWrapper {
	private UveAndroidFramework activity;
	private View bannerPlaceholder;
	private AdView bannerAd;
	/**
	 * Null until a load completes, and null again right after each show. loadInterstitial checks
	 * it to skip loading while an ad is ready.
	 */
	private InterstitialAd interstitialAd;

	/**
	 * Bound to the main looper so a delayed retry reloads the banner on the UI thread. It acts
	 * only on message 1, which destroyBanner removes.
	 */
	private final Handler retryHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					loadBanner();
					break;
			}
		}
	};

	// --------------------------------------------------------------------------------------------
	AdmobWrapper(UveAndroidFramework _activity, RelativeLayout _rl) {
		activity = _activity;

		UveAndroidFramework.log("myLog/AdmobWrapper", "Using Admob SDK v."+MobileAds.getVersion());

		// Logs the Play services version from the app's manifest metadata. Any exception here is
		// ignored, so setup continues.
		try {
			int version = activity.getPackageManager().getApplicationInfo(
							activity.getPackageName(), PackageManager.GET_META_DATA).metaData.getInt(
							"com.google.android.gms.version");

			UveAndroidFramework.log("myLog/AdmobWrapper", "Using Google Mobile Services v."+version);
		} catch (Exception e) {
		}

		// Initialize the Mobile Ads SDK and log the status of each adapter
		MobileAds.initialize(activity, new OnInitializationCompleteListener() {
			@Override
			public void onInitializationComplete(final InitializationStatus status) {
				Map<String, AdapterStatus> statusMap = status.getAdapterStatusMap();
				for (Map.Entry<String, AdapterStatus> entry : statusMap.entrySet()) {
                    AdapterStatus value = entry.getValue();
                    UveAndroidFramework.log("myLog/AdmobWrapper", "Admob initialization:  key="+entry.getKey()+" description="+value.getDescription()+" latency="+value.getLatency()+" initializationState="+value.getInitializationState().toString());
				}
			}
		});

		// Reserves the standard 320x50 dp banner area in a solid color. It is added first, so the
		// banner view added after it is drawn on top of it.
		bannerPlaceholder = new View(activity);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(dpToPx(320.0f), dpToPx(50.0f));
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		bannerPlaceholder.setBackgroundColor( 0xFF000080 ); // navy blue
		_rl.addView(bannerPlaceholder, params);

		bannerAd = new AdView(activity);
		bannerAd.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
		// AdSize.BANNER is 320x50 dp, matching the placeholder and the 320 dp width check in
		// AdSdkManager.
		bannerAd.setAdSize(AdSize.BANNER);

		RelativeLayout.LayoutParams adparams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
		adparams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		adparams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		_rl.addView(bannerAd, adparams);

		bannerAd.setAdListener(new AdListener() {
			@Override
			public void onAdClicked() {
				UveAndroidFramework.log("myLog/AdmobWrapper", "BANNER--onAdClicked");
			}

			@Override
			public void onAdClosed() {
				UveAndroidFramework.log("myLog/AdmobWrapper", "BANNER--onAdClosed");
			}

			@Override
			public void onAdFailedToLoad(LoadAdError error) {
				activity.logMessage("myLog/AdmobWrapper", "BANNER--onAdFailedToLoad error="+error.toString());
				// Only the listed codes retry: internal error after 30 s, network error and no
				// fill (mediation no fill too) after 60 s. Other errors leave the banner unloaded.
				int delaySeconds=0;
				int errorCode = error.getCode();
				// Example: a no-fill error sets 60, so the retry fires after 60 * 1000 = 60000 ms.
				// An internal error fires after 30000 ms.
				switch (errorCode) {
					case AdRequest.ERROR_CODE_INTERNAL_ERROR:
						delaySeconds = 30;
						break;
					case AdRequest.ERROR_CODE_MEDIATION_NO_FILL:
					case AdRequest.ERROR_CODE_NETWORK_ERROR:
					case AdRequest.ERROR_CODE_NO_FILL:
						delaySeconds = 60;
						break;
				}
				if (delaySeconds > 0) {
					UveAndroidFramework.log("myLog/AdmobWrapper", "Retry in "+delaySeconds+" seconds");
					// Uses message 1, which retryHandler maps to loadBanner. A failed retry comes
					// back to this listener, so retries continue for as long as one of the listed
					// errors recurs.
					retryHandler.sendEmptyMessageDelayed(1, delaySeconds * 1000);
				}
			}

			@Override
			public void onAdImpression() {
				UveAndroidFramework.log("myLog/AdmobWrapper", "BANNER--onAdImpression");
			}

			@Override
			public void onAdLoaded() {
				activity.logMessage("myLog/AdmobWrapper", "BANNER--onAdLoaded");
			}

			@Override
			public void onAdOpened() {
				UveAndroidFramework.log("myLog/AdmobWrapper", "BANNER--onAdOpened");
			}
		});

		// Both views start hidden. Loading starts now, so an ad may already be in place when
		// showBanner is first called.
		bannerPlaceholder.setVisibility(View.GONE);
		bannerAd.setVisibility(View.GONE);
			loadBanner();
			loadInterstitial();
	}

	// --------------------------------------------------------------------------------
	private int dpToPx(float dp) {
		float pixelDensity = activity.getResources().getDisplayMetrics().density;
		// Truncates toward zero: at density 2.625, 50 dp is 131.25 and becomes 131 px, while 320
		// dp is exactly 840 px.
		return (int)(dp * pixelDensity);
	}

	// --------------------------------------------------------------------------------
	private AdRequest buildAdRequest() {
		AdRequest.Builder request = new AdRequest.Builder();

		// Every banner and interstitial request is built here, each with an empty extras bundle
		// for the AdMob adapter.
		Bundle extras = new Bundle();
		request.addNetworkExtrasBundle(AdMobAdapter.class, extras);

		return request.build();
	}

	// --------------------------------------------------------------------------------------------
	void hideBanner() {
		bannerPlaceholder.setVisibility(View.GONE);
		bannerAd.setVisibility(View.GONE);
	}

	// --------------------------------------------------------------------------------------------
	void loadBanner() {
		// Request a banner ad
		AdRequest adRequest = buildAdRequest();
		bannerAd.loadAd(adRequest);
	}

	// --------------------------------------------------------------------------------------------
	void loadInterstitial() {
		// Returns while an ad is held, so calling this again never replaces an ad that is ready to
		// show.
		if (interstitialAd != null)
			return;

		AdRequest adRequest = buildAdRequest();
		// The callback arrives later and interstitialAd stays null until then. Each
		// showInterstitial made before a load completes therefore starts another request.
		InterstitialAd.load(activity, "YOUR_INTERSTITIAL_AD_UNIT_ID", adRequest, new InterstitialAdLoadCallback() {
			public void onAdFailedToLoad(LoadAdError error) {
				// Failures are only logged. The next attempt happens on the next showInterstitial
				// call.
				UveAndroidFramework.log("myLog/AdmobWrapper", "INTERSTITIAL--onAdFailedToLoad("+error.toString()+")");
			}
			public void onAdLoaded(InterstitialAd iad) {
				activity.logMessage("myLog/AdmobWrapper", "INTERSTITIAL--onAdLoaded");
				interstitialAd = iad;
				interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback(){
					public void onAdClicked() {
						// Called when a click is recorded for an ad.
						UveAndroidFramework.log("myLog/AdmobWrapper", "INTERSTITIAL--onAdClicked");
					}

					public void onAdDismissedFullScreenContent() {
						// Called when ad is dismissed.
						UveAndroidFramework.log("myLog/AdmobWrapper", "INTERSTITIAL--onAdDismissedFullScreenContent");
					}

					public void onAdFailedToShowFullScreenContent(AdError error) {
						// Called when ad fails to show.
						UveAndroidFramework.log("myLog/AdmobWrapper", "INTERSTITIAL--onAdFailedToShowFullScreenContent error="+error.toString());
					}

					public void onAdImpression() {
						// Called when an impression is recorded for an ad.
						UveAndroidFramework.log("myLog/AdmobWrapper", "INTERSTITIAL--onAdImpression");
					}

					public void onAdShowedFullScreenContent() {
						// Called when ad is shown.
						UveAndroidFramework.log("myLog/AdmobWrapper", "INTERSTITIAL--onAdShowedFullScreenContent");
					}
				});
			}
		});
	}

	// --------------------------------------------------------------------------------------------
	void destroyBanner() {
		// Clears any pending retry first, so the handler cannot call loadAd on the destroyed view.
		retryHandler.removeMessages(1);
		bannerAd.destroy();
	}

	// --------------------------------------------------------------------------------------------
	void pauseBanner() {
		bannerAd.pause();
	}

	// --------------------------------------------------------------------------------------------
	void resumeBanner() {
		bannerAd.resume();
	}

	// --------------------------------------------------------------------------------------------
	void showBanner() {
		// The placeholder becomes visible together with the banner, so the slot is filled even
		// before an ad has loaded.
		bannerPlaceholder.setVisibility(View.VISIBLE);
		bannerAd.setVisibility(View.VISIBLE);
	}

	// --------------------------------------------------------------------------------------------
	void showInterstitial() {
		if (interstitialAd != null) {
			interstitialAd.show(activity);
			// Dropped right after showing, so this ad is never shown a second time here. The call
			// below then loads a replacement.
			interstitialAd = null;
		}

		// Start loading the next interstitial ad
		loadInterstitial();
	}
}
