/*
 * Robolectric tests of the ad flow, driven through MyRenderer's c2java_admob calls. They check the
 * visibility of views in the layout and the ad log lines that reach reportLogcat. startAds finds
 * the banner and its placeholder among the GL view's siblings, and logged counts matching log
 * lines after idling the main looper. waitFor advances the looper's clock so delayed retries fire
 * without real waiting, and failNextLoad makes the next load fail with a given code.
 */
package gr.norvonor.uveandroidframework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.time.Duration;

public class AdsTest extends AppTestBase {
    private View placeholder, banner;

    private static int logged(String text) {
        shadowOf(Looper.getMainLooper()).idle();
        // A line counts if it contains the text anywhere, so each total includes the loads made
        // during startAds.
        return (int) ShadowNativeLibWrapper.calls("reportLogcat").stream().filter(line -> ((String) line[0]).contains(text)).count();
    }

    private static void waitFor(int seconds) {
        // idleFor moves the main looper's clock forward and runs whatever falls due on the way.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Starts the game and the ad SDK, and finds the banner's views in the layout. */
    private MyRenderer startAds() throws InterruptedException {
        MyRenderer engine = startGame();
        engine.c2java_admob_startSDK();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup layout = (ViewGroup) activity.glView.getParent();
        // The placeholder is the child whose solid background has exactly this color. If nothing
        // matches, the field stays null and the later asserts fail.
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            if (child instanceof AdView)
                banner = child;
            else if (child.getBackground() instanceof ColorDrawable && ((ColorDrawable) child.getBackground()).getColor() == 0xFF000080)
                placeholder = child;
        }
        return engine;
    }

    @Test
    public void consentIsAskedForOnStartSdk() throws Exception {
        MyRenderer engine = startGame();
        // Before startSDK there is no consent, and the privacy options are offered.
        assertFalse(engine.c2java_admob_hasUserConsented());
        assertTrue(engine.c2java_admob_shouldDisplayPrivacyOptionsUI());

        startAds();
        assertTrue(engine.c2java_admob_hasUserConsented());
        // Consent alone does not show the banner.
        assertEquals(View.GONE, placeholder.getVisibility());
        assertEquals(View.GONE, banner.getVisibility());

        engine.c2java_admob_displayPrivacyOptions();
        // The privacy form's outcome is read from the log, since the call gives no result.
        assertEquals(0, logged("showPrivacyOptionsForm failed"));
    }

    @Test
    @Config(qualifiers = "w800dp-h480dp")
    public void bannerShowsAndHidesOnAWideScreen() throws Exception {
        MyRenderer engine = startAds();
        engine.c2java_admob_showBanner(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, placeholder.getVisibility());
        assertEquals(View.VISIBLE, banner.getVisibility());
        engine.c2java_admob_showBanner(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, placeholder.getVisibility());
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void bannerStaysHiddenWhereItWouldBeTooWide() throws Exception {
        // With the default screen size the banner stays hidden even when asked for.
        startAds().c2java_admob_showBanner(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, placeholder.getVisibility());
        assertEquals(View.GONE, banner.getVisibility());
    }

    /** Fails the next banner load with this code, and counts the loaded banners before and at the retry. */
    private void assertRetriedAfter(int errorCode, int seconds) {
        int loaded = logged("BANNER--onAdLoaded");
        AdView.failNextLoad(errorCode);
        // Calls loadBanner directly, not through the engine.
        activity.adManager.adMob.loadBanner();
        // One second before the retry nothing new has loaded, and the final second brings the
        // reload.
        waitFor(seconds - 1);
        assertEquals(loaded, logged("BANNER--onAdLoaded"));
        waitFor(1);
        assertEquals(loaded + 1, logged("BANNER--onAdLoaded"));
    }

    @Test
    public void failedBannerLoadsAreRetriedByTheirErrorCode() throws Exception {
        startAds();
        assertEquals(1, logged("BANNER--onAdLoaded"));
        // An internal error is retried after 30 seconds, and no fill after 60.
        assertRetriedAfter(AdRequest.ERROR_CODE_INTERNAL_ERROR, 30);
        assertRetriedAfter(AdRequest.ERROR_CODE_NO_FILL, 60);

        AdView.failNextLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
        activity.adManager.adMob.loadBanner();
        // An invalid request is never retried: after ten minutes the count is still the 3 from the
        // start and the two retries.
        waitFor(600);
        assertEquals(3, logged("BANNER--onAdLoaded"));
    }

    @Test
    public void interstitialIsShownOnceAndTheNextOneLoaded() throws Exception {
        MyRenderer engine = startAds();
        engine.c2java_admob_showInterstitial();
        // Showing uses the interstitial loaded at start and loads the next one, so there are two
        // loads in all.
        assertEquals(1, logged("INTERSTITIAL--onAdShowedFullScreenContent"));
        assertEquals(2, logged("INTERSTITIAL--onAdLoaded"));

        InterstitialAd.failNextLoad(AdRequest.ERROR_CODE_NO_FILL);
        // The first call shows the ad already loaded and the second shows nothing, so showings
        // reach only two while loads reach three.
        engine.c2java_admob_showInterstitial();
        engine.c2java_admob_showInterstitial();
        assertEquals(2, logged("INTERSTITIAL--onAdShowedFullScreenContent"));
        assertEquals(3, logged("INTERSTITIAL--onAdLoaded"));
    }
}
