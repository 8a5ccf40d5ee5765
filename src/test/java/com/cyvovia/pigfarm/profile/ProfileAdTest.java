package com.cyvovia.pigfarm.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.yqs.cn.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import app.game.core.common.ads.NativeAdPlacement;
import g.a.d.i.b;

public class ProfileAdTest extends ScreenTestBase {
    private String placement;

    @Before
    public void emptyAdPool() {
        placement = NativeAdPlacement.getInstance().getPlacementName();
        b.fail = false;
        b.c().a(placement, 99);
    }

    @Test
    public void loadsAdWhenNoneIsCachedAndRefillsTheCache() throws Exception {
        ProfileActivity profile = Robolectric.setupActivity(ProfileActivity.class);
        assertTrue(shown(profile, R.id.ad_loading_progress_bar));
        waitFor(() -> shown(profile, R.id.ad_container_view) && events("native_real_did_show") == 1);
        assertFalse(shown(profile, R.id.ad_loading_progress_bar));
        assertEquals("Sample ad for " + placement, text(profile, R.id.title_text));
        assertEquals(1, events("native_load_rightnow"));
        assertEquals(1, b.c().a(placement, 9).size());

        b.c().a(1, placement);
        ProfileActivity cached = Robolectric.setupActivity(ProfileActivity.class);
        assertTrue(shown(cached, R.id.ad_container_view));
        assertEquals(1, events("native_load_rightnow"));
    }

    @Test
    public void retriesFailedLoadLogsOneClickPerLoadAndReleasesOnDestroy() throws Exception {
        b.fail = true;
        ActivityController<ProfileActivity> controller = Robolectric.buildActivity(ProfileActivity.class).setup();
        ProfileActivity profile = controller.get();
        waitFor(() -> shown(profile, R.id.ad_error_view));
        b.fail = false;
        View retry = profile.findViewById(R.id.ad_error_view);
        retry.performClick();
        waitFor(() -> shown(profile, R.id.ad_container_view));
        ViewGroup container = profile.findViewById(R.id.ad_container_view);
        container.getChildAt(0).performClick();
        container.getChildAt(0).performClick();
        assertEquals(1, events("native_click"));

        // The retry view's listener is the only other way to a new load.
        retry.performClick();
        View ad = container.getChildAt(container.getChildCount() - 1);
        ad.performClick();
        assertEquals(2, events("native_click"));

        controller.destroy();
        assertEquals(0, container.getChildCount());
        ad.performClick();
        assertEquals(2, events("native_click"));
    }

    @Test
    public void closeButtonAndHiddenAdsFollowRemoteConfig() {
        assertFalse(shown(Robolectric.setupActivity(ProfileActivity.class), R.id.ad_close_btn));
        prefs("remote_config").edit().putBoolean("ad_close_button_enabled", true).putBoolean("hide_ads", true).commit();
        ProfileActivity profile = Robolectric.setupActivity(ProfileActivity.class);
        assertFalse(shown(profile, R.id.ad_loading_progress_bar));
        assertEquals(1, events("native_load_rightnow"));
        profile.findViewById(R.id.ad_close_btn).performClick();
        assertFalse(shown(profile, R.id.ad_container_root) || shown(profile, R.id.ad_close_btn));
    }
}
