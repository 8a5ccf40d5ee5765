/*
 * Singleton that tags native ad shown and clicked analytics events with the placement name, read
 * from RemoteConfig on every call so a newly stored name is used at once.
 */
package app.game.core.common.ads;

import app.game.core.common.analytics.Analytics;
import app.game.core.common.config.RemoteConfig;

public class NativeAdPlacement {
    private static final NativeAdPlacement INSTANCE = new NativeAdPlacement();

    public static NativeAdPlacement getInstance() {
        return INSTANCE;
    }

    public String getPlacementName() {
        return RemoteConfig.getInstance().getNativePlacementName();
    }

    public void onAdShown() {
        Analytics.logEvent("placement_ad_shown", "placement", getPlacementName());
    }

    public void onAdClicked() {
        Analytics.logEvent("placement_ad_clicked", "placement", getPlacementName());
    }
}
