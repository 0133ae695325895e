// Stand-in for the Douyin (ByteDance) open SDK's API object: sign-in is not rebuilt, the request is only handed to the Douyin app.
package com.bytedance.sdk.open.douyin.api;

import android.app.Activity;
import android.content.Intent;

import com.bytedance.sdk.open.aweme.authorize.model.Authorization;

public class DouYinOpenApi {
    private static final String DOUYIN_PACKAGE = "com.ss.android.ugc.aweme";
    private final Activity activity;

    public DouYinOpenApi(Activity activity) {
        this.activity = activity;
    }

    //抖音未安装返回 false；已安装时把 scope/state 交给抖音
    public boolean authorize(Authorization.Request request) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(DOUYIN_PACKAGE);
        if (intent == null) {
            return false;
        }
        intent.putExtra("scope", request.scope);
        intent.putExtra("state", request.state);
        activity.startActivity(intent);
        return true;
    }
}
