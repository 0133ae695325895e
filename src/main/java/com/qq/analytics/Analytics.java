/*
 * Starts AppsFlyer attribution and passes its results to the SDK's analytics layer. initAppsFlyer
 * decides when initAF runs. If the configured country is "cn", it first waits for an OAID: it uses
 * a stored one, or fetches one through MsaClientHelp with a 10-second main-looper timeout as a
 * fallback. For any other country, initAF runs at once. initAF registers the conversion and start
 * listeners. The first conversion success goes to onDelayAF, which builds the att_* fields, saves
 * the raw conversion map, logs one-time result events and hands the JSON to the listener and
 * AdsCallbackCenter. The other public methods forward in-app and revenue events to AppsFlyer.
 */
package com.qq.analytics;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.attribution.AppsFlyerRequestListener;
import com.google.gson.Gson;
import com.qq.ads.constant.HandlerUtil;
import com.qq.analytics.oaid.MsaClientHelp;
import com.qq.control.AdsCallbackCenter;
import com.qq.control.ConfigurationList;
import com.qq.control.QQSDKAnalytics;
import com.qq.tools.CommPrefersUtils;
import com.qq.tools.CommonUtils;
import com.qq.tools.FileUtils;
import com.qq.tools.Loggers;
import com.qq.tools.ToolsUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Used as a shared singleton through instance(). The fields mContext, mAfKey, mHandler and
 * mTimeoutRunnable are shared by initAppsFlyer, the timeout task, the OAID callback and
 * AFRunnable. The timeout task and AFRunnable are posted to the main looper.
 */
public class Analytics {

    /**
     * Set lazily by instance(). Because it is public, callers can also read or replace it
     * directly.
     */
    public static Analytics instance;
    private Context mContext;
    private final String TAG = "Analytics";
    /**
     * Set on the first onConversionDataSuccess. Later conversion callbacks on this instance are
     * then ignored, so onDelayAF runs at most once per instance.
     */
    private boolean mIsAfDataStatus = false;
    /**
     * Main-looper handler, created the first time the OAID wait needs it. It carries the pending
     * timeout and the AFRunnable posted from the OAID callback.
     */
    private HandlerUtil.HandlerHolder mHandler;
    /**
     * Non-null only while an OAID wait is pending. The OAID callback checks it to tell whether it
     * arrived in time, and both the timeout task and removeTimeout clear it.
     */
    private TimeoutRunnable mTimeoutRunnable;
    /* 开始初始化AF的时间 */
    private double startAFInitTime;
    /* AF的注册key */
    private String mAfKey;

    /**
     * Optional receiver of the attribution JSON built in onDelayAF. Each setAFNetworkListener call
     * replaces it; when it is null, only AdsCallbackCenter gets the result.
     */
    private AFNetworkListener mAFNetworkListener;

    /**
     * Receives a JSON object string with the keys att_network, att_campaign, att_adgroup,
     * att_creative and att_tracker.
     */
    public interface AFNetworkListener {
        void onAFResult(String attribution);
    }

    /* 超时设置 */
    private class TimeoutRunnable implements Runnable {
        /**
         * Runs only when no OAID callback arrived within 10 s. Clearing mTimeoutRunnable first
         * means a late callback sees waiting as false and does not start AppsFlyer a second time.
         * The result is reported as code 900 with "Timeout".
         */
        @Override
        public void run() {
            Loggers.LogE("TimeoutRunnable 10秒超时结束..初始化AF");
            mTimeoutRunnable = null;
            oaIdResultEvent(900, "Timeout");
            initAF(mContext, mAfKey);
        }
    }

    /**
     * Creates the shared instance on the first call and returns that same object on every later
     * call.
     */
    public static Analytics instance() {
        if (instance == null) {
            instance = new Analytics();
        }
        return instance;
    }

    public void setAFNetworkListener(AFNetworkListener listener) {
        this.mAFNetworkListener = listener;
    }

    /**
     * 初始化AppsFlyer --- oaid,af_id
     */
    public void initAppsFlyer(final Context context, final String afKey) {
        // Both values are kept so that the timeout task and AFRunnable, which run later, can call
        // initAF with the same arguments.
        this.mContext = context;
        this.mAfKey = afKey;
        // The stored OAID is read before posting. An empty value in the cn branch starts a fresh
        // fetch instead of calling initAF directly.
        final String oaId = AnalyticsUtils.getUserOaId();
        // All of the branching below runs on the main looper, the same thread as the timeout task,
        // so the timeout bookkeeping is never touched from two places at once.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    // The country comes from the loaded configuration and is compared
                    // case-insensitively. Any exception in this block, including a missing
                    // configuration, is swallowed, and AppsFlyer is then not started from this
                    // call.
                    if (ConfigurationList.getJsonRootBean().getCountry().toLowerCase(Locale.ROOT).equals("cn")) {
                        if (!TextUtils.isEmpty(oaId)) {
                            // The stored OAID is handed to QQSDKAnalytics first, so the getOaId()
                            // read at the start of initAF returns it.
                            QQSDKAnalytics.instance().setOaId(oaId);
                            initAF(context, afKey);
                        } else {
                            // 获取oaid，超时或回调后再初始化AF
                            if (mHandler == null) {
                                mHandler = new HandlerUtil.HandlerHolder(null, Looper.getMainLooper());
                            }
                            // Cancels any timeout left over from an earlier initAppsFlyer call, so
                            // at most one timeout is pending at a time.
                            if (mTimeoutRunnable != null) {
                                mHandler.removeCallbacks(mTimeoutRunnable);
                            }
                            mTimeoutRunnable = new TimeoutRunnable();
                            // 10秒后未回调，就截止
                            mHandler.postDelayed(mTimeoutRunnable, 10 * 1000);
                            // Only the fetch status (code and msg) reaches this class through the
                            // callback. It is reported through oaIdResultEvent.
                            new MsaClientHelp(context, new MsaClientHelp.MsaCallBackListener() {
                                @Override
                                public void onOaIdStatus(int code, String msg) {
                                    // Cancels the pending timeout first, so a callback inside the
                                    // 10 s window starts AppsFlyer only from this path. Once the
                                    // timeout has run, or an earlier callback ended the wait,
                                    // AppsFlyer is already started and is not started again.
                                    boolean waiting = mTimeoutRunnable != null;
                                    removeTimeout();

                                    Loggers.LogE("初始化oaid状态 code = " + code + " msg = " + msg);
                                    oaIdResultEvent(code, msg);

                                    if (waiting) {
                                        // Posted rather than called directly, so initAF runs on
                                        // the main looper whatever thread the callback arrives on.
                                        mHandler.post(new AFRunnable());
                                    }
                                }
                            }).fetch();
                        }
                    } else {
                        initAF(context, afKey);
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Marks attribution as AF, logs start events and records the first install time once. It then
     * applies cn-only collection settings, registers the conversion listener, starts the SDK and
     * stores the current AppsFlyer UID as the af_id user property. The UID is stored again in
     * start's onSuccess and in onDelayAF, so the last of these writes wins.
     */
    public void initAF(Context context, String afKey) {
        Loggers.LogE(" 初始化AF...oaid = " + QQSDKAnalytics.instance().getOaId());
        startAFInitTime = System.currentTimeMillis();
        // 设置归因方式
        QQSDKAnalytics.instance().setAttributionType(ThinkingConstants.Enumeration.AF);
        // 记录本地事件
        QQSDKAnalytics.instance().logThinkingDataEventArgs("INIT_AF", "");
        // 上报数据链路
        QQSDKAnalytics.instance().logTaskEventWithPage("af", "content", "afstart", true, "");

        // Debug logging is turned on only when the manifest flag DEBUG_MODEL reads as true.
        if (FileUtils.readValueFromManifestForBool(context, "DEBUG_MODEL")) {
            AppsFlyerLib.getInstance().setDebugLog(true);
        }

        // Taken before init, so the duration passed to onDelayAF covers init, start and the wait
        // for conversion data. For example, a callback 3,500 ms later gives 3.5 s.
        long startTimeStamp = System.currentTimeMillis();
        // 保存首次安装时间戳
        long firstInstDate = AnalyticsUtils.getFirstInstallDate();
        // Zero means no date has been stored yet. The first run saves its current time, and later
        // runs keep that value.
        if (firstInstDate == 0) {
            long time = System.currentTimeMillis();
            Loggers.LogE("首次安装保存时间戳到本地...time = " + time);
            AnalyticsUtils.saveFirstInstallDate(time);
        }

        // Set only for the cn country and before init. The 2 passed to setMinTimeBetweenSessions
        // is in seconds.
        if (ConfigurationList.getJsonRootBean().getCountry().toLowerCase(Locale.ROOT).equals("cn")) {
            AppsFlyerLib.getInstance().setCollectIMEI(true);
            AppsFlyerLib.getInstance().setCollectAndroidID(true);
            AppsFlyerLib.getInstance().setMinTimeBetweenSessions(2);
        }

        AppsFlyerLib.getInstance().init(afKey, new AppsFlyerConversionListener() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> map) {

                // Only the first success on this instance is processed. The flag is set before
                // onDelayAF, and a failed install_time property does not stop it being set.
                if (!mIsAfDataStatus) {
                    JSONObject json_prop = new JSONObject();
                    try {
                        //安装时间
                        if (map.containsKey("install_time")) {
                            // The install_time string is converted by CommonUtils.getString2Date
                            // and stored as the install_timestamp user property. If the key is
                            // absent, this step is skipped.
                            json_prop.put(ThinkingConstants.Args.attInstallTime, CommonUtils.getString2Date(map.get("install_time").toString()));
                            QQSDKAnalytics.instance().setUserProperty(json_prop, false);
                        }
                    } catch (JSONException e) {
                    }
                    mIsAfDataStatus = true;

                    // Milliseconds since startTimeStamp. Dividing by 1000 below gives seconds with
                    // a fraction.
                    double duration = System.currentTimeMillis() - startTimeStamp;

                    onDelayAF(context, duration / 1000, map);
                }
            }

            @Override
            public void onConversionDataFail(String error) {

                // Only logs the failure and reports an afresult task event with success set to
                // false. mIsAfDataStatus stays false, so a later success is still processed.
                Loggers.LogE("AF onConversionDataFail========" + error);

                // 上报数据链路
                JSONArray taskParams = new JSONArray();
                JSONObject jsonParam = new JSONObject();
                try {
                    jsonParam.put("msg", "onConversionDataFail" + error);
                } catch (Exception e) {
                }
                taskParams.put(jsonParam);

                QQSDKAnalytics.instance().logTaskEventWithPage("af", "content", "afresult", false, taskParams.toString());
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> map) {
                // Open attribution is only logged; it does not change any state.
                Loggers.LogE("AF onAppOpenAttribution========" + map.toString());

            }

            @Override
            public void onAttributionFailure(String error) {
                // Reported the same way as onConversionDataFail, with the message prefixed by
                // onAttributionFailure.
                Loggers.LogE("AF onAttributionFailure ========" + error);

                // 上报数据链路
                JSONArray taskParams = new JSONArray();
                JSONObject jsonParam = new JSONObject();
                try {
                    jsonParam.put("msg", "onAttributionFailure" + error);
                } catch (Exception e) {
                }
                taskParams.put(jsonParam);

                QQSDKAnalytics.instance().logTaskEventWithPage("af", "content", "afresult", false, taskParams.toString());
            }
        }, context);

        // The start result is reported as a request_result task event. On success, the UID is read
        // again and stored, overwriting the value set at the end of initAF.
        AppsFlyerLib.getInstance().start(context, afKey, new AppsFlyerRequestListener() {
            @Override
            public void onSuccess() {
                Loggers.LogE("af request onSuccess...");

                JSONObject json_prop = new JSONObject();
                try {

                    String afId = AppsFlyerLib.getInstance().getAppsFlyerUID(context);
                    QQSDKAnalytics.instance().setAfId(afId);
                    json_prop.put(ThinkingConstants.Args.AFId, afId);
                } catch (JSONException e) {
                }
                QQSDKAnalytics.instance().setUserProperty(json_prop, false);

                Loggers.LogE("onSuccess -- initAppsFlyer:用户id" + AppsFlyerLib.getInstance().getAppsFlyerUID(context));
                // 上报数据链路
                QQSDKAnalytics.instance().logTaskEventWithPage("af", "content", "request_result", true, thinkingTaskParams("", "1"));
            }


            @Override
            public void onError(int errorCode, String error) {
                Loggers.LogE("af request error ... === " + error);

                // 上报数据链路
                JSONArray taskParams = new JSONArray();
                JSONObject jsonParam = new JSONObject();
                try {
                    // tech "1" is also sent by onSuccess and onDelayAF. The conversion and
                    // attribution failure events do not send it.
                    jsonParam.put("tech", "1");
                    jsonParam.put("error_code", errorCode);
                    jsonParam.put("msg", error);
                } catch (Exception e) {
                    Loggers.LogE("thinkingTaskParams == 扩展参数异常");
                }
                taskParams.put(jsonParam);

                QQSDKAnalytics.instance().logTaskEventWithPage("af", "content", "request_result", false, taskParams.toString());
            }
        });

        // Runs right after start returns, not after its callback. The UID stored here can
        // therefore be overwritten later by onSuccess and by onDelayAF.
        JSONObject json_prop = new JSONObject();
        String afId = "";
        try {
            afId = AppsFlyerLib.getInstance().getAppsFlyerUID(context);
            QQSDKAnalytics.instance().setAfId(afId);
            json_prop.put(ThinkingConstants.Args.AFId, afId);
        } catch (JSONException e) {
        }
        QQSDKAnalytics.instance().setUserProperty(json_prop, false);
        Loggers.LogE("initAppsFlyer:用户id" + afId);
    }

    /**
     * 延时的接口参数
     */
    private void onDelayAF(Context context, double delay, Map<String, Object> map) {
        // Attribution defaults to organic with empty fields; only af_status "Non-organic" fills
        // them from the map. Any exception in this method, such as a non-String value under one of
        // the cast keys, goes to the catch below. In that case nothing is sent to the listener or
        // to AdsCallbackCenter.
        try {

            String attNetwork = "organic";
            String attCampaign = "";
            String attAdgroup = "";
            String attCreative = "";
            String attTracker = "";

            if (map.containsKey("af_status")) {

                if (((String) map.get("af_status")).equals("Non-organic")) {

                    //渠道
                    if (map.containsKey("media_source")) {
                        // When media_source is absent, the network becomes an empty string rather
                        // than organic.
                        attNetwork = (String) map.get("media_source");
                    } else {
                        attNetwork = "";
                    }


                    String campaign = "";
                    //广告系列Campaign
                    if (map.containsKey("campaign")) {
                        campaign = (String) map.get("campaign");
                    }
                    //广告系列ID campaign_id
                    String campaign_id = "";
                    if (map.containsKey("campaign_id")) {
                        campaign_id = (String) map.get("campaign_id");
                    }
                    // Name and id are joined as name(id). For example, campaign "Spring" with
                    // campaign_id "42" gives "Spring(42)", and a missing id gives "Spring()". An
                    // empty name gives an empty field even when an id exists.
                    if (!TextUtils.isEmpty(campaign)) {
                        attCampaign = campaign + "(" + campaign_id + ")";
                    } else {
                        attCampaign = "";
                    }

                    //广告组adgroup
                    String adgroup = "";
                    if (map.containsKey("af_adset")) {
                        adgroup = (String) map.get("af_adset");
                    }
                    //广告组ID adset_id
                    String adgroup_id = "";
                    if (map.containsKey("af_adset_id")) {
                        adgroup_id = (String) map.get("af_adset_id");
                    }
                    // Uses the same name(id) rule with af_adset and af_adset_id. The creative
                    // below uses it with af_ad and af_ad_id.
                    if (!TextUtils.isEmpty(adgroup)) {
                        attAdgroup = adgroup + "(" + adgroup_id + ")";
                    } else {
                        attAdgroup = "";
                    }

                    //广告创意creative
                    String creative = "";
                    if (map.containsKey("af_ad")) {
                        creative = (String) map.get("af_ad");
                    }
                    //广告创意ID ad_id
                    String ad_id = "";
                    if (map.containsKey("af_ad_id")) {
                        ad_id = (String) map.get("af_ad_id");
                    }
                    if (!TextUtils.isEmpty(creative)) {
                        attCreative = creative + "(" + ad_id + ")";
                    } else {
                        attCreative = "";
                    }
                    //渠道tracker
                    if (map.containsKey("af_sub1")) {
                        // The tracker is the raw af_sub1 value, with no id appended.
                        attTracker = (String) map.get("af_sub1");
                    }

                }

                //成功归因后----保存记录
                Gson gson = new Gson();
                // Any map that carries af_status, organic or not, is saved as Gson JSON and later
                // returned by getAfConversionData. Without af_status, the saved data is
                // overwritten with an empty string.
                saveAfConversionData(gson.toJson(map));

            } else {
                //没有af_status，清空保存的归因数据
                saveAfConversionData("");
            }

            // The afresult event, the af_id property, the tracker update and INIT_AF_RESULT are
            // sent only while AnalyticsUtils reports the flag as unset, and the flag is saved at
            // once. The listener and AdsCallbackCenter below still receive the result on every
            // call.
            if (!AnalyticsUtils.getConversiondataSuccess()) {
                AnalyticsUtils.saveConversiondataSuccess();
                //记录归因结果事件
                JSONArray taskParams = new JSONArray();
                JSONObject jsonParam = new JSONObject();
                try {
                    jsonParam.put("duration", delay);
                    jsonParam.put("tech", "1");
                    jsonParam.put("result", map.toString());
                } catch (Exception e) {
                }
                taskParams.put(jsonParam);

                QQSDKAnalytics.instance().logTaskEventWithPage("af", "content", "afresult", true, taskParams.toString());


                /**af_id 记录到用户属性**/
                JSONObject json_prop = new JSONObject();
                try {

                    String afId = AppsFlyerLib.getInstance().getAppsFlyerUID(context);
                    // When the first read is empty, an af_id_result failure event is reported. The
                    // value from the second read is stored whatever it turns out to be.
                    if (TextUtils.isEmpty(afId)) {
                        afId = AppsFlyerLib.getInstance().getAppsFlyerUID(context);

                        // 上报数据链路
                        QQSDKAnalytics.instance().logTaskEventWithPage("af", "content", "af_id_result", false, thinkingTaskParams("af conversionData取值为空", "1"));

                    }
                    QQSDKAnalytics.instance().setAfId(afId);
                    json_prop.put(ThinkingConstants.Args.AFId, afId);
                } catch (JSONException e) {
                }
                QQSDKAnalytics.instance().setUserProperty(json_prop, false);


                //更新统计渠道 到ts后台
                QQSDKAnalytics.instance().updateTrackerNetwork(attNetwork, attCampaign, attAdgroup, attCreative, attTracker);


                /** 记录归因后----设备属性**/
                //记录设备属性
                JSONArray jsonArray = new JSONArray();
                // Copies a fixed set of conversion keys, when present, together with the duration
                // into the INIT_AF_RESULT event. All other keys are only written to the log by the
                // loop below.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("duration", delay);
                    //首次加载
                    if (map.containsKey("is_first_launch")) {
                        jsonObject.put("is_first_launch", map.get("is_first_launch"));
                    }
                    //af状态
                    if (map.containsKey("af_status")) {
                        jsonObject.put("af_status", map.get("af_status"));
                    }
                    //error reason
                    if (map.containsKey("af_message")) {
                        jsonObject.put("af_message", map.get("af_message"));
                    }
                    //campaign
                    if (map.containsKey("campaign")) {
                        jsonObject.put("campaign", map.get("campaign"));
                    }
                    //campaign_id
                    if (map.containsKey("campaign_id")) {
                        jsonObject.put("campaign_id", map.get("campaign_id"));
                    }
                    //adgroup
                    if (map.containsKey("adgroup")) {
                        jsonObject.put("adgroup", map.get("adgroup"));
                    }
                    //adgroup_id
                    if (map.containsKey("adgroup_id")) {
                        jsonObject.put("adgroup_id", map.get("adgroup_id"));
                    }
                    //adset
                    if (map.containsKey("adset")) {
                        jsonObject.put("adset", map.get("adset"));
                    }
                    //adset_id
                    if (map.containsKey("adset_id")) {
                        jsonObject.put("adset_id", map.get("adset_id"));
                    }

                    //af_cpi
                    if (map.containsKey("af_cpi")) {
                        jsonObject.put("af_cpi", map.get("af_cpi"));

                    }
                    //match_type
                    if (map.containsKey("match_type")) {
                        jsonObject.put("match_type", map.get("match_type"));
                    }
                    //广告id -- GAID
                    if (map.containsKey("advertising_id")) {
                        jsonObject.put("advertising_id", map.get("advertising_id"));
                    }
                    //渠道
                    if (map.containsKey("media_source")) {
                        jsonObject.put("media_source", map.get("media_source"));
                    }
                } catch (JSONException e) {
                }
                for (String key : map.keySet()) {
                    Loggers.LogE("键：" + key + "===值:" + map.get(key));
                }
                jsonArray.put(jsonObject);
                QQSDKAnalytics.instance().logThinkingDataEventArgs("INIT_AF_RESULT", jsonArray.toString());

            }

            // 构建返回数据
            JSONObject jsonObject = new JSONObject();
            //渠道
            jsonObject.put("att_network", attNetwork);
            //广告系列Campaign
            jsonObject.put("att_campaign", attCampaign);
            //广告组adgroup
            jsonObject.put("att_adgroup", attAdgroup);
            //广告创意creative
            jsonObject.put("att_creative", attCreative);
            //渠道tracker
            jsonObject.put("att_tracker", attTracker);
            //回调返回接口公共回调

            if (mAFNetworkListener != null) {
                // The listener and AdsCallbackCenter get the same JSON. For an organic install
                // this is
                // {"att_network":"organic","att_campaign":"","att_adgroup":"","att_creative":"","att_tracker":""}.
                mAFNetworkListener.onAFResult(jsonObject.toString());
            }

            // Sent under the AttributionObject method name whether or not a listener is set.
            AdsCallbackCenter.sendMessageComm(AdsCallbackCenter.MethodName.AttributionObject.toString(), jsonObject.toString());
        } catch (Exception e) {

            Loggers.LogE("初始化AF.....异常" + e.getMessage());
        }

    }


    /**
     * AF记录事件 -- 仅记录key
     */
    public void logAppFlyerEvent(String eventName) {
        // Logs the event with no values, using the application from ToolsUtil rather than a passed
        // context.
        AppsFlyerLib.getInstance().logEvent(ToolsUtil.getApplication(), eventName, null);
    }

    /**
     * AF -- 记录事件 -- 解析value
     */
    public void logAppFlyerEvent(String eventName, String values) {
        try {
            // values must be a JSON object string. If parsing fails, getMapForJson returns an
            // empty map and the event is still logged.
            Map<String, Object> eventMap = getMapForJson(values);
            AppsFlyerLib.getInstance().logEvent(ToolsUtil.getApplication(), eventName, eventMap);
        } catch (Exception e) {
            Loggers.LogE("logAppFlyerEvent.....异常" + e.getMessage());
        }
    }

    /**
     * AF -- 记录事件 -- 内置value --- 参考当前格式
     */
    public void logAppFlyerEvent(String eventName, Map<String, Object> eventValue) {
        AppsFlyerLib.getInstance().logEvent(ToolsUtil.getApplication(), eventName, eventValue);
    }

    /**
     * AF -- 记录收入事件
     */
    public void logAppFlyerRevenue(String eventName, String contentId, double revenue, String currency) {
        // Builds AppsFlyer's af_content_id, af_revenue and af_currency parameters. For example,
        // ("buy", "gem_pack", 0.99, "USD") logs "buy" with revenue 0.99 in USD.
        Map<String, Object> purchaseEvent = new HashMap<>();
        purchaseEvent.put("af_content_id", contentId);
        purchaseEvent.put("af_revenue", revenue);
        purchaseEvent.put("af_currency", currency);
        AppsFlyerLib.getInstance().logEvent(ToolsUtil.getApplication(), eventName, purchaseEvent);
    }

    /**
     * AF -- 记录收入事件
     */
    public void logAppFlyerRevenue(String eventName, String contentId, String orderId, boolean priceAboveSix, double revenue, String currency) {
        // Same as the four-argument form, plus af_order_id and the af_is_price_above_six boolean.
        Map<String, Object> purchaseEvent = new HashMap<>();
        purchaseEvent.put("af_content_id", contentId);
        purchaseEvent.put("af_order_id", orderId);
        purchaseEvent.put("af_is_price_above_six", priceAboveSix);
        purchaseEvent.put("af_revenue", revenue);
        purchaseEvent.put("af_currency", currency);
        AppsFlyerLib.getInstance().logEvent(ToolsUtil.getApplication(), eventName, purchaseEvent);
    }


    /**
     * 上传任务链路拓展参数
     */
    private String thinkingTaskParams(String error_code, String tech) {
        // Returns a one-element JSON array and leaves out empty arguments. For example,
        // thinkingTaskParams("", "1") gives [{"tech":"1"}].
        JSONArray taskParams = new JSONArray();
        JSONObject jsonParam = new JSONObject();
        try {
            if (!TextUtils.isEmpty(error_code)) {
                jsonParam.put("errorcode", error_code);
            }
            if (!TextUtils.isEmpty(tech)) {
                jsonParam.put("tech", tech);
            }
        } catch (Exception e) {
            Log.e(TAG, "thinkingTaskParams == 扩展参数异常");
        }
        taskParams.put(jsonParam);
        return taskParams.toString();
    }

    /**
     * 保存AF的用户属性
     */
    private void saveAfConversionData(String conversionData) {
        // Does nothing when shared preferences are unavailable. apply() writes asynchronously, so
        // the value may not be on disk yet when this returns.
        if (CommPrefersUtils.getSharedPreferences() != null) {
            CommPrefersUtils.getSharedPreferences().edit().putString("af_conversion_data", conversionData).apply();
        }
    }

    /**
     * 获取AF的用户属性
     */
    public String getAfConversionData() {
        // Returns the JSON saved by onDelayAF. It returns an empty string when nothing is saved,
        // when an empty string was saved, or when preferences are unavailable.
        if (CommPrefersUtils.getSharedPreferences() != null) {
            return CommPrefersUtils.getSharedPreferences().getString("af_conversion_data", "");
        } else {
            return "";
        }
    }


    /**
     * 格式转Map
     */
    public static Map<String, Object> getMapForJson(String jsonStr) {
        // Copies the top-level keys of a JSON object string. Nested objects and arrays stay as
        // JSONObject or JSONArray values. Invalid or null input is logged and gives an empty map.
        JSONObject jsonObject;
        Map<String, Object> valueMap = new HashMap<String, Object>();
        try {
            jsonObject = new JSONObject(jsonStr);
            Iterator<String> keyIter = jsonObject.keys();
            String key;
            Object value;
            while (keyIter.hasNext()) {
                key = keyIter.next();
                value = jsonObject.get(key);
                valueMap.put(key, value);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Loggers.LogE(e.toString());
        }
        return valueMap;
    }

    /**
     * 上报oaId获取结果
     */
    private static void oaIdResultEvent(int code, String msg) {
        // Reports one oaid_result event with code and msg. Code 900 with "Timeout" comes from
        // TimeoutRunnable; other codes come from the MsaClientHelp callback.
        try {
            // 上报数据链路
            JSONArray array = new JSONArray();
            JSONObject jsonParam = new JSONObject();
            jsonParam.put("code", code);
            jsonParam.put("msg", msg);
            array.put(jsonParam);

            QQSDKAnalytics.instance().logThinkingDataEventArgs("oaid_result", array.toString());
        } catch (Exception e) {
        }
    }

    /**
     * 初始化AF
     */
    private class AFRunnable implements Runnable {
        @Override
        public void run() {
            // Reads the fields stored by the most recent initAppsFlyer call, not the arguments
            // that were current when it was posted.
            initAF(mContext, mAfKey);
        }
    }

    /**
     * Cancels the pending timeout if there is one and always clears the field, so a later check of
     * mTimeoutRunnable sees no wait in progress.
     */
    protected void removeTimeout() {
        if (mHandler != null && mTimeoutRunnable != null) {
            mHandler.removeCallbacks(mTimeoutRunnable);
        }
        mTimeoutRunnable = null;
    }
}
