/*
 * Splits into a load phase (request, loaded, loaded failed) and a show phase (trigger, show, play
 * failed, click, close). Only the failure methods also carry the WindMill error and the placement
 * id.
 */
package com.qq.ads.interstitialad;

import com.windmill.sdk.WindMillError;
import com.windmill.sdk.models.AdInfo;

/**
 * Interstitial events IsInstance (and IsManager's trigger) hand to IsManager, each with the scene.
 */
public interface IsManagerListener {
    void onInterstitialRequest(String scenes);

    void onInterstitialTrigger(String scenes);

    void onInterstitialLoaded(String scenes);

    void onInterstitialLoadedFailed(WindMillError windMillError, String placementId, String scenes);

    void onInterstitialShow(AdInfo adInfo, String scenes);

    void onInterstitialPlayFailed(WindMillError windMillError, String placementId, String scenes);

    void onInterstitialClick(String scenes);

    void onInterstitialClose(String scenes);
}
