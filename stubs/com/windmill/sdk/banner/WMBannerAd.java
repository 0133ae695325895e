// Stand-in for the WindMill ad SDK: a banner that fills every load; the ad is a plain grey view.
package com.windmill.sdk.banner;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.windmill.sdk.WindMillError;
import com.windmill.sdk.models.AdInfo;

public class WMBannerAd {
    private final WMBannerAdRequest request;
    private final View adView;
    private WMBannerAdListener listener;

    public WMBannerAd(Activity activity, WMBannerAdRequest request) {
        this.request = request;
        adView = new View(activity);
        adView.setBackgroundColor(Color.LTGRAY);
    }

    public void setBannerAdListener(WMBannerAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        final String placementId = request.getPlacementId();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(placementId)) {
                listener.onBannerAdLoadError(new WindMillError(600100, "placement id is empty"), placementId);
            } else {
                listener.onBannerAdLoadSuccess(placementId);
            }
        });
    }

    /** Puts the ad view, 50dp high, at the bottom of the container and reports the show. */
    public void show(ViewGroup container) {
        destroy();
        int height = (int) (50 * container.getResources().getDisplayMetrics().density);
        container.addView(adView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height, Gravity.BOTTOM));
        final AdInfo adInfo = new AdInfo(9, request.getPlacementId(), "100");
        new Handler(Looper.getMainLooper()).post(() -> listener.onBannerAdShow(adInfo));
    }

    /** Takes the ad view off the screen. */
    public void destroy() {
        if (adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
    }
}
