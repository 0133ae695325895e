/*
 * Outcome of a rewarded-video load: success, or failure with a message.
 */
package com.qq.control.adsInterface;

public interface RewardAdLoadListener {
    void onLoaded();

    void onLoadFailed(String msg);
}
