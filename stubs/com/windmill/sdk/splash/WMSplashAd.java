// Stand-in for the WindMill ad SDK: a splash ad that fills every load; shown, it covers the container
// with a plain view and closes again at once.
package com.windmill.sdk.splash;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.windmill.sdk.WMAd;
import com.windmill.sdk.WindMillError;

public class WMSplashAd extends WMAd {
    private final View adView;
    private WMSplashAdListener listener;

    public WMSplashAd(Activity activity, WMSplashAdRequest request) {
        super(request);
        adView = new View(activity);
        adView.setBackgroundColor(Color.WHITE);
    }

    public void setSplashAdListener(WMSplashAdListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onLoadSuccess(String placementId) {
        listener.onSplashAdLoadSuccess(placementId);
    }

    @Override
    protected void onLoadError(WindMillError error, String placementId) {
        listener.onSplashAdLoadError(error, placementId);
    }

    public void show(ViewGroup container) {
        container.addView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        play(adInfo -> {
            listener.onSplashAdShow(adInfo);
            container.removeView(adView);
            listener.onSplashAdClosed(adInfo);
        });
    }
}
