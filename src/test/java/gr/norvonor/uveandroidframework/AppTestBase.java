/*
 * Shared base for the Robolectric tests. It builds the activity with a controller, idles the main
 * looper when background work posts to it, and runs tasks on the GL thread through the view's
 * queue, waiting for them with a latch. startGame chains launch, awaitCaching and one frame, then
 * returns the renderer that ShadowNativeLibWrapper recorded.
 */
package gr.norvonor.uveandroidframework;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Starts the app as Android would, with the engine's stand-in, and plays its GL surface. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    ActivityController<UveAndroidFramework> controller;
    UveAndroidFramework activity;

    @Before
    public void resetEngine() {
        // Clears the recorded calls before every test, so the counts start at zero.
        ShadowNativeLibWrapper.reset();
    }

    /** Creates, starts and resumes the activity. */
    UveAndroidFramework launch() {
        controller = Robolectric.buildActivity(UveAndroidFramework.class).setup();
        return activity = controller.get();
    }

    /** Runs the main looper until the caching thread has reported. */
    void awaitCaching() throws InterruptedException {
        // Gives up after 1000 tries of 10 ms, about ten seconds. It stops early on success, when
        // nativeReady is set, or on failure, when an alert appears.
        for (int i = 0; i < 1000 && !activity.nativeReady && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Runs this on the GL thread, after what is queued there, and waits for it. */
    void onGlThread(Runnable task) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // queueEvent runs tasks in order, so this one runs after everything queued earlier.
        activity.glView.queueEvent(() -> {
            task.run();
            done.countDown();
        });
        // Fails the test if the GL thread does not run the task within 10 seconds.
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    /** Plays the surface as a phone's: its size, then a frame. */
    void playFrames(int frames) throws InterruptedException {
        onGlThread(() -> {
            // Setting the size before each batch means the frames always see 1080x2340, even after
            // a test has resized the surface.
            activity.glView.renderer.onSurfaceChanged(null, 1080, 2340);
            for (int i = 0; i < frames; i++)
                activity.glView.renderer.onDrawFrame(null);
        });
    }

    /** Launches the app until the engine draws, and returns the renderer it makes its calls on. */
    MyRenderer startGame() throws InterruptedException {
        launch();
        awaitCaching();
        playFrames(1);
        assertTrue(activity.nativeReady);
        return ShadowNativeLibWrapper.renderer;
    }

    static AlertDialog latestAlert() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }
}
