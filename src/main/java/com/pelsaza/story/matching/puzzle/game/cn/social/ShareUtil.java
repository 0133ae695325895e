/*
 * Shares the most recently saved album picture with one of three apps, through an ACTION_SEND
 * intent aimed at that app's package. Other code fills mSharePath, and startShare only reads its
 * last value. Every outcome goes to the callback: 0 when the activity launches, 1 for each
 * failure.
 */
package com.pelsaza.story.matching.puzzle.game.cn.social;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Map;

public class ShareUtil {
    //缓存路径 -> 相册 uri，按保存顺序
    public static Map<String, String> mSharePath = new LinkedHashMap<>();

    public interface ShareCallback {
        void onShareResult(int errorCode, String errorDes);
    }

    /**
     * A lookup that throws NameNotFoundException counts as not installed.
     */
    public static boolean isAppExist(Context ctx, String pkg) {
        try {
            ctx.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    //把最后保存到相册的图片分享到 wechat / qq / douyin
    public static void startShare(Activity activity, String platform, ShareCallback cb) {
        String pkg;
        if ("wechat".equalsIgnoreCase(platform)) {
            pkg = "com.tencent.mm";
        } else if ("qq".equalsIgnoreCase(platform)) {
            pkg = "com.tencent.mobileqq";
        } else if ("douyin".equalsIgnoreCase(platform)) {
            pkg = "com.ss.android.ugc.aweme";
        } else {
            cb.onShareResult(1, "不支持的分享平台");
            return;
        }
        if (!isAppExist(activity, pkg)) {
            cb.onShareResult(1, "未安装该应用");
            return;
        }
        String picture = null;
        // Walking the values to the end yields the last entry in insertion order. Putting an
        // existing key again keeps its old position, so that entry does not become the latest.
        for (String path : mSharePath.values()) {
            picture = path;
        }
        if (TextUtils.isEmpty(picture)) {
            cb.onShareResult(1, "没有可分享的图片");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.setPackage(pkg);
        intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(picture));
        // Lets the receiving app read the content uri passed in EXTRA_STREAM.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivity(intent);
            cb.onShareResult(0, "");
        } catch (Exception e) {
            cb.onShareResult(1, "分享失败");
        }
    }
}
