/*
 * Checks in the background whether a newer build has been published and, if so, asks the activity
 * to show an upgrade dialog. The config address comes from getChannelName, and the download and
 * parse run on a fresh thread. The remote version_code is then compared with the installed
 * versionCode.
 */
package com.pelsaza.story.matching.puzzle.game.cn;

import android.text.TextUtils;
import android.util.Log;

import com.tapque.ads.KKApplication;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 版本更新检查：读取 manifest meta-data UPGRADE_CONFIG_URL 指向的配置
 * {"version_code": 12, "title": "...", "content": "..."}，有新版本时弹出更新对话框。
 */
public class UpgradeAppUtil {

    public static void checkAppVersion(UnityPlayerActivity activity, String channel) {
        String configUrl = KKApplication.getChannelName(activity, "UPGRADE_CONFIG_URL");
        // An empty or missing address turns the check off without starting a thread.
        if (TextUtils.isEmpty(configUrl)) {
            return;
        }
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(configUrl).openConnection();
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(15000);
                // Any status other than 200 ends the check silently, with nothing logged.
                if (connection.getResponseCode() != 200) {
                    return;
                }
                StringBuilder sb = new StringBuilder();
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"))) {
                    String line;
                    while ((line = reader.readLine()) != null) {
                        sb.append(line);
                    }
                }
                JSONObject config = new JSONObject(sb.toString().trim());
                int versionCode = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
                // Strictly greater: remote 12 against installed 11 shows the dialog, but 12
                // against 12 does not. A missing version_code throws and lands in the catch, while
                // a missing title or content becomes an empty string.
                if (config.getInt("version_code") > versionCode) {
                    activity.upgradeAppDialog(config.optString("title"), config.optString("content"));
                }
            } catch (Exception e) {
                Log.e("UpgradeAppUtil", "checkAppVersion " + channel + ": " + e);
            }
        }).start();
    }
}
