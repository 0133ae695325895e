// Stand-in for the WindMill ad SDK: banner callbacks, delivered on the main looper.
package com.windmill.sdk.banner;

import com.windmill.sdk.WindMillError;
import com.windmill.sdk.models.AdInfo;

public interface WMBannerAdListener {
    void onBannerAdLoadSuccess(String placementId);

    void onBannerAdLoadError(WindMillError error, String placementId);

    void onBannerAdShow(AdInfo adInfo);
}
