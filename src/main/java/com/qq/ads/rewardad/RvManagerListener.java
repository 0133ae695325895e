/*
 * Mirrors the interstitial events and adds reward and completion. onUserRewarded is the only
 * method without a scene, and the two failure methods also pass the WindMill error and the
 * placement id.
 */
package com.qq.ads.rewardad;

import com.windmill.sdk.WindMillError;
import com.windmill.sdk.models.AdInfo;

/**
 * Rewarded video events RvInstance (and RvManager's trigger) hand to RvManager, each with the scene.
 */
public interface RvManagerListener {
    void onRewardVideoRequest(String scenes);

    void onRewardVideoTrigger(String scenes);

    void onRewardVideoLoaded(String scenes);

    void onUserRewarded();

    void onRewardVideoLoadedFailed(WindMillError windMillError, String placementId, String scenes);

    void onRewardVideoShow(AdInfo adInfo, String scenes);

    void onRewardVideoPlayFailed(WindMillError windMillError, String placementId, String scenes);

    void onRewardVideoClick(String scenes);

    void onRewardVideoClose(String scenes);

    void onRewardVideoComplete(String scenes);
}
