package g.a.d.c;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

/** Stand-in for the ad SDK's native ad (shrunk names) with a title, an action word and an image. */
public class i_2 extends a {
    public interface i_3 {
        void onAdClick(a ad);

        void onAdShow();
    }

    public final String title;
    public final String action = "Open";
    public final Drawable image = new ColorDrawable(Color.rgb(255, 160, 0));
    private i_3 listener;

    public i_2(String placement) {
        title = "Sample ad for " + placement;
    }

    public void a(i_3 listener) {
        this.listener = listener;
    }

    public void release() {
        listener = null;
    }

    public void reportShow() {
        if (listener != null) {
            listener.onAdShow();
        }
    }

    public void reportClick() {
        if (listener != null) {
            listener.onAdClick(this);
        }
    }
}
