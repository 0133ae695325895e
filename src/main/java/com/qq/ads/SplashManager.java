/*
 * Loads and shows a full-screen WindMill splash for the whole process, with load and show as
 * separate calls. load stores the activity, container and fallback flag that later callbacks read,
 * and creates a new ad each time. A single listener reports every stage to QQSDKAnalytics and to
 * Unity as SPLASH_ strings. On a failed load it can hand over to IsManager's interstitial.
 */
package com.qq.ads;

import android.app.Activity;
import android.view.ViewGroup;

import com.qq.ads.interstitialad.IsManager;
import com.qq.control.AdsCallbackCenter;
import com.qq.control.QQSDKAnalytics;
import com.qq.control.adsInterface.SplashStateListener;
import com.qq.tools.CommPrefersUtils;
import com.qq.tools.Loggers;
import com.windmill.sdk.WindMillError;
import com.windmill.sdk.models.AdInfo;
import com.windmill.sdk.splash.WMSplashAd;
import com.windmill.sdk.splash.WMSplashAdListener;
import com.windmill.sdk.splash.WMSplashAdRequest;

import java.lang.ref.WeakReference;

/**
 * Process-wide splash coordinator: loadSplash loads a WindMill splash of the AD_SPLASH_ID
 * placement, showSplash shows it once filled, over the container given to loadSplash or else
 * over the whole activity content.
 */
public class SplashManager {
    private static final SplashManager INSTANCE = new SplashManager();
    /**
     * Held weakly so the process-wide singleton does not keep a finished activity alive.
     * showSplash and the fallback are skipped once the activity has been collected.
     */
    private WeakReference<Activity> mRefAct;
    private ViewGroup mContainer;
    /**
     * True only through loadSplash(activity, true); the container overload always clears it.
     */
    private boolean mHasInterAds;
    private WMSplashAd mSplashAd;
    private SplashStateListener mSplashStateListener;

    public static SplashManager getInstance() {
        return INSTANCE;
    }

    public void setSplashStateListener(SplashStateListener listener) {
        mSplashStateListener = listener;
    }

    /**
     * hasInterAds: when the splash fails to load, an interstitial is shown in its place.
     */
    public void loadSplash(Activity activity, boolean hasInterAds) {
        load(activity, null, hasInterAds);
    }

    /**
     * showSplash puts the ad in the container given here, and this overload never falls back to an
     * interstitial.
     */
    public void loadSplash(Activity activity, ViewGroup skipContainer) {
        load(activity, skipContainer, false);
    }

    private void load(Activity activity, ViewGroup container, boolean hasInterAds) {
        mRefAct = new WeakReference<>(activity);
        mContainer = container;
        mHasInterAds = hasInterAds;
        // Each load replaces the previous ad object, and the shared listener field is attached to
        // every new one.
        mSplashAd = new WMSplashAd(activity, new WMSplashAdRequest(CommPrefersUtils.getStringByKey("AD_SPLASH_ID"), null, null));
        mSplashAd.setSplashAdListener(listener);
        QQSDKAnalytics.instance().logTaskEventWithPage("ad", "content", "request", true, BannerManager.params("splash", null));
        mSplashAd.loadAd();
    }

    public void showSplash() {
        Activity activity = mRefAct == null ? null : mRefAct.get();
        // Showing needs a loaded ad, a live activity and a ready fill. A call before
        // onSplashAdLoadSuccess only logs.
        if (mSplashAd == null || activity == null || !mSplashAd.isReady()) {
            log("开屏广告未就绪");
            return;
        }
        mSplashAd.show(mContainer != null ? mContainer : (ViewGroup) activity.findViewById(android.R.id.content));
    }

    private final WMSplashAdListener listener = new WMSplashAdListener() {
        @Override
        public void onSplashAdLoadSuccess(String placementId) {
            log("开屏广告加载成功 placementId = " + placementId);
            QQSDKAnalytics.instance().logTaskEventWithPage("ad", "content", "result", true, BannerManager.params("splash", null));
            AdsCallbackCenter.sendMessageComm(AdsCallbackCenter.MethodName.Callback.toString(), "SPLASH_LOADED");
        }

        @Override
        public void onSplashAdLoadError(WindMillError error, String placementId) {
            String msg = "code = " + error.getErrorCode() + " msg = " + error.getMessage();
            log("开屏广告加载失败 " + msg);
            QQSDKAnalytics.instance().logTaskEventWithPage("ad", "content", "result", false, BannerManager.params("splash", error));
            AdsCallbackCenter.sendMessageComm(AdsCallbackCenter.MethodName.Callback.toString(), "SPLASH_FAILED");
            if (mSplashStateListener != null) {
                // Listeners hear of the failure before any fallback interstitial is shown.
                mSplashStateListener.onLoadFailed(msg);
            }
            // mRefAct cannot be null here, because load sets it before loadAd starts the request.
            Activity activity = mRefAct.get();
            if (mHasInterAds && activity != null) {
                // For example, loadSplash(activity, true) followed by a failed load shows an
                // interstitial for the scene "splash".
                IsManager.getInstance().showInterstitial(activity, "splash");
            }
        }

        @Override
        public void onSplashAdShow(AdInfo adInfo) {
            if (mSplashStateListener != null) {
                mSplashStateListener.onShow();
            }
            QQSDKAnalytics.instance().logShowEventWithPage("ad", "content", "impression", BannerManager.params("splash", null));
            AdsCallbackCenter.sendMessageComm(AdsCallbackCenter.MethodName.Callback.toString(), "SPLASH_OPEN");
        }

        @Override
        public void onSplashAdClosed(AdInfo adInfo) {
            if (mSplashStateListener != null) {
                mSplashStateListener.onClose();
            }
            QQSDKAnalytics.instance().logTaskEventWithPage("ad", "content", "adclose", true, BannerManager.params("splash", null));
            AdsCallbackCenter.sendMessageComm(AdsCallbackCenter.MethodName.Callback.toString(), "SPLASH_CLOSE");
        }
    };

    private void log(String msg) {
        Loggers.LogE(msg);
    }
}
