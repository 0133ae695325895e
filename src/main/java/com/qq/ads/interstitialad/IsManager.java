/*
 * Process-wide singleton that drives the interstitial flow and turns its events into status codes,
 * analytics and callbacks. init reads the configured ad unit, creates one IsInstance and hands it
 * the listener field. Those listener methods update mCurrentInterStatus and mAdLastInterStatus,
 * notify the optional load and state listeners, send a message through AdsCallbackCenter and log
 * an analytics event. showInterstitial shows the ad when IsInstance reports it ready; otherwise it
 * maps the current status to a reason code, logs a failed ready event and, in auto mode, requests
 * another load. Each show starts a 30-second main-thread timer that sets status 7 unless a close
 * or play failure cancels it first.
 */
package com.qq.ads.interstitialad;

import android.app.Activity;
import android.os.Looper;
import android.text.TextUtils;

import com.qq.ads.constant.AdLastStatus;
import com.qq.ads.constant.HandlerUtil;
import com.qq.control.AdsCallbackCenter;
import com.qq.control.QQSDKAnalytics;
import com.qq.control.adsInterface.InterAdLoadListener;
import com.qq.control.adsInterface.InterstitialAdStateListener;
import com.qq.tools.CommPrefersUtils;
import com.qq.tools.CommonUtils;
import com.qq.tools.Loggers;
import com.windmill.sdk.WindMillError;
import com.windmill.sdk.models.AdInfo;

import java.math.BigDecimal;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IsManager {

    /**
     * In auto mode a failed show attempt starts a new load, and it chooses between codes 3201/3202
     * and 3230/3231. Only its value at init time is passed to IsInstance.
     */
    private boolean mAdAutoLoaded = true;
    private InterAdLoadListener mInterAdLoadListener;
    // 1 空闲 2 请求中 3 加载成功 4 加载失败 5 播放中 6 播放完成 7 超时
    private int mCurrentInterStatus = 1;
    /**
     * Created in init; onInterstitialShow posts to it directly, so init must have run before any
     * show callback arrives.
     */
    private HandlerUtil.HandlerHolder mHandler;
    /**
     * The pending timeout, or null when none is pending; removeTimeout and onInterstitialShow keep
     * at most one posted at a time.
     */
    private TimeoutRunnable mTimeoutRunnable;
    private InterstitialAdStateListener mInterstitialAdStateListener;
    /**
     * False until init runs. In non-auto mode with status 1, it separates code 3202 (initialized,
     * no load requested) from 3203 (not initialized).
     */
    private boolean mInitSigMobAdStates;
    /**
     * LAST_DEFAULT until the first load result, then LAST_LOADED or LAST_NO_FILL. Lets status 2
     * tell a first request (3210) from a later one (3213).
     */
    private AdLastStatus mAdLastInterStatus = AdLastStatus.LAST_DEFAULT;
    /**
     * Set on every request and used only to measure how long a failed load took, in milliseconds.
     */
    private long requestTime = 0;
    private IsInstance mIsInstance;


    /**
     * Holder idiom: the instance is created when Holder is first loaded, and class initialization
     * makes that creation thread-safe.
     */
    public static IsManager getInstance() {
        return Holder.INSTANCE;
    }

    private static final class Holder {
        private static final IsManager INSTANCE = new IsManager();
    }

    public void setAdAutoLoaded(boolean adAutoLoaded) {
        mAdAutoLoaded = adAutoLoaded;
    }

    public boolean ismAdAutoLoaded() {
        return mAdAutoLoaded;
    }

    public void setInterAdLoadListener(InterAdLoadListener interAdLoadListener) {
        this.mInterAdLoadListener = interAdLoadListener;
    }

    public void setInterstitialAdStateListener(InterstitialAdStateListener interstitialAdStateListener) {
        this.mInterstitialAdStateListener = interstitialAdStateListener;
    }

    /**
     * Calling init again replaces the IsInstance and handler. An empty configured id makes every
     * later loadIs log and return without requesting.
     */
    public void init() {

        String adUnit= CommPrefersUtils.getAdInterstitialId();
        mInitSigMobAdStates = true;
        mHandler=new HandlerUtil.HandlerHolder(null, Looper.getMainLooper());
        // 初始化
        mIsInstance=new IsInstance(adUnit,mAdAutoLoaded);
        //  设置回调
        mIsInstance.setIsManagerListener(this.listener);

    }

    /**
     * Before init, mIsInstance is null and this call does nothing, so status stays 1.
     */
    public void loadInterstitial(Activity act) {
        log("加载插屏广告...");
        if(mIsInstance!=null)
        {
            mIsInstance.loadIs(act);
        }

    }


    /**
     * 返回 1 表示开始展示，否则返回未就绪的原因码
     */
    public int showInterstitial(Activity activity,String scenes) {
        log("插屏广告触发...");
        // The trigger event is logged on every call, before readiness is checked.
        listener.onInterstitialTrigger(scenes);
        int result = 0;
        // hasIs also stores this activity as the one used by later reloads.
        if(mIsInstance!=null&&mIsInstance.hasIs(activity))
        {
            result=1;
            //插屏准备就绪事件上报
            QQSDKAnalytics.instance().logTaskEventWithPage("ad","content","ready", true,(thinkingTaskParams("","","",scenes)));
            // Returns 1 as soon as the show is posted; the actual open is reported later through
            // onInterstitialShow.
            mIsInstance.showIs(activity,scenes);

            return result;
        }

        // Example: auto mode after the previous ad closed is status 6, which gives 3230; the same
        // status in non-auto mode gives 3231.
        switch (mCurrentInterStatus) {
            case 1:
                // Status 1 gives 3201 in auto mode, 3202 in non-auto mode after init, and 3203 in
                // non-auto mode before init.
                if (mAdAutoLoaded) {
                    result = 3201;
                    log("自动模式下，聚合尚未初始化完成");
                } else {
                    if (mInitSigMobAdStates) {
                        result = 3202;
                        log("非自动模式下，插屏没有调用手动请求");
                    } else {
                        result = 3203;
                        log("非自动模式下，聚合尚未初始化完成");
                    }
                }
                break;
            case 2:
                // 如果第一次请求
                if(mAdLastInterStatus==AdLastStatus.LAST_DEFAULT)
                {
                    result = 3210;
                    log("首次插屏广告请求中");
                }else{
                    // A request made after an earlier load has already succeeded or failed.
                    result = 3213;
                }



                break;
            case 3:
                result = 3240;
                log("聚合广告加载成功，实际isReady是false");
                break;
            case 4:
                result = 3250;
                log("聚合广告刚加载失败，状态请求广告之前过早调用has接口");
                break;
            case 5:
                result = 3220;
                log("插屏广告正在播放中");
                break;
            case 6:
                // 如果需要自动加载 并且请求频繁 插屏广告请求间隔小于延迟时间
                if (mAdAutoLoaded) {
                    result = 3230;
                    log("请求过于频繁，插屏广告间隔小于延迟时间");
                } else {
                    result = 3231;
                    log("非自动请求广告模式下，插屏没有请求下一个广告");
                }

                break;
            case 7:
                result = 3260;
                log("广告超时");
                break;
            default:
                // Any other status value gives 3290; the listener only assigns values 1 through 7.
                result = 3290;
        }
        JSONArray datarray=new JSONArray();
        JSONObject jsonObject=new JSONObject();
        // On a JSON failure the ready event is skipped silently, and the method still returns the
        // result code.
        try {
            jsonObject.put("ad_type","inter");
            jsonObject.put("tech","1");
            jsonObject.put("code",result);
            jsonObject.put("scenes",scenes);
            //准备插屏广告失败事件
            datarray.put(jsonObject);
            QQSDKAnalytics.instance().logTaskEventWithPage("ad","content","ready", false, datarray.toString());
        }catch (Exception e)
        {

        }
        // In auto mode every failed show attempt starts a load, including while status 2 shows a
        // load already in progress.
        if(mAdAutoLoaded)
            loadInterstitial(activity);
        return result;
    }

    /**
     * 触发事件以及异常的事件统一起来
     */
    public  String thinkingTaskParams(String errorCode, String errorMsg, String tech,String scenes)
    {
        JSONArray array=new JSONArray();
        JSONObject jsonObject=new JSONObject();
        try {
            if(!TextUtils.isEmpty(errorCode))
                jsonObject.put("errorcode",errorCode);
            if(!TextUtils.isEmpty(errorMsg))
                jsonObject.put("network_errorcode",errorMsg);
            if(!TextUtils.isEmpty(tech))
                jsonObject.put("tech",tech);
            if(!TextUtils.isEmpty(scenes))
                jsonObject.put("scenes",scenes);
            jsonObject.put("ad_type","inter");

        }catch (Exception e)
        {
            log("thinkingTaskParams == 扩展参数异常");
        }
        array.put(jsonObject);
        return array.toString();

    }


    /**
     * Leaves the handler untouched when no timeout is pending or init has not run, and always
     * clears the reference.
     */
    protected void removeTimeout()
    {
        if(mHandler!=null&&mTimeoutRunnable!=null)
            mHandler.removeCallbacks(mTimeoutRunnable);
        mTimeoutRunnable=null;

    }



    /**
     * Handed to IsInstance in init. Its methods write the singleton's shared status, so
     * showInterstitial reads whatever state the latest event set.
     */
    IsManagerListener listener =new IsManagerListener() {


        @Override
        public void onInterstitialRequest(String scenes) {
            // Start time for the failure duration; successful loads report a fixed duration of 0.0
            // instead.
            requestTime = System.currentTimeMillis();
            log("onInterstitialRequest");
            mCurrentInterStatus = 2;
            //加载插屏事件上报
            QQSDKAnalytics.instance().logTaskEventWithPage("ad","content","request",true,(thinkingTaskParams("","","1",scenes)));
        }

        @Override
        public void onInterstitialTrigger(String scenes) {
            log("onInterstitialTrigger");
            //触发插屏事件上报
            QQSDKAnalytics.instance().logTaskEventWithPage("ad","content","trigger",true,(thinkingTaskParams("","","1",scenes)));
        }

        @Override
        public void onInterstitialLoaded(String scenes) {
            log("onInterstitialLoaded");
            // If showInterstitial later finds hasIs false while status is 3, it reports code 3240.
            mCurrentInterStatus = 3;
            mAdLastInterStatus = AdLastStatus.LAST_LOADED;
            if (mInterAdLoadListener != null) {
                mInterAdLoadListener.onLoaded();
            }
            JSONArray arrays = new JSONArray();
            JSONObject obj = new JSONObject();
            try {
                obj.put("ad_type", "inter");
                obj.put("tech", "1");
                obj.put("duration", 0.0);
                obj.put("scenes",scenes);
                arrays.put(obj);
            } catch (Exception e) {
            }
            AdsCallbackCenter.sendMessageComm(AdsCallbackCenter.MethodName.Callback.toString(),"INTERSTITIAL_LOADED");
            QQSDKAnalytics.instance().logTaskEventWithPage("ad", "content", "result", true,arrays.toString());
        }

        @Override
        public void onInterstitialLoadedFailed(WindMillError windMillError,String placementId,String scenes) {
            // Example: a request at 1000 ms and a failure at 3500 ms give a duration of 2500.
            long duration = System.currentTimeMillis() - requestTime;
            log("onInterstitialLoadedFailed "+windMillError.getErrorCode() + windMillError.getMessage());
            mCurrentInterStatus = 4;
            mAdLastInterStatus = AdLastStatus.LAST_NO_FILL;
            String msg = "code = " + windMillError.getErrorCode() + "code"+windMillError.getMessage();
            if (mInterAdLoadListener != null) {
                mInterAdLoadListener.onLoadFailed(msg);
            }
            AdsCallbackCenter.sendMessageComm(AdsCallbackCenter.MethodName.Callback.toString(),"INTERSTITIAL_FAILED");

            JSONArray arrays = new JSONArray();
            JSONObject obj = new JSONObject();
            try {
                obj.put("ad_type", "inter");
                obj.put("tech", "1");
                obj.put("placement_id",placementId);
                obj.put("code", windMillError.getErrorCode());
                obj.put("msg", windMillError.getMessage());
                obj.put("duration", duration);
                obj.put("scenes",scenes);
                arrays.put(obj);
            } catch (Exception e) {
            }
            QQSDKAnalytics.instance().logTaskEventWithPage("ad", "content", "result", false,arrays.toString());
        }

        @Override
        public void onInterstitialShow(AdInfo adsInfo,String scenes) {
            log("onInterstitialShow");
            // While status is 5, a show attempt that finds no ready ad reports code 3220.
            mCurrentInterStatus = 5;
            if (mInterstitialAdStateListener != null) {
                mInterstitialAdStateListener.onOpen();
            }
            // Cancels the earlier timer, so only the newest show is timed.
            if(mTimeoutRunnable!=null)
            {
                mHandler.removeCallbacks(mTimeoutRunnable);
            }
            mTimeoutRunnable=new TimeoutRunnable();
            // If neither a close nor a play failure arrives within 30 seconds, TimeoutRunnable
            // sets status 7, which showInterstitial reports as 3260.
            mHandler.postDelayed(mTimeoutRunnable, 30*1000);
            AdsCallbackCenter.sendMessageComm(AdsCallbackCenter.MethodName.Callback.toString(),"INTERSTITIAL_OPEN");
            // 展示广告上报
            JSONArray arrays = new JSONArray();
            JSONObject obj = new JSONObject();
            try {
                // A null adsInfo throws here, and the catch leaves obj with no fields.
                int networkId = adsInfo.getNetworkId();
                String networkName ="";
                String adUnitId="";
                switch (networkId) {
                    default:
                        networkName = "other";
                        adUnitId = adsInfo.getNetworkPlacementId();
                        break;
                    case 29:
                        networkName = "taptap";
                        adUnitId = adsInfo.getNetworkPlacementId();
                        break;
                    case 16:
                        networkName = "gdt";
                        adUnitId = adsInfo.getNetworkPlacementId();
                        break;
                    case 13:
                        networkName = "pangle";
                        adUnitId = adsInfo.getNetworkPlacementId();
                        break;
                    case 1:
                        networkName = "mintegral";
                        adUnitId = adsInfo.getNetworkPlacementId();
                        break;
                    case 21:
                        networkName = "baidu";
                        adUnitId = adsInfo.getNetworkPlacementId();
                        break;
                    case 9:
                        networkName = "sigmob";
                        adUnitId = adsInfo.getNetworkPlacementId();
                        break;
                    case 22:
                        networkName = "pangle";
                        adUnitId = adsInfo.getNetworkPlacementId();
                        // 实际广告位从扩展参数中读取，读取失败时沿用原广告位
                        String options = adsInfo.getNetWorkOptions();
                        try {
                            if(!TextUtils.isEmpty(options))
                            {
                                JSONObject jsonObject=new JSONObject(options);
                                adUnitId=jsonObject.getString("adnNetworkRitId");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case 19:
                        networkName = "ks";
                        adUnitId = adsInfo.getNetworkPlacementId();
                        break;
                }
                // 广告价值
                double ecpm = CommonUtils.div(BigDecimal.valueOf(Double.parseDouble(adsInfo.geteCPM())).doubleValue() / 100.0);

                obj.put("ad_type", "inter");
                obj.put("network", networkName);
                obj.put("network_id", adUnitId);
                obj.put("ecpm",ecpm);
                obj.put("scenes",scenes);
            } catch (Exception e) {
            }
            // Added outside the try, so the impression is logged even when obj is empty.
            arrays.put(obj);
            //插屏广告展示事件上报
            QQSDKAnalytics.instance().logShowEventWithPage("ad", "content", "impression", arrays.toString());
        }

        @Override
        public void onInterstitialPlayFailed(WindMillError windMillError,String placementId,String scenes) {
            // Play failure cancels the show timer but leaves mCurrentInterStatus as it was.
            removeTimeout();
            String msg=" code = "+windMillError.getErrorCode()+" msg = "+ windMillError.getMessage();
            log("onInterstitialPlayFailed"+msg);
            if (mInterstitialAdStateListener != null) {
                mInterstitialAdStateListener.onPlayFailed(msg);
            }
            AdsCallbackCenter.sendMessageComm(AdsCallbackCenter.MethodName.Callback.toString(),"INTERSTITIAL_PLAY_ERROR");
            JSONArray arrays = new JSONArray();
            JSONObject obj = new JSONObject();
            try {
                obj.put("ad_type", "inter");
                obj.put("tech", "1");
                obj.put("errorcode", windMillError.getErrorCode());
                obj.put("placement_id", placementId);
                obj.put("msg", windMillError.getMessage());
                obj.put("duration", 0);
                obj.put("scenes",scenes);
                arrays.put(obj);
            } catch (Exception e) {
            }
            //插屏广告播放错误事件上报
            QQSDKAnalytics.instance().logTaskEventWithPage("ad", "content", "error", false,arrays.toString());
        }

        @Override
        public void onInterstitialClick(String scenes) {
            log("onInterstitialClick");
            if (mInterstitialAdStateListener != null) {
                mInterstitialAdStateListener.onClick();
            }
            AdsCallbackCenter.sendMessageComm(AdsCallbackCenter.MethodName.Callback.toString(),"INTERSTITIAL_CLICK");
            //插屏广告点击事件上报
            QQSDKAnalytics.instance().logClickEventWithPage("ad","content","adclick",thinkingTaskParams("","","",scenes));
        }

        @Override
        public void onInterstitialClose(String scenes) {
            removeTimeout();
            log("onInterstitialClose");
            // Until the next request, show attempts that find no ready ad report 3230 in auto mode
            // or 3231 otherwise.
            mCurrentInterStatus = 6;
            if (mInterstitialAdStateListener != null) {
                mInterstitialAdStateListener.onClose();
            }
            //插屏广告关闭事件
            QQSDKAnalytics.instance().logTaskEventWithPage("ad","content","adclose",true,thinkingTaskParams("","","",scenes));
            AdsCallbackCenter.sendMessageComm(AdsCallbackCenter.MethodName.Callback.toString(),"INTERSTITIAL_CLOSE");
        }
    };



    private void log(Object o) {
        Loggers.LogE(o.toString());
    }

    /**
     * Runs on the main looper through mHandler. It only changes the status; it does not close the
     * ad or notify any listener.
     */
    private class TimeoutRunnable implements Runnable {
        @Override
        public void run() {
            log("TimeoutRunnable 30秒超时结束..当前状态： AdLoadStatus.AD_TIMEOUT");
            mCurrentInterStatus = 7;
        }
    }


}
