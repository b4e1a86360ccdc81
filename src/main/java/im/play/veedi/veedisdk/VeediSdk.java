/*
 * Runs a one-shot SDK startup and then serves the player's ad and callback decisions through
 * static state. The constructor sets up shared preferences, the view registry and the config. On
 * API 17 and above it also starts a background download of a JSON settings feed. Parsing that feed
 * fills the config, shows the registered views and prepares a Google Mobile Ads interstitial.
 * showAd and the interstitial's listener route each ad's outcome by adPosition to the player
 * activity or the PlayerListener, and the gating helpers combine counters and timestamps kept in
 * SharedPreferences with the server's authorization flag.
 */
package im.play.veedi.veedisdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.CountDownTimer;
import android.util.Log;
import android.webkit.WebView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.UUID;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

import im.play.veedi.veedisdk.config.VeediConfig;

/**
 * im.play.veedi.veedisdk
 * VeediInitializer
 * <p/>
 * initiate communication with server to let know an app started,
 * fetch requested game level, connect the views and display them
 * check if advertisement opportunities exist, and initiate ADs if needed
 */
public class VeediSdk {
    /**
     * Reassigned to the same cache-directory file by both updateTempCounter and readTempCounter
     * before each use.
     */
    private static File tempFile;
    /**
     * Created by the constructor only on API 17 and above; loadAd, showAd and isAdReady all use it
     * directly.
     */
    public static InterstitialAd interstitialAd;
    /**
     * Built once in setupAdRequest and reused by every later loadAd, including the reload made
     * when an ad closes.
     */
    private static AdRequest adRequest;
    /**
     * Guards the constructor body; it is set only at the end of a successful feed parse, so after
     * a network or parse failure another construction repeats the whole startup.
     */
    private static boolean initialized = false;
    public static Context appContext;
    public static VeediConfig config;
    AnalyticsTracker analyticsTracker;
    public static WebView webView;
    public static PlayerActivity playerActivity;
    public static PlayerListener callback;
    public static int adType = -1;
    /**
     * onAdClosed and showAd compare this against "preroll", "midroll" and "postroll" to choose who
     * is notified; any other value notifies no one.
     */
    public static String adPosition = "preroll";
    /**
     * Set when there is no network at startup so registerView makes new views invisible;
     * parseSettings clears it as soon as a non-empty response arrives.
     */
    public static boolean veediHidden = false;
    public static boolean adsEnabled = false;
    /**
     * Holds whether the last loadAd call returned without throwing, not whether an ad finished
     * loading; isAdReady also asks the interstitial itself.
     */
    public static boolean adLoaded = false;
    public static boolean initSuccess = false;
    public static String logTag = "Veedi";
    /**
     * Built in the constructor from the "veedi.server" system property, e.g. the default host plus
     * "/mobile/v1.3".
     */
    public static String baseUrl;
    /**
     * Consulted by areAdsEnabledForUser only while the config is authorized.
     */
    private static boolean userAdsEnabled = true;
    public static String version = "1.3";
    /**
     * Null until the constructor runs; the counter and timestamp helpers below read from it or
     * write through prefsEditor.
     */
    public static SharedPreferences prefs;
    public static SharedPreferences.Editor prefsEditor;

    /**
     * Loaded from prefs in the constructor and raised by incrementInvokeCount; shouldShowAds turns
     * ads off while it is below invokeLimit.
     */
    public static int invokeCount = 0;
    public static int invokeLimit = 0;

    // defines which type of add to show
    private static boolean prerollEnabled = true;
    /**
     * These three flags answer isAdTypeEnabled for types 0, 1 and 2; enableAllAdTypes sets all of
     * them back to true.
     */
    private static boolean midrollEnabled = true;
    private static boolean postrollEnabled = true;

    // limit no ads invocations
    private static int maxNoAdInvocations = -1;
    /**
     * Persisted under noAdCounterKey by incrementNoAdCounter and resetNoAdCounter, and compared
     * with maxNoAdInvocations in isNoAdLimitReached.
     */
    public static int noAdInvocations = 0;
    public static String noAdCounterKey = "no_ads_invokation_counter";

    // conntrol ad frequency by time
    private static long adIntervalMillis = -1; // how many mS between adds
    /**
     * Reloaded from prefs by loadAdInterval and updated by saveLastAdTime; isTimeToShowAd measures
     * elapsed time from it.
     */
    public static long lastAdShownTime = 0; // time stamp when last add was shown
    public static String lastAdShownKey = "last_ad_shown_time";

    // flag: in what case is ads allowed
    public static boolean timeConstraintEnabled = true;

    // advanced parameters
    private static String playerTitle = "";
    /**
     * When empty, buildLanguageParam adds no language parameter.
     */
    private static String language = "";


    /**
     * the timestamp taken when the sdk started initialising
     */
    private static long startTime;

    /**
     * Initializes only while initialized is false. A 0/0 pair of ids is replaced with a fixed test
     * pair. Being offline hides the views and schedules a full retry, and API 16 or lower stops
     * before any ad or feed work.
     */
    public VeediSdk(Context context, int gameId, int devId) {
        if (!initialized) {
            appContext = context;

            // A single private preferences file holds the invoke counter, the no-ad counter and
            // the last-ad timestamp.
            prefs = context.getSharedPreferences("VeediPrefs", Context.MODE_PRIVATE);

            prefsEditor = prefs.edit();
            invokeCount = readInvokeCount();
            baseUrl = System.getProperty("veedi.server", "https://www.veedi.com") + "/mobile/v" + version;
            String report = "Starting veedi init, Version: " + version;
            Log.i(logTag, report);

            // initialize member holding view registry
            new VeediViewRegistry(context);
            // create app config
            config = new VeediConfig();
            // Only the case where both ids are zero is replaced; a single zero id is passed
            // through unchanged.
            if (gameId == 0 && devId == 0) {
                // load test data
                gameId = 9;
                devId = 5;
            }
            config.setDeveloperId(devId);
            config.setGameId(gameId);

            // check for network connection
            if (!isNetworkAvailable(context)) {
                // will change init status to true after making server call successfully
                Log.i(logTag, "No network connection, will try to recover in 15 seconds");
                // This branch does not return, so the API check and the feed fetch below still
                // run; the timer only schedules another full attempt.
                VeediView.setVeediInitStatus(false);
                VeediViewRegistry.hideAllViews();
                veediHidden = true;
                // Copies kept in finals because gameId and devId may have been reassigned above,
                // and the anonymous timer can only capture effectively final values.
                final int savedGameId = gameId;
                final int savedDevId = devId;
                // onTick is empty, so only onFinish matters, 15 seconds later; the new instance
                // does nothing if a successful parse has set initialized in the meantime.
                new CountDownTimer(15000, 10000) {

                    public void onTick(long millisUntilFinished) {
                    } // dont do anything

                    public void onFinish() {
                        Log.i(logTag, "Trying to reload veedi settings");
                        // Create new veedi instance and retry

                        new VeediSdk(context, savedGameId, savedDevId);
                    }

                }.start();
            }

            // check if api is 17 and above
            if (Build.VERSION.SDK_INT <= 16) { // stop flow here
                // The interstitial is not created and no feed is fetched here, so initialized
                // stays false and the views stay hidden.
                Log.i(logTag, "error: Veedi support devices api 17 and above, video will not play");
                initSuccess = false;
                //also hide the views
                VeediView.setVeediInitStatus(false);
                VeediViewRegistry.hideAllViews();
            } else {
                startTime = System.currentTimeMillis();
                appContext = context;
                // Created before fetchFeed, because the asynchronous parse later calls
                // setupAdRequest, which configures and loads this interstitial.
                VeediSdk.interstitialAd = new InterstitialAd(context);

                analyticsTracker = new AnalyticsTracker(context);

                // make server call to fetch the settings needed for the session
                fetchFeed(gameId, devId);

            }
        }
    }

    public static void setPlayerActivity(PlayerActivity activity) {
        playerActivity = activity;
    }

    // writes 0 to the temp counter file
    public static int resetTempCounter(Context context) {
        // Passing 0 makes updateTempCounter write "0"; 0 is returned whether or not the write
        // succeeded.
        updateTempCounter(context, 0);
        return 0;
    }

    /**
     * A refCommand of -1 reads the stored value and writes it plus one, e.g. a file holding "4"
     * becomes "5" and 5 is returned; any other value writes 0. Because the return sits in finally,
     * ref is returned even when writing fails.
     */
    private static int updateTempCounter(Context context, int refCommand) {
        int ref = 0;
        try {
            File cacheDir = context.getCacheDir();
            tempFile = new File(cacheDir.getPath() + "/wpta_temp_file.txt");
            // A creation failure is only printed; the FileWriter below creates the file itself
            // when it can.
            if (!tempFile.exists()) {
                // create file
                try {
                    tempFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // read it
            if (refCommand == -1) {
                // A missing, empty or non-numeric file reads as 0, so the first increment stores
                // 1.
                ref = readTempCounter(context);
                ref++;
            }

            FileWriter fileWriter;

            // FileWriter without the append flag replaces the whole content with the new value.
            fileWriter = new FileWriter(tempFile);
            fileWriter.write(String.valueOf(ref));
            fileWriter.close();

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            return ref;
        }
    }

    /**
     * All lines are concatenated before parsing, so "1" and "2" on separate lines read as 12,
     * while text with spaces such as " 7" fails parseInt and gives 0, as do a missing or empty
     * file.
     */
    public static int readTempCounter(Context context) {
        int ref = 0;
        File cacheDir = context.getCacheDir();
        tempFile = new File(cacheDir.getPath() + "/wpta_temp_file.txt");
        try {
            FileInputStream fis = new FileInputStream(tempFile);

            BufferedReader reader = new BufferedReader(new InputStreamReader(fis));
            StringBuilder out = new StringBuilder();
            String line;
            try {
                while ((line = reader.readLine()) != null) {
                    out.append(line);
                }
                reader.close();
            } catch (IOException e) {
            }

            if (!out.toString().equals("")) {
                try {
                    // hold number if file successfully read it
                    ref = Integer.parseInt(out.toString());
                } catch (NumberFormatException e) {
                    // do nothing
                }
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            return ref;
        }

    }

    /**
     * Maps the four known AdRequest error codes to log text; any other code gives "unknown error".
     */
    private static String describeAdError(int errorCode) {
        String msg = "unknown error";
        switch (errorCode) {
            case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                msg = "internal error";
                break;
            case AdRequest.ERROR_CODE_INVALID_REQUEST:
                msg = "invalid request";
                break;
            case AdRequest.ERROR_CODE_NETWORK_ERROR:
                msg = "network Error";
                break;
            case AdRequest.ERROR_CODE_NO_FILL:
                msg = "no fill";
                break;
        }
        return msg;
    }

    /**
     * The URL uses the game id already stored in config, e.g. game 9 with the default host gives
     * ".../mobile/v1.3/player/server/Feed.php?id=9". True is returned at once, and the response is
     * handled later in onPostExecute.
     */
    private boolean fetchFeed(int gameId, int devId) {
        Log.i(logTag, "making server call");
        // get settings
        String connString = baseUrl + "/player/server/Feed.php?id=" + config.getGameId();

        // make async call to get the settings
        new SettingsFetcher(connString).execute(new String[0]);

        return true;
    }

    /**
     * Lines are joined with no separator, so line breaks are dropped; the stream is closed after
     * the last line.
     */
    private static String readStream(InputStream is) throws IOException {
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is));
        String s = "";
        String line = "";
        while ((line = bufferedReader.readLine()) != null) {
            s += line;
        }
        is.close();
        return s;
    }

    /**
     * Does nothing unless the config holds a non-empty ad unit id. Any exception from the ad setup
     * is logged and leaves adLoaded false, and true is returned in every case.
     */
    private boolean setupAdRequest(Context context) {

        // set up ad
        if (config.getAdUnitId() != null && !config.getAdUnitId().equals("")) {
            try {
                VeediSdk.adRequest = new AdRequest.Builder().build();
                interstitialAd.setAdUnitId(config.getAdUnitId());
                adLoaded = loadAd();
            } catch (Exception e) {
                adLoaded = false;
                Log.d(logTag, "Exception loading admob add " + e.getMessage());
            }
        }
        return true;
    }

    /**
     * An inner task: the download runs in doInBackground on a worker thread, and parseSettings
     * runs from onPostExecute on the main thread.
     */
    class SettingsFetcher extends AsyncTask<String, String, String> {

        String url;

        SettingsFetcher(String urlToCall) {
            this.url = urlToCall;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // The execute arguments are ignored; the URL comes from the constructor.
            return downloadSettings(params);
        }

        /**
         * An IOException yields "", which parseSettings treats as a failure. A null stream yields
         * "Did not work!", which is not JSON, so parsing throws and is only logged.
         */
        protected String downloadSettings(String... params) {
            String result;
            HttpClient client = new DefaultHttpClient();
            try {
                HttpGet request = new HttpGet(url);
                InputStream inputStream = client.execute(request).getEntity().getContent();
                result = (inputStream != null) ? readStream(inputStream) : "Did not work!";
            } catch (IOException e) {
                e.printStackTrace();
                Log.e(logTag, e.getMessage());
                result = "";
            }

            return result;
        }

        protected void onProgressStep(String... params) {

        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the main thread, so config, view and ad setup all happen there.
            parseSettings(result);
        }

        @Override
        protected void onProgressUpdate(String... values) {
            onProgressStep(values);
        }

        /**
         * The keys developer_id, ad_id and title_seo are optional. The keys orientation,
         * debug_state, video_autoplay, levels, preroll, postroll, name and developer_name must be
         * present, or a JSONException jumps to the catch and leaves initialized false.
         */
        protected void parseSettings(String result) {
            // get prefrences from server
            try {
                if (result != null && !result.equals("")) {
                    // Cleared before any parsing, so a response that later fails to parse still
                    // leaves it false.
                    veediHidden = false;
                    // parse json
                    JSONObject jObject = new JSONObject(result);
                    // The server sends developer_id as a string; a mismatch returns before any
                    // config is set and before initialized becomes true.
                    if (jObject.has("developer_id") && Integer.valueOf(jObject.getString("developer_id")) != config.getDeveloperId()) {
                        Log.e(logTag, "Supplied Developer id and game prefrences dont match, check that you passed the right developer id");
                        initSuccess = false;
                        return;
                    }
                    config.setOrientation(jObject.getString("orientation"));
                    config.setDebugMode(jObject.getInt("debug_state"));
                    config.setVideoAutoplay(jObject.getBoolean("video_autoplay"));
                    if (jObject.has("ad_id")) {
                        config.setAdUnitId(jObject.getString("ad_id"));
                    } else {
                        Log.w(logTag, "admob ad unit id is missing! ads will not show!");
                    }
                    // The index of the last level, e.g. five levels give 4.
                    config.setMaxLevel(jObject.getJSONArray("levels").length() - 1);
                    // set the level prefrences
                    config.setVideos(jObject.getJSONArray("levels"));
                    // do we want pre  ? true / false
                    config.setPrerollEnabled(jObject.getBoolean("preroll"));
                    // post roll enabled ?  true / false
                    config.setPostrollEnabled(jObject.getBoolean("postroll"));
                    config.setGameName(jObject.getString("name"));
                    config.setDeveloperName(jObject.getString("developer_name"));
                    if (jObject.has("title_seo")) {
                        config.setTitleSeo(jObject.getString("title_seo"));
                    } else {
                        // With developer_name "Dev" the fallback title is "UnSet_Dev".
                        config.setTitleSeo("UnSet_" + jObject.getString("developer_name"));
                    }
                    // check authorized flag
                    if (jObject.has("api_authorized" + '\u200b' + "_a")) {
                        config.setApiAuthorized(jObject.getBoolean("api_authorized" + '\u200b' + "_a"));
                        // The interval is in minutes and is applied only when it is positive.
                        if (config.isApiAuthorized() && jObject.has("ads_time_interval_a")) {
                            config.setAdsTimeInterval(jObject.getInt("ads_time_interval_a"));
                            if (jObject.getInt("ads_time_interval_a") > 0) {
                                loadAdInterval(config.getAdsTimeInterval());
                            }
                        }
                    } else {
                        // just in case
                        config.setApiAuthorized(false);
                    }
                    // Whatever the branch above stored, authorization ends as true. The interval
                    // is then set from -1 minutes, i.e. -60000 ms, replacing any interval loaded
                    // above.
                    config.setApiAuthorized(true);
                    loadAdInterval(-1);

                    buildDeviceId();
                    AnalyticsTracker.sendEvent(config.getDeveloperName(), config.getGameName(), "appStarted", config.getTitleSeo());
                    initSuccess = true;
                    // make visible all views
                    VeediView.setVeediInitStatus(true);

                    // show views
                    VeediViewRegistry.showAllViews();

                    Log.i(logTag, "Data received from server");

                    // Runs only after the views are shown and the config carries any ad unit id
                    // from this response.
                    setupAdRequest(appContext);
                    // only now set initialized flag (so we can only init again if server call failed)
                    initialized = true;
                    Log.i(logTag, "init Success");
                    return;
                }

                //if received an invalid prefrence string or something else failed
                Log.e(logTag, "readGamePreferences json in null!: ");
                Log.w(logTag, "Unable to read veedi prefrences (check game and developer id)");
                // Reached only when the response is null or empty.
                VeediView.setVeediInitStatus(false);
                VeediViewRegistry.hideAllViews();

            } catch (Exception e) {
                // Catches JSON errors and a non-numeric developer_id; the views keep their current
                // visibility and initialized stays false.
                Log.e(logTag, e.getMessage());
            }

        }

    }

    /**
     * Installs a new listener on every call and then requests an ad. False means only that an
     * exception was thrown synchronously; the load's outcome arrives later through the listener.
     */
    public static boolean loadAd() {
        boolean retVal = true;
        try {
            interstitialAd.setAdListener(new AdListener() {
                private String status = "";

                @Override
                public void onAdLoaded() {
                    AnalyticsTracker.sendEvent(config.getDeveloperName(), config.getGameName(), "ADMOB" + "adLoaded", config.getTitleSeo());
                    status = "adLoaded";
                }

                @Override
                public void onAdClosed() {
                    // Reloads at once so the next showAd can find a ready ad, then dispatches on
                    // the current adPosition.
                    interstitialAd.loadAd(adRequest);
                    if (adPosition.equals("preroll")) {
                        if (config.isPrerollEnabled()) {
                            // Set only when the config enables prerolls; with autoplay the player
                            // is then told to start once its view is ready.
                            PlayerActivity.adsLoaded = true;
                            if (config.isVideoAutoplay()) {
                                // Start timer which will wait until view is ready, and than call play moive
                                playerActivity.waitUntilReady("preroll");
                            }
                        }
                    } else if (adPosition.equals("midroll")) {
                        // playerActivity must have been set through setPlayerActivity before a
                        // midroll ad closes.
                        playerActivity.notifyMidrollCompleted();
                    } else if (adPosition.equals("postroll")) {
                        if (callback != null) {
                            // Ad types are re-enabled only when a callback is registered.
                            enableAllAdTypes();
                            // get starting callback on browser
                            callback.onConnected();
                        }
                    }
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    String msg = "Failed to load add : " + VeediSdk.describeAdError(errorCode);
                    Log.w(logTag, "Admob load failed: " + msg);
                    status = "ADMOB" + "AdFailedToLoad";
                    // Produces e.g. "ADMOBAdFailedToLoadNoFill"; codes errorName does not know add
                    // nothing.
                    status += errorName(errorCode);
                    AnalyticsTracker.sendEvent(config.getDeveloperName(), config.getGameName(), status, VeediSdk.config.getTitleSeo());
                    // Only network errors and no fill are retried, after 20 seconds. The retry
                    // installs a fresh listener, so retries continue for as long as these two
                    // errors repeat; internal and invalid-request errors end the attempts.
                    if (errorCode == AdRequest.ERROR_CODE_NETWORK_ERROR || errorCode == AdRequest.ERROR_CODE_NO_FILL) {
                        // start timer and try again in 20 seconds
                        Log.i(logTag, "Will try to reload ad in 20 seconds");
                        new CountDownTimer(20000, 10000) {


                            public void onTick(long millisUntilFinished) {
                            } // do nothing

                            public void onFinish() {
                                AnalyticsTracker.sendEvent(VeediSdk.config.getDeveloperName(), VeediSdk.config.getGameName(), "AdmobAdLoadRetry", VeediSdk.config.getTitleSeo());
                                loadAd();
                            }
                        }.start();
                    }

                }

            });

            interstitialAd.loadAd(adRequest);

        } catch (Exception e) {
            Log.d(logTag, "Admob load exception: " + e.getMessage());
            retVal = false;
            e.printStackTrace();
        }

        return retVal;
    }

    public static boolean isNetworkAvailable(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // A network that is still connecting counts as available.
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    // display ad
    public static void showAd() {

        // With ads enabled and an ad ready, the interstitial is shown and its close is handled by
        // the listener. Without a ready ad, a midroll is completed immediately, a postroll
        // notifies the callback, and ad types are re-enabled.
        if (areAdsEnabledForUser()) {
            boolean adReady = isAdReady();
            if (!adReady  && adPosition.equals("midroll")) {
                playerActivity.notifyMidrollCompleted();
            } else if (adReady) {
                // play the advertisement
                AnalyticsTracker.sendEvent(config.getDeveloperName(), config.getGameName(), "ADMOB" + adPosition + "Started", config.getTitleSeo());
                interstitialAd.show();
            } else { // ads failed to load
                if (adPosition.equals("postroll")) {
                    if (callback != null) {
                        // get starting callback on browser
                        callback.onConnected();
                    }

                }
                enableAllAdTypes();
            }
            // adLoaded is false after a load call that threw, so each showAd retries the load in
            // that state.
            if (!adLoaded) {
                Log.i(logTag, "admob: trying to reload ad");
                loadAd();
            }
        } else { // ads not enabeld for current user
            // Here a preroll gets no notification, while a midroll or postroll is completed right
            // away.
            enableAllAdTypes();
            Log.i(logTag, "No ads set for speciffic user, ads will not show");

            if (adPosition.equals("midroll")) {

                playerActivity.notifyMidrollCompleted();
            } else if (adPosition.equals("postroll")) {
                if (callback != null) {
                    // get starting callback on browser
                    callback.onConnected();
                }
            }
        }
    }

    public static boolean isAdReady() {
        // Both parts are needed: adLoaded records that the load call did not throw, and isLoaded
        // reports whether the ad has actually arrived.
        return adLoaded && interstitialAd.isLoaded();
    }

    /**
     * showAd gives a preroll without a ready ad no notification, so a preroll goes ahead only when
     * its interstitial is ready to show.
     */
    public static boolean canShowPreroll() {
        return isAdReady();
    }

    /**
     * Gives the suffix used in analytics event names; unknown codes give an empty suffix.
     */
    private static String errorName(int errorCode) {
        if (errorCode == AdRequest.ERROR_CODE_INTERNAL_ERROR) {
            return "InternalError";
        } else if (errorCode == AdRequest.ERROR_CODE_INVALID_REQUEST) {
            return "InvalidRequest";
        } else if (errorCode == AdRequest.ERROR_CODE_NETWORK_ERROR) {
            return "NetworkError";
        } else if (errorCode == AdRequest.ERROR_CODE_NO_FILL) {
            return "NoFill";
        }

        return "";
    }

    public static void notifyAdFinished(){

        // Makes the same onConnected call used when a postroll finishes; without a callback it
        // does nothing.
        if (callback != null) {
            // get starting callback on browser
            callback.onConnected();
        }
    }

    /**
     * This method and the two that follow forward straight to the listener and do nothing while
     * callback is null.
     */
    public static void notifyChapterStarted(int chapter){
        if (callback != null) {
            callback.onChapterStarted(chapter);
        }
    }

    public static void notifyChapterFinished(int chapter){
        if (callback != null) {
            callback.onChapterFinished(chapter);
        }
    }

    public static void notifyCustomCallback(String actionName){
        if (callback != null) {
            callback.onCustomCallback(actionName);
        }
    }

    /**
     * Does nothing before the constructor has set up prefs. The -99 sentinel marks a missing key,
     * so the first call stores 1 and a stored 3 becomes 4; apply writes asynchronously, while
     * invokeCount updates at once.
     */
    public static void incrementInvokeCount(Context context) {
        if (prefs != null && prefsEditor != null) {
            int val = 0;
            int sentinel = -99;
            val = prefs.getInt("veedi_invoke_counter", sentinel);
            if (val == sentinel) { //key not found
                val = 1;
            } else {
                val++;
            }
            invokeCount = val;
            prefsEditor.putInt("veedi_invoke_counter", val);
            prefsEditor.apply();
        }
    }

    private int readInvokeCount() {
        if (prefs != null) {
            // A missing key reads as 0.
            return prefs.getInt("veedi_invoke_counter", 0);
        }
        return 0;
    }

    public static boolean shouldShowAds() {
        boolean shouldShow = true;

        // When the config is not authorized, ads are always allowed here. When it is, e.g. a limit
        // of 3 suppresses ads at counts 0 to 2 and allows them from 3.
        if (config.isApiAuthorized()) { // only if api flag is allowed

            if (invokeCount < invokeLimit) {
                shouldShow = false;
            }


        }

        return shouldShow;
    }

    public static boolean isAdTypeEnabled(int type) {
        boolean result = false;
        // 0 is preroll, 1 midroll and 2 postroll; any other type reports false.
        if (type == 0) {
            result = prerollEnabled;
        } else if (type ==  1) {
            result = midrollEnabled;
        } else if (type == 2) {
            result = postrollEnabled;
        }
        return result;
    }

    // re-enable all ad positions
    public static void enableAllAdTypes() {
        postrollEnabled = true;
        prerollEnabled = true;
        midrollEnabled = true;
    }

    public static void resetNoAdCounter() {
        noAdInvocations = 0;
        // Needs prefsEditor, so it must not run before the constructor.
        prefsEditor.putInt(noAdCounterKey, noAdInvocations);
        prefsEditor.apply();
    }

    public static void loadAdInterval(int minutesBetween) {
        // convert millis
        long millis = minutesToMillis(minutesBetween);
        adIntervalMillis = millis;
        //read last ad timestamp
        lastAdShownTime = prefs.getLong(lastAdShownKey, 0);
    }

    public static long getAdIntervalMillis() {
        return adIntervalMillis;
    }

    public static void incrementNoAdCounter() {
        Log.i(logTag, "Current invocations with no ads: " + (noAdInvocations + 1));
        noAdInvocations = noAdInvocations + 1;
        prefsEditor.putInt(noAdCounterKey, noAdInvocations);
        prefsEditor.apply();
    }

    public static boolean isNoAdLimitReached() {
        boolean result = true;
        if (config.isApiAuthorized()) { // only if api flag is allowed
            // With maxNoAdInvocations at its initial -1, a counter of 0 already gives 0 >= -1,
            // which is true; without authorization the result is true.
            result = noAdInvocations >= maxNoAdInvocations;
        }
        return result;
    }

    // check if conformatial with min time interval between ads
    public static boolean isTimeToShowAd() {
        // returns true if conforms with interval predication
        boolean result = true;

        if (config.isApiAuthorized()) { // only if api flag is allowed
            // When authorized, clearing timeConstraintEnabled blocks ads regardless of elapsed
            // time.
            if (!(timeConstraintEnabled)) {
                result = false;
                Log.i(logTag, "dont conform with time constraint");
            } else {
                long currTime = System.currentTimeMillis();
                // The comparison is strict: with a 300000 ms interval and the last ad at 1000000,
                // a current time of 1300000 gives false and 1300001 gives true.
                result = (timeDifference(lastAdShownTime, currTime) > adIntervalMillis);
            }
        }

        return result;
    }

    public static void saveLastAdTime(long timestamp) {
        // The in-memory value updates at once, while apply persists it asynchronously.
        prefsEditor.putLong(lastAdShownKey, timestamp);
        prefsEditor.apply();
        lastAdShownTime = timestamp;
    }

    public static long timeDifference(long one, long other) {
        // Argument order matters: the earlier time comes first, so elapsed time is positive.
        return other - one;
    }

    public static long minutesToMillis(int minutes) {
        // The 1000L forces long arithmetic; for example, 40000 minutes is 2400000000 ms, which
        // would overflow an int.
        return 60 * 1000L * minutes;
    }

    // advanced parameter
    public static String getPlayerTitle() {
        return playerTitle;
    }

    public static String buildLanguageParam() {
        String langParam = "";
        try {
            if (!language.isEmpty()) {
                // URLEncoder turns spaces into '+', so "pt BR" gives "&lan=pt+BR"; an encoding
                // failure leaves the result empty.
                langParam = "&lan=" + URLEncoder.encode(language, "UTF-8");
            }
        } catch (Exception e) {

        }
        return langParam;
    }

    public static boolean areAdsEnabledForUser() {
        boolean result = true;
        // The per-user switch applies only when the config is authorized; otherwise ads count as
        // enabled.
        if (config.isApiAuthorized()) {
            // apply external test
            result = userAdsEnabled;
        }
        return result;
    }

    public static String buildDeviceId() {
        // create unique identifer from user details
        String newDeviceId = "";

        String serial = null;

        try {
            String preConcatId = "35"; // The "35" is arbitrary, it just makes the trick.

            // Precedence makes each % apply before the string concatenation, so each length adds
            // its last digit, e.g. a BOARD length of 12 adds "2", giving "35" plus seven digits.
            newDeviceId = preConcatId +
                    Build.BOARD.length() %10+ Build.BRAND.length()%10 +
                    Build.CPU_ABI.length()%10 + Build.DEVICE.length()%10 +
                    Build.MANUFACTURER.length()%10 + Build.MODEL.length()%10 +
                    Build.PRODUCT.length()%10;

             // SERIAL is read through reflection; any failure, including a missing field or a null
             // value, jumps to the catch.
             serial = Build.class.getField("SERIAL").get(null).toString();
            //go ahead with SERIAL stuff
            newDeviceId = new UUID(newDeviceId.hashCode(), serial.hashCode()).toString();
        } catch (Exception exception) {
            // The analytics user id replaces the serial as the second half.
            serial = AnalyticsTracker.getUserId();
            newDeviceId = new UUID(newDeviceId.hashCode(), serial.hashCode()).toString();
        }

        return newDeviceId;
    }

}
