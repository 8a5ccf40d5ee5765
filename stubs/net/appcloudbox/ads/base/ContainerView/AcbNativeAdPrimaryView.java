package net.appcloudbox.ads.base.ContainerView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** Stand-in for the ad SDK's view of an ad's main image: a plain ImageView. */
public class AcbNativeAdPrimaryView extends ImageView {
    public AcbNativeAdPrimaryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
