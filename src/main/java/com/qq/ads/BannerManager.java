/*
 * Owns one WindMill banner for the whole process and drives it through load, show and teardown.
 * mContainer is the shared switch: showBanner sets it and starts a load, the fill callback shows
 * the ad only while it is still set, and hideBanner clears it. Each step is also reported to
 * QQSDKAnalytics and to Unity as a BANNER_ string. init must run before showBanner, otherwise
 * showBanner only logs.
 */
package com.qq.ads;

import android.app.Activity;
import android.view.ViewGroup;

import com.qq.control.AdsCallbackCenter;
import com.qq.control.QQSDKAnalytics;
import com.qq.control.adsInterface.BannerAdStateListener;
import com.qq.tools.CommPrefersUtils;
import com.qq.tools.Loggers;
import com.windmill.sdk.WindMillError;
import com.windmill.sdk.banner.WMBannerAd;
import com.windmill.sdk.banner.WMBannerAdListener;
import com.windmill.sdk.banner.WMBannerAdRequest;
import com.windmill.sdk.models.AdInfo;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Process-wide banner coordinator. init creates the WindMill banner of the AD_BANNER_ID placement;
 * every showBanner loads it and puts it into the container once filled. A failed load is retried
 * until MAX_REQUEST_COUNT loads have failed since the count was last reset.
 */
public class BannerManager {
    private static final BannerManager INSTANCE = new BannerManager();
    private static final int MAX_REQUEST_COUNT = 3;
    private WMBannerAd mBannerAd;
    private ViewGroup mContainer; // null while hidden
    private BannerAdStateListener mBannerAdStateListener;
    /**
     * Counts failed loads so far; only setmCurrentRequestCount resets it.
     */
    private int mCurrentRequestCount;
    /**
     * Set by the SDK's show callback and cleared by hideBanner. It gates the close events, so
     * hiding a banner that never showed reports nothing.
     */
    private boolean mShowing;

    public static BannerManager getInstance() {
        return INSTANCE;
    }

    public void setBannerAdStateListener(BannerAdStateListener listener) {
        mBannerAdStateListener = listener;
    }

    /**
     * Without a reset, a later showBanner still loads once, but its failures are no longer
     * retried.
     */
    public void setmCurrentRequestCount(int count) {
        mCurrentRequestCount = count;
    }

    public void init(Activity activity) {
        mBannerAd = new WMBannerAd(activity, new WMBannerAdRequest(CommPrefersUtils.getStringByKey("AD_BANNER_ID"), null, null));
        mBannerAd.setBannerAdListener(new WMBannerAdListener() {
            @Override
            public void onBannerAdLoadSuccess(String placementId) {
                log("横幅广告加载成功 placementId = " + placementId);
                QQSDKAnalytics.instance().logTaskEventWithPage("ad", "content", "result", true, params("banner", null));
                AdsCallbackCenter.sendMessageComm(AdsCallbackCenter.MethodName.Callback.toString(), "BANNER_LOADED");
                // hideBanner before the fill cancels the show
                if (mContainer != null) {
                    mBannerAd.show(mContainer);
                }
            }

            @Override
            public void onBannerAdLoadError(WindMillError error, String placementId) {
                log("横幅广告加载失败 " + error.getErrorCode() + error.getMessage());
                QQSDKAnalytics.instance().logTaskEventWithPage("ad", "content", "result", false, params("banner", error));
                AdsCallbackCenter.sendMessageComm(AdsCallbackCenter.MethodName.Callback.toString(), "BANNER_FAILED");
                // The count rises on every failure, even when no container is set. Starting from
                // 0: the first failure makes 1 and retries, the second makes 2 and retries, the
                // third makes 3 and stops, so three loads in all.
                if (++mCurrentRequestCount < MAX_REQUEST_COUNT && mContainer != null) {
                    load();
                }
            }

            @Override
            public void onBannerAdShow(AdInfo adInfo) {
                mShowing = true;
                if (mBannerAdStateListener != null) {
                    mBannerAdStateListener.onShow();
                }
                QQSDKAnalytics.instance().logShowEventWithPage("ad", "content", "impression", params("banner", null));
                AdsCallbackCenter.sendMessageComm(AdsCallbackCenter.MethodName.Callback.toString(), "BANNER_OPEN");
            }
        });
    }

    /**
     * isAutoPos: at the bottom of the activity's content; otherwise in the container of the last
     * showBanner(activity, container), or the content when the banner was hidden since.
     */
    public void showBanner(Activity activity, boolean isAutoPos) {
        // The || is evaluated before the ?:, so the content view is used when isAutoPos is true or
        // when no container is remembered.
        showBanner(activity, isAutoPos || mContainer == null ? (ViewGroup) activity.findViewById(android.R.id.content) : mContainer);
    }

    public void showBanner(Activity activity, ViewGroup container) {
        if (mBannerAd == null) {
            log("横幅广告尚未初始化");
            return;
        }
        // Stored before loading, because the fill callback reads it to decide whether, and where,
        // to show.
        mContainer = container;
        load();
    }

    public void hideBanner() {
        // Cleared first, so a fill or retry that arrives later does nothing.
        mContainer = null;
        if (mBannerAd != null) {
            mBannerAd.destroy();
        }
        if (!mShowing) {
            return;
        }
        mShowing = false;
        if (mBannerAdStateListener != null) {
            mBannerAdStateListener.onClose();
        }
        QQSDKAnalytics.instance().logTaskEventWithPage("ad", "content", "adclose", true, params("banner", null));
        AdsCallbackCenter.sendMessageComm(AdsCallbackCenter.MethodName.Callback.toString(), "BANNER_CLOSE");
    }

    private void load() {
        QQSDKAnalytics.instance().logTaskEventWithPage("ad", "content", "request", true, params("banner", null));
        mBannerAd.loadAd();
    }

    /** The analytics params of a banner or splash event. */
    static String params(String adType, WindMillError error) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("ad_type", adType);
            obj.put("tech", "1");
            if (error != null) {
                obj.put("code", error.getErrorCode());
                obj.put("msg", error.getMessage());
            }
        } catch (Exception e) {
        }
        return new JSONArray().put(obj).toString();
    }

    private void log(String msg) {
        Loggers.LogE(msg);
    }
}
