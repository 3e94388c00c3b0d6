package gr.norvonor.uveandroidframework;

import android.app.Activity;
import android.content.res.AssetManager;

// ------------------------------------------------------------------------------------------------
// NativeLibWrapper is a single instance class which handles loading the native library and wraps
// all calls to all native functions.

class NativeLibWrapper {
    // --------------------------------------------------------------------------------------------
    // Load native libraries that are required
    static {
        // Load the BASS audio library.
        System.loadLibrary("bass");

        // Load the game's native library.
        System.loadLibrary("project_top");
    }

    // --------------------------------------------------------------------------------------------
    public static native void init(AssetManager assetManager, Activity uveandroidframework);

    // --------------------------------------------------------------------------------------------
    public static native void setOSPlatformVariables(String packageName, String packageVersionName,
                                                         String externalStoragePath1, String externalStoragePath2,
                                                         String phoneLanguageCode, String manufacturerVendorName, String OSVersionCode);

    // --------------------------------------------------------------------------------------------
    // Thread: GLSurfaceView thread
    public static native void onSurfaceChanged(int width, int height);

    // --------------------------------------------------------------------------------------------
    // Thread: GLSurfaceView thread
    public static native boolean drawFrame(MyRenderer rendererObjectClass, int surfaceWidth, int surfaceHeight, boolean isPhablet);

    // --------------------------------------------------------------------------------------------
    public static native void onAppStarted();

    // --------------------------------------------------------------------------------------------
    public static native void onAppResumed();

    // --------------------------------------------------------------------------------------------
    public static native void onAppPaused();

    // --------------------------------------------------------------------------------------------
    public static native void onAppStopped();

    // --------------------------------------------------------------------------------------------
    public static native void onLowMemory();

    // --------------------------------------------------------------------------------------------
    public static native void deinit();

    // --------------------------------------------------------------------------------------------
    public static native void reportNativeFontResults(String text, int width, int height, int renderObjectUID, int[] pixels);

    // --------------------------------------------------------------------------------------------
    public static native void reportTextEntry(String text);

    // --------------------------------------------------------------------------------------------
    public static native void reportPurchasingFlowEnded();

    // --------------------------------------------------------------------------------------------
    public static native void reportPurchaseData(boolean isAnyPurchasedProductConsumable, int purchaseState, String purchasedProductId, String purchaseToken);

    // --------------------------------------------------------------------------------------------
    public static native void reportProductData(String productId, double localizedPrice, String currency, String descriptionText);

    // --------------------------------------------------------------------------------------------
    public static native void reportLogcat(String msg);

    // =====================================================================================
    // TOUCHES

    // --------------------------------------------------------------------------------------------
    public static native void onTouchMove(int id, float x, float y, long timeOfPress);

    // --------------------------------------------------------------------------------------------
    public static native void onTouchDown(int id, float x, float y, long timeOfPress);

    // --------------------------------------------------------------------------------------------
    public static native void onTouchUp(int id, float x, float y, long timeOfPress);

    // --------------------------------------------------------------------------------------------
    public static native void onTouchesCancel();

    // =====================================================================================
    // KEYBOARD
    public static native void onKeyDown(int keycode);

    // --------------------------------------------------------------------------------------------
    public static native void onKeyUp(int keycode);

    // --------------------------------------------------------------------------------------------
    public static native void onCharacter(int keycode, String strType);

}
