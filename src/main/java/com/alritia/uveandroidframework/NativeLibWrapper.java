package com.alritia.uveandroidframework;

import android.content.res.AssetManager;

/**
 * Bridge to the native game engine. Input and frame calls are made on the GL thread; the engine
 * calls back into MyRenderer's c2java_* methods.
 */
class NativeLibWrapper {

    static {
        System.loadLibrary("game");
    }

    static native void init(AssetManager assetManager, UveAndroidFramework activity);

    static native void setOSPlatformVariables(String packageName, String packageVersion, String filesDir,
                                              String cacheDir, String language, String deviceModel,
                                              String osVersion, boolean touchInput);

    static native void deinit();

    static native void onAppPaused();

    static native void onLowMemory();

    static native void onKeyDown(int keyCode);

    static native void onKeyUp(int keyCode);

    static native void onCharacter(int character, String text);

    static native void onTouchDown(int pointerId, float x, float y, long time);

    static native void onTouchUp(int pointerId, float x, float y, long time);

    static native void onTouchMove(int pointerId, float x, float y, long time);

    static native void onTouchesCancel();

    static native void onSurfaceChanged(int width, int height);

    /**
     * Returns false when the game wants to close.
     */
    static native boolean drawFrame(MyRenderer renderer, int width, int height);

    static native void IAPstartedPurchase();

    static native void reportNativeFontResults(String text, int width, int height, int[] pixels);
}
