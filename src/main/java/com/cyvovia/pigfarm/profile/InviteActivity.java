/*
 * Shows the invite page for the code passed in the "inviteCode" extra. It displays the code with a
 * copy-to-clipboard button and a line showing the remote-configured invitation cap, with the
 * number highlighted through HTML. A share button fills the configured share format with the code
 * and hands the text on. Copying and sharing only do something when the extra is non-empty.
 */
package com.cyvovia.pigfarm.profile;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ihs.app.framework.activity.HSAppCompatActivity;
import com.yqs.cn.R;

import app.game.core.common.analytics.Analytics;
import app.game.core.common.config.InviteShareConfig;
import app.game.core.common.config.RemoteConfig;
import app.game.core.common.util.StatusBarUtils;
import e.d.a.a.a.b.a;

public class InviteActivity extends HSAppCompatActivity {
    private String inviteCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.applyStyle(this);
        Analytics.logEvent("InvitePage_Show");
        inviteCode = getIntent().getStringExtra("inviteCode");
        setContentView(R.layout.activity_invite);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        // Without a code the label keeps its layout text and the copy view gets no listener, so
        // tapping it does nothing.
        if (!TextUtils.isEmpty(inviteCode)) {
            TextView inviteCodeView = findViewById(R.id.tv_my_invitation_code);
            inviteCodeView.setText(getString(R.string.invite_my_invitation_code) + inviteCode);
            View inviteCopyView = findViewById(R.id.invite_copy);
            inviteCopyView.setOnClickListener(v -> {
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setPrimaryClip(ClipData.newPlainText("InviteCode", inviteCode));
                Toast.makeText(InviteActivity.this, R.string.profile_invite_code_copy_succ, Toast.LENGTH_SHORT).show();
                Analytics.logEvent("InvitePage_Code_Copy");
            });
        }
        int inviteMostTimes = RemoteConfig.getInstance().getInviteMostTimes();
        // String.replace swaps every literal "%s" rather than formatting, so a resource without
        // "%s" shows no number; with a cap of 3 the placeholder becomes a font tag around "3",
        // which Html.fromHtml then renders as colored text.
        String inviteMostTimesString = getString(R.string.invite_most_times).replace("%s", "<font color='#e42f0c'>"+inviteMostTimes+"</font>");
        ((TextView)findViewById(R.id.tv_invite_most_times)).setText(Html.fromHtml(inviteMostTimesString));

        findViewById(R.id.invite_by_wechat).setOnClickListener(v -> {
            // Checked inside the click because this button is wired whether or not a code arrived.
            if (TextUtils.isEmpty(inviteCode)) return;
            // String.format puts the code into the format's first placeholder and ignores it if
            // the format has none.
            String format = InviteShareConfig.getInstance().getShareTextFormat();
            // A null format becomes "", which gives empty share text.
            String content = String.format(format == null ? "" : format, inviteCode);
            a.c().a(content);
            Analytics.logEvent("InvitePage_Click");
        });
    }

}
