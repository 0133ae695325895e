// Stand-in for the WindMill ad SDK: a splash ad that fills every load; shown, it covers the container
// with a plain view and closes again at once.
package com.windmill.sdk.splash;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.windmill.sdk.WindMillError;
import com.windmill.sdk.models.AdInfo;

public class WMSplashAd {
    private final WMSplashAdRequest request;
    private final View adView;
    private WMSplashAdListener listener;
    private boolean ready;

    public WMSplashAd(Activity activity, WMSplashAdRequest request) {
        this.request = request;
        adView = new View(activity);
        adView.setBackgroundColor(Color.WHITE);
    }

    public void setSplashAdListener(WMSplashAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        final String placementId = request.getPlacementId();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(placementId)) {
                listener.onSplashAdLoadError(new WindMillError(600100, "placement id is empty"), placementId);
                return;
            }
            ready = true;
            listener.onSplashAdLoadSuccess(placementId);
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void show(ViewGroup container) {
        ready = false;
        container.addView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        final AdInfo adInfo = new AdInfo(9, request.getPlacementId(), "100");
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onSplashAdShow(adInfo);
            container.removeView(adView);
            listener.onSplashAdClosed(adInfo);
        });
    }
}
