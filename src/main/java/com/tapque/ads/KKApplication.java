/*
 * Application subclass that stores itself in a static field on creation, so SDK helpers can reach
 * a Context without being given one. The field is set only when this class runs as the app's
 * Application.
 */
package com.tapque.ads;

import android.app.Application;
import android.content.Context;

import com.qq.tools.FileUtils;

public class KKApplication extends Application {
    public static Application application;

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
    }

    //读取 manifest meta-data 中的渠道名，没有时返回 ""
    public static String getChannelName(Context ctx, String key) {
        return FileUtils.readValueFromManifestToString(ctx, key);
    }
}
