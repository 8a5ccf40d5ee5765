package com.cyvovia.pigfarm;

import android.app.Application;
import android.content.Context;

/** The app's Application; keeps the context for code outside an activity. */
public class PigFarmApplication extends Application {
    /** Tag of the entry point that opened the current screen. */
    public static String entrySource;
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
