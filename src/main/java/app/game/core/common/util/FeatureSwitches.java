/*
 * Static access to RemoteConfig's ad close button switch, default off.
 */
package app.game.core.common.util;

import app.game.core.common.config.RemoteConfig;

public class FeatureSwitches {
    public static boolean isAdCloseButtonEnabled() {
        return RemoteConfig.getInstance().isAdCloseButtonEnabled();
    }
}
