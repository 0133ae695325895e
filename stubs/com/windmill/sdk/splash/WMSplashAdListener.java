// Stand-in for the WindMill ad SDK: splash callbacks, delivered on the main looper.
package com.windmill.sdk.splash;

import com.windmill.sdk.WindMillError;
import com.windmill.sdk.models.AdInfo;

public interface WMSplashAdListener {
    void onSplashAdLoadSuccess(String placementId);

    void onSplashAdLoadError(WindMillError error, String placementId);

    void onSplashAdShow(AdInfo adInfo);

    void onSplashAdClosed(AdInfo adInfo);
}
