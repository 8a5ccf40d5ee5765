package app.game.core.common.analytics;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/** Writes each analytics event with its parameters to the Android log. */
public class Analytics {
    private static final String TAG = "Analytics";

    /** params are key, value pairs. */
    public static void logEvent(String name, Object... params) {
        JSONObject json = new JSONObject();
        try {
            for (int i = 0; i + 1 < params.length; i += 2) {
                json.put(String.valueOf(params[i]), params[i + 1]);
            }
        } catch (JSONException e) {
            Log.e(TAG, name, e);
        }
        logEvent(name, json);
    }

    public static void logEvent(String name, JSONObject params) {
        Log.i(TAG, name + " " + params);
    }
}
