package com.cyvovia.pigfarm.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.ImageView;
import android.widget.TextView;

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

    private static String text(ProfileActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Resumes the screen after the user changed on the server and waits for the new profile. */
    private static void reload(ActivityController<ProfileActivity> controller, GameServer.User user) throws Exception {
        user.name = "Name" + System.nanoTime();
        controller.pause().resume();
        waitFor(() -> text(controller.get(), R.id.tv_user_name).equals(user.name));
    }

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
    public void showsProfileAndWalletByBinding() throws Exception {
        GameServer.User user = logIn();
        user.coins = 12;
        user.money = 3.456;
        ActivityController<ProfileActivity> controller = Robolectric.buildActivity(ProfileActivity.class).setup();
        ProfileActivity profile = controller.get();
        waitFor(() -> text(profile, R.id.tv_money).equals("3.46"));
        assertEquals("12", text(profile, R.id.tv_coins));
        assertEquals(user.name, text(profile, R.id.tv_user_name));
        assertEquals(profile.getString(R.string.profile_invite_code) + user.inviteCode, text(profile, R.id.tv_invite_code));
        assertTrue(shown(profile, R.id.login_button));
        assertFalse(shown(profile, R.id.tv_invite_code) || shown(profile, R.id.iv_invite_copy));

        user.wxId = "wx-bound";
        reload(controller, user);
        assertFalse(shown(profile, R.id.login_button));
        assertTrue(shown(profile, R.id.tv_invite_code) && shown(profile, R.id.iv_invite_copy));
    }

    @Test
    public void inviteCodeEntryOnlyForNewUninvitedUsers() throws Exception {
        GameServer.User user = logIn();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        ActivityController<ProfileActivity> controller = Robolectric.buildActivity(ProfileActivity.class).setup();
        user.created = format.format(new Date(System.currentTimeMillis() - 7 * 24 * HOUR - 23 * HOUR));
        reload(controller, user);
        assertTrue(shown(controller.get(), R.id.get_invite_reward));

        user.created = format.format(new Date(System.currentTimeMillis() - 8 * 24 * HOUR));
        reload(controller, user);
        assertFalse(shown(controller.get(), R.id.get_invite_reward));

        user.created = format.format(new Date());
        user.isInvited = 1;
        reload(controller, user);
        assertFalse(shown(controller.get(), R.id.get_invite_reward));
    }

    @Test
    public void bindsChangedWeChatCodeOnResume() throws Exception {
        GameServer.User user = logIn();
        ActivityController<ProfileActivity> controller = Robolectric.buildActivity(ProfileActivity.class).setup();
        ProfileActivity profile = controller.get();
        HttpApi.getInstance().setWeChatCode("wx-1");
        controller.pause().resume();
        waitFor(() -> !shown(profile, R.id.login_button));
        assertEquals("wx-1", user.wxId);
        assertEquals("wx-1", HttpApi.getInstance().getWeChatCode());

        server.newUser().wxId = "wx-2";
        HttpApi.getInstance().setWeChatCode("wx-2");
        controller.pause().resume();
        waitFor(() -> profile.getString(R.string.we_chat_code_already_bind).equals(ShadowToast.getTextOfLatestToast()));

        HttpApi.getInstance().setToken("unknown");
        HttpApi.getInstance().setWeChatCode("wx-3");
        controller.pause().resume();
        waitFor(() -> "Please log in again".equals(ShadowToast.getTextOfLatestToast()));

        server.stop();
        try {
            HttpApi.getInstance().setWeChatCode("wx-4");
            controller.pause().resume();
            waitFor(() -> profile.getString(R.string.network_error_reload_msg).equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            startServer();
        }
    }

    @Test
    public void emptiedWeChatCodeLogsInAfresh() throws Exception {
        GameServer.User user = logIn();
        HttpApi.getInstance().setWeChatCode("wx-old");
        ActivityController<ProfileActivity> controller = Robolectric.buildActivity(ProfileActivity.class).setup();
        waitFor(() -> text(controller.get(), R.id.tv_user_name).equals(user.name));
        HttpApi.getInstance().setWeChatCode("");
        controller.pause().resume();
        waitFor(() -> !text(controller.get(), R.id.tv_user_name).equals(user.name));
        String token = prefs("http_api").getString("token", null);
        assertEquals(server.users.get(token).name, text(controller.get(), R.id.tv_user_name));
        assertEquals(0, prefs("http_api").getInt("login_type", -1));
        assertEquals("", HttpApi.getInstance().getWeChatCode());
    }
}
