/*
 * Exposes the IAd ad features through one shared instance and passes nearly every call straight on
 * to the AdsManager singleton, which routes splash, banner, interstitial and reward-video work to
 * their managers. setAdsDefaultLoaded and getRvLoadStates talk to IsManager and RvManager directly
 * instead. The expected order is setADNAppId and setAdsDefaultLoaded, then init, then load and
 * show calls. init only queues the SDK start on the main thread, so load calls made on the main
 * thread right after it run before that queued start.
 */
package com.qq.ads;

import android.app.Activity;
import android.view.ViewGroup;

import com.qq.ads.interstitialad.IsManager;
import com.qq.ads.rewardad.RvManager;
import com.qq.control.adsInterface.AdImpressionListener;
import com.qq.control.adsInterface.BannerAdStateListener;
import com.qq.control.adsInterface.IAd;
import com.qq.control.adsInterface.InterAdLoadListener;
import com.qq.control.adsInterface.InterstitialAdStateListener;
import com.qq.control.adsInterface.RewardAdLoadListener;
import com.qq.control.adsInterface.RewardVideoStateListener;
import com.qq.control.adsInterface.SplashStateListener;

import java.util.Map;

public class AdController implements IAd {
    private static AdController instance;

    /**
     * Created on the first call by a plain null check with no synchronization, so the first call
     * should come from a single thread; every later call returns the same object.
     */
    public static AdController instance() {
        if (instance == null) {
            instance = new AdController();
        }
        return instance;
    }

    /**
     * Only stores the four network IDs in AdsManager, which prints them in the log line written
     * during initialization, so call this before init for them to show up there.
     */
    public void setADNAppId(String touTAppId, String gdtAppId, String ksAppId, String baiduAppId) {
        AdsManager.instance().setADNAppId(touTAppId, gdtAppId, ksAppId, baiduAppId);
    }

    public void init(Activity activity) {
        AdsManager.instance().initAds(activity);
    }

    /**
     * The flag is stored before the start is queued and only appears as autoLoaded in the
     * init-success event; whether interstitial and reward video load on their own is decided by
     * the IsManager and RvManager flags that setAdsDefaultLoaded changes.
     */
    public void init(Activity activity, boolean isAutoLoadAds) {
        AdsManager.instance().initAds(activity, isAutoLoadAds);
    }

    /**
     * Values must be Booleans, because the cast unboxes them. Each key present is applied. To
     * affect the first automatic load, set the flags before initialization finishes, since they
     * are read once right after the SDK starts.
     */
    public void setAdsDefaultLoaded(Map<String, Object> defaultLoadAds) {
        // A missing key leaves that manager's flag as it was, so an empty map changes nothing; a
        // key mapped to null throws NullPointerException when unboxed.
        if (defaultLoadAds.containsKey("isRvAutoLoaded")) {
            boolean isAutoLoadAds = (boolean) defaultLoadAds.get("isRvAutoLoaded");
            RvManager.getInstance().setAdAutoLoaded(isAutoLoadAds);
        }
        if (defaultLoadAds.containsKey("isInAutoLoaded")) {
            boolean isAutoLoadAds = (boolean) defaultLoadAds.get("isInAutoLoaded");
            IsManager.getInstance().setAdAutoLoaded(isAutoLoadAds);
        }
    }

    @Override
    public void setAdImpressionListener(AdImpressionListener mAdImpressionListener) {
        AdsManager.instance().setAdImpressionListener(mAdImpressionListener);
    }

    public void requestNative(Activity activity, String placementID, Map<String, Integer> sizeData) {

    }

    public void loadSplash(Activity activity, boolean hasInterAds) {
        AdsManager.instance().loadSplash(activity, hasInterAds);
    }

    public void loadSplash(Activity activity, ViewGroup skipContainer) {
        AdsManager.instance().loadSplash(activity, skipContainer);
    }

    @Override
    public void loadSplash(Activity activity, ViewGroup skipContainer, SplashStateListener mListener) {
        AdsManager.instance().loadSplash(activity, skipContainer, mListener);
    }

    public void showSplash(Activity activity) {
        AdsManager.instance().showSplash(activity);
    }

    public void showBanner(Activity activity, ViewGroup bannerContainer) {
        AdsManager.instance().showBanner(activity, bannerContainer);
    }

    @Override
    public void showBanner(Activity activity, ViewGroup bannerContainer, BannerAdStateListener mListener) {
        AdsManager.instance().showBanner(activity, bannerContainer, mListener);
    }

    /**
     * Goes to the protected AdsManager overload, which is reachable here because both classes
     * share a package; like the other banner overloads, it resets the banner request count after
     * showing.
     */
    public void showBanner(Activity activity, boolean isAutoPos) {
        AdsManager.instance().showBanner(activity, isAutoPos);
    }

    public void hideBanner() {
        AdsManager.instance().hideBanner();
    }

    public void loadInterstitial(Activity activity) {
        AdsManager.instance().loadInterstitial(activity);
    }

    /**
     * Returns IsManager's int result unchanged, with no extra handling here.
     */
    public int showInterstitial(Activity activity, String scenes) {
        return AdsManager.instance().showInterstitial(activity, scenes);
    }

    /**
     * Registers the load listener on IsManager before starting the load, so it is already set when
     * the load reports back.
     */
    @Override
    public void loadInterstitial(Activity activity, InterAdLoadListener mAdLoadListener) {
        AdsManager.instance().loadInterstitial(activity, mAdLoadListener);
    }

    @Override
    public int showInterstitial(Activity activity, String scenes, InterstitialAdStateListener mAdStateListener) {
        return AdsManager.instance().showInterstitial(activity, scenes, mAdStateListener);
    }

    @Override
    public void loadRewardVideo(Activity activity, RewardAdLoadListener mAdLoadListener) {
        AdsManager.instance().loadRewardVideo(activity, mAdLoadListener);
    }

    public void loadRewardVideo(Activity activity) {
        AdsManager.instance().loadRewardVideo(activity);
    }

    /**
     * Reads RvManager's load-state flag directly rather than going through AdsManager.
     */
    public boolean getRvLoadStates() {
        return RvManager.getInstance().ismRvLoadStates();
    }


    public int showRewardVideo(Activity activity, String scenes) {
        return AdsManager.instance().showRewardVideo(activity, scenes);
    }

    @Override
    public int showRewardVideo(Activity activity, String scenes, RewardVideoStateListener mAdStateListener) {
        return AdsManager.instance().showRewardVideo(activity, scenes, mAdStateListener);
    }

    public void onDestroy(Activity activity) {
        AdsManager.instance().onDestroy(activity);
    }
}
