/*
 * Receives WeChat login (SendAuth) responses from the WeChat SDK and passes their outcome to the
 * listener held in WeChatUtil. onCreate and onNewIntent each build an API object and hand the
 * launching intent to handleIntent, which calls back onReq or onResp on this activity. onResp
 * turns the error code into a string status plus either the auth code or an error name, then
 * closes the activity.
 */
package com.pelsaza.story.matching.puzzle.game.cn.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.picfun.WeChatUtil
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class WXEntryActivity : Activity(), IWXAPIEventHandler {

    override fun onResp(resp: BaseResp?) {
        WeChatUtil.logE(msg = "onResp")
        if (resp != null) {
            WeChatUtil.logE(msg = "${resp.errCode}==${resp.type}")
            if (resp is SendAuth.Resp) {
                when (resp.errCode) {
                    BaseResp.ErrCode.ERR_OK -> {
                        // On success the listener gets status "1" and the response's authorization
                        // code; every other outcome sends a negative status with an error name
                        // instead.
                        WeChatUtil.logInListener?.onLogInResult("1", resp.code)
                    }
                    BaseResp.ErrCode.ERR_AUTH_DENIED -> {
                        WeChatUtil.logInListener?.onLogInResult("-4", "ERR_AUTH_DENIED")
                    }
                    BaseResp.ErrCode.ERR_USER_CANCEL -> {
                        WeChatUtil.logInListener?.onLogInResult("-3", "ERR_USER_CANCEL")
                    }
                    else -> {
                        WeChatUtil.logInListener?.onLogInResult("-5", "NoResion")
                    }
                }
            }
            // Runs for any non-null response, including non-auth types, while a null response
            // leaves the activity open.
            finish()
        }
    }

    override fun onReq(req: BaseReq?) {
        if (req != null) {
            WeChatUtil.logE(msg = req.openId + req.type)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val WX_APP_ID = "YOUR_WECHAT_APP_ID"
        val api = WXAPIFactory.createWXAPI(this, WX_APP_ID, false)
        api.handleIntent(intent, this)
    }

    /**
     * Delivers a response that arrives while this activity already exists, so onResp still runs
     * for it.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        val WX_APP_ID = "YOUR_WECHAT_APP_ID"
        val api = WXAPIFactory.createWXAPI(this, WX_APP_ID, false)
        api.handleIntent(intent, this)
    }
}
