/*
 * Starts the WindMill ad SDK and reports each step to analytics, then hands splash, banner,
 * interstitial and reward-video requests to their managers and turns ad impressions into revenue
 * events. initAds posts its work to the main thread: it records the activity, the debug mode and a
 * lifetime-revenue tracker, and sends the one-time INIT_ADS data. It then starts the SDK with the
 * app key stored in preferences and, on success, initializes the banner, interstitial and reward
 * managers and triggers their automatic loads. Load and show methods only forward, optionally
 * registering a listener first, while ThinkingTaskEvent relies on the tracker created during
 * initialization.
 */
package com.qq.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.qq.ads.constant.LifetimeRevenueUtil;
import com.qq.ads.interstitialad.IsManager;
import com.qq.ads.rewardad.RvManager;
import com.qq.control.AdsCallbackCenter;
import com.qq.control.QQSDKAnalytics;
import com.qq.control.QQSDKAttribution;
import com.qq.control.adsInterface.AdImpressionListener;
import com.qq.control.adsInterface.BannerAdStateListener;
import com.qq.control.adsInterface.InterAdLoadListener;
import com.qq.control.adsInterface.InterstitialAdStateListener;
import com.qq.control.adsInterface.RewardAdLoadListener;
import com.qq.control.adsInterface.RewardVideoStateListener;
import com.qq.control.adsInterface.SplashStateListener;
import com.qq.tools.CommPrefersUtils;
import com.qq.tools.FileUtils;
import com.qq.tools.Loggers;
import com.windmill.sdk.WindMillAd;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdsManager {
    /**
     * Created lazily by an unsynchronized null check; AdController and the posted init code share
     * this one object.
     */
    private static AdsManager instance;

    /**
     * Weak, so holding it does not keep a finished activity alive; it is replaced at init and by
     * every showBanner call.
     */
    public WeakReference<Activity> mRefAct;
    /**
     * False until the init runnable reads DEBUG_MODEL from the manifest, so log calls made before
     * that use the debug level.
     */
    public boolean mDebug;
    /**
     * Written only by initAds(Activity, boolean) and read only into the autoLoaded field of the
     * success event; the automatic loads check the interstitial and reward managers' own flags.
     */
    private boolean mAdAutoLoaded = true;
    private AtomicBoolean isRefreshing = new AtomicBoolean(false);
    private String mTouTAppId;

    private String mGdtAppId;
    private String mKsAppId;
    private String mBaiduAppId;
    public AdImpressionListener mAdImpressionListener;
    /**
     * Millisecond timestamp, reset on every initialization, from which the duration in the success
     * event is measured.
     */
    private double startInitAdsTime = 0;

    /**
     * Set once and never cleared, so INIT_ADS and the install_store user property are sent on the
     * first initialization only.
     */
    private boolean mIsInitAds = false; //是否初始化过广告SDK

    private LifetimeRevenueUtil mLifetimeRevenueUtil;

    public static AdsManager instance() {
        if (instance == null) {
            instance = new AdsManager();
        }
        return instance;
    }

    public void setAdImpressionListener(AdImpressionListener mAdImpressionListener) {
        this.mAdImpressionListener = mAdImpressionListener;
    }

    public void setADNAppId(String touTAppId, String gdtAppId, String ksAppId, String baiduAppId) {
        this.mTouTAppId = touTAppId;
        this.mGdtAppId = gdtAppId;
        this.mKsAppId = ksAppId;
        this.mBaiduAppId = baiduAppId;
    }

    /**
     * The flag is set synchronously before the work is queued, so the posted runnable's success
     * event sees it.
     */
    public void initAds(Activity activity, boolean isAutoLoadAds) {
        this.mAdAutoLoaded = isAutoLoadAds;
        initAds(activity);
    }

    public void initAds(final Activity activity) {//初始化广告SDK
        // Posting to the main looper makes initialization asynchronous even on the main thread:
        // initAds returns at once and the body runs after the current message finishes.
        Handler mHandler = new Handler(Looper.getMainLooper());
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mRefAct = new WeakReference<Activity>(activity);
                mLifetimeRevenueUtil = new LifetimeRevenueUtil();
                mDebug = FileUtils.readValueFromManifestForBool(activity, "DEBUG_MODEL");
                String channelName = FileUtils.readValueFromManifestToString(activity, "CHANNEL_NAME");
                // Must run before onInitAdsEvent, because it sets startInitAdsTime, which the
                // duration is measured from.
                initAdsConfigEvent(channelName);
                log("当前模式=" + (mDebug ? "测试模式" : "发布模式") + " GdtAppId = " + mGdtAppId + " TouTAppId = " + mTouTAppId + " KsAppId = " + mKsAppId + " BaiduAppId = " + mBaiduAppId);
                JSONArray jChannelArray = new JSONArray();
                JSONObject jChannel = new JSONObject();
                // A failure to add the channel is ignored, and the object, possibly empty, is
                // still sent.
                try {
                    jChannel.put("channel", channelName);
                } catch (Exception e) {
                }
                // The page event takes a JSON array string, so the single object is wrapped,
                // giving a payload like [{"channel":"store"}].
                jChannelArray.put(jChannel);

                QQSDKAnalytics.instance().setUserProperty(jChannel, false);
                QQSDKAnalytics.instance().logTaskEventWithPage("ad", "content", "adstart", true, jChannelArray.toString());
                onInitAdsEvent(activity);
            }
        });
    }

    /**
     * 初始化广告配置信息
     */
    private void initAdsConfigEvent(String channelName) {

        startInitAdsTime = System.currentTimeMillis();
        // The timestamp above is refreshed on every call, but this block runs only once; the
        // INIT_ADS callback below is still sent every time.
        if (!mIsInitAds) {
            mIsInitAds = true;
            QQSDKAnalytics.instance().logThinkingDataEventArgs("INIT_ADS", "");
            JSONObject userProperty = new JSONObject();
            try {
                // An empty or missing channel leaves the object empty, and it is still passed to
                // setUserProperty.
                if (!TextUtils.isEmpty(channelName)) {
                    userProperty.put("install_store", channelName);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            QQSDKAnalytics.instance().setUserProperty(userProperty, true);
        }
        AdsCallbackCenter.sendMessageComm(AdsCallbackCenter.MethodName.Callback.toString(), "INIT_ADS");
    }

    private void onInitAdsEvent(final Activity activity) {
        log("广告聚合/平台初始化成功");
        String adsKey = CommPrefersUtils.getStringByKey("ADS_APP_KEY");
        // With no key the method returns before the try, so neither INIT_SUCCEED nor INIT_FAIL is
        // sent and no manager is initialized or auto-loaded.
        if (TextUtils.isEmpty(adsKey)) {
            log("app key 不能为空");
            return;
        }
        try {
            WindMillAd.sharedAds().startWithAppId(activity, adsKey);
            // Worked example: 1534 ms gives 1.534 s, which the #.00 pattern formats as 1.53; 450
            // ms gives .45, because # prints no leading zero.
            double time = (System.currentTimeMillis() - startInitAdsTime);
            JSONArray jSucceedArray = new JSONArray();
            JSONObject jSucceed = new JSONObject();
            try {
                DecimalFormat df = new DecimalFormat("#.00");
                jSucceed.put("duration", df.format(time / 1000));
                jSucceed.put("autoLoaded", mAdAutoLoaded);
                jSucceedArray.put(jSucceed);
            } catch (JSONException e) {
            }
            QQSDKAnalytics.instance().logTaskEventWithPage("ad", "content", "adresult", true, jSucceedArray.toString());
            QQSDKAnalytics.instance().logThinkingDataEventArgs("INIT_SUCCEED", jSucceedArray.toString());
            AdsCallbackCenter.sendMessageComm(AdsCallbackCenter.MethodName.Callback.toString(), "INIT_SUCCEED");

            // Managers start only after the SDK start call returns without throwing, and
            // auto-loading is checked after their init, so flags set earlier through
            // setAdsDefaultLoaded decide it.
            BannerManager.getInstance().init(activity);
            IsManager.getInstance().init();
            RvManager.getInstance().init();
            if (IsManager.getInstance().ismAdAutoLoaded()) {
                loadInterstitial(activity);
            }
            if (RvManager.getInstance().ismAdAutoLoaded()) {
                loadRewardVideo(activity);
            }
        } catch (Exception e) {
            // The catch covers the whole block, so an exception from a manager init or an
            // auto-load after INIT_SUCCEED was sent also sends INIT_FAIL.
            AdsCallbackCenter.sendMessageComm(AdsCallbackCenter.MethodName.Callback.toString(), "INIT_FAIL");
        }
    }

    //===============================banner==========================================
    protected void showBanner(final Activity activity, boolean isAutoPos) {
        // Each banner overload records the activity, shows the banner and then sets the manager's
        // request count to zero.
        mRefAct = new WeakReference<Activity>(activity);
        BannerManager.getInstance().showBanner(activity, isAutoPos);
        BannerManager.getInstance().setmCurrentRequestCount(0);
    }

    public void showBanner(final Activity activity, ViewGroup bannerContainer) {
        mRefAct = new WeakReference<Activity>(activity);
        BannerManager.getInstance().showBanner(activity, bannerContainer);
        BannerManager.getInstance().setmCurrentRequestCount(0);
    }

    public void showBanner(final Activity activity, ViewGroup bannerContainer, BannerAdStateListener mListener) {
        mRefAct = new WeakReference<Activity>(activity);
        BannerManager.getInstance().setBannerAdStateListener(mListener);
        BannerManager.getInstance().showBanner(activity, bannerContainer);
        BannerManager.getInstance().setmCurrentRequestCount(0);
    }

    public void hideBanner() {
        BannerManager.getInstance().hideBanner();
    }

    public void loadSplash(Activity activity, boolean hasInterAds) {
        SplashManager.getInstance().loadSplash(activity, hasInterAds);
    }

    public void loadSplash(Activity activity, ViewGroup skipContainer) {
        SplashManager.getInstance().loadSplash(activity, skipContainer);
    }

    public void loadSplash(Activity activity, ViewGroup skipContainer, SplashStateListener mStateListener) {
        SplashManager.getInstance().setSplashStateListener(mStateListener);
        SplashManager.getInstance().loadSplash(activity, skipContainer);
    }

    public void showSplash(final Activity activity) {
        SplashManager.getInstance().showSplash();
    }

    //插屏
    public void loadInterstitial(Activity activity) {
        IsManager.getInstance().loadInterstitial(activity);
    }

    /**
     * Each listener overload here sets the listener on the manager first and then makes the same
     * call as the listener-free overload.
     */
    public void loadInterstitial(Activity activity, InterAdLoadListener mAdLoadListener) {
        IsManager.getInstance().setInterAdLoadListener(mAdLoadListener);
        IsManager.getInstance().loadInterstitial(activity);
    }

    public int showInterstitial(final Activity activity, String scenes) {
        return IsManager.getInstance().showInterstitial(activity, scenes);
    }

    public int showInterstitial(final Activity activity, String scenes, InterstitialAdStateListener mAdStateListener) {
        IsManager.getInstance().setInterstitialAdStateListener(mAdStateListener);
        return IsManager.getInstance().showInterstitial(activity, scenes);
    }

    //RV
    public void loadRewardVideo(Activity activity) {
        RvManager.getInstance().loadRewardVideo(activity);
    }

    public void loadRewardVideo(Activity activity, RewardAdLoadListener mAdLoadListener) {
        RvManager.getInstance().setRewardAdLoadListener(mAdLoadListener);
        RvManager.getInstance().loadRewardVideo(activity);
    }

    public int showRewardVideo(Activity activity, String scenes) {
        return RvManager.getInstance().showRewardVideo(activity, scenes);
    }

    public int showRewardVideo(Activity activity, String scenes, RewardVideoStateListener mAdStateListener) {
        RvManager.getInstance().setRewardVideoStateListener(mAdStateListener);
        return RvManager.getInstance().showRewardVideo(activity, scenes);
    }

    //==================生命周期管理====================================================
    protected void onDestroy(final Activity activity) {
    }

    /**
     * With DEBUG_MODEL on, messages go out at error level, otherwise at debug level; a null msg
     * throws NullPointerException.
     */
    void log(Object msg) {
        if (mDebug) {
            Loggers.LogE("ads", msg.toString());
        } else {
            Loggers.LogD("ads", msg.toString());
        }
    }

    /**
     * Builds one impression record and sends it out in order: the impression callback, then the
     * analytics imuserdata event, then the attribution revenue event. Everything sits in one try,
     * so a failure skips the later steps and only logs the message. If initialization has not run
     * yet, mLifetimeRevenueUtil is null and addRevenue throws before anything is sent.
     */
    public void ThinkingTaskEvent(String ad_network_name, String instance_id, String instance_name, String ad_type, String placement_id, double revenue, String scenes, double ecpm, double dkEcpm) {
        JSONArray jSucceedArray = new JSONArray();
        JSONObject jSucceed = new JSONObject();
        try {
            jSucceed.put("ad_network_name", ad_network_name);
            jSucceed.put("instance_id", instance_id);
            jSucceed.put("instance_name", instance_name);
            jSucceed.put("ad_type", ad_type);
            jSucceed.put("placement_id", placement_id);
            jSucceed.put("revenue", revenue);
            // A null or empty scenes leaves the key out rather than writing an empty value;
            // sendUnityAdImpressionData follows the same rule.
            if (!TextUtils.isEmpty(scenes)) {
                jSucceed.put("scenes", scenes);
            }
            jSucceed.put("ecpm", ecpm);
            jSucceed.put("tech", "1");
            // Adds this revenue to the tracker and stores the value it returns, so each call
            // affects the lifetimevalue of later events.
            double lifetimevalue = mLifetimeRevenueUtil.addRevenue(revenue);
            jSucceed.put("lifetimevalue", lifetimevalue);
            jSucceed.put("dk_currenty", "CNY");
            jSucceed.put("dk_ecpm", dkEcpm);
            jSucceedArray.put(jSucceed);
            // ecpm is passed as text, so 12.5 becomes "12.5"; the impression payload carries a
            // string while imuserdata carries a number.
            sendUnityAdImpressionData(ad_type, ad_network_name, instance_id, String.valueOf(ecpm), scenes);
            QQSDKAnalytics.instance().logTaskEventWithPage("ad", "content", "imuserdata", true, jSucceedArray.toString());
            logAppFlyerRevenue(revenue);
            log(" ThinkingTaskEvent  ad  data = " + jSucceedArray.toString());
        } catch (Exception e) {
            log(" ThinkingTaskEvent Exception = " + e.getMessage());
        }
    }


    /**
     * Sends the raw revenue as an ad_revenue attribution event with af_currency set to USD.
     */
    private void logAppFlyerRevenue(double revenue) {
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("af_revenue", revenue);
        eventValue.put("af_currency", "USD");
        QQSDKAttribution.instance().logAppFlyerEvent("ad_revenue", eventValue);
    }

    public void sendUnityAdImpressionData(String adType, String networkName, String instanceID, String ecpm, String scenes) {
        JSONObject jSucceed = new JSONObject();

        try {
            jSucceed.put("adtype", adType);
            jSucceed.put("networkName", networkName);
            jSucceed.put("instanceID", instanceID);
            jSucceed.put("ecpm", ecpm);
            if (!TextUtils.isEmpty(scenes)) {
                jSucceed.put("scenes", scenes);
            }
            // The listener is optional; the callback-center message is sent whether or not one is
            // set.
            if (mAdImpressionListener != null) {
                mAdImpressionListener.onAdLtvData(jSucceed.toString());
            }
            AdsCallbackCenter.sendMessageComm(AdsCallbackCenter.MethodName.ImpressionCallback.toString(), jSucceed.toString());
            log(" sendUnityAdImpressionData  ad  data = " + jSucceed.toString());
        } catch (Exception e) {
            log(" sendUnityAdImpressionData Exception = " + e.getMessage());
        }
    }

}
