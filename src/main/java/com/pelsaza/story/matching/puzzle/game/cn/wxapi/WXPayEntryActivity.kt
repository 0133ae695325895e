/*
 * Receives WeChat payment responses through the SDK's handleIntent callback, passes the raw error
 * code to WeChatUtil.onPayResult, then closes.
 */
package com.pelsaza.story.matching.puzzle.game.cn.wxapi

import android.app.Activity
import android.os.Bundle
import com.picfun.WeChatUtil
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class WXPayEntryActivity : Activity(), IWXAPIEventHandler {

    override fun onResp(resp: BaseResp?) {
        WeChatUtil.logE(msg = "onResp")
        if (resp != null) {
            WeChatUtil.logE(msg = resp.errCode.toString())
            // The errCode is forwarded unmapped, so the listener must read values such as
            // BaseResp.ErrCode.ERR_OK itself; nothing is sent when no listener is set.
            WeChatUtil.onPayResult?.onPayResult(resp.errCode)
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
}
