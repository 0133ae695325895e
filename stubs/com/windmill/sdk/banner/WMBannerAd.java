// Stand-in for the WindMill ad SDK: a banner that fills every load; the ad is a plain grey view.
package com.windmill.sdk.banner;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.windmill.sdk.WMAd;
import com.windmill.sdk.WindMillError;

public class WMBannerAd extends WMAd {
    private final View adView;
    private WMBannerAdListener listener;

    public WMBannerAd(Activity activity, WMBannerAdRequest request) {
        super(request);
        adView = new View(activity);
        adView.setBackgroundColor(Color.LTGRAY);
    }

    public void setBannerAdListener(WMBannerAdListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onLoadSuccess(String placementId) {
        listener.onBannerAdLoadSuccess(placementId);
    }

    @Override
    protected void onLoadError(WindMillError error, String placementId) {
        listener.onBannerAdLoadError(error, placementId);
    }

    /** Puts the ad view, 50dp high, at the bottom of the container and reports the show. */
    public void show(ViewGroup container) {
        destroy();
        int height = (int) (50 * container.getResources().getDisplayMetrics().density);
        container.addView(adView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height, Gravity.BOTTOM));
        play(adInfo -> listener.onBannerAdShow(adInfo));
    }

    /** Takes the ad view off the screen. */
    public void destroy() {
        if (adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
    }
}
