/*
 * Runs the launcher activity under Robolectric and checks what each entry point passes on to the
 * engine, analytics, ads, store, window and started intents. Each test launches through
 * GameHarness, then reads log lines under tags such as Engine, Flurry, GL and Store, together with
 * Robolectric's shadows. Work posted to the main looper runs only when a test idles it, so most
 * checks idle first. Launches within one test reuse the stored preferences.
 */
package com.alritia.uveandroidframework;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.android.vending.billing.StoreService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import standin.GlHost;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GameTest extends GameHarness {

    @Test
    public void launchSetsUpTheEngineCopiesAssetsAndChoosesAdsFiveSecondsLater() throws Exception {
        UveAndroidFramework game = launch();
        File cache = new File(game.getCacheDir(), "1.0");
        // The engine gets init first, then the platform values: package, version 1.0, files dir,
        // the per-version cache dir, language en, model robolectric, OS version 15 and touch input
        // true.
        assertEquals(Arrays.asList("init", "setOSPlatformVariables com.alritia.uveandroidframework 1.0 "
                + game.getFilesDir() + " " + cache + " en robolectric 15 true"), log("Engine"));
        assertTrue(new File(cache, "game/placeholder.txt").isFile());
        // The images folder must not reach the cache, since AssetCopier skips top-level names that
        // the system's own assets also list.
        assertFalse(new File(cache, "images").exists());
        assertTrue(game.gameReady);
        assertTrue(game.glView.getParent() instanceof android.widget.RelativeLayout);
        assertEquals(Arrays.asList("init YOUR_FLURRY_API_KEY", "session start"), log("Flurry"));
        // -1 means no SDK is chosen yet; five seconds later the choice falls to 0, as no config
        // answer was set up here.
        assertEquals(-1, game.adManager.sdkType);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(0, game.adManager.sdkType);
    }

    @Test
    public void aFailedCacheWriteShowsTheDialogWhoseOkCloses() throws Exception {
        // A file where the per-version cache folder goes makes every copy fail.
        assertTrue(new File(Robolectric.setupActivity(Activity.class).getCacheDir(), "1.0").createNewFile());
        controller = Robolectric.buildActivity(UveAndroidFramework.class).setup();
        // The copy runs on AssetCopier's own thread and reports through a message, so the test
        // waits for the dialog instead of idling once.
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Caching failed. Please free some space on your device and try again.", shadowOf(dialog).getMessage());
        assertFalse(controller.get().gameReady);
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void remoteConfigSeedsDefaultsOnceTurnsAdSdkDevAndTakesServerLines() throws Exception {
        // The answer holds a valid pair, a line without '=' and a value that itself contains '='.
        answer("api/remoteconfig.php", "adSDK=2\nnot a pair\nmotd=a=b\n");
        UveAndroidFramework game = launch();
        assertTrue(server.requests.get(0).contains("platform=android&gameName=com.alritia.uveandroidframework&gameVersion=1.0&uid="));
        MyRenderer renderer = renderer(game);
        assertEquals("2", renderer.c2java_getRemoteConfigVar("adSDK"));
        // Lines split at their first '=', so motd keeps a=b as its value.
        assertEquals("a=b", renderer.c2java_getRemoteConfigVar("motd"));
        // Keys the server does not send keep their seeded defaults, here an interstitial frequency
        // of 10.
        assertEquals("10", renderer.c2java_getRemoteConfigVar("interstitialFreq"));
        // The line with no '=' is dropped, and asking the engine for a key that was never stored
        // throws.
        assertThrows(IllegalArgumentException.class, () -> renderer.c2java_getRemoteConfigVar("not a pair"));
        String uid = game.remoteConfig.getValue("installationUID");
        // adSDKdev turns on each launch, from 1 to 2 and back to 0, while the installation uid
        // stays the same across launches.
        assertEquals(1, game.remoteConfig.getInt("adSDKdev"));
        assertEquals(2, launch().remoteConfig.getInt("adSDKdev"));
        UveAndroidFramework third = launch();
        assertEquals(0, third.remoteConfig.getInt("adSDKdev"));
        assertEquals(uid, third.remoteConfig.getValue("installationUID"));
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void aFailedFetchStillLoadsAndTheDevFlagToastsEveryValue() throws Exception {
        UveAndroidFramework game = launch();
        // With no answer set up the fetch fails, yet the config still counts as loaded and adSDK
        // reads its default 0.
        assertEquals("0", game.remoteConfig.getValue("adSDK"));
        assertNull(ShadowToast.getLatestToast());
        answer("api/remoteconfig.php", "bSpecialDebugDev=true\n");
        launch();
        // The second launch gets the dev flag from the server, so a toast lists every stored value
        // under the preferences name; adSDKdev is 2 because this is the test's second launch.
        String toast = ShadowToast.getTextOfLatestToast();
        assertTrue(toast, toast.startsWith("myPreferences2:\n") && toast.contains("\nbSpecialDebugDev=true\n")
                && toast.contains("\nadSDKdev=2\n"));
    }

    @Test
    public void keysReachTheEngineInOrderButVolumeKeysAreLeftToTheSystem() throws Exception {
        GameView view = launch().glView;
        ShadowLog.clear();
        assertTrue(view.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
        view.onKeyDown(KeyEvent.KEYCODE_DEL, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        // Volume keys return false for both press and release, so the system still changes the
        // volume.
        assertFalse(view.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertFalse(view.onKeyUp(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_DOWN)));
        assertTrue(view.onKeyUp(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A)));
        // Of the characters xyz only the first, x (120), reaches the engine, with no key down or
        // up.
        view.onKeyMultiple(KeyEvent.KEYCODE_UNKNOWN, 1, new KeyEvent(0, "xyz", 0, 0));
        // A repeated key carries no characters; the system hands it on as a press.
        view.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_MULTIPLE, KeyEvent.KEYCODE_B, 3));
        // A press yields onKeyDown with the key code, then onCharacter with its Unicode value. A
        // is 29 and a is 97, DEL gives 8 as a backspace, and B is 30 and b is 98.
        assertEquals(Arrays.asList("onKeyDown 29", "onCharacter 97 a", "onKeyDown 67", "onCharacter 8 \b",
                "onKeyUp 29", "onCharacter 120 x", "onKeyDown 30", "onCharacter 98 b", "onKeyUp 30"), engineCalls("onKeyUp 30"));
    }

    @Test
    public void menuTapBurstsOfFiveToOneToggleTheDevFlagAndSixteenQuickTapsTheUserFlag() throws Exception {
        UveAndroidFramework game = launch();
        // Bursts 5, 4, 2, 2, 1, 1 do not count down from five to one, so no toast appears.
        long time = tapBursts(game.glView, 1000, 5, 4, 2, 2, 1, 1);
        assertNull(ShadowToast.getLatestToast());
        // Bursts 5, 4, 3, 2, 1, 1 do, so the dev flag turns on with a toast.
        time = tapBursts(game.glView, time, 5, 4, 3, 2, 1, 1);
        assertEquals("bSpecialDebugDev: true", ShadowToast.getTextOfLatestToast());
        assertTrue(game.remoteConfig.getBoolean("bSpecialDebugDev"));
        tapBursts(game.glView, time, 15);
        assertFalse(game.remoteConfig.getBoolean("bSpecialDebugUser"));
        // Sixteen taps turn the user flag on where fifteen did not; this run starts at the first
        // run's last tap, 1400 ms in.
        tapBursts(game.glView, time + 1400, 16);
        assertEquals("bSpecialDebugUser: true", ShadowToast.getTextOfLatestToast());
    }

    /**
     * MENU presses 100 ms apart in bursts 1 s apart; returns the time after the last burst.
     */
    private static long tapBursts(GameView view, long time, int... bursts) {
        for (int taps : bursts) {
            for (int i = 0; i < taps; i++, time += 100) {
                view.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(time, time, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU, 0));
            }
            time += 1000;
        }
        return time;
    }

    @Test
    public void touchesReachTheEngineForEveryPointer() throws Exception {
        GameView view = launch().glView;
        ShadowLog.clear();
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 20, 0));
        // The pointer index 1 is packed into the action's pointer-index bits, so the engine sees a
        // down only for pointer 1, at its own coordinates.
        view.onTouchEvent(twoPointers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 30));
        view.onTouchEvent(twoPointers(MotionEvent.ACTION_MOVE, 35));
        view.onTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_UP, 12, 22, 0));
        view.onTouchEvent(MotionEvent.obtain(0, 40, MotionEvent.ACTION_CANCEL, 0, 0, 0));
        assertEquals(Arrays.asList("onTouchDown 0 10.0 20.0", "onTouchDown 1 30.0 40.0", "onTouchMove 0 11.0 21.0",
                "onTouchMove 1 35.0 40.0", "onTouchUp 0 12.0 22.0", "onTouchesCancel"), engineCalls("onTouchesCancel"));
    }

    private static MotionEvent twoPointers(int action, float secondX) {
        // Builds a two-pointer event at time 20 with ids 0 and 1, the first at 11, 21 and the
        // second at secondX, 40.
        MotionEvent.PointerProperties[] properties = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        properties[0].id = 0;
        properties[1].id = 1;
        coords[0].x = 11;
        coords[0].y = 21;
        coords[1].x = secondX;
        coords[1].y = 40;
        return MotionEvent.obtain(0, 20, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void framesClearToBlackUntilReadyThenTheEngineDrawsAndAFalseFrameCloses() throws Exception {
        UveAndroidFramework game = launch();
        GlHost.surfaceChanged(game.glView, 800, 480);
        // Clearing gameReady makes the frame skip the engine and only clear the screen to opaque
        // black.
        game.gameReady = false;
        GlHost.drawFrame(game.glView);
        assertEquals(Arrays.asList("glClearColor [0.0, 0.0, 0.0, 1.0]", "glClear [16384]"), log("GL"));
        game.gameReady = true;
        GlHost.drawFrame(game.glView);
        // The first two engine entries are init and the platform values from launch, so the
        // surface size and the frame come next.
        assertEquals(Arrays.asList("onSurfaceChanged 800 480", "drawFrame 800 480"), log("Engine").subList(2, 4));
        assertFalse(game.isFinishing());
        // The engine's next drawFrame returns false, which must finish the activity.
        EngineStandIn.stopOnNextFrame();
        GlHost.drawFrame(game.glView);
        assertTrue(game.isFinishing());
    }

    @Test
    public void theEngineShowsAndHidesTheKeyboardAndKeepsTheScreenOn() throws Exception {
        UveAndroidFramework game = launch();
        MyRenderer renderer = renderer(game);
        renderer.c2java_disableScreenLock(true);
        // The flag is changed on the main looper, so the test idles before reading the window's
        // attributes.
        shadowOf(getMainLooper()).idle();
        assertTrue((game.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        renderer.c2java_disableScreenLock(false);
        shadowOf(getMainLooper()).idle();
        assertEquals(0, game.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        InputMethodManager imm = game.getSystemService(InputMethodManager.class);
        renderer.c2java_showKeyboard();
        shadowOf(getMainLooper()).idle();
        assertTrue(shadowOf(imm).isSoftInputVisible());
        // Robolectric's IME never counts a view as active, so hiding leaves the keyboard as it is.
        renderer.c2java_hideKeyboard();
        shadowOf(getMainLooper()).idle();
        assertTrue(shadowOf(imm).isSoftInputVisible());
    }

    @Test
    public void analyticsSessionsEventsErrorsAndDeviceInfo() throws Exception {
        UveAndroidFramework game = launch();
        MyRenderer renderer = renderer(game);
        // Arguments after the event name are key and value pairs. The pair with an empty key is
        // left out, as is the final empty pair, so only level=3 and stars=2 are sent.
        renderer.c2java_flurry("levelDone", "level", "3", "", "dropped", "stars", "2", "", "");
        renderer.c2java_flurryError("no save file");
        renderer.c2java_flurrySendDeviceInfo();
        // Pausing and stopping ends the session, so the log reads init, session start, the event,
        // the error, device info, then session end.
        controller.pause().stop();
        String deviceInfo = log("Flurry").get(4);
        assertEquals(Arrays.asList("session start", "event levelDone {level=3, stars=2}", "error nativeError native: no save file"),
                log("Flurry").subList(1, 4));
        assertTrue(deviceInfo, deviceInfo.startsWith("event deviceInfo {androidVersion=15, config.keyboard=")
                && deviceInfo.contains(", config.screenLayout=") && deviceInfo.contains(", model=robolectric, storageFreeMB="));
        assertEquals("session end", log("Flurry").get(5));
        // A null key is not skipped like an empty one; the call throws NullPointerException.
        assertThrows(NullPointerException.class, () -> renderer.c2java_flurry("e", null, "", "", "", "", "", "", ""));
    }

    @Test
    public void unlockFullStartsThePurchaseAndTheStoresUnpaidAnswerIsShown() throws Exception {
        UveAndroidFramework game = launch();
        // unlockFull tells the engine a purchase started and opens the store's purchase screen for
        // a result.
        renderer(game).c2java_unlockFull();
        assertTrue(log("Engine").contains("IAPstartedPurchase"));
        ShadowActivity.IntentForResult purchase = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(BillingManager.REQUEST_CODE, purchase.requestCode);
        assertEquals("full_version", purchase.intent.getStringExtra(StoreService.EXTRA_SKU));
        // The store's default answer is unpaid, so this result leads to the not-completed alert.
        shadowOf(game).receiveResult(purchase.intent, Activity.RESULT_OK, StoreService.purchaseScreenAnswer(purchase.intent));
        shadowOf(getMainLooper()).idle();
        assertEquals("The purchase was not completed.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // A result under any other request code is refused with false, so the activity can pass it
        // on.
        assertFalse(game.purchaseHelper.handleActivityResult(1, Activity.RESULT_OK, new Intent()));
        StoreService.answerPaid(true);
        try {
            assertTrue(game.purchaseHelper.handleActivityResult(BillingManager.REQUEST_CODE, Activity.RESULT_OK,
                    StoreService.purchaseScreenAnswer(purchase.intent)));
        } finally {
            StoreService.answerPaid(false);
        }
        shadowOf(getMainLooper()).idle();
        assertEquals("Thank you for your purchase!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void fontRenderingReportsTheTextsDrawnPixelsToTheEngine() throws Exception {
        MyRenderer renderer = renderer(launch());
        int width = renderer.c2java_getNativeTextWidth(32, "Score");
        renderer.c2java_requestNativeFontRender(32, "Score");
        assertTrue(width > 0);
        assertTrue(renderer.c2java_getNativeTextWidth(32, "Score 100") > width);
        // Entry 2 follows the two launch calls. It names the text, the bitmap size of width by 32,
        // and how many of its width times 32 pixels were drawn, which must be at least one.
        String report = log("Engine").get(2);
        assertTrue(report, report.matches("reportNativeFontResults Score " + width + "x32 [1-9][0-9]* drawn of " + width * 32));
    }

    @Test
    public void linksOpenTheBadgeUrlAndTheMarketPageButEmptyIdsOpenNothing() throws Exception {
        UveAndroidFramework game = launch();
        MyRenderer renderer = renderer(game);
        // Badge 1's URL is empty and badge 2 lies past the two-entry list, so neither opens
        // anything, and nor does an empty package id.
        renderer.c2java_onMenuBadgeClicked(1);
        renderer.c2java_onMenuBadgeClicked(2);
        renderer.c2java_openMarketURL("");
        assertNull(shadowOf(game).getNextStartedActivity());
        renderer.c2java_onMenuBadgeClicked(0);
        assertEquals("https://www.alritia.example/games", shadowOf(game).getNextStartedActivity().getDataString());
        renderer.c2java_openMarketURL("com.alritia.uve2");
        Intent market = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.alritia.uve2", market.getDataString());
    }

    @Test
    public void crossPromotionOffersTheFirstMissingSequelAndTheSeasonsGame() throws Exception {
        UveAndroidFramework game = launch();
        MyRenderer renderer = renderer(game);
        // The list's first entry is this game, already installed, so the sequel is the first other
        // entry not installed, returned as package|name.
        assertEquals("com.alritia.uve2|Uve 2", renderer.c2java_getSequelPackage());
        install(game, "com.alritia.uve2");
        assertEquals("com.alritia.uve3|Uve 3", renderer.c2java_getSequelPackage());
        install(game, "com.alritia.uve3");
        assertEquals("", renderer.c2java_getSequelPackage());

        int month = Calendar.getInstance().get(Calendar.MONTH);
        String seasonal = renderer.c2java_getSeasonalPackage();
        if (month == Calendar.DECEMBER) {
            assertEquals("com.alritia.uvewinter|Uve Winter", seasonal);
        } else if (month == Calendar.NOVEMBER) {
            assertEquals("com.alritia.uveautumn|Uve Autumn", seasonal);
        } else {
            // In other months the result is either empty or the spring game, so the test passes
            // whatever the date.
            assertTrue(seasonal, Arrays.asList("", "com.alritia.uvespring|Uve Spring").contains(seasonal));
        }
        install(game, "com.alritia.uvewinter");
        install(game, "com.alritia.uvespring");
        install(game, "com.alritia.uveautumn");
        assertEquals("", renderer.c2java_getSeasonalPackage());
    }

    private static void install(Activity activity, String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    @Test
    public void lifecycleReachesTheEngineAdsAndBillingAndMessageThreeAlerts() throws Exception {
        UveAndroidFramework game = launch();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        ShadowLog.clear();
        controller.pause();
        engineCalls("onAppPaused");
        game.onLowMemory();
        engineCalls("onLowMemory");
        controller.resume();
        game.messageHandler.sendMessage(game.messageHandler.obtainMessage(3, "Level saved"));
        shadowOf(getMainLooper()).idle();
        assertEquals("Level saved", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        controller.pause().stop().destroy();
        assertTrue(log("Engine").contains("deinit"));
        // Launch had already resumed the banner before the log was cleared, so the list starts
        // with the first pause.
        assertEquals(Arrays.asList("banner paused", "banner resumed", "banner paused", "banner destroyed"), log("GoogleMobileAds"));
        // Since the clear, the store's first log line is its disposal on destroy.
        assertEquals("disposed", log("Store").get(0));
    }

    @Test
    public void theStartPausesTheEngineBeforeItEndsIt() throws Exception {
        new GameStart().start();
        ShadowLog.stream = null;
        List<String> engine = log("Engine");
        assertTrue(engine.toString(), engine.contains("onAppPaused") && engine.indexOf("onAppPaused") < engine.indexOf("deinit"));
    }
}
