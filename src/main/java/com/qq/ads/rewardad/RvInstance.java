/*
 * Wraps one WindMill reward ad unit. loadRv builds the WMRewardAd once on the main thread,
 * attaches a listener and starts a load, and a successful load stores the ad in mRvAds under the
 * placement id that the SDK reports. hasRv and showRV look the ad up by mRewardAdId and go on only
 * when isReady is true; showRV does its check again on the activity's UI thread. Every SDK
 * callback is passed to the RvManagerListener together with mScenes, which showRV sets, so play,
 * click, close and reward events carry the scene of the latest show call. setRvManagerListener
 * must be called before loadRv, because loadRv and the callbacks use mListener without a null
 * check.
 */
package com.qq.ads.rewardad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.qq.ads.AdsManager;
import com.qq.tools.CommonUtils;
import com.qq.tools.Loggers;
import com.windmill.sdk.WindMillError;
import com.windmill.sdk.models.AdInfo;
import com.windmill.sdk.reward.WMRewardAd;
import com.windmill.sdk.reward.WMRewardAdListener;
import com.windmill.sdk.reward.WMRewardAdRequest;
import com.windmill.sdk.reward.WMRewardInfo;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.json.JSONObject;

public class RvInstance {
    private boolean mIsAutoLoaded;

    private String mRewardAdId;
    private WeakReference<Activity> mRefAct;
    private WMRewardAd mRewardAd;//激励广告
    private RvManagerListener mListener;
    /**
     * Holds loaded ads keyed by the placement id from onVideoAdLoadSuccess; hasRv and showRV read
     * it with mRewardAdId as the key.
     */
    private ConcurrentMap<String, WMRewardAd> mRvAds;//激励广告池
    /**
     * Only showRV sets this, so it stays null until the first show and a request reported from
     * loadRv before then carries null.
     */
    private String mScenes;
    public RvInstance(String adId,boolean isAutoLoaded) {
        mRewardAdId = adId;
        mIsAutoLoaded = isAutoLoaded;
        mRvAds = new ConcurrentHashMap<>(); //线程安全map
    }

    void setRvManagerListener(RvManagerListener listener) {
        mListener = listener;
    }

    void loadRv(final Activity activity) {
        this.mRefAct = new WeakReference<Activity>(activity);
        // With an empty ad id, or an activity that has already been collected, the call only logs
        // and does nothing else.
        if (TextUtils.isEmpty(mRewardAdId)) {
            log("激励广告id不能为空....");
            return;
        }
        if (mRefAct != null && mRefAct.get() != null) {
            // The request is reported on the caller's thread before the load is posted, so the
            // manager reaches state 2 even if the load never runs.
            mListener.onRewardVideoRequest(mScenes);
            // Creating and loading the SDK object happen on the main looper, and the runnable
            // reads mRefAct again when it runs.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    log("激励广告加载中...");

                    // The WMRewardAd is created once and reused by later loads, so it stays bound
                    // to the activity from the first call; later calls only replace the listener
                    // and load again.
                    if (mRewardAd == null) {
                        mRewardAd = new WMRewardAd(mRefAct.get(), new WMRewardAdRequest(mRewardAdId, null, null));
                    }

                    mRewardAd.setRewardedAdListener(new WMRewardAdListener() {
                        @Override
                        public void onVideoAdLoadSuccess(String placementId) {
                            log("激励广告加载成功...placementId = " + placementId);
                            // Stores the shared instance, so a repeat load overwrites the entry
                            // for the same placement id.
                            mRvAds.put(placementId, mRewardAd);
                            mListener.onRewardVideoLoaded(mScenes);
                        }

                        @Override
                        public void onVideoAdLoadError(WindMillError windMillError, String placementId) {
                            log("激励广告加载失败..." + windMillError.getErrorCode() + windMillError.getMessage());
                            mListener.onRewardVideoLoadedFailed(windMillError,placementId, mScenes);
                        }

                        @Override
                        public void onVideoAdPlayStart(AdInfo adInfo) {
                            log("激励广告开始播放...");
                            mListener.onRewardVideoShow(adInfo, mScenes);
                            try {

                                // Maps the SDK network id to the name sent with the revenue event;
                                // ids not listed become "other", and the starting value "pangle"
                                // is kept only for 13 and 22.
                                int adnType = adInfo.getNetworkId();
                                String adUnitId = adInfo.getNetworkPlacementId();
                                String adnName = "pangle";
                                switch (adnType) {
                                    case 1:
                                        adnName = "mintegral";
                                        break;
                                    case 9:
                                        adnName = "sigmob";
                                        break;
                                    case 13:
                                        adnName = "pangle";//穿山甲
                                        break;
                                    case 16:
                                        adnName = "gdt";//广点通
                                        break;
                                    case 19:
                                        adnName = "ks";
                                        break;
                                    case 21:
                                        adnName = "baidu";
                                        break;
                                    case 22:
                                        // 名称保持 pangle，只从扩展参数中取实际的广告位 id，没有时沿用原广告位
                                        String netWorkOptions = adInfo.getNetWorkOptions();
                                        if (!TextUtils.isEmpty(netWorkOptions)) {
                                            JSONObject jsonObject = new JSONObject(netWorkOptions);
                                            adUnitId = jsonObject.optString("adnNetworkRitId", adUnitId);
                                        }
                                        break;
                                    case 29:
                                        adnName = "taptap";
                                        break;
                                    default:
                                        adnName = "other";
                                        break;
                                }
                                // Example: an eCPM string of "250" parses to 250.0 and becomes 2.5
                                // after the division by 100; that value goes to CommonUtils.div,
                                // and revenue is its result divided by 1000. A null or non-numeric
                                // eCPM throws here, and no revenue event is sent.
                                double originalPrice = Double.parseDouble(adInfo.geteCPM());
                                BigDecimal eCPM = BigDecimal.valueOf(originalPrice); //分
                                originalPrice = eCPM.doubleValue() / 100; //转到元
                                double ecpm = CommonUtils.div(originalPrice);
                                double revenue = ecpm / 1000;

                                AdsManager.instance().ThinkingTaskEvent(adnName, adUnitId, "reward", "reward", adUnitId, revenue, mScenes, ecpm, originalPrice);
                                log("激励广告价值 networkName = "+adnName+"adUnitId  = "+adUnitId+"ecpm = "+ecpm+" revenue = "+revenue+"isbid = "+adInfo.isHeaderBidding());

                            } catch (Exception e) {
                                // A failure in mapping, JSON parsing or price conversion only
                                // logs, because onRewardVideoShow has already been passed on
                                // above.
                                log("激励广告价值上报失败 " + e);
                            }
                        }

                        @Override
                        public void onVideoAdPlayError(WindMillError windMillError, String placementId) {
                            log("激励广告播放失败..." + windMillError.getErrorCode() + windMillError.getMessage());
                            mListener.onRewardVideoPlayFailed(windMillError ,placementId, mScenes);
                        }

                        @Override
                        public void onVideoAdPlayEnd(AdInfo adInfo) {
                            // The end of play is not passed on; completion is reported from
                            // onVideoRewarded.
                            log("激励广告播放完成");
                        }

                        @Override
                        public void onVideoAdClicked(AdInfo adInfo) {
                            log("激励广告点击");
                            mListener.onRewardVideoClick(mScenes);
                        }

                        @Override
                        public void onVideoAdClosed(AdInfo adInfo) {
                            log("激励广告关闭");
                            mListener.onRewardVideoClose(mScenes);
                        }

                        @Override
                        public void onVideoRewarded(AdInfo adInfo, WMRewardInfo rewardInfo) {
                            log("onVideoRewarded");
                            // A reward makes two listener calls in this order: the reward grant
                            // first, then completion.
                            mListener.onUserRewarded();
                            mListener.onRewardVideoComplete(mScenes);

                        }
                    });


                    mRewardAd.loadAd();
                }
            });
        }
    }

    /**
     * 判断激励是否已经准备好
     *
     * @param activity
     */
    boolean hasRv(final Activity activity) {
        if (mRvAds == null) {
            return false;
        }

        mRefAct = new WeakReference<Activity>(activity);
        // Counts as ready only when an ad is stored under mRewardAdId and the SDK reports isReady
        // for it.
        WMRewardAd rewardAd = mRvAds.get(mRewardAdId);
        if (rewardAd != null) {
            if (rewardAd.isReady()) {
                return true;
            }
        }

        return false;
    }

    /**
     * 播放广告
     *
     * @param activity
     */
    void showRV(final Activity activity, String scenes) {
        // The scene is stored before any check, so later callbacks report it even when nothing is
        // shown.
        mScenes = scenes;
        if (mRvAds == null) {
            return;
        }


        // The lookup and the isReady check run again on the UI thread; if the ad is no longer
        // ready by then, the call does nothing and calls back nothing.
        activity.runOnUiThread(() -> {
            WMRewardAd rewardAd = mRvAds.get(mRewardAdId);
            if (rewardAd != null) {
                if (rewardAd.isReady()) {
                    rewardAd.show(activity, null);
                }
            }


        });
    }

    private void log(Object obj) {
        // Every log line goes out at error level, and obj must not be null.
        Loggers.LogE(obj.toString());
    }
}
