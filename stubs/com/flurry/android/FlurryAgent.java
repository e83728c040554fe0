/*
 * Stand-in for the Flurry analytics SDK: analytics is a remote service, and the served SDK has
 * none of the members the app calls. Sessions and events go to android.util.Log, as the log
 * settings allow; nothing is sent anywhere.
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class FlurryAgent {
    private static final String TAG = "FlurryAgent";
    private static boolean logEnabled;
    private static int logLevel = Log.WARN;
    private static boolean logEvents;

    private FlurryAgent() {
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static void setLogLevel(int level) {
        logLevel = level;
    }

    public static void setLogEvents(boolean enabled) {
        logEvents = enabled;
    }

    /**
     * The apiKey is ignored, and nothing is sent, unlike the SDK.
     */
    public static void init(Context context, String apiKey) {
        log(Log.INFO, "init " + context.getPackageName());
    }

    public static void onStartSession(Context context, String apiKey) {
        log(Log.INFO, "session start " + context.getClass().getSimpleName());
    }

    public static void onEndSession(Context context) {
        log(Log.INFO, "session end " + context.getClass().getSimpleName());
    }

    public static void logEvent(String eventId, Map<String, String> parameters) {
        if (logEvents) {
            log(Log.INFO, "event " + eventId + " " + parameters);
        }
    }

    private static void log(int priority, String message) {
        if (logEnabled && priority >= logLevel) {
            Log.println(priority, TAG, message);
        }
    }
}
