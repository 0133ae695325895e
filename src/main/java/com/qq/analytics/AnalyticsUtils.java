/*
 * Thin getters and setters over CommPrefersUtils's shared preferences, keyed by ThinkingConstants.
 * Every method tolerates a null preferences object: reads return empty, 0 or false, and writes are
 * skipped. Writes use apply, so they land asynchronously.
 */
package com.qq.analytics;

import android.content.SharedPreferences;

import com.qq.tools.CommPrefersUtils;

/**
 * 归因相关的本地数据：oaid、首次安装时间、是否已收到转化数据。
 */
public class AnalyticsUtils {

    public static String getUserOaId() {
        SharedPreferences sp = CommPrefersUtils.getSharedPreferences();
        return sp == null ? "" : sp.getString(ThinkingConstants.Args.oaid, "");
    }

    public static void saveUserOaId(String oaId) {
        SharedPreferences sp = CommPrefersUtils.getSharedPreferences();
        if (sp != null) {
            sp.edit().putString(ThinkingConstants.Args.oaid, oaId).apply();
        }
    }

    /**
     * 0 表示还没有保存过
     */
    public static long getFirstInstallDate() {
        SharedPreferences sp = CommPrefersUtils.getSharedPreferences();
        return sp == null ? 0 : sp.getLong(ThinkingConstants.THINK_FIRST_INSTALL_DATE, 0);
    }

    /**
     * Writes unconditionally; keeping only the first value is up to the caller, who can test
     * whether getFirstInstallDate returns 0.
     */
    public static void saveFirstInstallDate(long time) {
        SharedPreferences sp = CommPrefersUtils.getSharedPreferences();
        if (sp != null) {
            sp.edit().putLong(ThinkingConstants.THINK_FIRST_INSTALL_DATE, time).apply();
        }
    }

    public static boolean getConversiondataSuccess() {
        SharedPreferences sp = CommPrefersUtils.getSharedPreferences();
        return sp != null && sp.getBoolean(ThinkingConstants.CONVERSIONDATA_SUCCESS, false);
    }

    /**
     * Nothing here clears the flag, so once saved it reads true on every later call.
     */
    public static void saveConversiondataSuccess() {
        SharedPreferences sp = CommPrefersUtils.getSharedPreferences();
        if (sp != null) {
            sp.edit().putBoolean(ThinkingConstants.CONVERSIONDATA_SUCCESS, true).apply();
        }
    }
}
