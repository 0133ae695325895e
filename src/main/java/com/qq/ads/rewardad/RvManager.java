/*
 * Single process-wide manager that runs the reward ad through one RvInstance and turns its
 * callbacks into app listener calls, analytics events and AdsCallbackCenter messages. init reads
 * the ad id from CommPrefersUtils and builds the RvInstance with the inner listener, so load calls
 * before init do nothing and show calls before init fall through to a status code. The listener
 * keeps a lifecycle number in mCurrentRvStatus: 1 at start, 2 requested, 3 loaded, 4 load failed,
 * 5 playing, 6 closed. showRewardVideo uses that number to choose a code when no ad is ready. It
 * returns 1 when it starts a show and otherwise returns the code, which it also logs to analytics.
 */
package com.qq.ads.rewardad;

import android.app.Activity;
import android.text.TextUtils;

import com.qq.ads.constant.AdLastStatus;
import com.qq.control.AdsCallbackCenter;
import com.qq.control.QQSDKAnalytics;
import com.qq.control.adsInterface.RewardAdLoadListener;
import com.qq.control.adsInterface.RewardVideoStateListener;
import com.qq.tools.CommPrefersUtils;
import com.qq.tools.CommonUtils;
import com.qq.tools.Loggers;
import com.windmill.sdk.WindMillError;
import com.windmill.sdk.models.AdInfo;

import java.math.BigDecimal;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class RvManager {
    /**
     * Starts as true. init reads it when it builds the RvInstance, while showRewardVideo reads it
     * on every call to choose codes and decide whether to reload.
     */
    private boolean mAdAutoLoaded = true;
    private int mCurrentRvStatus = 1; //当前激励广告的状态
    /**
     * Only init sets this to true and nothing resets it, so the 3103 branch can be reached only
     * before init.
     */
    private boolean mInitSigMobAdStates; //初始化融合广告完成状态
    private String mRewardAdId; //激励广告id
    private RewardAdLoadListener mRewardAdLoadListener;
    private RewardVideoStateListener mRewardVideoStateListener;
    /**
     * True from a successful load until the next showRewardVideo call clears it.
     */
    private boolean mRvLoadStates; //播放激励广告加载完成后状态;
    private RvInstance mRvInstance;
    /**
     * Compared against a 1000 ms window in showRewardVideo; only a call that passes the window
     * updates it.
     */
    private long lastShowTime = 0; //最后展示激励广告的时间戳

    /**
     * Set when a request is reported and used to work out the load duration when a load fails.
     */
    private long requestTime = 0;

    /**
     * 最后一次广告状态
     */
    private AdLastStatus mAdLastRvStatus = AdLastStatus.LAST_DEFAULT;



    public static RvManager getInstance() {
        // The holder class delays creation until the first getInstance call, and class
        // initialization makes that creation thread-safe.
        return Holder.INSTANCE;
    }

    private static final class Holder {
        private static final RvManager INSTANCE = new RvManager();
    }

    /**
     * 设置主动请求广告
     *
     * @param autoLoaded
     */
    public void setAdAutoLoaded(boolean autoLoaded) {
        this.mAdAutoLoaded = autoLoaded;
    }

    /**
     * 是否是主动请求广告
     *
     * @return
     */
    public boolean ismAdAutoLoaded() {
        return mAdAutoLoaded;
    }

    public boolean ismRvLoadStates() {
        return this.mRvLoadStates;
    }

    private void setmRvLoadStates(boolean states) {
        this.mRvLoadStates = states;
    }

    public void setRewardAdLoadListener(RewardAdLoadListener rewardAdLoadListener) {
        this.mRewardAdLoadListener = rewardAdLoadListener;
    }

    public void setRewardVideoStateListener(RewardVideoStateListener rewardVideoStateListener) {
        this.mRewardVideoStateListener = rewardVideoStateListener;
    }
    public void init() {

        // The ad id is read only here, so picking up a changed id takes another init, which also
        // replaces the RvInstance and its cached ad.
        mRewardAdId = CommPrefersUtils.getAdRewardId();

        mInitSigMobAdStates = true;
        mRvInstance = new RvInstance(mRewardAdId, mAdAutoLoaded);
        mRvInstance.setRvManagerListener(listener);
    }


    /***
     * 主动加载激励广告
     */
    public void loadRewardVideo(Activity activity) {

        log("加载激励广告...");
        if (mRvInstance != null) {
            mRvInstance.loadRv(activity);
        }

    }

    /**
     * 激励广告展示
     *
     * @param act          Activity
     * @param sceneName 触发场景
     * @return
     */
    public int showRewardVideo(final Activity act, String sceneName) {

        // The load state is cleared on every trigger, including throttled and failed attempts.
        setmRvLoadStates(false);
        listener.onRewardVideoTrigger(sceneName);
        log("激励广告触发...");

        int status = 0;
        long current = System.currentTimeMillis();
        // Example: calls at 5000 and 5600 ms; the second gets 3199 and lastShowTime stays at 5000,
        // so a call at 6000 passes. A throttled call is still reported and still starts a reload
        // below.
        if ((current - lastShowTime) < 1000) {//限制请求频率
            status = 3199;
            log("请求频繁...3199");
        } else {
            lastShowTime = current;
            if (mRvInstance != null && mRvInstance.hasRv(act)) {
                // The success path logs its own ready event and returns early, skipping the
                // failure report and the auto reload.
                QQSDKAnalytics.instance().logTaskEventWithPage("ad", "content", "ready", true, thinkingTaskParams("", "", "", sceneName));
                mRvInstance.showRV(act, sceneName);
                return 1;
            } else {
                // With no ready ad, the lifecycle number picks the code: for example state 4 after
                // a load failure gives 3150, and state 6 after a close gives 3130 in auto mode or
                // 3131 otherwise.
                switch (mCurrentRvStatus) {
                    case 1: //还没自动请求广告时
                        if (mAdAutoLoaded) {
                            status = 3101;
                            log("自动模式下，聚合尚未初始化完成");
                        } else {
                            if (mInitSigMobAdStates) {
                                status = 3102;
                                log("非自动模式下，激励没有调用手动请求");
                            } else {
                                status = 3103;
                                log("非自动模式下，聚合尚未初始化完成");
                            }
                        }
                        break;
                    case 2: //首次请求没收到广告时
                        // State 2 gives 3110 only while no load has ever finished; after an
                        // earlier success or failure it gives 3113.
                        if (mAdLastRvStatus == AdLastStatus.LAST_DEFAULT) {
                            status = 3110;
                            log("首次激励广告请求中");
                        } else {
                            status = 3113;
                        }
                        break;
                    case 3: //请求广告返回成功时
                        status = 3140;
                        log("聚合广告加载成功，实际isReady是false");
                        break;
                    case 4: //请求失败
                        status = 3150;
                        log("聚合广告刚加载失败，状态请求广告之前过早调用has接口");
                        break;
                    case 5: //广告播放中
                        status = 3120;
                        log("激励广告正在播放中");
                        break;
                    case 6: //广告关闭
                        if (mAdAutoLoaded) {
                            status = 3130;
                            log("请求过于频繁，激励广告间隔小于延迟时间");
                        } else {
                            status = 3131;
                            log("非自动请求广告模式下，激励没有请求下一个广告");
                        }

                        break;
                    default:
                        // Any state other than 1 to 6 gives 3190; the callbacks shown set only
                        // values in that range.
                        status = 3190;
                        break;
                }
            }
        }
        // The failure report is a one-element JSON array with the code and the scene; a JSON error
        // is logged and not thrown.
        JSONArray ja = new JSONArray();
        JSONObject jb = new JSONObject();
        try {
            jb.put("ad_type", "reward");
            jb.put("tech", "1");
            jb.put("code", status);
            jb.put("scenes", sceneName);
            ja.put(jb);
            QQSDKAnalytics.instance().logTaskEventWithPage("ad", "content", "ready", false, ja.toString());
        } catch (Exception e) {
            Loggers.LogE("ads", " msg 215 ===== " + e.getMessage());
        }

        // In auto mode every call without a show starts a new load, throttled calls included.
        if (mAdAutoLoaded) {
            loadRewardVideo(act);
        }
        return status;
    }

    /**
     * Package-visible so that init can hand it to RvInstance. Each callback updates state,
     * notifies whichever app listeners are set, posts to AdsCallbackCenter and logs an analytics
     * event.
     */
    RvManagerListener listener = new RvManagerListener() {
        @Override
        public void onRewardVideoRequest(String scenes) {
            log("onRewardVideoRequest");
            // Moves to state 2 and starts the clock that onRewardVideoLoadedFailed reads for its
            // duration.
            mCurrentRvStatus = 2;
            requestTime = System.currentTimeMillis();
            QQSDKAnalytics.instance().logTaskEventWithPage("ad", "content", "request", true, thinkingTaskParams("", "", "1", scenes));


        }

        @Override
        public void onRewardVideoTrigger(String scenes) {
            log("onRewardVideoTrigger");
            QQSDKAnalytics.instance().logTaskEventWithPage("ad", "content", "trigger", true, thinkingTaskParams("", "", "1", scenes));
        }

        @Override
        public void onRewardVideoLoaded(String scenes) {
            setmRvLoadStates(true);
            log("onRewardVideoLoaded");
            mCurrentRvStatus = 3;
            mAdLastRvStatus = AdLastStatus.LAST_LOADED;
            if (mRewardAdLoadListener != null) {
                mRewardAdLoadListener.onLoaded();
            }

            JSONArray ja = new JSONArray();
            JSONObject jb = new JSONObject();
            try {
                jb.put("ad_type", "reward");
                jb.put("tech", "1");
                // Success always reports a duration of 0.0, while a failure reports the elapsed
                // time.
                jb.put("duration", 0.0);
                jb.put("scenes", scenes);
                ja.put(jb);

            } catch (Exception e) {
            }
            QQSDKAnalytics.instance().logTaskEventWithPage("ad", "content", "result", true, ja.toString());

            AdsCallbackCenter.sendMessageComm(AdsCallbackCenter.MethodName.Callback.toString(), "REWARD_LOADED");
        }

        @Override
        public void onUserRewarded() {
            log("激励广告下发奖励 onUserRewarded");
            if (mRewardVideoStateListener != null) {
                mRewardVideoStateListener.onUserRewarded();
            }
            AdsCallbackCenter.sendMessageComm(AdsCallbackCenter.MethodName.Callback.toString(), "USER_REWARD");
        }

        @Override
        public void onRewardVideoLoadedFailed(WindMillError windMillError, String placementId, String scenes) {
            // Milliseconds since the last reported request; for example a request at 10000 and a
            // failure at 12500 give 2500.
            long loadTime = System.currentTimeMillis() - requestTime;

            log("onRewardVideoLoadedFailed");
            mCurrentRvStatus = 4;
            mAdLastRvStatus = AdLastStatus.LAST_NO_FILL;

            // Builds text in the form code:<n>msg:<text> with no separator; the same text goes to
            // onLoadFailed.
            String errorMsg = "code:" + windMillError.getErrorCode() + "msg:" + windMillError.getMessage();

            if (mRewardAdLoadListener != null) {

                mRewardAdLoadListener.onLoadFailed(errorMsg);
            }

            AdsCallbackCenter.sendMessageComm(AdsCallbackCenter.MethodName.Callback.toString(), "REWARD_FAILED");

            JSONArray ja = new JSONArray();
            JSONObject jb = new JSONObject();
            try {
                jb.put("ad_type", "reward");
                jb.put("tech", "1");
                jb.put("code", windMillError.getErrorCode());
                jb.put("msg", windMillError.getMessage());
                jb.put("placement_id", placementId);
                jb.put("duration", loadTime);
                jb.put("scenes", scenes);

                ja.put(jb);

            } catch (Exception e) {
            }
            QQSDKAnalytics.instance().logTaskEventWithPage("ad", "content", "result", false, ja.toString());

        }


        @Override
        public void onRewardVideoShow(AdInfo adInfo, String scenes) {
            log("onRewardVideoShow");
            // State 5 makes a show attempt during playback return 3120.
            mCurrentRvStatus = 5;
            if (mRewardVideoStateListener != null) {
                mRewardVideoStateListener.onOpen();
            }

            AdsCallbackCenter.sendMessageComm(AdsCallbackCenter.MethodName.Callback.toString(), "REWARD_OPEN");

            JSONArray ja = new JSONArray();
            JSONObject jb = new JSONObject();
            try {
                // Uses the same network-name mapping as RvInstance, but case 22 calls getString,
                // so a missing adnNetworkRitId throws, gets printed, and the id from
                // getNetworkPlacementId is kept.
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
                        // 名称保持 pangle，只从扩展参数中取实际的广告位 id
                        String netWorkOptions = adInfo.getNetWorkOptions();
                        if (!TextUtils.isEmpty(netWorkOptions)) {
                            try {
                                JSONObject jsonObject = new JSONObject(netWorkOptions);
                                adUnitId = jsonObject.getString("adnNetworkRitId");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    case 29:
                        adnName = "taptap";
                        break;
                    default:
                        adnName = "other";
                        break;
                }

                // Converts the price as RvInstance does, e.g. "250" becomes 2.5 and then goes
                // through CommonUtils.div; no revenue is worked out here.
                double originalPrice = Double.parseDouble(adInfo.geteCPM());
                BigDecimal eCPM = BigDecimal.valueOf(originalPrice); //分
                originalPrice = eCPM.doubleValue() / 100; //转到元

                double ecpm = CommonUtils.div(originalPrice);


                jb.put("ad_type", "reward");
                jb.put("network", adnName);
                jb.put("network_id", adUnitId);
                jb.put("ecpm", ecpm);
                jb.put("scenes", scenes);

            } catch (Exception e) {
            }

            // The object is added even when the block above stopped partway, so the impression can
            // carry only the fields set before the error.
            ja.put(jb);
            QQSDKAnalytics.instance().logShowEventWithPage("ad", "content", "impression", ja.toString());

        }

        @Override
        public void onRewardVideoPlayFailed(WindMillError windMillError, String placementId, String scenes) {
            // The text starts with a space and is both logged and passed to onPlayFailed.
            String result=" code = "+windMillError.getErrorCode()+
                    " msg = "+windMillError.getMessage();

            log("onRewardVideoPlayFailed"+result);

            if (mRewardVideoStateListener != null) {
                mRewardVideoStateListener.onPlayFailed(result);
            }
            AdsCallbackCenter.sendMessageComm(AdsCallbackCenter.MethodName.Callback.toString(), "REWARD_PLAY_ERROR");
            JSONArray ja = new JSONArray();
            JSONObject jb = new JSONObject();
            try {
                jb.put("ad_type", "reward");
                jb.put("tech", "1");
                // A play failure uses the key errorcode, while a load failure uses code.
                jb.put("errorcode", windMillError.getErrorCode());
                jb.put("placement_id", placementId);
                jb.put("msg", windMillError.getMessage());
                jb.put("duration", 0);
                jb.put("scenes", scenes);
                ja.put(jb);
            } catch (Exception e) {
            }
            QQSDKAnalytics.instance().logTaskEventWithPage("ad", "content", "error", false, ja.toString());
        }

        @Override
        public void onRewardVideoClick(String scenes) {
            log("激励广告点击");
            if (mRewardVideoStateListener != null) {
                mRewardVideoStateListener.onClick();
            }
            QQSDKAnalytics.instance().logClickEventWithPage("ad", "content", "adclick", thinkingTaskParams("", "", "", scenes));
            AdsCallbackCenter.sendMessageComm(AdsCallbackCenter.MethodName.Callback.toString(), "REWARD_CLICK");

        }

        @Override
        public void onRewardVideoClose(String scenes) {

            // State 6 leads showRewardVideo to 3130 or 3131 until the next request moves the state
            // on.
            mCurrentRvStatus = 6;
            if (mRewardVideoStateListener != null) {
                mRewardVideoStateListener.onClose();
            }
            QQSDKAnalytics.instance().logTaskEventWithPage("ad", "content", "adclose", true, thinkingTaskParams("", "", "", scenes));
            AdsCallbackCenter.sendMessageComm(AdsCallbackCenter.MethodName.Callback.toString(), "REWARD_CLOSE");
        }

        @Override
        public void onRewardVideoComplete(String scenes) {
            log("激励广告完成 ");
            if (mRewardVideoStateListener != null) {
                mRewardVideoStateListener.onComplete();
            }
            QQSDKAnalytics.instance().logTaskEventWithPage("ad", "content", "rewardcplete", true, thinkingTaskParams("", "", "", scenes));
            AdsCallbackCenter.sendMessageComm(AdsCallbackCenter.MethodName.Callback.toString(), "REWARD_COMPLETE");
        }

    };


    /**
     * 扩展参数
     *
     * @param errorCode
     * @param channelErrorCode
     * @param tech
     * @param scenes          触发场景
     * @return
     */
    private String thinkingTaskParams(String errorCode, String channelErrorCode, String tech, String scenes) {
        //errorCode 错误码
        //channelErrorCode 渠道的错误码
        //tech 异常类型
        JSONArray ja = new JSONArray();
        // Adds only the non-empty arguments and always adds ad_type "reward"; for example ("", "",
        // "1", "menu") gives one object with tech, scenes and ad_type.
        JSONObject jb = new JSONObject();
        try {
            if (!TextUtils.isEmpty(errorCode)) {
                jb.put("errorcode", errorCode);
            }

            if (!TextUtils.isEmpty(channelErrorCode)) {
                jb.put("network_errorcode", channelErrorCode);
            }

            if (!TextUtils.isEmpty(tech)) {
                jb.put("tech", tech);
            }

            if (!TextUtils.isEmpty(scenes)) {
                jb.put("scenes", scenes);
            }

            jb.put("ad_type", "reward");
        } catch (Exception e) {
            log("ThinkingTaskArgs == 扩展参数异常");
        }

        // Always returns a one-element JSON array string, even if a put failed above.
        ja.put(jb);
        return ja.toString();
    }

    private void log(Object obj) {
        // Every log line goes out at error level, and obj must not be null.
        Loggers.LogE(obj.toString());
    }
}
