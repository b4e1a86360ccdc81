/*
 * Checks ad selection and each ad SDK's behaviour through the launched activity. Every test
 * answers the remote-config request, launches, and lets five seconds of main-looper time pass so
 * the delayed SDK choice runs. Banner and interstitial activity is then read back from the log
 * lines each SDK writes under its own tag, which TAGS lists in sdkType order, while analytics
 * lines come from the Flurry tag.
 */
package com.alritia.uveandroidframework;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AdsTest extends GameHarness {

    private static final String[] TAGS = {"GoogleMobileAds", "Appnext", "Outbid"};

    /**
     * Launches with the server's config and lets the 5 s ad choice pass.
     */
    private UveAndroidFramework launchWithAds(String config) throws Exception {
        answer("api/remoteconfig.php", config);
        UveAndroidFramework game = launch();
        // Before the delayed choice no SDK exists yet, so the renderer reports no ads.
        assertFalse(renderer(game).c2java_admob_areAdsAvailable());
        // idleFor advances the main looper's clock by five seconds, running the task that picks
        // the SDK.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        return game;
    }

    @Test
    public void adSdkIsTheRemoteConfigsOrWithTheDevFlagTheTurningDevOne() throws Exception {
        // Each pass launches again over the same stored preferences, so the dev counter advances
        // three times before the final launch.
        for (int sdk = 0; sdk < 3; sdk++) {
            ShadowLog.clear();
            UveAndroidFramework game = launchWithAds("adSDK=" + sdk + "\n");
            assertEquals(sdk, game.adManager.sdkType);
            // Exactly one SDK object is built, the one matching sdkType.
            assertEquals(sdk == 0, game.adManager.admobSdk != null);
            assertEquals(sdk == 1, game.adManager.appnextSdk != null);
            assertEquals(sdk == 2, game.adManager.outbidSdk != null);
            // The choice is reported once to analytics, together with the default interstitial
            // frequency of 10.
            assertTrue(log("Flurry").contains("event advertisingSDK6 {interstitialFreq=10, remoteConfigDownloaded=true, sdk=" + sdk + "}"));
        }
        // The fourth launch turns adSDKdev to 1, which the dev flag puts before adSDK.
        assertEquals(1, launchWithAds("adSDK=0\nbSpecialDebugDev=true\n").adManager.sdkType);
    }

    @Test
    public void everySdkLoadsShowsAndHidesItsBannerAndShowsItsInterstitialForTheEngine() throws Exception {
        for (int sdk = 0; sdk < 3; sdk++) {
            UveAndroidFramework game = launchWithAds("adSDK=" + sdk + "\n");
            MyRenderer renderer = renderer(game);
            assertTrue(renderer.c2java_admob_areAdsAvailable());
            assertTrue(log("Flurry").contains("event adOnLoadedInterstitial {sdk=" + sdk + "}"));
            // Ads are not suspended until the engine says so, so the banner shows from the start.
            assertTrue(log(TAGS[sdk]).stream().anyMatch(line -> line.startsWith("banner shown")));
            assertFalse(log(TAGS[sdk]).contains("banner hidden"));

            // Clearing first lets get(0) be the first line written after allowBanner(true).
            ShadowLog.clear();
            renderer.c2java_admob_allowBanner(true);
            shadowOf(getMainLooper()).idle();
            assertTrue(log(TAGS[sdk]).get(0).startsWith("banner shown"));
            // Both calls run in the same idle, so the log must show the banner hidden, then the
            // interstitial shown and closed right after it, in that order.
            renderer.c2java_admob_allowBanner(false);
            renderer.c2java_admob_showInterstitial();
            shadowOf(getMainLooper()).idle();
            List<String> log = log(TAGS[sdk]);
            int hidden = log.lastIndexOf("banner hidden");
            assertTrue(log.get(hidden + 1).matches("interstitial.* shown"));
            assertTrue(log.get(hidden + 2).matches("interstitial.* closed"));
            if (sdk < 2) {
                // Admob and Appnext ask for the next interstitial, so a second call shows one too.
                ShadowLog.clear();
                renderer.c2java_admob_showInterstitial();
                shadowOf(getMainLooper()).idle();
                assertTrue(log(TAGS[sdk]).toString(), log(TAGS[sdk]).stream().anyMatch(line -> line.matches("interstitial.* shown")));
            }
        }
    }

    @Test
    public void activityMessagesHideAndReloadTheAdmobBannerAndVideoRequestsReachAppnext() throws Exception {
        UveAndroidFramework game = launchWithAds("adSDK=0\n");
        ShadowLog.clear();
        // Message 6 then message 5 must log the banner hidden, shown again, then loaded; the video
        // request adds nothing to the Admob log.
        game.messageHandler.sendEmptyMessage(6);
        game.messageHandler.sendEmptyMessage(5);
        renderer(game).c2java_veedi_requestVideo(3);
        shadowOf(getMainLooper()).idle();
        assertEquals(Arrays.asList("banner hidden", "banner shown", "banner YOUR_ADMOB_BANNER_ID loaded"),
                log("GoogleMobileAds"));

        game = launchWithAds("adSDK=1\n");
        assertNotNull(game.adManager.appnextSdk);
        ShadowLog.clear();
        renderer(game).c2java_veedi_requestVideo(3);
        shadowOf(getMainLooper()).idle();
        // Message 8 must repeat the show, close and load cycle that the video request already
        // gave, for six Appnext lines in all.
        game.messageHandler.sendEmptyMessage(8);
        shadowOf(getMainLooper()).idle();
        assertEquals(Arrays.asList("interstitial YOUR_APPNEXT_PLACEMENT_ID shown", "interstitial YOUR_APPNEXT_PLACEMENT_ID closed",
                "interstitial YOUR_APPNEXT_PLACEMENT_ID loaded", "interstitial YOUR_APPNEXT_PLACEMENT_ID shown",
                "interstitial YOUR_APPNEXT_PLACEMENT_ID closed", "interstitial YOUR_APPNEXT_PLACEMENT_ID loaded"), log("Appnext"));
    }

    @Test
    public void pauseResumeAndDestroyReachTheChosenSdk() throws Exception {
        launchWithAds("adSDK=1\n");
        ShadowLog.clear();
        // Stop adds no Appnext line; destroy releases the banner first and then the interstitial.
        controller.pause().resume().pause().stop().destroy();
        assertEquals(Arrays.asList("banner paused", "banner resumed", "banner paused", "banner destroyed", "interstitial destroyed"),
                log("Appnext"));
    }
}
