package gr.norvonor.uveandroidframework;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

// ------------------------------------------------------------------------------------------------
// The Activity class is required to create, start, and resume the application.
public class UveAndroidFramework extends Activity {
    GameSurfaceView glView;
    AdSdkManager adManager;
    FontRenderer fontRenderer;
    IapManager iapManager;
    /**
     * Written only by uiHandler on the UI thread and read by MyRenderer.onDrawFrame on the GL
     * thread.
     */
    boolean nativeReady;
    /**
     * Set from MyRenderer.c2java_should_capture_BACK_key, always on the UI thread.
     */
    boolean captureBackKey = false;
    ImeEditText textInput;
    private File cacheDir;
    private char[] charBuffer = new char[0];

    // --------------------------------------------------------------------------------
    public static void log(String type, String message) {
        // Every log line goes through JNI. The first use of NativeLibWrapper loads the native
        // libraries in its static block.
        NativeLibWrapper.reportLogcat(type+" "+message);
    }

    // --------------------------------------------------------------------------------------------
    public void finalizeIap(String productId) {
        // Will finalize, and consume if consumable that the lastPurchasedProductId is a productID.
        iapManager.finalizePurchase(productId);
    }

    // --------------------------------------------------------------------------------------------
    public void logMessage(String type, String msg) {
        log(type,msg);
    }

    // --------------------------------------------------------------------------------------------
    public void showAlert(String msg) {
        log("myLog","Showing alert dialog: "+msg);
        // Display this dialog on the UI thread
        final Activity activity = this;
        // Can be called from any thread; the dialog itself is built and shown on the UI thread.
        runOnUiThread(new Runnable() {
            public void run() {
                AlertDialog.Builder alertBox = new AlertDialog.Builder(activity);
                alertBox.setMessage(msg);
                alertBox.setNeutralButton("OK", null);

                AlertDialog dialog = alertBox.create();
                dialog.show();
            }
        });
    }

    // --------------------------------------------------------------------------------------------
    public void setTextInputVisible(boolean visible) {
        // Touches views, so callers must be on the UI thread. Focus is requested before showing
        // the keyboard so the keyboard targets this field.
        if (visible) {
            textInput.setVisibility(View.VISIBLE);
            textInput.requestFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null)
                imm.showSoftInput(textInput,0);
        } else {
            // The keyboard is hidden while the field is still visible, using its window token, and
            // only then is the field removed from the layout.
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null)
                imm.hideSoftInputFromWindow(textInput.getWindowToken(), 0);

            textInput.setVisibility(View.GONE);
            // The game view takes the focus back, so keys reach the engine again.
            glView.requestFocus();
        }
    }

    // --------------------------------------------------------------------------------------------
    public void startIap(String productIdToActivate, String productIapType) {
        iapManager.startPurchase(productIdToActivate, productIapType);
    }

    // --------------------------------------------------------------------------------------------
    public void startTextEntry(String initialText) {
        textInput.setText(initialText);
        // Places the cursor after the initial text. A null initialText throws here.
        textInput.setSelection(initialText.length());
        setTextInputVisible(true);
    }

    // --------------------------------------------------------------------------------------------
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // --------------------------------------------------------------------------------
        // Set up anything necessary to integrate the native engine:
        // - Detect the app version for use with setOSPlatformVariables()
        String packageVersion = "unknown";
        try {
            PackageManager pm = getPackageManager();
            PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
            // If the lookup fails the version stays "unknown", and the cache folder is named after
            // that.
            packageVersion = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) { }

        // - Create a cache folder for this app version
        cacheDir = new File(getCacheDir(), packageVersion);
        // One folder per app version, so a new version starts with an empty cache. The return
        // value is ignored, so an already existing folder is fine.
        cacheDir.mkdir();

        // - Create the font render object so the native engine can call it
        fontRenderer = new FontRenderer();

        // - Initialize local JNI implementation
        NativeLibWrapper.init(getAssets(), this);

        // - Set all platform variables that will be required soon by the JNI library
        NativeLibWrapper.setOSPlatformVariables(getPackageName(), packageVersion,
                getFilesDir().getAbsolutePath(), cacheDir.getAbsolutePath(),
                Locale.getDefault().getLanguage(), Build.MODEL, Build.VERSION.RELEASE);

        // --------------------------------------------------------------------------------
        // Create layout using a RelativeLayout so one can add controls on top of the surface
        // view.
        RelativeLayout rl = new RelativeLayout(this);
        // Native init and the platform variables are set before any view exists, so the GL thread
        // cannot call onSurfaceChanged or drawFrame ahead of them.
        this.setContentView(rl);

        // Add the surface view widget. Drawing commands occur by calling queueEvent().
        glView = new GameSurfaceView(this);
        // glView must exist before onStart, which queues events on it.
        rl.addView(glView);

        // Create the text input control which stays hidden by default. It is made visible
        // when the native code requests text entry.
        textInput = new ImeEditText(this, this);
        textInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        textInput.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN | EditorInfo.IME_ACTION_DONE);

        // Hide the text input when the keyboard's Done action is used
        TextView.OnEditorActionListener onEditorActionListener = new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) { // This occurs when user presses the "Done" button
                    setTextInputVisible(false);
                }
                // Returning false leaves the action unconsumed, so default handling still runs.
                // Setting the field GONE drops its focus, which fires the focus listener below
                // that reports the text.
                return false;
            }
        };
        textInput.setOnEditorActionListener(onEditorActionListener);

        // Register focus change listener to know when user loses focus or taps Done button. Report
        // the final text to the native code.
        View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
            // The text is read here on the UI thread before queueing; the GL thread only receives
            // the copied string.
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Only concern ourselves with the edit control losing focus
                if (!hasFocus) {
                    // Obtain text which may have been changed while this text control had focus
                    final String text = textInput.getText().toString();

                    // Message this result to run on the GL thread
                    glView.queueEvent(new Runnable() {
                        public void run() {
                            // Runs on the GL thread, in order with the drawFrame calls.
                            NativeLibWrapper.reportTextEntry(text);
                        }
                    });

                    // This will close soft keyboard
                    setTextInputVisible(false);
                }
            }
        };
        textInput.setOnFocusChangeListener(focusListener);

        // Make invisible initially so one doesn't see it. This is made visible when the user invokes text entry.
        textInput.setVisibility(View.GONE);

        // Add the text input box control on top of existing layout
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rl.addView(textInput,params);

        // Start the caching work on a background thread.
        new CacheThread(this,cacheDir).start();

        // Set up in-app purchases
        iapManager = new IapManager(this);

        // Set up ads and request consent information
        adManager = new AdSdkManager(this,rl);
    }

    // --------------------------------------------------------------------------------------------
    @Override
    protected void onDestroy() {
        // Delete ad banner view, if it exists
        adManager.destroy();

        // Un initialize this class. This method should cleanup any allocated data
        NativeLibWrapper.deinit();

        // Destroy IAP system
        iapManager.destroy();

        super.onDestroy();
    }

    // --------------------------------------------------------------------------------------------
    @Override
    public void onLowMemory() {
        log("myLog","onLowMemory()-begin");

        // await has no timeout, so the UI thread blocks until the GL thread has run onLowMemory;
        // super.onLowMemory is called only after that.
        CountDownLatch waitEvent = new CountDownLatch(1);
        glView.queueEvent(new Runnable() {
            public void run() {
                // Signal low memory
                NativeLibWrapper.onLowMemory();
                waitEvent.countDown();
            }
        });

        // Wait until the GL thread has handled the event
        try {
            waitEvent.await();
        } catch (InterruptedException e) {
            // Woke up forcibly, this should not happen
            log("myLog","InterruptedException received");
        }

        super.onLowMemory();

        log("myLog","onLowMemory()-end");
    }

    // --------------------------------------------------------------------------------------------
    @Override
    protected void onPause() {
        log("myLog","onPause()-begin");

        // super.onPause runs first. Native code is paused synchronously, so it has handled
        // onAppPaused before this method returns.
        super.onPause();

        adManager.pause();

        // Execute onAppPaused() on the GL thread.
        CountDownLatch waitEvent = new CountDownLatch(1);
        glView.queueEvent(new Runnable() {
            public void run() {
                // Signal the app is suspended
                NativeLibWrapper.onAppPaused();
                waitEvent.countDown();
            }
        });

        // Wait until the GL thread has handled the event
        try {
            waitEvent.await();
        } catch (InterruptedException e) {
            // Woke up forcibly, this should not happen
            log("myLog","InterruptedException received");
        }

        log("myLog","onPause()-end");
    }

    // --------------------------------------------------------------------------------------------
    @Override
    protected void onResume() {
        log("myLog","onResume()-begin");

        super.onResume();

        adManager.resume();

        // --------------------------------------------------------------------------------------------
        // Resume purchasing
        iapManager.resume();

        // --------------------------------------------------------------------------------------------
        // Execute onAppResumed() on the GL thread
        CountDownLatch waitEvent = new CountDownLatch(1);
        // Native resume completes before the system UI flags and the keep-screen-on flag are set.
        glView.queueEvent(new Runnable() {
            public void run() {
                // Signal the app is resumed
                NativeLibWrapper.onAppResumed();
                waitEvent.countDown();
            }
        });

        // Wait until the GL thread has handled the event
        try {
            waitEvent.await();
        } catch (InterruptedException e) {
            // Woke up forcibly, this should not happen
            log("myLog","InterruptedException received");
        }

        // --------------------------------------------------------------------------------------------
        // Hide the navigation bar and status bar in immersive mode
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        // --------------------------------------------------------------------------------------------
        // Do not allow the device to sleep or make the screen go black while this app is active
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The keep-screen-on flag is added on every resume, undoing any earlier
        // c2java_allowDeviceSleep(true).
        log("myLog","onResume()-end");
    }

    // --------------------------------------------------------------------------------------------
    @Override
    protected void onStart() {
        log("myLog","onStart()");
        super.onStart();

        // --------------------------------------------------------------------------------------------
        // Execute onAppStarted() on the GL thread
        CountDownLatch waitEvent = new CountDownLatch(1);
        // onAppStarted finishes before glView.onResume, so native code is started before rendering
        // resumes.
        glView.queueEvent(new Runnable() {
            public void run() {
                // Signal the app is ready to start rendering
                NativeLibWrapper.onAppStarted();
                waitEvent.countDown();
            }
        });

        // Wait until the GL thread has handled the event
        try {
            waitEvent.await();
        } catch (InterruptedException e) {
            // Woke up forcibly, this should not happen
            Log.w("myLog", "InterruptedException received");
        }

        // --------------------------------------------------------------------------------------------
        // Resume rendering
        glView.onResume();
    }

    // --------------------------------------------------------------------------------------------
    @Override
    protected void onStop() {
        log("myLog","onStop()-begin");

        super.onStop();

        // Execute onAppStopped() on the GL thread
        CountDownLatch waitEvent = new CountDownLatch(1);
        // Mirror of onStart: rendering is paused only after native code has handled onAppStopped.
        glView.queueEvent(new Runnable() {
            public void run() {
                // Signal the app has stopped
                NativeLibWrapper.onAppStopped();
                waitEvent.countDown();
            }
        });

        // Wait until the GL thread has handled the event
        try {
            waitEvent.await();
        } catch (InterruptedException e) {
            // Woke up forcibly, this should not happen
            Log.w("myLog", "InterruptedException received");
        }

        glView.onPause();

        log("myLog","onStop()-end");
    }

    // --------------------------------------------------------------------------------------------
    // Handles messages on the UI thread.
    Handler uiHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Ids must match their senders; 3 comes from MyRenderer.c2java_admob_startSDK.
                case 1: // MSG_C3_DATA_READY
                    // The data caching process has ended. Set flag to let the native engine render
                    // everything to the screen.
                    nativeReady = true;
                    break;
                case 2: // MSG_CACHING_ERROR
                    // Caching failed. Display error message to user.
                    showAlert("Caching failed. Please free some storage space on your device and try again.");
                    break;
                case 3: // MSG_START_UMP
                    adManager.requestConsent();
            }
        }
    };

    // --------------------------------------------------------------------------------------------
    // Custom class required to capture BACK key on "EditText" controls
    public class ImeEditText extends EditText {
        private UveAndroidFramework owner;

        public ImeEditText(UveAndroidFramework _owner, Context context) {
            super(context);
            owner = _owner;
        }

        @Override
        public boolean onKeyPreIme(int keyCode, KeyEvent event) {
            // Back is acted on at key-up only. Both branches return false, so the key is never
            // consumed and the IME still handles it.
            if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                owner.setTextInputVisible(false);
                return false;
            }
            return false;
        }
    }

}
