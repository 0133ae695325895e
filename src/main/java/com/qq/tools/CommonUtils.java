/*
 * Helpers for two-decimal rounding and for turning UTC timestamps into epoch milliseconds.
 */
package com.qq.tools;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public class CommonUtils {

    /**
     * 保留两位小数(四舍五入)，例如 2.345 得 2.35。
     */
    public static double div(double value) {
        // valueOf goes through the double's decimal string, so 1.005 rounds to 1.01 rather than
        // 1.00. HALF_UP rounds away from zero, so -2.345 becomes -2.35.
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * "yyyy-MM-dd HH:mm:ss…" (AppsFlyer 的 UTC 时间，后面的毫秒部分忽略) 转为毫秒时间戳，无法解析时返回 0。
     */
    public static long getString2Date(String date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT);
        // The format is lenient by default, so an out-of-range field such as month 13 rolls into
        // the next year instead of failing.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return format.parse(date).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
