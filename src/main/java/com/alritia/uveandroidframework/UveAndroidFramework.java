/*
 * Main activity that connects the native game library to Android. onCreate builds analytics, a
 * cache directory named after the app's version, the font rasterizer, remote config, native
 * library state, the GL view, an asset copier, billing and the ad manager, in that order.
 * messageHandler runs on the main thread and turns numeric codes into UI work: marking the game
 * ready, showing dialogs, choosing the ad SDK, and banner or interstitial requests. Lifecycle
 * callbacks start and end analytics sessions, pause and resume ads, and pass pause and low-memory
 * events to the native library on the GL thread via queueEvent.
 */
package com.alritia.uveandroidframework;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.RelativeLayout;

import java.io.File;
import java.util.Locale;

public class UveAndroidFramework extends Activity {

    GameView glView;
    FontRasterizer fontRasterizer;

    /**
     * Set only by message 1; until then the renderer clears the screen to black instead of drawing
     * native frames.
     */
    boolean gameReady;

    RemoteConfig remoteConfig;
    BillingManager purchaseHelper;
    AdManager adManager;
    AnalyticsManager analytics;

    private File cacheDir;

    /**
     * Built during construction on the main thread, so messages posted from other threads are
     * handled on the UI thread.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    UveAndroidFramework.this.gameReady = true;
                    break;
                case 2:
                    // cache write error
                    AlertDialog.Builder adBuilder = new AlertDialog.Builder(UveAndroidFramework.this);
                    adBuilder.setMessage("Caching failed. Please free some space on your device and try again.")
                            .setCancelable(false)
                            .setNeutralButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    UveAndroidFramework.this.finish();
                                }
                            });
                    AlertDialog alert = adBuilder.create();
                    alert.show();
                    break;
                case 3:
                    // alert dialog box
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(UveAndroidFramework.this);
                    // msg.obj must be a String here, or the cast throws.
                    alertDialogBuilder.setMessage((String)msg.obj);
                    alertDialogBuilder.setNeutralButton("OK", null);
                    AlertDialog dialog = alertDialogBuilder.create();
                    dialog.show();
                    break;
                case 4:
                    // onCreate posts this code five seconds after startup; onDestroy removes it if
                    // it is still pending.
                    adManager.selectAdSdk();
                    break;
                case 5:
                    // Code 5 loads a banner and 6 hides it; both reach only the Admob wrapper.
                    adManager.showBanner();
                    break;
                case 6:
                    adManager.hideBanner();
                    break;
                // Codes 7 and 8 share one path.
                case 7:
                case 8:
                    adManager.showInterstitial();
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Init analytics first
        this.analytics = new AnalyticsManager(this);

        // Get package manager
        PackageManager pkgMgr = this.getPackageManager();

        // Get the version name of the current package
        String packageVersion = "unknown";
        try {
            // If the lookup fails, packageVersion stays "unknown" and the cache subdirectory takes
            // that name.
            PackageInfo pInfo = pkgMgr.getPackageInfo(getPackageName(), 0);
            packageVersion = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }

        // Per-version cache directory
        this.cacheDir = new File(getCacheDir(), packageVersion);
        // The result of mkdir is ignored; each version name gets its own subdirectory, and an
        // existing one is reused.
        this.cacheDir.mkdir();

        // Init app helper
        this.fontRasterizer = new FontRasterizer();

        // Init remote config
        this.remoteConfig = new RemoteConfig(this, packageVersion);

        // Initialize the native library with asset manager access
        getResources().getConfiguration();
        // Runs before the platform strings are passed in and before the GL view exists, whose
        // renderer calls into the native library on surface changes.
        NativeLibWrapper.init(getAssets(), this);

        // Set all the platform information strings
        NativeLibWrapper.setOSPlatformVariables(
                getPackageName(),
                packageVersion,
                getFilesDir().getAbsolutePath(),
                cacheDir.getAbsolutePath(),
                Locale.getDefault().getLanguage(),
                Build.MODEL,
                Build.VERSION.RELEASE,
                true);

        // Init views
        RelativeLayout layout = new RelativeLayout(this);
        // The same layout goes to AdManager so that banners can be added on top of the GL view.
        setContentView(layout);
        this.glView = new GameView(this);
        layout.addView(this.glView);

        // Run the asset copier thread
        AssetCopier assetCopier = new AssetCopier(this, this.cacheDir);
        // Started here so that onCreate does not wait for the copy to finish.
        assetCopier.start();

        // Init billing manager
        this.purchaseHelper = new BillingManager(this);

        // Init ad manager
        this.adManager = new AdManager(this, layout);

        // Select the ad sdk after five seconds
        this.messageHandler.sendEmptyMessageDelayed(4, 5000);
    }

    @Override
    protected void onDestroy() {
        // A pending ad choice is dropped, then ads are torn down, then the native library, then
        // billing, and the superclass last.
        this.messageHandler.removeMessages(4);
        this.adManager.destroyAds();
        NativeLibWrapper.deinit();
        this.purchaseHelper.dispose();
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Log an analytics session start
        this.analytics.startSession();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Log analytics session end
        this.analytics.endSession();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // pause adSDK ads
        this.adManager.pauseAds();

        // Tell the app we're paused, on the GL thread
        this.glView.queueEvent(new Runnable() {
            @Override
            public void run() {
                NativeLibWrapper.onAppPaused();
            }
        });

        this.glView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // resume adSDK ads
        this.adManager.resumeAds();

        // Resume glView
        this.glView.onResume();
    }

    @Override
    public void onLowMemory() {
        // Queued onto the GL thread, like the pause call, rather than run on the UI thread.
        this.glView.queueEvent(new Runnable() {
            @Override
            public void run() {
                NativeLibWrapper.onLowMemory();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Billing gets the first chance at the result; only results it does not claim go to the
        // superclass.
        if (!this.purchaseHelper.handleActivityResult(requestCode, resultCode, intent)) {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }
}
