package com.alritia.uveandroidframework;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Message;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import java.util.Date;
import java.util.HashMap;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class MyRenderer implements GLSurfaceView.Renderer {
    private UveAndroidFramework activity;
    private long lastFrameTime = 0;
    private GameView surfaceView;
    private int viewWidth;
    private int viewHeight;

    MyRenderer(UveAndroidFramework activity, GameView surfaceView) {
        this.activity = activity;
        this.surfaceView = surfaceView;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    }

    /**
     * The size is kept because drawFrame is handed the width and height on every frame.
     */
    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        viewWidth = width;
        viewHeight = height;

        NativeLibWrapper.onSurfaceChanged(viewWidth, viewHeight);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // Until the activity's handler sets gameReady, each frame only clears to black. If the
        // native frame returns false, the activity is closed.
        if (this.activity.gameReady) {
            if (!NativeLibWrapper.drawFrame(this, viewWidth, viewHeight)) {
                this.activity.finish();
            }
        } else {
            // clear screen to black
            gl.glClearColor(0.f, 0.f, 0.f, 1.f);
            gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
        }
        lastFrameTime = System.currentTimeMillis();
    }

    // Callback handlers

    @SuppressWarnings("unused")
    public void c2java_showKeyboard() {
        // UI work is posted to the view's handler instead of being done on the calling thread. The
        // numbers are that handler's message codes.
        surfaceView.messageHandler.sendEmptyMessage(1);
    }

    @SuppressWarnings("unused")
    public void c2java_hideKeyboard() {
        surfaceView.messageHandler.sendEmptyMessage(2);
    }

    @SuppressWarnings("unused")
    public void c2java_disableScreenLock(boolean disable) {
        if (disable) {
            surfaceView.messageHandler.sendEmptyMessage(3);
        } else {
            surfaceView.messageHandler.sendEmptyMessage(4);
        }
    }

    /**
     * A pair is dropped when its name is empty, and a null name throws. A repeated name keeps the
     * later value.
     */
    @SuppressWarnings("unused")
    public void c2java_flurry(String eventType, String param0, String value0, String param1, String value1, String param2, String value2, String param3, String value3) {
        // Construct the hash map
        HashMap<String, String> params = new HashMap<>();

        if (!param0.isEmpty()) {
            params.put(param0, value0);
        }
        if (!param1.isEmpty()) {
            params.put(param1, value1);
        }
        if (!param2.isEmpty()) {
            params.put(param2, value2);
        }
        if (!param3.isEmpty()) {
            params.put(param3, value3);
        }

        this.activity.analytics.logEventWithParams(eventType, params);
    }

    @SuppressWarnings("unused")
    public void c2java_flurryError(String errorText) {
        this.activity.analytics.logError(errorText);
    }

    @SuppressWarnings("unused")
    public void c2java_flurrySendDeviceInfo() {
        // Get locale
        Configuration cfg = this.activity.getResources().getConfiguration();

        // Get screen size
        WindowManager wm = this.activity.getWindowManager();
        Display d = wm.getDefaultDisplay();
        int scaledWidth = d.getWidth();
        int scaledHeight = d.getHeight();
        // check that the rotation is correct
        int rot = d.getRotation();
        // At 90 or 270 degrees the two dimensions are swapped, so the event reports the size in
        // the rotation-0 orientation.
        if (rot == Surface.ROTATION_90 || rot == Surface.ROTATION_270) {
            int swap = scaledWidth;
            scaledWidth = scaledHeight;
            scaledHeight = swap;
        }

        // Get storage sizes
        int totalSpaceMB = (int) (this.activity.getCacheDir().getTotalSpace() / (1024 * 1024));
        int freeSpaceMB = (int) (this.activity.getCacheDir().getUsableSpace() / (1024 * 1024));

        // Get memory sizes
        ActivityManager actManager = (ActivityManager) this.activity.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        actManager.getMemoryInfo(memInfo);
        int availMemoryMB = (int) (memInfo.availMem / (1024 * 1024));

        // Round values
        totalSpaceMB = (totalSpaceMB / 100) * 100;
        freeSpaceMB = (freeSpaceMB / 100) * 100;
        availMemoryMB = (availMemoryMB / 10) * 10;

        // Construct the hash map
        HashMap<String, String> params = new HashMap<>();
        params.put("model", Build.MODEL);
        params.put("androidVersion", Build.VERSION.RELEASE);
        params.put("locale", cfg.locale.toString());
        params.put("storageTotalMB", String.format("%d", totalSpaceMB));
        params.put("storageFreeMB", String.format("%d", freeSpaceMB));
        params.put("memoryFreeMB", String.format("%d", availMemoryMB));
        params.put("config.keyboard", String.format("%d", cfg.keyboard));
        params.put("config.touchscreen", String.format("%d", cfg.touchscreen));
        params.put("config.navigation", String.format("%d", cfg.navigation));
        // screenLayout is sent as four hex digits, for example 0x12 becomes "0012".
        params.put("config.screenLayout", String.format("%04x", cfg.screenLayout));

        this.activity.analytics.logEventWithParams("deviceInfo", params);
    }

    @SuppressWarnings("unused")
    public void c2java_unlockFull() {
        // Launch the purchase flow
        this.activity.purchaseHelper.launchPurchase();

        // Tell the native code about it
        NativeLibWrapper.IAPstartedPurchase();
    }

    @SuppressWarnings("unused")
    public void c2java_requestNativeFontRender(int fontSize, String renderString) {
        this.activity.fontRasterizer.rasterize(fontSize, renderString);
    }

    @SuppressWarnings("unused")
    public int c2java_getNativeTextWidth(int fontSize, String renderString) {
        return this.activity.fontRasterizer.measureText(fontSize, renderString);
    }

    @SuppressWarnings("unused")
    public void c2java_onMenuBadgeClicked(int badgeNum) {

        // get the URL
        if (! (badgeNum < GameConfig.badgeUrls.length)) {
            return;
        }
        if (GameConfig.badgeUrls[badgeNum].isEmpty()) {
            return;
        }

        // open it
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(GameConfig.badgeUrls[badgeNum]));
        this.activity.startActivity(intent);
    }

    @SuppressWarnings("unused")
    public void c2java_openMarketURL(String packageId) {
        // An empty id opens nothing.
        if (packageId.isEmpty()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=" + packageId));
        this.activity.startActivity(intent);
    }

    @SuppressWarnings("unused")
    public void c2java_exent_isGamePlay(boolean enterOrLeave) {
    }

    @SuppressWarnings("unused")
    public void c2java_veedi_requestVideo(int videoWorldId) {
        // In the activity's handler, code 7 runs adManager.showInterstitial. The id is carried in
        // arg1.
        this.activity.messageHandler.sendMessage(Message.obtain(this.activity.messageHandler, 7, videoWorldId, 0));
    }

    @SuppressWarnings("unused")
    public void c2java_admob_allowBanner(boolean allow) {
        // In the view's handler, 6 restores ads (banner shown) and 5 suspends them (banner hidden).
        if (allow) {
            this.surfaceView.messageHandler.sendEmptyMessage(6);
        } else {
            this.surfaceView.messageHandler.sendEmptyMessage(5);
        }
    }

    @SuppressWarnings("unused")
    public void c2java_admob_showInterstitial() {
        this.surfaceView.messageHandler.sendEmptyMessage(7);
    }

    @SuppressWarnings("unused")
    public boolean c2java_admob_areAdsAvailable() {
        return this.activity.adManager.adsAvailable;
    }

    // Remote config
    @SuppressWarnings("unused")
    public String c2java_getRemoteConfigVar(String key) {
        return this.activity.remoteConfig.getValue(key);
    }

    /**
     * Checks gameList in order and returns the first entry whose package is not installed, as
     * "entry0|entry1". Returns "" when the list is empty or every package is installed.
     */
    @SuppressWarnings("unused")
    public String c2java_getSequelPackage() {
        // Find the first game in the list that is not installed, and return its package and name
        for (String[] i : GameConfig.gameList) {
            String packageId = i[0];
            boolean packageInstalled;

            // Check if this package is installed
            try {
                PackageManager pm = this.activity.getPackageManager();
                pm.getPackageInfo(packageId, 0);
                packageInstalled = true;

            } catch (PackageManager.NameNotFoundException notFound) {
                packageInstalled = false;
            }

            // If this package is not installed, then return it
            if (!packageInstalled) {
                return packageId + "|" + i[1];
            }
        }
        return "";
    }

    @SuppressWarnings("unused")
    public String c2java_getSeasonalPackage() {
        // Precedence is December, then Easter, then November. The first non-empty result wins, and
        // "" means none applies.
        String seasonalPackage = "";

        // December game, if it's not installed and it's December
        if (seasonalPackage.isEmpty()) {
            seasonalPackage = getDecemberPackage();
        }

        // Easter game, if it's not installed and Easter is near
        if (seasonalPackage.isEmpty()) {
            seasonalPackage = getEasterSeasonalPackage();
        }

        // November game, if it's not installed and it's November
        if (seasonalPackage.isEmpty()) {
            seasonalPackage = getNovemberPackage();
        }

        return seasonalPackage;
    }

    /**
     * Returns "easterGame[0]|easterGame[1]" only when that package is missing and today falls
     * within the 30 days before the next listed date.
     */
    private String getEasterSeasonalPackage() {
        // If the Easter game isn't set, there's nothing to return
        if (GameConfig.easterGame.length == 0) {
            return "";
        }

        // If the Easter game is already installed, there's nothing to return
        try {
            PackageManager pm = this.activity.getPackageManager();
            pm.getPackageInfo(GameConfig.easterGame[0], 0);
            return "";
        } catch (PackageManager.NameNotFoundException notFound) {
            // Not installed
        }

        // Easter dates from 2012 to 2030
        Date[] easterDays = {
                new Date(112, 3, 28),
                new Date(113, 2, 31),
                new Date(114, 3, 20),
                new Date(115, 3, 5),
                new Date(116, 2, 27),
                new Date(117, 3, 16),
                new Date(118, 3, 1),
                new Date(119, 3, 21),
                new Date(120, 3, 12),
                new Date(121, 3, 4),
                new Date(122, 3, 17),
                new Date(123, 3, 9),
                new Date(124, 2, 31),
                new Date(125, 3, 20),
                new Date(126, 3, 5),
                new Date(127, 2, 28),
                new Date(128, 3, 16),
                new Date(129, 3, 1),
                new Date(130, 3, 21)
        };

        // Find the next Easter
        Date today = new Date();
        // The first date after today is the next one. The break stops the search there, so later
        // dates are never checked. After the last date, nothing is returned.
        for (Date d : easterDays) {

            if (today.before(d)) {

                // The next easter is at date d.
                // The window opens 30 days before it
                Date windowStartDate = new Date(
                        d.getTime() - (1000L * 60L * 60L * 24L * 30L));

                // Return the deeplink if now is within that window
                if (today.after(windowStartDate)) {
                    return GameConfig.easterGame[0] + "|" + GameConfig.easterGame[1];
                }
                break;
            }
        }

        // Nothing found
        return "";
    }

    /**
     * Returns "decemberGame[0]|decemberGame[1]" only if that package is missing and the month is
     * December.
     */
    private String getDecemberPackage() {
        // If the December game isn't set, there's nothing to return
        if (GameConfig.decemberGame.length == 0) {
            return "";
        }

        // Check if the December game is already installed
        boolean installed;
        try {
            PackageManager pm = this.activity.getPackageManager();
            pm.getPackageInfo(GameConfig.decemberGame[0], 0);
            installed = true;
        } catch (PackageManager.NameNotFoundException notFound) {
            installed = false;
        }

        // Return the deeplink if it's not installed and it's December
        String seasonalPackage = "";
        // getMonth is zero-based, so 11 is December.
        int currentMonth = new Date().getMonth();
        if (!installed) {
            if (currentMonth == 11) {
                seasonalPackage = GameConfig.decemberGame[0] + "|" + GameConfig.decemberGame[1];
            }
        }
        return seasonalPackage;
    }

    /**
     * Returns "novemberGame[0]|novemberGame[1]" only if that package is missing and the month is
     * November. getMonth gives 10 for November.
     */
    private String getNovemberPackage()
    {
        // If the November game isn't set, there's nothing to return
        if (GameConfig.novemberGame.length == 0) {
            return "";
        }

        // Check if the November game is already installed
        boolean installed;
        try {
            PackageManager pm = this.activity.getPackageManager();
            pm.getPackageInfo(GameConfig.novemberGame[0], 0);
            installed = true;
        } catch (PackageManager.NameNotFoundException notFound) {
            installed = false;
        }

        // Return the deeplink if it's not installed and it's November
        String seasonalPackage = "";
        int currentMonth = new Date().getMonth();
        if (!installed) {
            if (currentMonth == 10) {
                seasonalPackage = GameConfig.novemberGame[0] + "|" + GameConfig.novemberGame[1];
            }
        }
        return seasonalPackage;
    }

}
