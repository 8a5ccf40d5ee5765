package app.game.core.common.analytics;

import android.util.Log;

import org.json.JSONObject;

import java.util.Arrays;

/** Writes each analytics event with its parameters to the Android log. */
public class Analytics {
    /** params are key, value pairs. */
    public static void logEvent(String name, Object... params) {
        Log.i("Analytics", name + " " + Arrays.toString(params));
    }

    public static void logEvent(String name, JSONObject params) {
        Log.i("Analytics", name + " " + params);
    }
}
