package app.game.core.common.util;

import app.game.core.common.config.RemoteConfig;

public class AdUtils {
    /** True when the remote config turns ads off. */
    public static boolean shouldHideAds() {
        return RemoteConfig.getInstance().shouldHideAds();
    }
}
