/*
 * Reads settings from the private "remote_config" preferences, with a built-in default for each
 * key that is not stored; nothing here writes them. Each getter fetches the preferences again and
 * reads its key once.
 */
package app.game.core.common.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyvovia.pigfarm.PigFarmApplication;

/** Remote values, kept in the preferences "remote_config" (not fetched here), with defaults. */
public class RemoteConfig {
    private static final RemoteConfig INSTANCE = new RemoteConfig();

    public static RemoteConfig getInstance() {
        return INSTANCE;
    }

    /**
     * Needs PigFarmApplication.onCreate to have run first, since the context comes from the static
     * field it sets there.
     */
    private SharedPreferences prefs() {
        return PigFarmApplication.getContext().getSharedPreferences("remote_config", Context.MODE_PRIVATE);
    }

    /**
     * Falls back to 20 when the key is absent; the invite test stores 7 and expects that number on
     * the invite screen.
     */
    public int getInviteMostTimes() {
        return prefs().getInt("invite_most_times", 20);
    }

    public String getShareTextFormat() {
        return prefs().getString("share_text_format", "Raise pigs with me! Enter my invite code %s to get a reward.");
    }

    public boolean isInviteRewardShareOpen() {
        return prefs().getBoolean("invite_reward_share_open", false);
    }

    public boolean isAdCloseButtonEnabled() {
        return prefs().getBoolean("ad_close_button_enabled", false);
    }

    public boolean shouldHideAds() {
        return prefs().getBoolean("hide_ads", false);
    }

    public String getNativePlacementName() {
        return prefs().getString("native_placement_name", "PersonalCenterNative");
    }
}
