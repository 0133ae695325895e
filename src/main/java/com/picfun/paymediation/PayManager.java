/*
 * Starts a WeChat Pay request from an order JSON. The eventual result code reaches the caller's
 * OnPayResult through WeChatUtil's static pay listener.
 */
package com.picfun.paymediation;

import android.app.Activity;
import android.util.Log;

import com.picfun.WeChatUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

public class PayManager {
    //微信的一般错误码 (BaseResp.ErrCode.ERR_COMM)
    private static final int ERR_COMM = -1;

    /**
     * 发起支付。结果码只来自微信的支付回调 (WXPayEntryActivity)；无法发起时立即回调 -1。
     */
    public static void startPayNew(PayType type, Activity activity, String orderInfo, OnPayResult callback) {
        // Any type other than WECHAT returns at once, and the callback is never called.
        if (type != PayType.WECHAT) {
            return;
        }
        try {
            // All seven keys are required; a missing one makes getString throw, which ends in the
            // catch with a -1 result.
            JSONObject order = new JSONObject(orderInfo);
            PayReq req = new PayReq();
            req.appId = order.getString("appid");
            req.partnerId = order.getString("partnerid");
            req.prepayId = order.getString("prepayid");
            req.packageValue = order.getString("package");
            req.nonceStr = order.getString("noncestr");
            req.timeStamp = order.getString("timestamp");
            req.sign = order.getString("sign");

            IWXAPI api = WXAPIFactory.createWXAPI(activity, req.appId, false);
            if (!api.isWXAppInstalled()) {
                callback.onPayResultListener(ERR_COMM);
                return;
            }
            api.registerApp(req.appId);
            // Registered before sendReq so that a result arriving from the entry activity finds a
            // listener, and cleared again when the request cannot be sent.
            WeChatUtil.setOnPayResult(code -> callback.onPayResultListener(code));
            if (!api.sendReq(req)) {
                WeChatUtil.setOnPayResult(null);
                callback.onPayResultListener(ERR_COMM);
            }
        } catch (Exception e) {
            Log.e("PayManager", "startPayNew: " + e);
            callback.onPayResultListener(ERR_COMM);
        }
    }
}
