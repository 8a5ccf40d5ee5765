package g.a.d.i;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import g.a.d.c.i_2;
import g.a.d.d.i.f_2;

/** Stand-in for the ad SDK's native ad loader (shrunk names). */
public class a {
    public interface b {
        void onAdReceived(a loader, List<i_2> ads);

        void onAdFinished(a loader, f_2 error);
    }

    private final String placement;
    private final Handler handler = new Handler(Looper.getMainLooper());

    a(String placement) {
        this.placement = placement;
    }

    /** Delivers count ads a moment later, as a load over the network would. */
    public void a(int count, b listener) {
        handler.postDelayed(() -> {
            if (g.a.d.i.b.fail) {
                listener.onAdFinished(this, new f_2("No ad to show"));
                return;
            }
            List<i_2> ads = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                ads.add(new i_2(placement));
            }
            listener.onAdReceived(this, ads);
            listener.onAdFinished(this, null);
        }, 100);
    }

    /** Cancels the load. */
    public void a() {
        handler.removeCallbacksAndMessages(null);
    }
}
