package com.pelsaza.story.matching.puzzle.game.cn.wxapi

import android.app.Activity
import android.os.Bundle
import com.picfun.WeChatUtil
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class WXPayEntryActivity : Activity(), IWXAPIEventHandler {

    override fun onResp(p0: BaseResp?) {
        WeChatUtil.logE(msg = "onResp")
        if (p0 != null) {
            WeChatUtil.logE(msg = p0.errCode.toString())
            WeChatUtil.onPayResult?.onPayResult(p0.errCode)
            finish()
        }
    }

    override fun onReq(p0: BaseReq?) {
        if (p0 != null) {
            WeChatUtil.logE(msg = p0.openId + p0.type)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val WX_APP_ID = "YOUR_WECHAT_APP_ID"
        val api = WXAPIFactory.createWXAPI(this, WX_APP_ID, false)
        api.handleIntent(intent, this)
    }
}
