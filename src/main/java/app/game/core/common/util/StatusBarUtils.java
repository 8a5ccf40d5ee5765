/*
 * Gives an activity a white status bar with dark icons.
 */
package app.game.core.common.util;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;

public class StatusBarUtils {
    /** The app's status bar: white, with dark icons (from Android 6). */
    public static void applyStyle(Activity activity) {
        // Below API 23 nothing changes, as the light status bar flag exists only from then on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.getWindow().setStatusBarColor(Color.WHITE);
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}
