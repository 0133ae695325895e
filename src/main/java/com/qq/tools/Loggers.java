/*
 * Filters SDK log calls against one static threshold, which setLevel can change at any time.
 */
package com.qq.tools;

import android.util.Log;

/**
 * SDK日志。级别取 android.util.Log 的优先级(2=VERBOSE … 6=ERROR)，只输出不低于该级别的日志。
 */
public class Loggers {

    private static final String TAG = "QQSDK";

    /* 未设置时只输出错误日志 */
    private static int sLevel = Log.ERROR;

    public static void setLevel(int level) {
        sLevel = level;
    }

    public static void LogE(String msg) {
        LogE(TAG, msg);
    }

    public static void LogE(String tag, String msg) {
        // A lower level means more output. At the default of 6, LogE prints and LogD does not;
        // setLevel(7) silences both.
        if (sLevel <= Log.ERROR) {
            Log.e(tag, msg);
        }
    }

    public static void LogD(String tag, String msg) {
        if (sLevel <= Log.DEBUG) {
            Log.d(tag, msg);
        }
    }
}
