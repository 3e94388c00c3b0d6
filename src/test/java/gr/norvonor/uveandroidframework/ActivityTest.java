/*
 * Robolectric tests that drive the activity through AppTestBase and check what reaches the native
 * side through the calls ShadowNativeLibWrapper records. calls(name) lists the arguments of each
 * call, and last(name) gives the latest call's arguments. The tests cover startup and asset
 * caching, lifecycle forwarding, holding frames back until nativeReady, window flags, links,
 * alerts, logging, text entry and font rendering. Each test begins with the records cleared by
 * AppTestBase.
 */
package gr.norvonor.uveandroidframework;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Locale;

public class ActivityTest extends AppTestBase {
    /**
     * The three flags an immersive window must carry. The tests mask the decor view's flags with
     * them, so other bits don't matter.
     */
    private static final int IMMERSIVE = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;

    private static int count(String call) {
        return ShadowNativeLibWrapper.calls(call).size();
    }

    /**
     * Reads the window's flags directly, since resume and allowDeviceSleep change them.
     */
    private boolean keepsScreenOn() {
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
    }

    @Test
    public void launchInitsTheEngineWithThePlatformVariables() {
        launch();
        // Index 1 of the recorded init arguments must be the activity itself.
        assertEquals(activity, ShadowNativeLibWrapper.last("init")[1]);
        // The cache folder is named after the version name, 1.0 here, under the app's cache
        // directory.
        File cacheDir = new File(activity.getCacheDir(), "1.0");
        assertTrue(cacheDir.isDirectory());
        // The expected order is package, version, files path, cache path, language, device model
        // and OS release.
        assertArrayEquals(new Object[]{"gr.norvonor.uveandroidframework", "1.0", activity.getFilesDir().getAbsolutePath(),
                        cacheDir.getAbsolutePath(), Locale.getDefault().getLanguage(), Build.MODEL, Build.VERSION.RELEASE},
                ShadowNativeLibWrapper.last("setOSPlatformVariables"));
        // The text field sits in the same parent as the GL view and starts hidden.
        assertEquals(activity.glView.getParent(), activity.textInput.getParent());
        assertEquals(View.GONE, activity.textInput.getVisibility());
    }

    @Test
    public void cachingCopiesTheAssetsBeforeFramesReachTheEngine() throws Exception {
        startGame();
        File cached = new File(activity.getCacheDir(), "1.0/data/placeholder.txt");
        // Compares the asset's bytes, read as text, with the cached copy.
        assertEquals(new String(activity.getAssets().open("data/placeholder.txt").readAllBytes()), Files.readString(cached.toPath()));
        // startGame played one frame, and it reached drawFrame only because caching had finished.
        assertEquals(1, count("drawFrame"));

        // A later start of the same version keeps what is cached
        Files.writeString(cached.toPath(), "cached before");
        // The second start finds the file present and leaves the changed content as it is.
        startGame();
        assertEquals("cached before", Files.readString(cached.toPath()));
    }

    @Test
    public void cachingFailureShowsAnAlertAndNoFrameReachesTheEngine() throws Exception {
        // A file where the cache folder belongs, so nothing can be written there
        assertTrue(new File(RuntimeEnvironment.getApplication().getCacheDir(), "1.0").createNewFile());
        launch();
        // The wait ends on the alert, since nativeReady stays false. The folder cannot be created
        // where a file already stands, so CacheThread reports message 2.
        awaitCaching();
        assertEquals("Caching failed. Please free some storage space on your device and try again.",
                shadowOf(latestAlert()).getMessage().toString());
        // Frames still play, but the engine is never asked to draw.
        playFrames(3);
        assertEquals(0, count("drawFrame"));
    }

    @Test
    public void lifecycleReachesTheEngineBeforeEachStepReturns() {
        // The steps are taken one at a time, rather than through setup, so each count can be
        // checked right after its own step.
        controller = Robolectric.buildActivity(UveAndroidFramework.class).create();
        activity = controller.get();
        controller.start();
        assertEquals(1, count("onAppStarted"));
        controller.resume();
        assertEquals(1, count("onAppResumed"));
        // Resume turns on immersive mode and keep-screen-on.
        assertEquals(IMMERSIVE, activity.getWindow().getDecorView().getSystemUiVisibility() & IMMERSIVE);
        assertTrue(keepsScreenOn());
        controller.pause();
        assertEquals(1, count("onAppPaused"));
        controller.stop();
        assertEquals(1, count("onAppStopped"));
        // No controller step sends low memory, so the activity's method is called directly.
        activity.onLowMemory();
        assertEquals(1, count("onLowMemory"));
        controller.destroy();
        assertEquals(1, count("deinit"));
    }

    @Test
    public void framesReachTheEngineOnceTheDataIsReadyUntilItEnds() throws Exception {
        launch();
        awaitCaching();
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        dm.xdpi = dm.ydpi = 410.0f;
        // Forcing nativeReady off shows that frames are held back until the data-ready message
        // arrives.
        activity.nativeReady = false;
        playFrames(1);
        assertArrayEquals(new Object[]{1080, 2340}, ShadowNativeLibWrapper.last("onSurfaceChanged"));
        assertEquals(0, count("drawFrame"));

        // Message 1 is the one CacheThread sends on success, and idling the main looper lets the
        // activity handle it.
        activity.uiHandler.sendEmptyMessage(1);
        shadowOf(Looper.getMainLooper()).idle();
        playFrames(1);
        MyRenderer renderer = activity.glView.renderer;
        // drawFrame carries the renderer, the size from the last onSurfaceChanged and a flag. The
        // flag is false on the first drawn frame and true after the resize to 1600x2560 below.
        assertArrayEquals(new Object[]{renderer, 1080, 2340, false}, ShadowNativeLibWrapper.last("drawFrame"));
        onGlThread(() -> {
            renderer.onSurfaceChanged(null, 1600, 2560);
            renderer.onDrawFrame(null);
        });
        assertArrayEquals(new Object[]{renderer, 1600, 2560, true}, ShadowNativeLibWrapper.last("drawFrame"));

        // The frame after the end still draws and finishes the activity, and the two after it draw
        // nothing, so the count stays at three.
        ShadowNativeLibWrapper.endGame();
        playFrames(1);
        assertTrue(activity.isFinishing());
        playFrames(2);
        assertEquals(3, count("drawFrame"));
    }

    @Test
    public void allowDeviceSleepClearsAndSetsKeepScreenOn() throws Exception {
        MyRenderer engine = startGame();
        // true clears keep-screen-on, and false sets it again.
        engine.c2java_allowDeviceSleep(true);
        assertFalse(keepsScreenOn());
        engine.c2java_allowDeviceSleep(false);
        assertTrue(keepsScreenOn());
    }

    @Test
    public void linksOpenTheBrowserOrTheStoreOrAnAlert() throws Exception {
        MyRenderer engine = startGame();
        // An empty URL or store id starts nothing.
        engine.c2java_openURL("");
        engine.c2java_openStorePage("");
        assertNull(shadowOf(activity).getNextStartedActivity());

        engine.c2java_openURL("https://example.com/game");
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.com/game", browser.getDataString());
        engine.c2java_openStorePage("gr.norvonor.uveandroidframework");
        // A store page opens as a market link with the package as its id.
        assertEquals("market://details?id=gr.norvonor.uveandroidframework", shadowOf(activity).getNextStartedActivity().getDataString());

        // From here every started intent must resolve to an activity, and none does, so both calls
        // fall back to alerts naming the target.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        engine.c2java_openURL("https://example.com/game");
        assertEquals("Web browser not found. Please visit: https://example.com/game", shadowOf(latestAlert()).getMessage().toString());
        engine.c2java_openStorePage("gr.norvonor.uveandroidframework");
        assertEquals("Store not found. Please look for: gr.norvonor.uveandroidframework", shadowOf(latestAlert()).getMessage().toString());
    }

    @Test
    public void showAlertFromAnotherThreadShowsADialog() throws Exception {
        launch();
        // showAlert is called from a plain thread, and latestAlert idles the main looper before
        // reading the dialog.
        Thread caller = new Thread(() -> activity.showAlert("Saved"));
        caller.start();
        caller.join();
        assertEquals("Saved", shadowOf(latestAlert()).getMessage().toString());
    }

    @Test
    public void logMessagesReachTheEngine() {
        launch();
        activity.logMessage("myLog", "hello");
        // Tag and message arrive joined by one space.
        assertArrayEquals(new Object[]{"myLog hello"}, ShadowNativeLibWrapper.last("reportLogcat"));
    }

    @Test
    public void textEntryReportsTheTextOnDoneAndOnBack() throws Exception {
        MyRenderer engine = startGame();
        engine.c2java_start_text_entry("abc");
        assertEquals(View.VISIBLE, activity.textInput.getVisibility());
        assertEquals("abc", activity.textInput.getText().toString());
        // The cursor starts after the given text, at index 3 for abc.
        assertEquals(3, activity.textInput.getSelectionStart());
        activity.textInput.append("d");
        activity.textInput.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // An empty GL task waits until the report queued by Done has run.
        onGlThread(() -> { });
        assertEquals(View.GONE, activity.textInput.getVisibility());
        assertArrayEquals(new Object[]{"abcd"}, ShadowNativeLibWrapper.last("reportTextEntry"));
        // Focus returns to the GL view, so keys reach the engine again.
        assertTrue(activity.glView.hasFocus());

        engine.c2java_start_text_entry("x");
        // BACK seen before the input method also closes the field and reports the text unchanged.
        activity.textInput.dispatchKeyEventPreIme(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        onGlThread(() -> { });
        assertEquals(View.GONE, activity.textInput.getVisibility());
        assertArrayEquals(new Object[]{"x"}, ShadowNativeLibWrapper.last("reportTextEntry"));
    }

    @Test
    public void nativeFontRenderReportsTheTextsPixels() throws Exception {
        MyRenderer engine = startGame();
        engine.c2java_requestNativeFontRender(7, "Hi");
        Object[] hi = ShadowNativeLibWrapper.last("reportNativeFontResults");
        // The arguments are text, width, height, object id and pixels.
        int width = (int) hi[1], height = (int) hi[2];
        int[] pixels = (int[]) hi[4];
        assertEquals(7, hi[3]);
        assertTrue(width > 0 && height > 0);
        assertEquals(width * height, pixels.length);
        // At least one pixel has a nonzero alpha, so some of the text was drawn.
        assertTrue(Arrays.stream(pixels).anyMatch(pixel -> (pixel >>> 24) != 0));

        engine.c2java_requestNativeFontRender(8, "Hi there");
        // The longer text gives a wider bitmap.
        assertTrue((int) ShadowNativeLibWrapper.last("reportNativeFontResults")[1] > width);
        // Even empty text is reported, with its width at FontRenderer's minimum of one pixel.
        engine.c2java_requestNativeFontRender(9, "");
        assertEquals(9, ShadowNativeLibWrapper.last("reportNativeFontResults")[3]);
    }
}
