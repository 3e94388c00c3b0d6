package gr.norvonor.uveandroidframework;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

// ------------------------------------------------------------------------------------------------
// MyRenderer exists so that GL calls can be queued to the correct thread.
// It just passes renderer events to the native code.
class MyRenderer implements GLSurfaceView.Renderer {
    private UveAndroidFramework activity; // required to call functions from the Activity class
    private GameSurfaceView glView; // required to be able to queue events to the surface view
    private int width, height;
    private long lastFrameTime = 0;
    /**
     * Once set, onDrawFrame returns at once on every later frame, so drawFrame is never called
     * again after it has returned false.
     */
    private boolean finished = false;

    // --------------------------------------------------------------------------------------------
    MyRenderer(UveAndroidFramework _activity, GameSurfaceView _glView) {
        activity = _activity;
        glView = _glView;
    }

    // --------------------------------------------------------------------------------------------
    // Functions called from C2Java plugin
    // --------------------------------------------------------------------------------------------
    public void c2java_admob_displayPrivacyOptions() {
        // The privacy form is UI work, so it is posted to the UI thread and this call returns
        // before the form appears.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                activity.adManager.displayPrivacyOptions();
            }
        });
    }

    // --------------------------------------------------------------------------------------------
    public boolean c2java_admob_hasUserConsented() {
        // Unlike the calls around it, this runs on the caller's thread and reads the consent state
        // directly.
        return activity.adManager.canRequestAds();
    }

    // --------------------------------------------------------------------------------------------
    public boolean c2java_admob_shouldDisplayPrivacyOptionsUI() {
        return activity.adManager.shouldDisplayPrivacyOptionsUI();
    }

    // --------------------------------------------------------------------------------------------
    public void c2java_admob_showBanner(boolean show) {
        if (show) {
            // The numbers 1, 2 and 3 must match the message ids that glView.adHandler switches on.
            glView.adHandler.sendEmptyMessage(1); // MSGID_SHOW_BANNER_AD
        } else {
            glView.adHandler.sendEmptyMessage(2); // MSGID_HIDE_BANNER_AD
        }
    }

    // --------------------------------------------------------------------------------------------
    public void c2java_admob_showInterstitial() {
        glView.adHandler.sendEmptyMessage(3); // MSGID_SHOW_INTERSTITIAL
    }

    // --------------------------------------------------------------------------------------------
    public void c2java_admob_startSDK() {
        // Request consent on the UI thread
        activity.uiHandler.sendEmptyMessage(3);
    }

    // --------------------------------------------------------------------------------------------
    public void c2java_allowDeviceSleep(boolean allowSleep) {
        // On the UI thread change whether the device is allowed to sleep.
        Runnable runnable = new Runnable() {
            public void run() {
                // allowSleep is captured by the runnable and only applied when the UI thread runs
                // it. onResume adds FLAG_KEEP_SCREEN_ON again, so a true value here lasts only
                // until the next resume.
                if (allowSleep)
                    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                else
                    activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        };
        activity.runOnUiThread(runnable);
    }

    // --------------------------------------------------------------------------------------------
    public void c2java_finalize_IAP(String lastPurchasedProductId) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                activity.finalizeIap(lastPurchasedProductId);
            }
        });
    }

    // --------------------------------------------------------------------------------------------
    public void c2java_openStorePage(String packageName) {
        // An empty package name does nothing; a null one throws before any intent is built. The
        // catch covers the case where no installed app handles the market URI.
        if (!packageName.isEmpty()) {
            try {
                Intent i = new Intent(Intent.ACTION_VIEW);

                // This will open the app's page in Google Play.
                i.setData(Uri.parse("market://details?id="+packageName));
                activity.startActivity(i);
            }
            catch (ActivityNotFoundException e) {
                activity.showAlert("Store not found. Please look for: "+packageName);
            }
        }
    }

    // --------------------------------------------------------------------------------------------
    public void c2java_openURL(String url) {
        // An empty URL is ignored. The catch covers the case where no installed app handles the
        // URI.
        if (!url.isEmpty()) {
            try {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                activity.startActivity(i);
            }
            catch (ActivityNotFoundException e) {
                // Unlikely to happen, but possible
                activity.showAlert("Web browser not found. Please visit: "+url);
            }
        }
    }

    // --------------------------------------------------------------------------------------------
    public void c2java_requestNativeFontRender(int objectUID, String text) {
        // Runs on the caller's thread with no hop to the UI thread.
        activity.fontRenderer.renderFont(objectUID,text);
    }

    // --------------------------------------------------------------------------------------------
    public void c2java_should_capture_BACK_key(boolean captureBackKey) {
        // Needs to run on the UI thread
        activity.runOnUiThread(new Runnable() {
            public void run() {
                // The flag changes only when the UI thread runs this, not when this method
                // returns.
                activity.captureBackKey = captureBackKey;
            }
        });
    }

    // --------------------------------------------------------------------------------------------
    public void c2java_start_IAP(String productId, String iapType) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                activity.startIap(productId, iapType);
            }
        });
    }

    // --------------------------------------------------------------------------------------------
    // This runs on the on-screen text entry box.
    public void c2java_start_text_entry(String initialText) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                activity.startTextEntry(initialText);
            }
        });
    }

    // --------------------------------------------------------------------------------------------
    // Functions called from GLSurfaceView thread
    // --------------------------------------------------------------------------------------------
    @Override
    public void onDrawFrame(GL10 gl) {
        // Exit if it is marked to exit
        if (finished)
            return;

        // nativeReady becomes true only when uiHandler receives message 1; until then every frame
        // is just cleared to black.
        if (!activity.nativeReady) {
            // Nothing to render yet, clear the frame
            GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        } else {
            // Use average diagonal dpi
            DisplayMetrics dm = activity.getResources().getDisplayMetrics();
            // Example: xdpi 400 and ydpi 420 give 410 dpi; a 1080x2340 surface is then 2.63 by
            // 5.71 inches, a diagonal of about 6.29, so isPhablet is false.
            float averageDpi = (dm.xdpi + dm.ydpi) / 2.0f;
            // Guards the divisions below against a zero or unreported dpi.
            if (averageDpi > 0.0f) {
                // Get device size in inches
                float widthInches = width / averageDpi; // divide horiz size by average dpi
                float heightInches = height / averageDpi; // divide vert size by average dpi

                // width and height stay 0 until the first onSurfaceChanged, so this also covers
                // frames drawn before it.
                if ((widthInches > 0.0f) && (heightInches > 0.0f)) {
                    // Calculate the diagonal and signal the engine if it's 6.5 inches or larger (a phablet)
                    double diagonalInches = Math.sqrt((widthInches * widthInches) + (heightInches * heightInches));

                    // Let the native code draw the frame
                    boolean continueRunning = NativeLibWrapper.drawFrame(this, width, height, (diagonalInches >= 6.5));
                    if (!continueRunning) {
                        // C2 app was shut down
                        finished = true;
                        // finished is already set, so frames that arrive before the activity is
                        // torn down do not call into the native code again.
                        activity.finish();
                    }
                } else {
                    // Width or height is reporting as zero, clear the frame and wait for next frame
                    GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
                    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                }
            } else {
                // No usable dpi reported, clear the frame and wait for next frame
                GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            }
        }

        lastFrameTime = System.currentTimeMillis();
    }

    // --------------------------------------------------------------------------------------------
    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // Stored before notifying native code so the next drawFrame receives the same size.
        this.width = width;
        this.height = height;
        NativeLibWrapper.onSurfaceChanged(width, height);
    }

    // --------------------------------------------------------------------------------------------
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    }
}
