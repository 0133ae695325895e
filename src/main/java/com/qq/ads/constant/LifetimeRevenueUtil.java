/*
 * Each call reads the stored total, adds one amount and writes the result back.
 */
package com.qq.ads.constant;

import android.content.SharedPreferences;

import com.qq.tools.CommPrefersUtils;

/**
 * Keeps the running total of ad revenue in SharedPreferences, so it survives restarts.
 */
public class LifetimeRevenueUtil {
    private static final String KEY_LIFETIME_REVENUE = "ads_lifetime_revenue";

    /**
     * 累加一次展示的收益，返回新的累计值
     */
    public double addRevenue(double revenue) {
        SharedPreferences sp = CommPrefersUtils.getSharedPreferences();
        // Stored as a string because SharedPreferences has no double type; for example, "0.5" plus
        // 0.25 saves "0.75".
        double total = Double.parseDouble(sp.getString(KEY_LIFETIME_REVENUE, "0")) + revenue;
        sp.edit().putString(KEY_LIFETIME_REVENUE, String.valueOf(total)).apply();
        return total;
    }
}
