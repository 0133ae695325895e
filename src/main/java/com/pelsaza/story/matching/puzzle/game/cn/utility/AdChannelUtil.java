/*
 * Opens store pages through ACTION_VIEW intents and reports an installed app's versionName. Both
 * openers share startView, which adds FLAG_ACTIVITY_NEW_TASK so that a non-Activity context works.
 * When no app can handle the url, startView logs instead of throwing.
 */
package com.pelsaza.story.matching.puzzle.game.cn.utility;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

public class AdChannelUtil {

    //打开商店链接
    public static void openShop(Context ctx, String url) {
        startView(ctx, url);
    }

    //打开本应用的商店详情页（评分）
    public static void checkStoreReview(Context ctx) {
        // Builds a market: link from this app's own package name.
        startView(ctx, "market://details?id=" + ctx.getPackageName());
    }

    //返回已安装应用的 versionName，未安装返回 ""
    public static String checkStore(Context ctx, String pkg) {
        try {
            return ctx.getPackageManager().getPackageInfo(pkg, 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    private static void startView(Context ctx, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            ctx.startActivity(intent);
        } catch (Exception e) {
            Log.e("AdChannelUtil", "startActivity " + url + ": " + e);
        }
    }
}
