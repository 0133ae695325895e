/*
 * Starts the SDK. init copies the ConfigurationList values into the SDK preferences and then
 * starts AdController. initAttribution later reads the AF_KEY value from those same preferences,
 * so it should run after init. setUnityLogLevel sets the Loggers threshold used by all SDK
 * logging.
 */
package com.qq.control;

import android.app.Activity;
import android.content.SharedPreferences;

import com.qq.ads.AdController;
import com.qq.analytics.Analytics;
import com.qq.tools.CommPrefersUtils;
import com.qq.tools.Loggers;
import com.qq.tools.ToolsUtil;

/**
 * SDK入口：保存配置、初始化广告和归因。
 */
public class QQSDKInit {

    private static QQSDKInit instance;

    public static QQSDKInit instance() {
        if (instance == null) {
            instance = new QQSDKInit();
        }
        return instance;
    }

    /**
     * 把 qq_sdk_config.json 的值存入 CommPrefersUtils，再初始化广告。
     */
    public void init(Activity activity) {
        ConfigurationList.JsonRootBean config = ConfigurationList.getJsonRootBean();
        SharedPreferences sp = CommPrefersUtils.getSharedPreferences();
        // If the config or the Application is missing, nothing is stored but ads are still
        // initialized, so ad ids read later are empty strings or values left from an earlier run.
        if (config != null && sp != null) {
            sp.edit()
                    .putString("country", config.getCountry())
                    .putString("ADS_APP_KEY", config.getAdsAppKey())
                    .putString("AD_INTERSTITIAL_ID", config.getAdInterstitialId())
                    .putString("AD_REWARD_ID", config.getAdRewardId())
                    .putString("AD_BANNER_ID", config.getAdBannerId())
                    .putString("AD_SPLASH_ID", config.getAdSplashId())
                    .putString("AF_KEY", config.getAfKey())
                    .apply();
        }
        AdController.instance().init(activity);
    }

    /**
     * 初始化 AppsFlyer 归因
     */
    public void initAttribution() {
        Analytics.instance().initAppsFlyer(ToolsUtil.getApplication(), CommPrefersUtils.getStringByKey("AF_KEY"));
    }

    /**
     * 日志级别，取 android.util.Log 的优先级，2 输出全部日志。
     */
    public void setUnityLogLevel(int level) {
        // Example: 3 lets both LogD and LogE print, while 6 keeps only errors.
        Loggers.setLevel(level);
    }
}
