/*
 * Two QQ helpers: one opens a group-join deep link in the QQ app. The other runs QQ login through
 * the Tencent SDK and reduces its three outcomes to a single listener call carrying three strings.
 */
package com.pelsaza.story.matching.puzzle.game.cn.tencent;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

public class QQUtil {
    private static final String QQ_APP_ID = "YOUR_QQ_APP_ID";

    //通过群 key 调起手Q加群，没有可打开的应用时返回 false
    public static boolean joinQQGroup(Context ctx, String key) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The key is appended as given, without URL encoding, at the end of the link.
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26jump_from%3Dwebapi%26k%3D" + key));
        // Required when ctx is not an Activity, because starting an activity from any other
        // context needs a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            ctx.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    //QQ 登录：成功 ("success", "", 登录信息)，失败 (原因, 说明, "")
    public static void qqLoginIn(Activity activity, QQLogInListener listener) {
        // A fresh Tencent instance is created on every call.
        Tencent tencent = Tencent.createInstance(QQ_APP_ID, activity.getApplicationContext());
        tencent.login(activity, "all", new IUiListener() {
            @Override
            public void onComplete(Object response) {
                // String.valueOf turns a null response into the text null instead of throwing.
                listener.onLoginResult("success", "", String.valueOf(response));
            }

            @Override
            public void onError(UiError error) {
                listener.onLoginResult(String.valueOf(error.errorCode), error.errorMessage, "");
            }

            @Override
            public void onCancel() {
                listener.onLoginResult("cancel", "user cancel", "");
            }
        });
    }
}
