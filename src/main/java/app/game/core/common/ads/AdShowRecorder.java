package app.game.core.common.ads;

import app.game.core.common.analytics.Analytics;

/** Counts the native ads shown in this run of the app. */
public class AdShowRecorder {
    private static final AdShowRecorder INSTANCE = new AdShowRecorder();
    private int nativeShows;

    public static AdShowRecorder getInstance() {
        return INSTANCE;
    }

    public void recordNativeShow() {
        nativeShows++;
        Analytics.logEvent("native_show_count", "count", nativeShows);
    }
}
