// Stand-in for the QQ Connect SDK entry point: QQ sign-in is not rebuilt, every login answers "not signed in".
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;

public class Tencent {
    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public void login(Activity activity, String scope, IUiListener listener) {
        listener.onError(new UiError(-2, "not signed in", "QQ Connect stand-in, appId " + appId));
    }
}
