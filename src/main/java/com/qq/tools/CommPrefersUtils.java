/*
 * Reads the SDK's private preferences file through the Application from ToolsUtil. For any key it
 * returns "" when the Application is not yet set or the key is absent.
 */
package com.qq.tools;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK配置的本地存储，值由 QQSDKInit.init 从 qq_sdk_config.json 写入。
 */
public class CommPrefersUtils {

    private static final String PREFS_NAME = "qq_sdk_prefs";

    /**
     * Application 创建之前返回 null。
     */
    public static SharedPreferences getSharedPreferences() {
        Application application = ToolsUtil.getApplication();
        // Every call uses the same file name, so all readers and writers share one store.
        return application == null ? null : application.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getStringByKey(String key) {
        SharedPreferences sp = getSharedPreferences();
        return sp == null ? "" : sp.getString(key, "");
    }

    public static String getAdInterstitialId() {
        return getStringByKey("AD_INTERSTITIAL_ID");
    }

    public static String getAdRewardId() {
        return getStringByKey("AD_REWARD_ID");
    }
}
