/*
 * Ad operations whose outcomes reach the app through the listener interfaces of this package.
 */
package com.qq.control.adsInterface;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * The ad calls that take app listeners, implemented by AdController.
 */
public interface IAd {
    void setAdImpressionListener(AdImpressionListener listener);

    /**
     * The splash listener carries load failure as well as show and close, since no separate load
     * listener is passed.
     */
    void loadSplash(Activity activity, ViewGroup skipContainer, SplashStateListener listener);

    void showBanner(Activity activity, ViewGroup bannerContainer, BannerAdStateListener listener);

    void loadInterstitial(Activity activity, InterAdLoadListener listener);

    /**
     * Returns an int to the caller right away, alongside the later listener callbacks.
     */
    int showInterstitial(Activity activity, String scenes, InterstitialAdStateListener listener);

    void loadRewardVideo(Activity activity, RewardAdLoadListener listener);

    int showRewardVideo(Activity activity, String scenes, RewardVideoStateListener listener);
}
