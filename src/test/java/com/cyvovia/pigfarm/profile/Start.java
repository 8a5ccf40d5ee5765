/*
 * Runs a guest login through HttpApi, storing login type 0 and the returned token, then opens the
 * profile screen once its user name and ad are in place, and the invite screen with that user's
 * invite code. For each screen it prints every visible TextView as its resource entry name and
 * text; its only checks are the waits.
 */
package com.cyvovia.pigfarm.profile;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvovia.pigfarm.common.http.api.bean.LoginUserBean;
import com.yqs.cn.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import app.game.core.common.http.api.HttpApi;
import app.game.core.common.http.base.callback.HttpCallback;
import server.GameServer;

/** The start: a guest logs in through HttpApi, then each screen prints its visible texts. */
public class Start extends ScreenTestBase {
    @Test
    public void run() throws Exception {
        HttpApi.getInstance().login(new HttpCallback<LoginUserBean>() {
            @Override
            public void onSuccess(LoginUserBean bean) {
                HttpApi.getInstance().setLoginType(0);
                HttpApi.getInstance().setToken(bean.getData().getToken());
            }

            @Override
            public void onFailure(String msg) {
                // Throws, so a failed login stops the run with the server's message.
                throw new IllegalStateException(msg);
            }
        });
        // The token is stored in onSuccess on the main looper, so seeing the key means login has
        // finished.
        waitFor(() -> prefs("http_api").contains("token"));
        // The class's fresh server holds only the guest made by this login.
        GameServer.User user = server.users.values().iterator().next();
        ProfileActivity profile = Robolectric.setupActivity(ProfileActivity.class);
        waitFor(() -> text(profile, R.id.tv_user_name).equals(user.user_name) && shown(profile, R.id.ad_container_view));
        print(profile.getWindow().getDecorView());
        Intent invite = new Intent(profile, InviteActivity.class).putExtra("inviteCode", user.invite_code);
        print(Robolectric.buildActivity(InviteActivity.class, invite).setup().get().getWindow().getDecorView());
    }

    private static void print(View view) {
        if (view instanceof TextView && view.isShown()) {
            // Each visible TextView needs a resource id, since its entry name is looked up from
            // it.
            System.out.println(view.getResources().getResourceEntryName(view.getId()) + ": " + ((TextView) view).getText());
        }
        // Walks children depth first in order; for a view that is not a ViewGroup the loop
        // condition is false at once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i));
        }
    }
}
