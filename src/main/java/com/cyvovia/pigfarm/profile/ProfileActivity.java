/*
 * Drives the profile screen. Each onResume either re-binds WeChat, when HttpApi's stored WeChat
 * code differs from the one captured earlier, or reloads the profile and wallet over HTTP, filling
 * in the avatar, name, invite code, binding flags and balances. Those fields are then passed as
 * extras to the settings, withdraw, wallet and invite screens opened from click handlers. A native
 * ad slot is filled once at create time, preferring a cached ad and otherwise loading one live,
 * with loading, error-with-retry and shown states switched by three helpers. A local broadcast
 * with the close action finishes the screen.
 */
package com.cyvovia.pigfarm.profile;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ihs.app.framework.activity.HSAppCompatActivity;
import com.cyvovia.pigfarm.PigFarmApplication;
import com.cyvovia.pigfarm.common.http.api.bean.LoginUserBean;
import com.cyvovia.pigfarm.common.http.api.bean.UserBindBean;
import com.cyvovia.pigfarm.common.http.api.bean.UserProfileBean;
import com.cyvovia.pigfarm.common.http.api.bean.WalletBean;
import com.cyvovia.pigfarm.login.LoginActivity;
import com.cyvovia.pigfarm.unity.support.NativeAPI;
import com.cyvovia.pigfarm.unity.support.UnityHttpSupport;
import com.superapps.view.CircleImageView;
import com.yqs.cn.R;

import app.game.core.common.ads.AdShowRecorder;
import app.game.core.common.ads.NativeAdPlacement;
import app.game.core.common.analytics.Analytics;
import app.game.core.common.http.api.HttpApi;
import app.game.core.common.http.base.callback.HttpCallback;
import app.game.core.common.util.AdUtils;
import app.game.core.common.util.FeatureSwitches;
import app.game.core.common.util.StatusBarUtils;
import e.k.b.k_2;

import g.a.d.c.i_2;
import g.a.d.c.p.b;
import g.a.d.d.i.f_2;
import g.a.d.i.a;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import net.appcloudbox.ads.base.ContainerView.AcbNativeAdPrimaryView;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileActivity extends HSAppCompatActivity {

    private View inviteCopyView;
    private View getInviteRewardView;
    /**
     * The three binding flags are derived from empty or non-empty ids in the last successful
     * profile response and stay false until one arrives. They feed the extras sent to other
     * screens, and the WeChat flag chooses between the login and invite screens.
     */
    private boolean isWeixinBound;
    private boolean isQqBound;
    private boolean isPhoneBound;
    private String headImageUrl;
    private String userName;
    /**
     * Null until the profile loads, so the copy handler returns early before then.
     */
    private String inviteCode;
    private TextView inviteCodeView;
    /**
     * The balances from the last successful wallet response, shown in tv_coins and tv_money.
     */
    private int coins;
    private double money;
    private CircleImageView headImageView;

    /**
     * Captured from HttpApi in onCreate and refreshed in onResume; comparing it to HttpApi's
     * current value decides whether onResume binds or just reloads.
     */
    private String weChatCode;
    private FrameLayout adContainer;
    /**
     * Only set when no cached ad was available, and kept so releaseAd can tear the loader down.
     */
    private a adLoader;
    /**
     * The ad that is shown or about to be shown; set by loadCachedAd and showNativeAd, released
     * and nulled in releaseAd.
     */
    private i_2 nativeAd;
    private ProgressBar adLoadingProgressBar;
    private TextView adErrorView;
    /**
     * Reset on each loadAd so handleAdClick logs and reports at most one click per load.
     */
    private boolean adClicked;

    /**
     * The receiver is registered in onCreate and unregistered in onDestroy; the action check
     * repeats the filter's own restriction.
     */
    private BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && "close_activity_action".equals(intent.getAction())) {
                finish();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.applyStyle(this);
        setContentView(R.layout.activity_profile);
        // Captured before the first onResume, so that call compares equal and goes straight to
        // loadUserInfo unless the stored code changed in between.
        weChatCode = HttpApi.getInstance().getWeChatCode();
        adContainer = findViewById(R.id.ad_container_view);
        adLoadingProgressBar = findViewById(R.id.ad_loading_progress_bar);
        adErrorView = findViewById(R.id.ad_error_view);
        adErrorView.setOnClickListener(this::onErrorRetryClick);
        getInviteRewardView = findViewById(R.id.get_invite_reward);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        View settingsView = findViewById(R.id.iv_settings);
        settingsView.setOnClickListener(v -> {
            Intent settingsIntent = new Intent(ProfileActivity.this, SettingsActivity.class);
            settingsIntent.putExtra("headImageUrl", headImageUrl);
            settingsIntent.putExtra("userName", userName);
            settingsIntent.putExtra("isPhoneBind", isPhoneBound);
            settingsIntent.putExtra("isWeixinBind", isWeixinBound);
            settingsIntent.putExtra("isQQBind", isQqBound);
            startActivity(settingsIntent);
            Analytics.logEvent("UserCenter_Settings_Click");
        });
        headImageView = findViewById(R.id.user_head_image_view);
        // Placeholder avatar until the profile request replaces it with the server image.
        Glide.with(this).load(R.drawable.ic_no_account).into(headImageView);
        inviteCodeView = findViewById(R.id.tv_invite_code);
        inviteCopyView = findViewById(R.id.iv_invite_copy);
        inviteCopyView.setOnClickListener(v -> {
            if (TextUtils.isEmpty(inviteCode)) {
                return;
            }
            ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setPrimaryClip(ClipData.newPlainText("InviteCode", inviteCode));
            Toast.makeText(this, R.string.profile_invite_code_copy_succ, Toast.LENGTH_SHORT).show();
            Analytics.logEvent("UserCenter_Code_Copy");
            // If put throws, only the stack trace is printed and bt_copycode is still sent with an
            // empty object.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("source", "head");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Analytics.logEvent("bt_copycode", jsonObject);
        });
        View withdrawView = findViewById(R.id.withdraw);
        withdrawView.setOnClickListener(v -> {
            // Each entry point writes its own tag to PigFarmApplication.entrySource before opening
            // the next screen. The coins and money rows share "head_coin".
            PigFarmApplication.entrySource = "head";
            Intent intent = new Intent(ProfileActivity.this, WithdrawActivity.class);
            intent.putExtra("headImageUrl", headImageUrl);
            intent.putExtra("userName", userName);
            intent.putExtra("isWeixinBind", isWeixinBound);
            startActivity(intent);
            Analytics.logEvent("UserCenter_Withdraw_Click");
        });
        // coins & money
        findViewById(R.id.coins_layout).setOnClickListener(v -> {
            PigFarmApplication.entrySource = "head_coin";
            openWallet("coins");
        });
        findViewById(R.id.money_layout).setOnClickListener(v -> {
            PigFarmApplication.entrySource = "head_coin";
            openWallet("money");
        });
        findViewById(R.id.wallet).setOnClickListener(v -> {
            PigFarmApplication.entrySource = "my_wallet";
            openWallet("mypocket");
        });
        findViewById(R.id.login_button).setOnClickListener(v -> openLogin());
        // When the invite-reward share is open, this screen finishes and the invite page opens
        // through UnityHttpSupport. Otherwise users without a WeChat binding go to login first and
        // bound users go to InviteActivity with the current code.
        findViewById(R.id.invite).setOnClickListener(v -> {
            boolean isInviteRewardShareOpen = NativeAPI.isInviteRewardShareOpen();
            if (!isInviteRewardShareOpen) {
                Intent intent;
                if (!isWeixinBound) {
                    intent = new Intent(this, LoginActivity.class);
                } else {
                    intent = new Intent(this, InviteActivity.class);
                    intent.putExtra("inviteCode", inviteCode);
                }
                startActivity(intent);
            } else {
                finish();
                UnityHttpSupport.instance.openInvitePage();
            }
            Analytics.logEvent("UserCenter_Invite_Click");
        });


        // The close button only hides the ad's root view; the loaded ad stays held until onDestroy
        // releases it.
        if (FeatureSwitches.isAdCloseButtonEnabled()) {
            findViewById(R.id.ad_close_btn).setVisibility(View.VISIBLE);
            findViewById(R.id.ad_close_btn).setOnClickListener(v -> {
                findViewById(R.id.ad_container_root).setVisibility(View.GONE);
                findViewById(R.id.ad_close_btn).setVisibility(View.GONE);
                Analytics.logEvent("native_close", "source", "personal_center");
            });
        }
        // The ad loads once per create; later loads happen only through the error view's retry.
        loadAd();
        LocalBroadcastManager.getInstance(this).registerReceiver(closeReceiver, new IntentFilter("close_activity_action"));
    }


    /**
     * A retry restarts the whole flow, including the cached-ad lookup.
     */
    private void onErrorRetryClick(View view) {
        loadAd();
    }

    /**
     * Shows the spinner, then tries the cache. A cached ad is displayed at once; otherwise a
     * loader asks for one ad and its callback shows it, switching to the error view if loading
     * finishes with an error. requestAdFromNetwork is called in both branches.
     */
    private void loadAd() {
        // When ads are hidden, no view state changes, so the spinner, container and error view
        // keep their layout visibility.
        if (AdUtils.shouldHideAds()) {
            return;
        }
        showLoadingView();
        loadCachedAd();
        adClicked = false;
        NativeAPI.logEventNativeADWillShow("personal_center");
        // No cached ad available: load one right now
        if (nativeAd == null) {
            Analytics.logEvent("native_load_rightnow", "source", "personal_center");
            Log.e("ProfileActivity", "native_load_rightnow source: personal_center");
            adLoader = g.a.d.i.b.c().b(NativeAdPlacement.getInstance().getPlacementName());
            adLoader.a(1, new a.b() {

                @Override
                public void onAdReceived(a loader, List<i_2> ads) {
                    // An empty list leaves the spinner up until onAdFinished switches the views.
                    if (ads.isEmpty()) {
                        return;
                    }
                    showNativeAd(ads.get(0));
                }

                @Override
                public void onAdFinished(a loader, f_2 error) {
                    // Called before the error check, so it runs whether or not loading failed.
                    requestAdFromNetwork();
                    // On error the error's text goes to k_2.b and the retry view appears; with no
                    // error the container is revealed.
                    if (error != null) {
                        k_2.b(error.b());
                        showErrorView();
                        return;
                    }
                    showAdContainer();
                }
            });
        } else {
            // The cached ad's view is added first and the container revealed right after,
            // replacing the spinner that showLoadingView set.
            showNativeAd(nativeAd);
            showAdContainer();
            requestAdFromNetwork();
        }
    }

    /**
     * Logs and records the show, keeps the ad in nativeAd for later release, inflates
     * ad_profile_layout, wires its title, image, action and choice views into a wrapper view, adds
     * that wrapper to adContainer and binds the ad to it. The start time is taken first so
     * onAdShow can log the delay until the ad's own show callback.
     */
    private void showNativeAd(i_2 adResponse) {
        final long start = System.currentTimeMillis();
        AdShowRecorder.getInstance().recordNativeShow();
        Analytics.logEvent("native_did_show", "source", "personal_center", "ecpm", adResponse.getCpmInfo(), "biding", adResponse.getEcpm(), "adid", adResponse.getVendorConfig().s());
        NativeAdPlacement.getInstance().onAdShown();
        nativeAd = adResponse;
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated without attaching, because the layout is added to the container through the
        // wrapper view.
        View adLayout = inflater.inflate(R.layout.ad_profile_layout, adContainer, false);
        TextView title = adLayout.findViewById(R.id.title_text);
        TextView actionButton = adLayout.findViewById(R.id.action_view);
        AcbNativeAdPrimaryView primaryView = adLayout.findViewById(R.id.image_view);

        b adView = new b(this);
        adView.a(adLayout);
        adView.setAdTitleView(title);
        adView.setAdPrimaryView(primaryView);
        adView.setAdActionView(actionButton);
        adView.setAdChoiceView(adLayout.findViewById(R.id.ad_conner));
        adView.a();
        adContainer.addView(adView);
        adView.a(adResponse, "");
        adResponse.a(new i_2.i_3() {

            @Override
            public void onAdClick(g.a.d.c.a adResponse) {
                handleAdClick(adResponse);
            }

            @Override
            public void onAdShow() {
                // Example: a call at 1000 ms and a show callback at 1350 ms logs
                // native_ad_duration 350.
                long duration = System.currentTimeMillis() - start;
                Analytics.logEvent("native_real_did_show", "source", "personal_center", "ecpm", adResponse.getCpmInfo(), "biding", adResponse.getEcpm(), "native_ad_duration", duration, "adid", adResponse.getVendorConfig().s());
            }
        });
    }

    private void handleAdClick(g.a.d.c.a adResponse) {
        // Later clicks on the same load are ignored, so the placement's click count rises once per
        // load.
        if (!adClicked) {
            Analytics.logEvent("native_click", "source", "personal_center", "ecpm", adResponse.getCpmInfo(), "biding", adResponse.getEcpm(), "adid", adResponse.getVendorConfig().s());
            NativeAdPlacement.getInstance().onAdClicked();
            adClicked = true;
        }
    }

    /**
     * The from value ("coins", "money" or "mypocket", one per wallet row) is both logged and
     * passed on as an extra.
     */
    private void openWallet(String from) {
        Analytics.logEvent("UserCenter_Pocket_Click", "from", from);
        Intent intent = new Intent(this, WalletActivity.class);
        intent.putExtra("headImageUrl", headImageUrl);
        intent.putExtra("userName", userName);
        intent.putExtra("isWeixinBind", isWeixinBound);
        intent.putExtra("from", from);
        startActivity(intent);
    }

    /**
     * With a non-empty captured code, the code is sent for binding. On response code 0 it is
     * stored and the profile reloaded; any other code passes a message to k_2.b, and 50123 selects
     * the we_chat_code_already_bind string instead of the server message. With an empty code it
     * logs in instead, recording login type 0, the code and the returned token before reloading.
     * Network failures in either path pass the reload-message string to k_2.a.
     */
    private void bindWeChat() {
        if (!TextUtils.isEmpty(weChatCode)) {
            HttpApi.getInstance().bindWeChat(weChatCode, new HttpCallback<UserBindBean>() {
                @Override
                public void onSuccess(UserBindBean userBindBean) {
                    if (userBindBean.getCode() == 0) {
                        HttpApi.getInstance().setWeChatCode(weChatCode);
                        loadUserInfo();
                        Analytics.logEvent("wechat_success");
                    } else {
                        k_2.b(userBindBean.getCode() == 50123 ? getString(R.string.we_chat_code_already_bind) : userBindBean.getMessage());
                    }
                }

                @Override
                public void onFailure(String msg) {
                    k_2.a(R.string.network_error_reload_msg);
                }
            });
        } else {
            HttpApi.getInstance().login(new HttpCallback<LoginUserBean>() {
                @Override
                public void onSuccess(LoginUserBean loginUserBean) {
                    if (loginUserBean.getCode() == 0) {
                        HttpApi.getInstance().setLoginType(0);
                        HttpApi.getInstance().setWeChatCode(weChatCode);
                        HttpApi.getInstance().setToken(loginUserBean.getData().getToken());
                        loadUserInfo();
                    } else {
                        k_2.b(loginUserBean.getMessage());
                    }
                }

                @Override
                public void onFailure(String msg) {
                    k_2.a(R.string.network_error_reload_msg);
                }
            });
        }
    }

    /**
     * Asks the placement's cache with a count of 1 and keeps the first result, or null on an empty
     * list, which tells loadAd to load live.
     */
    private void loadCachedAd() {
        List<i_2> cachedResponses = g.a.d.i.b.c().a(NativeAdPlacement.getInstance().getPlacementName(), 1);
        nativeAd = cachedResponses.isEmpty() ? null : cachedResponses.get(0);
    }

    /**
     * Fires two independent requests, profile and wallet, which can complete in either order.
     * Failures and non-zero response codes are ignored, leaving the values already on screen.
     */
    private void loadUserInfo() {
        HttpApi.getInstance().getUserProfile(new HttpCallback<UserProfileBean>() {
            @Override
            public void onSuccess(UserProfileBean userProfileBean) {
                if (userProfileBean.getCode() != 0) {
                    return;
                }
                // The response can arrive after the screen is destroyed, and Glide.with rejects a
                // destroyed activity, so all view work stops here.
                if(isActivityDestroyed()) {
                    return;
                }
                UserProfileBean.DataBean userInfo = userProfileBean.getData();
                headImageUrl = userInfo.getHead_image_url();
                RequestOptions options = new RequestOptions().placeholder(R.drawable.ic_no_account).fallback(R.drawable.ic_no_account).error(R.drawable.ic_no_account);

                Glide.with(ProfileActivity.this).load(headImageUrl).apply(options).into(headImageView);
                userName = userInfo.getUser_name();
                TextView userNameView = findViewById(R.id.tv_user_name);
                userNameView.setText(userName);
                inviteCode = userInfo.getInvite_code();
                inviteCodeView.setText(getString(R.string.profile_invite_code) + inviteCode);
                // Made visible here, then hidden again just below when there is no WeChat binding.
                inviteCopyView.setVisibility(View.VISIBLE);
                String weixinId = userInfo.getWx_id();
                boolean hasWeixinBinding = !(TextUtils.isEmpty(weixinId));
                findViewById(R.id.login_button).setVisibility(hasWeixinBinding ? View.GONE : View.VISIBLE);
                if (hasWeixinBinding) {
                    inviteCodeView.setVisibility(View.VISIBLE);
                    inviteCopyView.setVisibility(View.VISIBLE);
                } else {
                    inviteCodeView.setVisibility(View.GONE);
                    inviteCopyView.setVisibility(View.GONE);
                }

                // Users registered more than 7 days ago can no longer enter an invitation code
                boolean isOldUser;
                String registerTimeString = userProfileBean.getData().getCreated();
                try {
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                    Date regDate = format.parse(registerTimeString);
                    // Integer division counts whole days, so a user counts as old only after 8
                    // full days: 7 days 23 hours gives 7 and is not old, while 8 days gives 8 and
                    // is.
                    isOldUser = (System.currentTimeMillis() - regDate.getTime()) / (1000 * 60 * 60 * 24) > 7;
                } catch (ParseException e) {
                    e.printStackTrace();
                    // An unparseable date counts as new, so the reward entry can still appear.
                    isOldUser = false;
                }
                // The reward entry shows only for users not yet invited and not old. Request code
                // 1 ties that screen's result back to onActivityResult.
                if (userInfo.getIs_invited() == 0 && !isOldUser) {
                    getInviteRewardView.setVisibility(View.VISIBLE);
                    getInviteRewardView.setOnClickListener(v -> {
                        Intent intent = new Intent(ProfileActivity.this, InvitationCodeActivity.class);
                        startActivityForResult(intent, 1);
                    });
                } else {
                    getInviteRewardView.setVisibility(View.GONE);
                }
                String phoneId = userInfo.getPhone_id();
                isPhoneBound = !TextUtils.isEmpty(phoneId);
                isWeixinBound = !TextUtils.isEmpty(weixinId);
                isQqBound = !TextUtils.isEmpty(userInfo.getQq_id());
                Analytics.logEvent("UserCenter_Show", "isinvited", userInfo.getIs_invited() != 0? "true" : "false");
                // Shared by the avatar and name; fields are read at click time, so a later reload
                // is reflected in the extras.
                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(ProfileActivity.this, SettingsModifyInfoActivity.class);
                        intent.putExtra("headImageUrl", headImageUrl);
                        intent.putExtra("userName", userName);
                        intent.putExtra("isPhoneBind", isPhoneBound);
                        intent.putExtra("isWeixinBind", isWeixinBound);
                        intent.putExtra("isQQBind", isQqBound);
                        startActivity(intent);
                        Analytics.logEvent("UserCenter_Avatar_Click");
                    }
                };
                headImageView.setOnClickListener(listener);
                userNameView.setOnClickListener(listener);
            }

            @Override
            public void onFailure(String msg) {
            }
        });
        HttpApi.getInstance().getWallet(new HttpCallback<WalletBean>() {
            @Override
            public void onSuccess(WalletBean walletBean) {
                if (walletBean.getCode() != 0) {
                    return;
                }
                coins = walletBean.getData().getCurrent_pig_coin();
                money = walletBean.getData().getRed_packet();
                ((TextView)findViewById(R.id.tv_coins)).setText(String.valueOf(coins));
                ((TextView)findViewById(R.id.tv_money)).setText(String.format("%.2f", money));
            }

            @Override
            public void onFailure(String msg) {
            }
        });
    }

    /**
     * isDestroyed exists only from API 17; older devices fall back to the fragment manager's
     * destroyed state.
     */
    public boolean isActivityDestroyed() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return isDestroyed();
        }

        return getSupportFragmentManager().isDestroyed();

    }

    public void requestAdFromNetwork() {
        g.a.d.i.b.c().a(1, NativeAdPlacement.getInstance().getPlacementName());
    }

    /**
     * Nulls the loader and the ad after tearing them down, so a repeated call only clears the
     * container again.
     */
    private void releaseAd() {
        if(adLoader != null) {
            adLoader.a();
            adLoader = null;
        }
        if(nativeAd != null) {
            nativeAd.release();
            nativeAd = null;
        }
        if (adContainer != null) {
            adContainer.removeAllViews();
        }
    }

    /**
     * Each of these three helpers makes exactly one of the container, spinner and error view
     * visible and hides the other two.
     */
    private void showAdContainer() {
        adContainer.setVisibility(View.VISIBLE);
        adLoadingProgressBar.setVisibility(View.GONE);
        adErrorView.setVisibility(View.GONE);
    }

    private void showErrorView() {
        adContainer.setVisibility(View.GONE);
        adLoadingProgressBar.setVisibility(View.GONE);
        adErrorView.setVisibility(View.VISIBLE);
    }

    private void showLoadingView() {
        adContainer.setVisibility(View.GONE);
        adErrorView.setVisibility(View.GONE);
        adLoadingProgressBar.setVisibility(View.VISIBLE);
    }

    private void openLogin() {
        startActivity(new Intent(this, LoginActivity.class));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the invitation-code screen; a result of 1 hides the invite code and
        // its copy button.
        if (requestCode == 1 && resultCode == 1) {
            inviteCodeView.setVisibility(View.GONE);
            inviteCopyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ad cleanup and receiver removal run after super.onDestroy, matching the setup done in
        // onCreate.
        releaseAd();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(closeReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The stored WeChat code changed since the last visit: bind it or log in again
        if (!weChatCode.equals(HttpApi.getInstance().getWeChatCode())) {
            // Refreshing the captured code first means bindWeChat uses the new value and later
            // resumes compare equal.
            weChatCode = HttpApi.getInstance().getWeChatCode();
            bindWeChat();
        } else {
            loadUserInfo();
        }
    }

}
