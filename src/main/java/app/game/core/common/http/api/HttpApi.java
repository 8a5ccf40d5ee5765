/*
 * Client for the game server: each public request posts to the server URL from the string
 * resources plus a path, sends the stored token as a "token" header, parses the JSON reply with
 * Gson into the given bean class and hands it to an HttpCallback on the main thread. The token,
 * login type and WeChat code live in the private "http_api" preferences, so a token must be stored
 * before calls that need a logged-in user.
 */
package app.game.core.common.http.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.cyvovia.pigfarm.PigFarmApplication;
import com.cyvovia.pigfarm.common.http.api.bean.LoginUserBean;
import com.cyvovia.pigfarm.common.http.api.bean.UserBindBean;
import com.cyvovia.pigfarm.common.http.api.bean.UserProfileBean;
import com.cyvovia.pigfarm.common.http.api.bean.WalletBean;
import com.google.gson.Gson;
import com.yqs.cn.R;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import app.game.core.common.http.base.callback.HttpCallback;

/** The game server's requests, with the stored WeChat code, login type and token. */
public class HttpApi {
    private static final HttpApi INSTANCE = new HttpApi();

    public static HttpApi getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return PigFarmApplication.getContext().getSharedPreferences("http_api", Context.MODE_PRIVATE);
    }

    public String getWeChatCode() {
        return prefs().getString("wechat_code", "");
    }

    /**
     * apply writes to disk later, but reads through the same preferences see the new value at
     * once.
     */
    public void setWeChatCode(String code) {
        prefs().edit().putString("wechat_code", code).apply();
    }

    public void setLoginType(int type) {
        prefs().edit().putInt("login_type", type).apply();
    }

    public void setToken(String token) {
        prefs().edit().putString("token", token).apply();
    }

    public void login(HttpCallback<LoginUserBean> callback) {
        request("login", LoginUserBean.class, callback);
    }

    public void bindWeChat(String code, HttpCallback<UserBindBean> callback) {
        // The code is URL-encoded so spaces or an & in it cannot break the query.
        request("bind_wechat?code=" + URLEncoder.encode(code, StandardCharsets.UTF_8), UserBindBean.class, callback);
    }

    public void getUserProfile(HttpCallback<UserProfileBean> callback) {
        request("profile", UserProfileBean.class, callback);
    }

    public void getWallet(HttpCallback<WalletBean> callback) {
        request("wallet", WalletBean.class, callback);
    }

    /** POSTs on a background thread with the token; the callback runs on the main thread. */
    private <T> void request(String path, Class<T> type, HttpCallback<T> callback) {
        String url = PigFarmApplication.getContext().getString(R.string.game_server_url) + path;
        // Read on the calling thread before the worker starts, so a token set just before the call
        // is the one sent.
        String token = prefs().getString("token", "");
        new Thread(() -> {
            T reply = null;
            // If Gson returns null for an empty body, reply stays null and this message reaches
            // onFailure.
            String error = "empty reply";
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setRequestMethod("POST");
                connection.setRequestProperty("token", token);
                try (Reader reader = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
                    reply = new Gson().fromJson(reader, type);
                }
            } catch (Exception e) {
                // An HTTP error status (getInputStream throws), a connection failure or malformed
                // JSON all become the exception's text.
                error = e.toString();
            }
            // Copied into effectively final locals so the main-thread lambda can capture them.
            T result = reply;
            String message = error;
            // Posting to the main looper makes both callbacks run on the UI thread, so they may
            // touch views.
            new Handler(Looper.getMainLooper()).post(() -> {
                if (result != null) {
                    callback.onSuccess(result);
                } else {
                    callback.onFailure(message);
                }
            });
        }).start();
    }
}
