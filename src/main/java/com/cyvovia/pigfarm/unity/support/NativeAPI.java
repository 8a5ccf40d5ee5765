/*
 * Static calls that read the invite reward share switch from RemoteConfig and log a
 * native_will_show event tagged with the caller's source.
 */
package com.cyvovia.pigfarm.unity.support;

import app.game.core.common.analytics.Analytics;
import app.game.core.common.config.RemoteConfig;

public class NativeAPI {
    public static boolean isInviteRewardShareOpen() {
        return RemoteConfig.getInstance().isInviteRewardShareOpen();
    }

    public static void logEventNativeADWillShow(String source) {
        Analytics.logEvent("native_will_show", "source", source);
    }
}
