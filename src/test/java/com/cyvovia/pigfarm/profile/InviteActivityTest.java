/*
 * Robolectric test of the invite screen: with no inviteCode extra the label stands alone and copy
 * and share do nothing; with code "AB12" and stored remote config values, the label gets the code
 * appended, copy puts it on the clipboard, the limit 7 is set apart by a colour span, and sharing
 * fills the %s format.
 */
package com.cyvovia.pigfarm.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.ClipboardManager;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.yqs.cn.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import e.d.a.a.a.b.a;

public class InviteActivityTest extends ScreenTestBase {
    @Test
    public void showsCopiesAndSharesTheCode() {
        InviteActivity noCode = Robolectric.setupActivity(InviteActivity.class);
        String label = noCode.getString(R.string.invite_my_invitation_code);
        assertEquals(label, text(noCode, R.id.tv_my_invitation_code));
        noCode.findViewById(R.id.invite_copy).performClick();
        ClipboardManager clipboard = noCode.getSystemService(ClipboardManager.class);
        // Without a code, copy leaves the clipboard empty instead of copying the bare label.
        assertFalse(clipboard.hasPrimaryClip());
        noCode.findViewById(R.id.invite_by_wechat).performClick();
        assertEquals(0, a.c().shared.size());

        prefs("remote_config").edit().putInt("invite_most_times", 7).putString("share_text_format", "Code %s!").commit();
        Intent intent = new Intent(noCode, InviteActivity.class).putExtra("inviteCode", "AB12");
        InviteActivity invite = Robolectric.buildActivity(InviteActivity.class, intent).setup().get();
        assertEquals(label + "AB12", text(invite, R.id.tv_my_invitation_code));
        invite.findViewById(R.id.invite_copy).performClick();
        assertEquals("AB12", clipboard.getPrimaryClip().getItemAt(0).getText());

        Spanned most = (Spanned) ((TextView) invite.findViewById(R.id.tv_invite_most_times)).getText();
        // Takes the first colour span; the asserts below check it covers exactly "7".
        ForegroundColorSpan red = most.getSpans(0, most.length(), ForegroundColorSpan.class)[0];
        assertEquals(0xFFE42F0C, red.getForegroundColor());
        assertEquals("7", most.subSequence(most.getSpanStart(red), most.getSpanEnd(red)).toString());

        invite.findViewById(R.id.invite_by_wechat).performClick();
        // Only the newest shared text is compared, which is the one from this tap.
        assertEquals("Code AB12!", a.c().shared.get(a.c().shared.size() - 1));
    }
}
