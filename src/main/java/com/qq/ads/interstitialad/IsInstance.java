/*
 * Wraps one WindMill interstitial ad unit and forwards its events to an IsManagerListener. loadIs
 * reports a request to the listener, then on the main thread creates the WMInterstitialAd once,
 * attaches a listener that forwards load, show, click, close and error events, and starts the
 * load. A successful load stores the ad in mIsAds keyed by the placement the SDK reports. hasIs
 * and showIs later look the ad up by the configured id and check isReady before showing.
 * setIsManagerListener must be called before loadIs, because loadIs and every callback use the
 * listener without checking it.
 */
package com.qq.ads.interstitialad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.qq.ads.AdsManager;
import com.qq.tools.CommonUtils;
import com.qq.tools.Loggers;
import com.windmill.sdk.WindMillError;
import com.windmill.sdk.interstitial.WMInterstitialAd;
import com.windmill.sdk.interstitial.WMInterstitialAdListener;
import com.windmill.sdk.interstitial.WMInterstitialAdRequest;
import com.windmill.sdk.models.AdInfo;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.json.JSONException;
import org.json.JSONObject;

public class IsInstance {
    /**
     * Created on the first main-thread load and reused afterwards; each loadIs attaches a new
     * listener to it before calling loadAd.
     */
    private WMInterstitialAd interstitialAd;
    private String mInterstitialId; // 配置获取的
    /**
     * Held weakly so a finished Activity is not kept alive; loadIs and hasIs refresh it, and
     * loadInter reloads with whatever it still points to.
     */
    private WeakReference<Activity> mRefAct;
    private boolean mIsAutoLoaded = true;
    private IsManagerListener mListener;
    /**
     * Scene label set by showIs and read by every callback, so load events before the first show
     * carry null.
     */
    private String mScenes;
    /**
     * Ads that reported load success, keyed by placement id; entries are overwritten but never
     * removed here.
     */
    private ConcurrentMap<String, WMInterstitialAd> mIsAds;

    public IsInstance(String interstitialId,boolean autoAdLoaded) {
        mInterstitialId = interstitialId;
        mIsAutoLoaded = autoAdLoaded;
        mIsAds = new ConcurrentHashMap<>();

    }

    void  setIsManagerListener(IsManagerListener listener)
    {
        mListener = listener;
    }

    /**
     * An empty id returns before the request event is sent, so the manager's status and request
     * time stay unchanged.
     */
    void loadIs(final Activity activity) {
        mRefAct = new WeakReference<>(activity);
        if (TextUtils.isEmpty(mInterstitialId)) {
            log("插屏广告id不能为空....");
            return;
        }
        // Sent synchronously before the posted work, so the manager records the request time and
        // status 2 before the SDK load starts.
        mListener.onInterstitialRequest(mScenes);
        Handler handler = new Handler(Looper.getMainLooper());
        // SDK creation and loading run on the main looper; because this is a post, the load starts
        // after loadIs returns even when it is called from the main thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                log("插屏广告加载中...");
                if (null == interstitialAd) {
                    // mRefAct.get() returns null if the Activity was collected between loadIs
                    // storing it and this Runnable running.
                    interstitialAd = new WMInterstitialAd(mRefAct.get(), new WMInterstitialAdRequest(mInterstitialId, null, null));
                }
                interstitialAd.setInterstitialAdListener(new WMInterstitialAdListener() {
                    @Override
                    public void onInterstitialAdLoadSuccess(String placement) {
                        log("插屏广告加载成功..."+"placementId = " + placement);
                        // Because interstitialAd is reused, each success stores the same object
                        // again under the reported placement.
                        mIsAds.put(placement,interstitialAd);
                        mListener.onInterstitialLoaded(mScenes);
                    }

                    @Override
                    public void onInterstitialAdPlayStart(AdInfo adInfo) {
                        log("插屏广告开始播放...");
                        // The manager is notified before the eCPM is parsed below, so the show
                        // event is delivered even if that parsing fails.
                        mListener.onInterstitialShow(adInfo,mScenes);
                        if (adInfo != null) {
                            int networkId = adInfo.getNetworkId();

                            String networkName;
                            String adUnitId;
                            // Unknown network ids fall through to "other", and both 13 and 22 are
                            // reported as "pangle".
                            switch (networkId) {
                                default:
                                    networkName = "other";
                                    adUnitId = adInfo.getNetworkPlacementId();
                                    break;
                                case 29:
                                    networkName = "taptap";
                                    adUnitId = adInfo.getNetworkPlacementId();
                                    break;
                                case 16:
                                    networkName = "gdt";
                                    adUnitId = adInfo.getNetworkPlacementId();
                                    break;
                                case 13:
                                    networkName = "pangle";
                                    adUnitId = adInfo.getNetworkPlacementId();
                                    break;
                                case 1:
                                    networkName = "mintegral";
                                    adUnitId = adInfo.getNetworkPlacementId();
                                    break;
                                case 21:
                                    networkName = "baidu";
                                    adUnitId = adInfo.getNetworkPlacementId();
                                    break;
                                case 9:
                                    networkName = "sigmob";
                                    adUnitId = adInfo.getNetworkPlacementId();
                                    break;
                                case 22:
                                    networkName = "pangle";
                                    adUnitId = adInfo.getNetworkPlacementId();
                                    // 实际广告位从扩展参数中读取，读取失败时沿用原广告位
                                    String options = adInfo.getNetWorkOptions();
                                    try {
                                        if (!TextUtils.isEmpty(options)) {
                                            JSONObject jsonObject = new JSONObject(options);
                                            // getString throws JSONException when the key is
                                            // missing or the options are not valid JSON; the catch
                                            // below keeps the id from getNetworkPlacementId.
                                            adUnitId = jsonObject.getString("adnNetworkRitId");
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    break;
                                case 19:
                                    networkName = "ks";
                                    adUnitId = adInfo.getNetworkPlacementId();
                                    break;
                            }
                            // The eCPM arrives as a string; an empty, null or non-numeric value
                            // has no revenue to report, so it is logged and the event skipped.
                            // Dividing by 100 turns "250" into 2.5.
                            double originalPrice;
                            try {
                                // Double.parseDouble(null) throws NullPointerException, which is
                                // why that exception is caught alongside NumberFormatException.
                                originalPrice = BigDecimal.valueOf(Double.parseDouble(adInfo.geteCPM())).doubleValue() / 100.0;
                            } catch (NumberFormatException | NullPointerException e) {
                                log("插屏广告价值无法解析 ecpm = " + adInfo.geteCPM());
                                return;
                            }
                            // ecpm is whatever CommonUtils.div returns for originalPrice, and
                            // originalPrice is also reported unchanged.
                            double ecpm = CommonUtils.div(originalPrice);
                            // Revenue for a single impression is the per-thousand price divided by
                            // 1000, so an ecpm of 2.5 gives 0.0025.
                            double revenue=ecpm/1000;
                            // Arguments in order: network name, ad unit id, two "inter" type
                            // labels, the ad unit id again, revenue, scene, ecpm and the
                            // unconverted price.
                            AdsManager.instance().ThinkingTaskEvent(networkName, adUnitId,"inter","inter",adUnitId,revenue,mScenes,ecpm,originalPrice);


                            log("插屏广告价值 "+"networkName = "+ networkName+"adUnitId  = " +adUnitId+"ecpm = "+ecpm+" revenue = "+ revenue+"isbid = "+adInfo.isHeaderBidding());
                        }
                    }

                    @Override
                    public void onInterstitialAdPlayEnd(AdInfo adInfo) {
                        log("插屏广告播放完成");
                    }

                    @Override
                    public void onInterstitialAdClicked(AdInfo adInfo) {
                        log("插屏广告点击");
                        mListener.onInterstitialClick(mScenes);

                    }

                    @Override
                    public void onInterstitialAdClosed(AdInfo adInfo) {
                        log("插屏广告关闭");
                        mListener.onInterstitialClose(mScenes);

                    }

                    @Override
                    public void onInterstitialAdLoadError(WindMillError windMillError, String placementId) {
                        log("插屏广告加载失败 msg = "+windMillError.getErrorCode()+windMillError.getMessage());
                        mListener.onInterstitialLoadedFailed(windMillError,placementId,mScenes);
                    }

                    @Override
                    public void onInterstitialAdPlayError(WindMillError windMillError, String placementId) {
                        log("插屏广告播放失败 msg = "+windMillError.getErrorCode()+windMillError.getMessage() );
                        mListener.onInterstitialPlayFailed(windMillError,placementId,mScenes);
                    }


                });

                // loadAd is called on every loadIs, even when an ad is already stored; the
                // listener attached just above receives the result.
                interstitialAd.loadAd();

            }
        });

    }

    /**
     * 判断插屏广告是否准备好
     */
    boolean hasIs(Activity activity)
    {
        if(null==mIsAds)
            return false;
        // Also refreshes the weak Activity reference, so a later loadInter reloads with this
        // Activity.
        mRefAct = new WeakReference<>(activity);
        // The lookup uses the configured id, so the answer is true only if the SDK reported
        // success under that same placement string.
        WMInterstitialAd ad = mIsAds.get(mInterstitialId);
        if(ad!=null)
        {
            // Readiness is asked of the SDK each time instead of being inferred from the map
            // entry.
            return ad.isReady();
        }
        return false;

    }

    /**
     * Posts to the main thread, where loadIs posts again, so the SDK load runs two main-loop turns
     * later. A prior loadIs or hasIs must have set mRefAct.
     */
    void loadInter()
    {
        log("插屏广告加载...");
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                loadIs(mRefAct.get());

            }
        });
    }

    /**
     * 显示插屏广告
     */
    void showIs(Activity activity,String scenes)
    {
        // The scene is stored first, so later callbacks carry this scene even when the ad is not
        // shown.
        this.mScenes = scenes;
        if(null==mIsAds)
            return ;
        // Readiness is checked again on the UI thread; an ad that stopped being ready after hasIs
        // is not shown, and no event reports that.
        activity.runOnUiThread(()->{
            WMInterstitialAd ad = mIsAds.get(mInterstitialId);
            if(ad!=null && ad.isReady())
            {
                ad.show(activity,null);
            }
        });

    }

    /**
     * Every message is sent through Loggers.LogE.
     */
    private void log(Object o) {
        Loggers.LogE(o.toString());
    }

}
