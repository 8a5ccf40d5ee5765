package com.cyvovia.pigfarm;

import android.app.Application;
import android.content.Context;

/**
 * The app's Application. Keeps the application context for code that runs outside an activity.
 */
public class PigFarmApplication extends Application {
    /** Tag of the entry point that opened the current screen, set by the screen that opens it. */
    public static String Q;
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
    }

    public static Context getContext() {
        return context;
    }
}
