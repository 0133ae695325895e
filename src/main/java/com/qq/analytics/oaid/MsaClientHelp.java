/*
 * Asks the MSA SDK for the device oaid once per fetch call and answers through
 * MsaCallBackListener. The result arrives in the SDK's callback, not as a return value.
 */
package com.qq.analytics.oaid;

import android.content.Context;
import android.text.TextUtils;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.qq.analytics.AnalyticsUtils;
import com.qq.control.QQSDKAnalytics;

/**
 * 通过 MSA SDK 获取 oaid，获取到后保存，并回调结果。
 */
public class MsaClientHelp {

    public interface MsaCallBackListener {
        void onOaIdStatus(int code, String msg);
    }

    private final Context mContext;
    private final MsaCallBackListener mListener;

    public MsaClientHelp(Context context, MsaCallBackListener listener) {
        this.mContext = context;
        this.mListener = listener;
    }

    public void fetch() {
        MdidSdkHelper.getOaid(mContext, new MdidSdkHelper.OaidListener() {
            @Override
            public void onResult(int code, String oaid) {
                // Needs both a success code and a non-empty oaid. Otherwise the SDK's code is
                // passed on with a fixed message.
                if (code == MdidSdkHelper.CODE_OK && !TextUtils.isEmpty(oaid)) {
                    // Stored and handed to analytics before the listener fires.
                    AnalyticsUtils.saveUserOaId(oaid);
                    QQSDKAnalytics.instance().setOaId(oaid);
                    mListener.onOaIdStatus(code, "success");
                } else {
                    mListener.onOaIdStatus(code, "oaid unavailable");
                }
            }
        });
    }
}
