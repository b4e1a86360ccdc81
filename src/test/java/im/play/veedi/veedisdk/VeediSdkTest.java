/*
 * Drives the Veedi SDK under Robolectric against the harness's local server: the settings fetch
 * and its failures, view visibility through the registry, the player activity and its JavaScript
 * bridge, ad loading and retries, ad pacing counters and analytics hits. The SDK keeps its state
 * in statics, so freshSdk resets them before each test and installs a listener that records
 * callbacks in heard, in order. A test first registers a settings reply with answer, then calls
 * init, which waits for the background fetch and applies its outcome on the main looper. Player
 * tests reach the page's bridge through bridge and start playback with play.
 */
package im.play.veedi.veedisdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.alritia.uveandroidframework.GameHarness;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * answer, server, log and idleUntil used below come from GameHarness.
 */
public class VeediSdkTest extends GameHarness {

    /**
     * Developer 5 here must match the devId given to init for init to succeed; the two levels give
     * two videos, and adType 2 opens the second level's page, 102.html.
     */
    private static final String SETTINGS = "{\"developer_id\":\"5\",\"orientation\":\"portrait\",\"debug_state\":0,"
            + "\"video_autoplay\":true,\"ad_id\":\"unit-1\",\"levels\":[{\"unique_id\":101},{\"unique_id\":102}],"
            + "\"preroll\":true,\"postroll\":true,\"name\":\"Uve\",\"developer_name\":\"Alritia\"}";
    private static final String FEED = "mobile/v1.3/player/server/Feed.php/id=";

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Listener callbacks in arrival order; tests compare the whole list, so extra or reordered
     * calls fail them.
     */
    private final List<String> heard = new ArrayList<>();
    /**
     * The active network saved by setNetwork(false), so setNetwork(true) can restore that same
     * object.
     */
    private NetworkInfo network;

    /**
     * Without this reset, one test's init outcome, hidden flag or ad position would carry into the
     * next; initialized is private, so it is reached through reflection.
     */
    @Before
    public void freshSdk() throws Exception {
        Field initialized = VeediSdk.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        // The null target works because the field is static.
        initialized.set(null, false);
        VeediSdk.initSuccess = false;
        VeediSdk.veediHidden = false;
        VeediSdk.adPosition = "preroll";
        VeediView.setVeediInitStatus(false);
        VeediSdk.callback = new PlayerListener() {
            public void onConnected() {
                heard.add("connected");
            }

            public void onChapterStarted(int chapter) {
                heard.add("started " + chapter);
            }

            public void onChapterFinished(int chapter) {
                heard.add("finished " + chapter);
            }

            public void onCustomCallback(String actionName) {
                heard.add("custom " + actionName);
            }
        };
    }

    /**
     * Starts the sdk and waits for the settings request's outcome.
     */
    private void init(int gameId, int devId) throws Exception {
        new VeediSdk(context, gameId, devId);
        // The fetch runs on AsyncTask's serial executor, which runs this only after it has ended.
        CountDownLatch fetched = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(fetched::countDown);
        // The 10 s bound turns a hung fetch into a failure instead of a stalled run.
        assertTrue(fetched.await(10, TimeUnit.SECONDS));
        // Work the SDK hands to the main thread, such as showing or hiding views, runs only when
        // the Robolectric looper is idled.
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Turning on must follow a turn-off: with no saved network it sets null, which still means no
     * connection.
     */
    private void setNetwork(boolean on) {
        ConnectivityManager cm = context.getSystemService(ConnectivityManager.class);
        if (!on) {
            network = cm.getActiveNetworkInfo();
        }
        shadowOf(cm).setActiveNetworkInfo(on ? network : null);
    }

    @Test
    public void initFetchesTheTestPairsSettingsShowsTheViewsAndRequestsTheInterstitial() throws Exception {
        answer(FEED + 9, SETTINGS);
        // A view not in test mode starts invisible until init succeeds.
        VeediView view = new VeediView(context, null, 0);
        assertEquals(View.INVISIBLE, view.getVisibility());
        // Ids 0 and 0 are fetched as game 9, as the request path shows, and the settings'
        // developer 5 is accepted.
        init(0, 0);
        assertTrue(VeediSdk.initSuccess);
        assertEquals("/mobile/v1.3/player/server/Feed.php?id=9", server.requests.get(0));
        assertEquals(5, VeediSdk.config.getDeveloperId());
        assertEquals("Uve", VeediSdk.config.getGameName());
        // The developer name "Alritia" comes back with an "UnSet_" prefix.
        assertEquals("UnSet_Alritia", VeediSdk.config.getTitleSeo());
        assertEquals(2, VeediSdk.config.getVideos().length());
        // The view created before init is shown once init succeeds.
        assertEquals(View.VISIBLE, view.getVisibility());
        // The interstitial is requested after init and loads asynchronously, so the looper is run
        // until the SDK reports it ready.
        idleUntil(VeediSdk::isAdReady);
    }

    @Test
    public void aDeveloperIdMismatchAMissingFieldOrAnEmptyAnswerLeavesInitFailed() throws Exception {
        answer(FEED + 9, SETTINGS);
        // Game 11's settings lack the name field.
        answer(FEED + 11, SETTINGS.replace(",\"name\":\"Uve\"", ""));
        VeediView view = new VeediView(context, null, 0);
        view.setVisibility(View.VISIBLE);
        // The settings say developer 5, so developer 6 fails.
        init(9, 6);
        assertFalse(VeediSdk.initSuccess);
        init(11, 5);
        assertFalse(VeediSdk.initSuccess);
        // Neither failure above changed the view, which stays visible.
        assertEquals(View.VISIBLE, view.getVisibility());
        // Game 10 has no reply registered; unlike the two failures above, this one hides the view.
        init(10, 5);
        assertFalse(VeediSdk.initSuccess);
        assertEquals(View.INVISIBLE, view.getVisibility());
    }

    @Test
    public void withNoNetworkTheViewsHideAndInitIsRetriedFifteenSecondsLater() throws Exception {
        VeediView view = new VeediView(context, null, 0);
        view.setVisibility(View.VISIBLE);
        // No active network during init.
        setNetwork(false);
        init(9, 5);
        // Without network the SDK marks itself hidden and hides every registered view.
        assertTrue(VeediSdk.veediHidden);
        assertEquals(View.INVISIBLE, view.getVisibility());
        setNetwork(true);
        answer(FEED + 9, SETTINGS);
        // Advancing the clock 15 s fires the scheduled retry; its fetch then runs in the
        // background, hence the wait that follows.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(15));
        idleUntil(() -> VeediSdk.initSuccess);
        assertEquals(2, server.requests.stream().filter(r -> r.contains("Feed.php")).count());
        assertEquals(View.VISIBLE, view.getVisibility());
    }

    @Test
    public void viewsInTestModeShowBeforeInitAndTheOthersShowAndHideTogether() throws Exception {
        // As a host's layout makes them, through the inflater.
        LayoutInflater inflater = LayoutInflater.from(context);
        // Setting the first VeediView styleable attribute to true puts the view in test mode,
        // which is visible from the start.
        View test = inflater.createView("im.play.veedi.veedisdk.VeediView", null, Robolectric.buildAttributeSet()
                .addAttribute(Resources.Styleable.VeediView[0], "true").build());
        View first = inflater.createView("im.play.veedi.veedisdk.VeediView", null, Robolectric.buildAttributeSet().build());
        VeediView second = new VeediView(context, null, 0);
        assertEquals(Arrays.asList(View.VISIBLE, View.INVISIBLE), Arrays.asList(test.getVisibility(), first.getVisibility()));
        // The test idles the main looper before checking, since the registry's changes show only
        // after that.
        VeediViewRegistry.showAllViews();
        shadowOf(getMainLooper()).idle();
        assertEquals(Arrays.asList(View.VISIBLE, View.VISIBLE), Arrays.asList(first.getVisibility(), second.getVisibility()));
        VeediViewRegistry.hideAllViews();
        shadowOf(getMainLooper()).idle();
        // Hiding all views leaves the test-mode view visible.
        assertEquals(Arrays.asList(View.INVISIBLE, View.INVISIBLE, View.VISIBLE),
                Arrays.asList(first.getVisibility(), second.getVisibility(), test.getVisibility()));

        // A view its screen has dropped is not kept by the registry.
        WeakReference<VeediView> dropped = new WeakReference<>(new VeediView(context, null, 0));
        // System.gc is only a request, so it is repeated up to 50 times with 20 ms sleeps, about
        // one second in all, until the reference clears.
        for (int i = 0; i < 50 && dropped.get() != null; i++) {
            System.gc();
            Thread.sleep(20);
        }
        // Fails if the registry holds the view strongly.
        assertNull(dropped.get());
    }

    @Test
    public void thePlayerOpenedWithoutNetworkOrAsItComesBackBeforeInitSucceededSaysSoAndCloses() throws Exception {
        setNetwork(false);
        init(9, 5);
        // adType selects the level page the player opens.
        VeediSdk.adType = 1;
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class).setup().get();
        // With no network the player shows this toast and finishes without loading any page.
        assertEquals("Unable to load player, please check your network connection", ShadowToast.getTextOfLatestToast());
        assertTrue(player.isFinishing());
        assertNull(shadowOf(player.webView).getLastLoadedUrl());
        setNetwork(true);
        player = Robolectric.buildActivity(PlayerActivity.class).setup().get();
        // With network back but init never succeeded, the player shows a different message and
        // still finishes.
        assertEquals("Unable to load player, please try again later", ShadowToast.getTextOfLatestToast());
        assertTrue(player.isFinishing());
    }

    /**
     * The player for level after a successful init, its page finished and its player ready.
     */
    private PlayerActivity play(int level) throws Exception {
        VeediSdk.adType = level;
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        // Robolectric loads no real page, so the test fires onPageFinished itself.
        shadowOf(player.webView).getWebViewClient().onPageFinished(player.webView, "page");
        bridge(player).playerReady();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        return player;
    }

    private static PlayerActivity.JsBridge bridge(PlayerActivity player) {
        // The object the activity added to its WebView under the name veedijsinterface.
        return (PlayerActivity.JsBridge) shadowOf(player.webView).getJavascriptInterface("veedijsinterface");
    }

    @Test
    public void thePlayerOpensTheLevelsPageShowsTheLoadedPrerollThenPlays() throws Exception {
        answer(FEED + 9, SETTINGS);
        init(9, 5);
        // The interstitial must be ready so the player can show it as a preroll.
        idleUntil(VeediSdk::isAdReady);
        VeediSdk.adType = 2;
        ActivityController<PlayerActivity> controller = Robolectric.buildActivity(PlayerActivity.class).setup();
        PlayerActivity player = controller.get();
        WebView web = player.webView;
        assertEquals(server.address() + "/mobile/v1.3/player/9/102.html?os=android", shadowOf(web).getLastLoadedUrl());
        // Links to the sdk's own server stay in the player; other sites open outside it.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, server.address() + "/mobile/v1.3/player/9/101.html");
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://elsewhere.example/page");
        // The link on the SDK's own server was loaded in the WebView; the foreign link left it
        // untouched and instead started an ACTION_VIEW intent for that URL.
        assertEquals(server.address() + "/mobile/v1.3/player/9/101.html", shadowOf(web).getLastLoadedUrl());
        Intent outside = shadowOf(player).getNextStartedActivity();
        assertEquals(Arrays.asList(Intent.ACTION_VIEW, "https://elsewhere.example/page"), Arrays.asList(outside.getAction(), outside.getDataString()));
        // "portrait" in the settings becomes sensor portrait.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, player.getRequestedOrientation());
        ImageView loading = player.findViewById(Resources.ViewIds.loading_image);
        // The loading image's animation is already running at this point.
        assertTrue(((AnimationDrawable) loading.getBackground()).isRunning());
        shadowOf(getMainLooper()).idle();
        // After idling, the log under GoogleMobileAds shows unit-1's interstitial closed, and
        // adsLoaded is set.
        assertTrue(log("GoogleMobileAds").contains("interstitial unit-1 closed"));
        assertTrue(PlayerActivity.adsLoaded);
        shadowOf(web).getWebViewClient().onPageFinished(web, "page");
        bridge(player).playerReady();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        // Play is sent to the page only after the ad, the page finishing and playerReady.
        assertEquals("javascript:window.oNative.methods.play()", shadowOf(web).getLastLoadedUrl());

        // Back gives the postroll once the next ad is in, then the host hears the end.
        idleUntil(VeediSdk::isAdReady);
        controller.get().onBackPressed();
        shadowOf(getMainLooper()).idle();
        // onConnected is the only callback in this flow; chapter callbacks come only through the
        // bridge.
        assertEquals(Arrays.asList("connected"), heard);
        assertTrue(player.isFinishing());
    }

    @Test
    public void withoutAnAdThePlayerWaitsForThePageAndPlayerThenPlaysAndAMidrollLoadsItsPage() throws Exception {
        // Settings without ad_id, so no interstitial ever becomes ready.
        answer(FEED + 9, SETTINGS.replace("\"ad_id\":\"unit-1\",", ""));
        init(9, 5);
        PlayerActivity player = play(1);
        // The preroll counts as started even though no ad exists.
        assertTrue(PlayerActivity.prerollStarted);
        assertEquals("javascript:window.oNative.methods.play()", shadowOf(player.webView).getLastLoadedUrl());
        assertFalse(log("GoogleMobileAds").toString().contains("shown"));

        // The page's script calls the bridge on a thread of its own; the page loads on the UI thread.
        Thread script = new Thread(() -> bridge(player).showMidroll(100000));
        script.start();
        script.join();
        // Right after the script thread returns, the page has not changed, because the load waits
        // on the main looper.
        assertEquals("javascript:window.oNative.methods.play()", shadowOf(player.webView).getLastLoadedUrl());
        shadowOf(getMainLooper()).idle();
        // showMidroll(100000) loads page 100001.
        assertEquals(server.address() + "/mobile/v1.3/player/9/100001.html?os=android", shadowOf(player.webView).getLastLoadedUrl());
    }

    @Test
    public void theJsBridgeReachesTheListenerRunsTheMidrollAndResetsTheCounter() throws Exception {
        answer(FEED + 9, SETTINGS);
        init(9, 5);
        idleUntil(VeediSdk::isAdReady);
        PlayerActivity player = play(1);
        PlayerActivity.JsBridge bridge = bridge(player);
        // Chapter 0 from the page reaches the listener as chapter 1, as the heard list below
        // shows.
        bridge.chapterStarted(0);
        bridge.chapterFinished(0);
        bridge.customCallBackReceived("bonus");

        idleUntil(VeediSdk::isAdReady);
        // Called from the test's main thread, the page load happens at once: adType becomes 2 and
        // 102.html loads; after idling, the page is told the midroll completed.
        bridge.showMidroll(1);
        assertEquals(2, VeediSdk.adType);
        assertEquals(server.address() + "/mobile/v1.3/player/9/102.html?os=android", shadowOf(player.webView).getLastLoadedUrl());
        shadowOf(getMainLooper()).idle();
        assertEquals("javascript:window.oNative.methods.midrollCompleted();", shadowOf(player.webView).getLastLoadedUrl());

        File counter = new File(context.getCacheDir(), "wpta_temp_file.txt");
        // The counter is kept as text in this cache file.
        Files.write(counter.toPath(), "41".getBytes());
        assertEquals(41, VeediSdk.readTempCounter(context));
        // getCTR returns 0, not the stored 41, and writes "0" back to the file.
        assertEquals(0, bridge.getCTR());
        assertEquals("0", new String(Files.readAllBytes(counter.toPath())));

        idleUntil(VeediSdk::isAdReady);
        bridge.closePlayer();
        shadowOf(getMainLooper()).idle();
        // Bridge calls arrive in order, then onConnected on close.
        assertEquals(Arrays.asList("started 1", "finished 1", "custom bonus", "connected"), heard);
        assertTrue(player.isFinishing());
    }

    @Test
    public void failedAdLoadsAreRetriedTwentySecondsLaterOnlyForNetworkErrors() throws Exception {
        answer(FEED + 9, SETTINGS);
        init(9, 5);
        idleUntil(VeediSdk::isAdReady);
        setNetwork(false);
        // Loading with no network fails with a network error, reported to the server as an event.
        VeediSdk.loadAd();
        shadowOf(getMainLooper()).idle();
        setNetwork(true);
        // The retry is scheduled 20 s later, by which time the network is back.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(20));
        idleUntil(() -> server.requests.toString().contains("ea=ADMOBAdFailedToLoadNetworkError")
                && server.requests.toString().contains("ea=AdmobAdLoadRetry"));

        // An empty unit id gives an invalid-request failure, which is reported but not retried.
        VeediSdk.interstitialAd.setAdUnitId("");
        VeediSdk.loadAd();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(20));
        idleUntil(() -> server.requests.toString().contains("ea=ADMOBAdFailedToLoadInvalidRequest"));
        // Leaves a late retry time to arrive before counting: only the one retry from the network
        // failure must exist.
        Thread.sleep(200);
        assertEquals(1, server.requests.stream().filter(r -> r.contains("ea=AdmobAdLoadRetry")).count());
    }

    @Test
    public void adRulesFollowTheInvokeCountAndTheTimeBetweenAds() throws Exception {
        answer(FEED + 9, SETTINGS);
        init(9, 5);
        VeediSdk.invokeLimit = 2;
        VeediSdk.incrementInvokeCount(context);
        int count = VeediSdk.invokeCount;
        // The invoke count lives in prefs and may already hold a value, so the expectation follows
        // whatever count the first increment produced, against a limit of 2.
        assertEquals(count >= 2, VeediSdk.shouldShowAds());
        VeediSdk.incrementInvokeCount(context);
        VeediSdk.incrementInvokeCount(context);
        assertTrue(VeediSdk.shouldShowAds());
        // Each increment is written to prefs under veedi_invoke_counter.
        assertEquals(count + 2, VeediSdk.prefs.getInt("veedi_invoke_counter", 0));
        VeediSdk.invokeLimit = 0;

        VeediSdk.incrementNoAdCounter();
        assertEquals(1, VeediSdk.prefs.getInt(VeediSdk.noAdCounterKey, 0));
        assertTrue(VeediSdk.isNoAdLimitReached());
        VeediSdk.resetNoAdCounter();
        // The -1 default shows the reset wrote 0 rather than removing the key.
        assertEquals(0, VeediSdk.prefs.getInt(VeediSdk.noAdCounterKey, -1));

        VeediSdk.saveLastAdTime(System.currentTimeMillis());
        // A 5-minute interval: an ad shown now is too recent, one 6 minutes ago is old enough.
        VeediSdk.loadAdInterval(5);
        assertFalse(VeediSdk.isTimeToShowAd());
        VeediSdk.saveLastAdTime(System.currentTimeMillis() - VeediSdk.minutesToMillis(6));
        assertTrue(VeediSdk.isTimeToShowAd());
        VeediSdk.timeConstraintEnabled = false;
        // With the time constraint off, isTimeToShowAd answers false.
        assertFalse(VeediSdk.isTimeToShowAd());
        // Puts the constraint back and sets the interval to -1, since later tests share these
        // statics.
        VeediSdk.timeConstraintEnabled = true;
        VeediSdk.loadAdInterval(-1);
    }

    @Test
    public void sendEventSendsAGetWithTheEventFieldsUnderTheKeptUserId() throws Exception {
        answer(FEED + 9, SETTINGS);
        init(9, 5);
        String userId = VeediSdk.prefs.getString("user_id", "");
        // The user id kept in prefs is the one the tracker sends, and init has already made it
        // non-empty.
        assertEquals(userId, AnalyticsTracker.getUserId());
        assertFalse(userId.isEmpty());
        AnalyticsTracker.sendEvent("Alritia", "Uve", "levelStarted", "seo");
        idleUntil(() -> server.requests.toString().contains("ea=levelStarted"));
        String hit = server.requests.stream().filter(r -> r.contains("ea=levelStarted")).findFirst().get();
        // The hit is a GET to /collect: the category joins the developer name and the seo argument
        // with an escaped separator, the game name fills both an and el, and z, the last field, is
        // left unchecked.
        assertTrue(hit, hit.startsWith("/collect?v=1&tid=UA-XXXXXXXX-X&ds=app&dt=Sample+Player+SDK&cid=" + userId
                + "&an=Uve&el=Uve&t=event&ec=Alritia%5C-%5Cseo&ea=levelStarted&cd=levelStarted&de=UTF-8&z="));
    }
}
