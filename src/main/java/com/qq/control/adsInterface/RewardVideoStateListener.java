/*
 * Display callbacks for a rewarded video, with completion and reward reported separately from
 * close.
 */
package com.qq.control.adsInterface;

public interface RewardVideoStateListener {
    void onOpen();

    void onPlayFailed(String msg);

    void onClick();

    void onClose();

    void onComplete();

    void onUserRewarded();
}
