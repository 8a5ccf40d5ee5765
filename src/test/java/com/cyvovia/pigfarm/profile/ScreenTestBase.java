/*
 * Base for the Robolectric screen tests: each test class gets its own local GameServer, started
 * before and stopped after the class, and the helpers hide the polling of the main looper,
 * preference access and analytics log counting that the tests rely on.
 */
package com.cyvovia.pigfarm.profile;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.game.core.common.http.api.HttpApi;
import server.GameServer;

@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTestBase {
    /**
     * Static so the class hooks and the helpers share one server; a test that restarts it replaces
     * the instance.
     */
    protected static GameServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        server = new GameServer(GameServer.PORT);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** A new user whose token HttpApi keeps. */
    protected static GameServer.User logIn() {
        // Stores only the token; the other HttpApi preferences are left as they are.
        GameServer.User user = server.newUser();
        HttpApi.getInstance().setToken(user.token);
        return user;
    }

    /** Runs the main looper until the condition holds: replies come from other threads. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds of 10 ms of looper time plus 5 ms of real sleep, roughly 2.5 s,
        // before the final assert fails.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            // Runs due main-thread tasks, such as posted HttpApi callbacks.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(5);
        }
        assertTrue(condition.getAsBoolean());
    }

    protected static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, 0);
    }

    protected static long events(String name) {
        // Matches the name followed by a space, so native_show does not count native_show_count
        // lines.
        return ShadowLog.getLogsForTag("Analytics").stream().filter(log -> log.msg.startsWith(name + " ")).count();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static boolean shown(Activity activity, int id) {
        // Checks only the view's own visibility, not that of its parents.
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }
}
