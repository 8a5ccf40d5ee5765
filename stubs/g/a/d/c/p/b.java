/*
 * Binding an ad fills the set views from it and posts its show report; a click on the container or
 * the action view reports an ad click.
 */
package g.a.d.c.p;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import g.a.d.c.i_2;
import net.appcloudbox.ads.base.ContainerView.AcbNativeAdPrimaryView;

/** Stand-in for the ad SDK's native ad container (shrunk names): shows the given layout and the bound ad. */
public class b extends FrameLayout {
    private View content;
    private TextView titleView;
    private TextView actionView;
    private AcbNativeAdPrimaryView primaryView;
    private i_2 ad;

    public b(Context context) {
        super(context);
        setOnClickListener(v -> ad.reportClick());
    }

    public void a(View content) {
        this.content = content;
    }

    public void setAdTitleView(TextView view) {
        titleView = view;
    }

    public void setAdPrimaryView(AcbNativeAdPrimaryView view) {
        primaryView = view;
    }

    public void setAdActionView(TextView view) {
        actionView = view;
        view.setOnClickListener(v -> performClick());
    }

    public void setAdChoiceView(View view) {
        view.setVisibility(VISIBLE);
    }

    public void a() {
        addView(content);
    }

    public void a(i_2 ad, String unused) {
        this.ad = ad;
        titleView.setText(ad.title);
        actionView.setText(ad.action);
        primaryView.setImageDrawable(ad.image);
        post(ad::reportShow);
    }
}
