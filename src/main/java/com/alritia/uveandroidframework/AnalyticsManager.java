/*
 * Forwards the game's analytics to Flurry. The constructor initializes the agent with the key, and
 * after that the activity opens and closes sessions and the game logs events and errors.
 */
package com.alritia.uveandroidframework;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;

/**
 * Sends sessions, events and errors to Flurry.
 */
class AnalyticsManager {

    private static final String FLURRY_API_KEY = "YOUR_FLURRY_API_KEY";

    private UveAndroidFramework activity;

    AnalyticsManager(UveAndroidFramework activity) {
        this.activity = activity;
        FlurryAgent.init(activity, FLURRY_API_KEY);
    }

    void startSession() {
        FlurryAgent.onStartSession(this.activity);
    }

    void endSession() {
        FlurryAgent.onEndSession(this.activity);
    }

    void logEventWithParams(String event, HashMap<String, String> params) {
        FlurryAgent.logEvent(event, params);
    }

    /**
     * Wraps one name and value into a single-entry map, so the event is sent just as
     * logEventWithParams would send it.
     */
    void logEvent(String event, String param, String value) {
        HashMap<String, String> params = new HashMap<>();
        params.put(param, value);
        logEventWithParams(event, params);
    }

    void logError(String errorText) {
        FlurryAgent.onError("nativeError", errorText, "native");
    }
}
