package com.cyvovia.pigfarm.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.ImageView;

import com.yqs.cn.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import app.game.core.common.http.api.HttpApi;
import server.GameServer;

public class ProfileActivityTest extends ScreenTestBase {
    private static final long HOUR = 60 * 60 * 1000L;

    @Test
    public void opensAndClosesOnBroadcastOrBack() throws Exception {
        ProfileActivity profile = Robolectric.setupActivity(ProfileActivity.class);
        ImageView avatar = profile.findViewById(R.id.user_head_image_view);
        waitFor(() -> avatar.getDrawable() != null);
        LocalBroadcastManager.getInstance(profile).sendBroadcast(new Intent("close_activity_action"));
        waitFor(profile::isFinishing);

        ProfileActivity other = Robolectric.setupActivity(ProfileActivity.class);
        other.findViewById(R.id.iv_back).performClick();
        assertTrue(other.isFinishing());
    }

    @Test
    public void showsUserAndWalletOnEachResume() throws Exception {
        GameServer.User user = logIn();
        user.current_pig_coin = 12;
        user.red_packet = 3.456;
        ActivityController<ProfileActivity> controller = Robolectric.buildActivity(ProfileActivity.class).setup();
        ProfileActivity profile = controller.get();
        waitFor(() -> text(profile, R.id.tv_money).equals("3.46"));
        assertEquals("12", text(profile, R.id.tv_coins));
        assertEquals(user.user_name, text(profile, R.id.tv_user_name));
        assertEquals(profile.getString(R.string.profile_invite_code) + user.invite_code, text(profile, R.id.tv_invite_code));
        assertTrue(shown(profile, R.id.login_button));
        assertFalse(shown(profile, R.id.tv_invite_code) || shown(profile, R.id.iv_invite_copy));

        user.wx_id = "wx-bound";
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        user.created = format.format(new Date(System.currentTimeMillis() - 7 * 24 * HOUR - 23 * HOUR));
        reload(controller, user);
        assertFalse(shown(profile, R.id.login_button));
        assertTrue(shown(profile, R.id.tv_invite_code) && shown(profile, R.id.iv_invite_copy));
        assertTrue(shown(profile, R.id.get_invite_reward));

        user.created = format.format(new Date(System.currentTimeMillis() - 8 * 24 * HOUR));
        reload(controller, user);
        assertFalse(shown(profile, R.id.get_invite_reward));

        user.created = format.format(new Date());
        user.is_invited = 1;
        reload(controller, user);
        assertFalse(shown(profile, R.id.get_invite_reward));
    }

    @Test
    public void bindsOrLogsInWhenTheStoredWeChatCodeChanged() throws Exception {
        GameServer.User user = logIn();
        ActivityController<ProfileActivity> controller = Robolectric.buildActivity(ProfileActivity.class).setup();
        ProfileActivity profile = controller.get();
        resumeWithCode(controller, "wx-1");
        waitFor(() -> !shown(profile, R.id.login_button));
        assertEquals("wx-1", user.wx_id);
        assertEquals("wx-1", HttpApi.getInstance().getWeChatCode());

        server.newUser().wx_id = "wx-2";
        resumeWithCode(controller, "wx-2");
        waitFor(() -> profile.getString(R.string.we_chat_code_already_bind).equals(ShadowToast.getTextOfLatestToast()));

        HttpApi.getInstance().setToken("unknown");
        resumeWithCode(controller, "wx-3");
        waitFor(() -> "Please log in again".equals(ShadowToast.getTextOfLatestToast()));

        server.stop();
        resumeWithCode(controller, "wx-4");
        waitFor(() -> profile.getString(R.string.network_error_reload_msg).equals(ShadowToast.getTextOfLatestToast()));

        startServer();
        resumeWithCode(controller, "");
        waitFor(() -> server.users.size() == 1);
        GameServer.User guest = server.users.values().iterator().next();
        waitFor(() -> text(profile, R.id.tv_user_name).equals(guest.user_name));
        assertEquals(guest.token, prefs("http_api").getString("token", null));
        assertEquals(0, prefs("http_api").getInt("login_type", -1));
        assertEquals("", HttpApi.getInstance().getWeChatCode());
    }

    private static void resumeWithCode(ActivityController<ProfileActivity> controller, String code) {
        HttpApi.getInstance().setWeChatCode(code);
        controller.pause().resume();
    }

    /** Resumes the screen after the user changed on the server and waits for the new profile. */
    static void reload(ActivityController<ProfileActivity> controller, GameServer.User user) throws Exception {
        user.user_name = "Name" + System.nanoTime();
        controller.pause().resume();
        waitFor(() -> text(controller.get(), R.id.tv_user_name).equals(user.user_name));
    }
}
