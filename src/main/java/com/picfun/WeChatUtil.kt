/*
 * Kotlin singleton that starts WeChat login and holds the listeners that the WeChat entry
 * activities call back into. @JvmStatic gives Java static accessors such as setOnPayResult, which
 * PayManager uses.
 */
package com.picfun

import android.app.Activity
import android.util.Log
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.WXAPIFactory

object WeChatUtil {
    private const val WX_APP_ID = "YOUR_WECHAT_APP_ID"

    fun interface LogInListener {
        fun onLogInResult(code: String, data: String)
    }

    fun interface PayResultListener {
        fun onPayResult(code: Int)
    }

    // WXEntryActivity 收到授权结果后回调
    @JvmStatic
    var logInListener: LogInListener? = null

    // WXPayEntryActivity 收到支付结果后回调
    @JvmStatic
    var onPayResult: PayResultListener? = null

    @JvmStatic
    fun weChatLogin(activity: Activity, listener: LogInListener) {
        // Stored before the checks, so the listener stays registered even when the request fails
        // right here. Failures use the code "-1".
        logInListener = listener
        val api = WXAPIFactory.createWXAPI(activity, WX_APP_ID, false)
        if (!api.isWXAppInstalled) {
            listener.onLogInResult("-1", "WeChat not installed")
            return
        }
        api.registerApp(WX_APP_ID)
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        req.state = "wechat_login"
        if (!api.sendReq(req)) {
            listener.onLogInResult("-1", "sendReq failed")
        }
    }

    fun logE(tag: String = "WeChatUtil", msg: String) {
        Log.e(tag, msg)
    }
}
