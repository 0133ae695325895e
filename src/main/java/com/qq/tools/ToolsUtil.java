/*
 * Device and package lookups that all start from the static Application in KKApplication, so they
 * work only after its onCreate has run; the manifest readers delegate to FileUtils.
 */
package com.qq.tools;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.tapque.ads.KKApplication;

/**
 * 基于 KKApplication.application 的工具方法，不需要传入 Context。
 */
public class ToolsUtil {

    public static Application getApplication() {
        // Null until KKApplication.onCreate. CommPrefersUtils checks for that, but the other
        // methods here use the result without a check.
        return KKApplication.application;
    }

    /**
     * manifest meta-data 的值，没有时返回 ""。
     */
    public static String readValueFromManifestToString(String key) {
        return FileUtils.readValueFromManifestToString(getApplication(), key);
    }

    public static boolean readValueFromManifestForDebugModel(String key) {
        return FileUtils.readValueFromManifestForBool(getApplication(), key);
    }

    public static String getVersionName() {
        try {
            // Looked up by this app's own package name; if NameNotFoundException still occurs, ""
            // is returned.
            return getApplication().getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static boolean checkPermission(String permission) {
        // Checks against this process's pid and uid, so the result reflects the permissions
        // granted to the app itself.
        return getApplication().checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 没有权限或系统不允许读取(Android 10起)时返回 ""。
     */
    @SuppressWarnings("deprecation")
    public static String getIMEI() {
        try {
            TelephonyManager tm = (TelephonyManager) getApplication().getSystemService(Context.TELEPHONY_SERVICE);
            // Without READ_PHONE_STATE, getDeviceId throws a SecurityException, which the catch
            // turns into "".
            String imei = tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAndroidId() {
        String androidId = Settings.Secure.getString(getApplication().getContentResolver(), Settings.Secure.ANDROID_ID);
        // Null when the setting is unset; mapped to "" so callers always get a string.
        return androidId == null ? "" : androidId;
    }

    /**
     * 取自 Application，Activity 覆盖 getPackageName 时也不会递归。
     */
    public static String getPackageName() {
        return getApplication().getPackageName();
    }
}
