/*
 * Every native method is replaced by a recorder: record adds the argument array to a list kept per
 * method name and prints one line. Tests read those arrays back through calls and last, which hand
 * out a copy of the list. All of this state is static and shared across tests, so reset must run
 * before each start of the app.
 */
package gr.norvonor.uveandroidframework;

import android.app.Activity;
import android.content.res.AssetManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the native engine, libproject_top with libbass: C++ that is not in this repository
 * and can't be had. A Robolectric shadow of NativeLibWrapper, registered in robolectric.properties
 * so that every run of the app gets it: it loads no library and implements every native method.
 * Each call is kept, with what it received, where a test can read it, and printed as one line;
 * reportLogcat prints the log line itself. drawFrame keeps the MyRenderer it is handed, on which
 * the engine makes its c2java_* calls, and returns true until a test's own call to endGame asks
 * the game to end.
 */
@Implements(NativeLibWrapper.class)
public class ShadowNativeLibWrapper {
    private static final Map<String, List<Object[]>> calls = new HashMap<>();
    static volatile MyRenderer renderer;
    private static volatile boolean gameEnded;

    // --------------------------------------------------------------------------------------------
    /** Test hook: forgets what the engine received, before a test starts the app. */
    public static synchronized void reset() {
        calls.clear();
        renderer = null;
        gameEnded = false;
    }

    /** Test hook: the next drawFrame returns false, as the engine does when the game ends. */
    public static void endGame() {
        gameEnded = true;
    }

    /** What each call of that name received, oldest first. */
    public static synchronized List<Object[]> calls(String name) {
        return new ArrayList<>(calls.getOrDefault(name, new ArrayList<>()));
    }

    /** What the last call of that name received, or null where there was none. */
    public static Object[] last(String name) {
        List<Object[]> received = calls(name);
        return received.isEmpty() ? null : received.get(received.size() - 1);
    }

    private static synchronized void record(String name, Object... args) {
        calls.computeIfAbsent(name, key -> new ArrayList<>()).add(args);
        StringBuilder line = new StringBuilder("engine: ").append(name).append('(');
        for (int i = 0; i < args.length; i++) {
            Object arg = args[i];
            line.append(i > 0 ? ", " : "")
                    .append(arg instanceof int[] ? "int[" + ((int[]) arg).length + "]" : arg instanceof String ? "\"" + arg + "\"" : arg);
        }
        System.out.println(line.append(')'));
    }

    // --------------------------------------------------------------------------------------------
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static void init(AssetManager assetManager, Activity uveandroidframework) {
        record("init", assetManager, uveandroidframework);
    }

    @Implementation
    protected static void setOSPlatformVariables(String packageName, String packageVersionName, String externalStoragePath1, String externalStoragePath2,
                                                 String phoneLanguageCode, String manufacturerVendorName, String OSVersionCode) {
        record("setOSPlatformVariables", packageName, packageVersionName, externalStoragePath1, externalStoragePath2,
                phoneLanguageCode, manufacturerVendorName, OSVersionCode);
    }

    @Implementation
    protected static void onSurfaceChanged(int width, int height) {
        record("onSurfaceChanged", width, height);
    }

    @Implementation
    protected static boolean drawFrame(MyRenderer rendererObjectClass, int surfaceWidth, int surfaceHeight, boolean isPhablet) {
        renderer = rendererObjectClass;
        record("drawFrame", rendererObjectClass, surfaceWidth, surfaceHeight, isPhablet);
        // Only endGame changes this result, and reset sets it back to true.
        return !gameEnded;
    }

    @Implementation
    protected static void onAppStarted() {
        record("onAppStarted");
    }

    @Implementation
    protected static void onAppResumed() {
        record("onAppResumed");
    }

    @Implementation
    protected static void onAppPaused() {
        record("onAppPaused");
    }

    @Implementation
    protected static void onAppStopped() {
        record("onAppStopped");
    }

    @Implementation
    protected static void onLowMemory() {
        record("onLowMemory");
    }

    @Implementation
    protected static void deinit() {
        record("deinit");
    }

    @Implementation
    protected static void reportNativeFontResults(String text, int width, int height, int renderObjectUID, int[] pixels) {
        record("reportNativeFontResults", text, width, height, renderObjectUID, pixels);
    }

    @Implementation
    protected static void reportTextEntry(String text) {
        record("reportTextEntry", text);
    }

    @Implementation
    protected static void reportPurchasingFlowEnded() {
        record("reportPurchasingFlowEnded");
    }

    @Implementation
    protected static void reportPurchaseData(boolean isAnyPurchasedProductConsumable, int purchaseState, String purchasedProductId, String purchaseToken) {
        record("reportPurchaseData", isAnyPurchasedProductConsumable, purchaseState, purchasedProductId, purchaseToken);
    }

    @Implementation
    protected static void reportProductData(String productId, double localizedPrice, String currency, String descriptionText) {
        record("reportProductData", productId, localizedPrice, currency, descriptionText);
    }

    @Implementation
    protected static synchronized void reportLogcat(String msg) {
        calls.computeIfAbsent("reportLogcat", key -> new ArrayList<>()).add(new Object[]{msg});
        System.out.println(msg);
    }

    @Implementation
    protected static void onTouchMove(int id, float x, float y, long timeOfPress) {
        record("onTouchMove", id, x, y, timeOfPress);
    }

    @Implementation
    protected static void onTouchDown(int id, float x, float y, long timeOfPress) {
        record("onTouchDown", id, x, y, timeOfPress);
    }

    @Implementation
    protected static void onTouchUp(int id, float x, float y, long timeOfPress) {
        record("onTouchUp", id, x, y, timeOfPress);
    }

    @Implementation
    protected static void onTouchesCancel() {
        record("onTouchesCancel");
    }

    @Implementation
    protected static void onKeyDown(int keycode) {
        record("onKeyDown", keycode);
    }

    @Implementation
    protected static void onKeyUp(int keycode) {
        record("onKeyUp", keycode);
    }

    @Implementation
    protected static void onCharacter(int keycode, String strType) {
        record("onCharacter", keycode, strType);
    }
}
