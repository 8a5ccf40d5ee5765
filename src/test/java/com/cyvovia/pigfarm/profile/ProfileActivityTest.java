/*
 * Robolectric tests of the profile screen against the local GameServer from ScreenTestBase. They
 * cover user and wallet data refreshed on each resume, what a changed stored WeChat code leads to,
 * invite code copying, the intents each tap starts, the invite flow, and native ad loading, retry,
 * clicks and release. Server replies come back from background threads, so tests poll with waitFor
 * before checking views; tests that need a user call logIn first.
 */
package com.cyvovia.pigfarm.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cyvovia.pigfarm.PigFarmApplication;
import com.cyvovia.pigfarm.login.LoginActivity;
import com.unity3d.player.UnityPlayer;
import com.yqs.cn.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import app.game.core.common.ads.NativeAdPlacement;
import app.game.core.common.http.api.HttpApi;
import g.a.d.i.b;
import server.GameServer;

public class ProfileActivityTest extends ScreenTestBase {
    /**
     * The placement name the screen is expected to use, read once before each test.
     */
    private String placement;

    @Before
    public void emptyAdPool() {
        placement = NativeAdPlacement.getInstance().getPlacementName();
        // Set back to false before each test, since the retry test sets this static field to true
        // partway through.
        b.fail = false;
        b.c().a(placement, 99);
    }

    @Test
    public void opensAndClosesOnBroadcastOrBack() throws Exception {
        ProfileActivity profile = Robolectric.setupActivity(ProfileActivity.class);
        // Waits until the head image has a drawable, so the screen has finished starting before
        // the close broadcast.
        waitFor(() -> ((ImageView) profile.findViewById(R.id.user_head_image_view)).getDrawable() != null);
        // Local broadcasts are delivered through the main looper, hence the waitFor after it.
        LocalBroadcastManager.getInstance(profile).sendBroadcast(new Intent("close_activity_action"));
        waitFor(profile::isFinishing);

        ProfileActivity other = Robolectric.setupActivity(ProfileActivity.class);
        other.findViewById(R.id.iv_back).performClick();
        // The back tap finishes the screen at once, so no waitFor is needed.
        assertTrue(other.isFinishing());
    }

    @Test
    public void showsUserAndWalletOnEachResume() throws Exception {
        GameServer.User user = logIn();
        user.current_pig_coin = 12;
        user.red_packet = 3.456;
        ActivityController<ProfileActivity> controller = Robolectric.buildActivity(ProfileActivity.class).setup();
        ProfileActivity profile = controller.get();
        // 3.456 must show rounded to two places as "3.46", while coins show as the plain integer
        // 12.
        waitFor(() -> text(profile, R.id.tv_money).equals("3.46"));
        assertEquals("12", text(profile, R.id.tv_coins));
        assertEquals(user.user_name, text(profile, R.id.tv_user_name));
        assertEquals(profile.getString(R.string.profile_invite_code) + user.invite_code, text(profile, R.id.tv_invite_code));
        // A user with no wx_id sees the login button and neither the invite code nor its copy
        // icon.
        assertTrue(shown(profile, R.id.login_button));
        assertFalse(shown(profile, R.id.tv_invite_code) || shown(profile, R.id.iv_invite_copy));

        user.wx_id = "wx-bound";
        long day = 24 * 60 * 60 * 1000L;
        // created is 8 days minus one hour ago (day / 24 is one hour), so the reward button shows;
        // at exactly 8 days below it hides, which puts the cutoff between the two.
        reload(controller, user, System.currentTimeMillis() - 8 * day + day / 24);
        assertFalse(shown(profile, R.id.login_button));
        assertTrue(shown(profile, R.id.tv_invite_code) && shown(profile, R.id.iv_invite_copy));
        assertTrue(shown(profile, R.id.get_invite_reward));
        reload(controller, user, System.currentTimeMillis() - 8 * day);
        assertFalse(shown(profile, R.id.get_invite_reward));
        // With is_invited at 1 the button stays hidden even for an account created just now.
        user.is_invited = 1;
        reload(controller, user, System.currentTimeMillis());
        assertFalse(shown(profile, R.id.get_invite_reward));
    }

    /** Resumes the screen after the user changed on the server and waits for the new profile. */
    private static void reload(ActivityController<ProfileActivity> controller, GameServer.User user, long created) throws Exception {
        user.created = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").format(new Date(created));
        // A name unique to each timestamp gives waitFor a value only the new reply can produce.
        user.user_name = "Name" + created;
        // Pausing and resuming makes the screen request the profile again.
        controller.pause().resume();
        waitFor(() -> text(controller.get(), R.id.tv_user_name).equals(user.user_name));
    }

    @Test
    public void bindsOrLogsInWhenTheStoredWeChatCodeChanged() throws Exception {
        GameServer.User user = logIn();
        ActivityController<ProfileActivity> controller = Robolectric.buildActivity(ProfileActivity.class).setup();
        ProfileActivity profile = controller.get();
        // A stored code that differs from before makes the screen bind it; the login button hides
        // once binding is done.
        resumeWithCode(controller, "wx-1");
        waitFor(() -> !shown(profile, R.id.login_button));
        // The code stays stored after a successful bind.
        assertEquals("wx-1", HttpApi.getInstance().getWeChatCode());

        // Another user already owns wx-2, so binding it must show the already-bound toast.
        server.newUser().wx_id = "wx-2";
        resumeWithCode(controller, "wx-2");
        waitFor(() -> profile.getString(R.string.we_chat_code_already_bind).equals(ShadowToast.getTextOfLatestToast()));
        // A token the server does not know leads to the re-login toast.
        HttpApi.getInstance().setToken("unknown");
        resumeWithCode(controller, "wx-3");
        waitFor(() -> "Please log in again".equals(ShadowToast.getTextOfLatestToast()));
        // With the server down the request throws, which ends in the network error toast.
        server.stop();
        resumeWithCode(controller, "wx-4");
        waitFor(() -> profile.getString(R.string.network_error_reload_msg).equals(ShadowToast.getTextOfLatestToast()));

        // startServer builds a new GameServer whose user map starts empty, so the single user that
        // appears next is the guest made by the login that an empty stored code triggers.
        startServer();
        resumeWithCode(controller, "");
        waitFor(() -> server.users.size() == 1);
        GameServer.User guest = server.users.values().iterator().next();
        waitFor(() -> text(profile, R.id.tv_user_name).equals(guest.user_name));
        assertEquals(guest.token, prefs("http_api").getString("token", null));
        // A guest login stores login type 0 and its token, and the stored code stays empty.
        assertEquals(0, prefs("http_api").getInt("login_type", -1));
        assertEquals("", HttpApi.getInstance().getWeChatCode());
    }

    /**
     * Stores the code before resuming, so the resumed screen sees it.
     */
    private static void resumeWithCode(ActivityController<ProfileActivity> controller, String code) {
        HttpApi.getInstance().setWeChatCode(code);
        controller.pause().resume();
    }

    @Test
    public void copiesInviteCodeOnlyOnceLoaded() throws Exception {
        GameServer.User user = logIn();
        // Only created, not resumed, so no profile has loaded and copying must leave the clipboard
        // empty.
        ActivityController<ProfileActivity> controller = Robolectric.buildActivity(ProfileActivity.class).create();
        ProfileActivity profile = controller.get();
        ClipboardManager clipboard = profile.getSystemService(ClipboardManager.class);
        profile.findViewById(R.id.iv_invite_copy).performClick();
        assertFalse(clipboard.hasPrimaryClip());

        controller.start().resume();
        waitFor(() -> text(profile, R.id.tv_user_name).equals(user.user_name));
        profile.findViewById(R.id.iv_invite_copy).performClick();
        assertEquals(user.invite_code, clipboard.getPrimaryClip().getItemAt(0).getText());
        assertEquals(profile.getString(R.string.profile_invite_code_copy_succ), ShadowToast.getTextOfLatestToast());
        // One bt_copycode event in all: the tap before loading logged none.
        assertEquals(1, events("bt_copycode"));
    }

    /** Taps the view and checks that it opened the screen. */
    private static Intent open(ProfileActivity profile, int id, Class<?> screen) {
        profile.findViewById(id).performClick();
        Intent intent = shadowOf(profile).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void opensEachScreenWithItsExtras() throws Exception {
        GameServer.User user = logIn();
        user.wx_id = "wx";
        user.phone_id = "phone";
        ProfileActivity profile = Robolectric.setupActivity(ProfileActivity.class);
        waitFor(() -> text(profile, R.id.tv_user_name).equals(user.user_name));
        Intent settings = open(profile, R.id.iv_settings, SettingsActivity.class);
        // Both extras are true because the user has both a phone_id and a wx_id.
        assertTrue(settings.getBooleanExtra("isPhoneBind", false) && settings.getBooleanExtra("isWeixinBind", false));
        assertEquals(user.user_name, open(profile, R.id.tv_user_name, SettingsModifyInfoActivity.class).getStringExtra("userName"));
        assertTrue(open(profile, R.id.withdraw, WithdrawActivity.class).getBooleanExtra("isWeixinBind", false));
        // After the withdraw tap, entrySource reads "head".
        assertEquals("head", PigFarmApplication.entrySource);
        // Parallel arrays: row i must open WalletActivity with from[i] and leave entrySource at
        // tags[i]; coins and money share the tag head_coin.
        int[] rows = {R.id.coins_layout, R.id.money_layout, R.id.wallet};
        String[] from = {"coins", "money", "mypocket"};
        String[] tags = {"head_coin", "head_coin", "my_wallet"};
        for (int i = 0; i < rows.length; i++) {
            assertEquals(from[i], open(profile, rows[i], WalletActivity.class).getStringExtra("from"));
            assertEquals(tags[i], PigFarmApplication.entrySource);
        }
        // performClick runs even on a hidden view, so the login button still opens LoginActivity
        // for a user who is logged in.
        open(profile, R.id.login_button, LoginActivity.class);
        assertEquals(user.invite_code, open(profile, R.id.invite, InviteActivity.class).getStringExtra("inviteCode"));

        profile.findViewById(R.id.get_invite_reward).performClick();
        IntentForResult request = shadowOf(profile).getNextStartedActivityForResult();
        // The reward screen is started for a result with request code 1.
        assertEquals(1, request.requestCode);
        assertEquals(InvitationCodeActivity.class.getName(), request.intent.getComponent().getClassName());
        // Result code 2 leaves the invite code shown, while result code 1 hides both the code and
        // its copy icon.
        shadowOf(profile).receiveResult(request.intent, 2, null);
        assertTrue(shown(profile, R.id.tv_invite_code));
        shadowOf(profile).receiveResult(request.intent, 1, null);
        assertFalse(shown(profile, R.id.tv_invite_code) || shown(profile, R.id.iv_invite_copy));
    }

    @Test
    public void inviteOpensLoginOrAsksTheGame() {
        ProfileActivity profile = Robolectric.setupActivity(ProfileActivity.class);
        // With the share switch at its default of false, the invite tap opens LoginActivity.
        open(profile, R.id.invite, LoginActivity.class);

        prefs("remote_config").edit().putBoolean("invite_reward_share_open", true).commit();
        // Cleared so that only this tap's messages are compared.
        UnityPlayer.messages.clear();
        profile.findViewById(R.id.invite).performClick();
        // With the switch on, the tap finishes the screen and sends one OpenInvitePage message
        // instead.
        assertTrue(profile.isFinishing());
        assertEquals(List.of("NativeBridge.OpenInvitePage()"), UnityPlayer.messages);
    }

    @Test
    public void loadsAdWhenNoneIsCachedAndRefillsTheCache() throws Exception {
        ProfileActivity profile = Robolectric.setupActivity(ProfileActivity.class);
        // The progress bar is visible while the first ad loads.
        assertTrue(shown(profile, R.id.ad_loading_progress_bar));
        // Waits until the container shows and exactly one native_real_did_show event has been
        // logged.
        waitFor(() -> shown(profile, R.id.ad_container_view) && events("native_real_did_show") == 1);
        assertEquals("Sample ad for " + placement, text(profile, R.id.title_text));
        // One immediate load, because no ad was ready when the screen opened.
        assertEquals(1, events("native_load_rightnow"));
        assertEquals(1, b.c().a(placement, 9).size());

        b.c().a(1, placement);
        assertTrue(shown(Robolectric.setupActivity(ProfileActivity.class), R.id.ad_container_view));
        // A second screen shows an ad while native_load_rightnow stays at 1, so it made no
        // immediate load.
        assertEquals(1, events("native_load_rightnow"));
    }

    @Test
    public void retriesFailedAdLoadLogsOneClickPerLoadAndReleasesOnDestroy() throws Exception {
        b.fail = true;
        ActivityController<ProfileActivity> controller = Robolectric.buildActivity(ProfileActivity.class).setup();
        ProfileActivity profile = controller.get();
        // The first load ends on the error view, whose tap starts a new load.
        waitFor(() -> shown(profile, R.id.ad_error_view));
        b.fail = false;
        View retry = profile.findViewById(R.id.ad_error_view);
        retry.performClick();
        waitFor(() -> shown(profile, R.id.ad_container_view));
        ViewGroup container = profile.findViewById(R.id.ad_container_view);
        container.getChildAt(0).performClick();
        container.getChildAt(0).performClick();
        // Two taps on the same ad log one native_click: clicks are counted once per load.
        assertEquals(1, events("native_click"));

        // The retry view's listener is the only other way to a new load.
        retry.performClick();
        // The ad from the newer load sits at child index 1; its click brings the total to 2.
        View ad = container.getChildAt(1);
        ad.performClick();
        assertEquals(2, events("native_click"));

        controller.destroy();
        // destroy empties the container, and a click on the detached ad logs nothing more.
        assertEquals(0, container.getChildCount());
        ad.performClick();
        assertEquals(2, events("native_click"));
    }

    @Test
    public void adCloseButtonAndHiddenAdsFollowRemoteConfig() {
        // The close button is hidden by default.
        assertFalse(shown(Robolectric.setupActivity(ProfileActivity.class), R.id.ad_close_btn));
        prefs("remote_config").edit().putBoolean("ad_close_button_enabled", true).putBoolean("hide_ads", true).commit();
        ProfileActivity profile = Robolectric.setupActivity(ProfileActivity.class);
        // With hide_ads on, the progress bar stays hidden, yet native_load_rightnow is still
        // logged once.
        assertFalse(shown(profile, R.id.ad_loading_progress_bar));
        assertEquals(1, events("native_load_rightnow"));
        profile.findViewById(R.id.ad_close_btn).performClick();
        // Tapping close hides both the ad root and the button itself.
        assertFalse(shown(profile, R.id.ad_container_root) || shown(profile, R.id.ad_close_btn));
    }
}
