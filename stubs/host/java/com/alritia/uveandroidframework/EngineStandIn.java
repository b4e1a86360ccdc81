/*
 * Answers each engine call with a log line only, so the game's Java side can run without the
 * native engine; drawFrame ignores its renderer argument.
 */
package com.alritia.uveandroidframework;

import android.content.res.AssetManager;
import android.util.Log;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native game engine, which is not rebuilt here: a Robolectric shadow of
 * NativeLibWrapper, registered in robolectric.properties, that loads no library and writes each
 * call it receives, with its arguments, to the Android log under "Engine". drawFrame answers true
 * (the game goes on) unless a test's own call to stopOnNextFrame() asks it to stop.
 */
@Implements(NativeLibWrapper.class)
public class EngineStandIn {

    static final String TAG = "Engine";
    private static volatile boolean stop;

    /**
     * For tests only.
     */
    public static void stopOnNextFrame() {
        stop = true;
    }

    private static void log(String call) {
        Log.i(TAG, call);
    }

    /**
     * Under Robolectric, an empty __staticInitializer__ replaces the shadowed class's static
     * initializer, so none of it runs.
     */
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static void init(AssetManager assetManager, UveAndroidFramework activity) {
        stop = false;
        log("init");
    }

    @Implementation
    protected static void setOSPlatformVariables(String packageName, String packageVersion, String filesDir, String cacheDir,
                                                 String language, String deviceModel, String osVersion, boolean touchInput) {
        log("setOSPlatformVariables " + packageName + " " + packageVersion + " " + filesDir + " " + cacheDir + " "
                + language + " " + deviceModel + " " + osVersion + " " + touchInput);
    }

    @Implementation
    protected static void deinit() {
        log("deinit");
    }

    @Implementation
    protected static void onAppPaused() {
        log("onAppPaused");
    }

    @Implementation
    protected static void onLowMemory() {
        log("onLowMemory");
    }

    @Implementation
    protected static void onKeyDown(int keyCode) {
        log("onKeyDown " + keyCode);
    }

    @Implementation
    protected static void onKeyUp(int keyCode) {
        log("onKeyUp " + keyCode);
    }

    @Implementation
    protected static void onCharacter(int character, String text) {
        log("onCharacter " + character + " " + text);
    }

    @Implementation
    protected static void onTouchDown(int pointerId, float x, float y, long time) {
        log("onTouchDown " + pointerId + " " + x + " " + y);
    }

    @Implementation
    protected static void onTouchUp(int pointerId, float x, float y, long time) {
        log("onTouchUp " + pointerId + " " + x + " " + y);
    }

    @Implementation
    protected static void onTouchMove(int pointerId, float x, float y, long time) {
        log("onTouchMove " + pointerId + " " + x + " " + y);
    }

    @Implementation
    protected static void onTouchesCancel() {
        log("onTouchesCancel");
    }

    @Implementation
    protected static void onSurfaceChanged(int width, int height) {
        log("onSurfaceChanged " + width + " " + height);
    }

    @Implementation
    protected static boolean drawFrame(MyRenderer renderer, int width, int height) {
        log("drawFrame " + width + " " + height);
        return !stop;
    }

    @Implementation
    protected static void IAPstartedPurchase() {
        log("IAPstartedPurchase");
    }

    @Implementation
    protected static void reportNativeFontResults(String text, int width, int height, int[] pixels) {
        int drawn = 0;
        for (int pixel : pixels) {
            if (pixel != 0) {
                drawn++;
            }
        }
        log("reportNativeFontResults " + text + " " + width + "x" + height + " " + drawn + " drawn of " + pixels.length);
    }
}
