// Stand-in for the MSA OAID SDK (移动安全联盟 device identifier SDK): no device service here, so every
// device is reported as unsupported and no OAID is given.
package com.bun.miitmdid.core;

import android.content.Context;

public class MdidSdkHelper {

    public static final int CODE_OK = 0;
    public static final int CODE_DEVICE_NOT_SUPPORTED = 1001;

    public interface OaidListener {
        void onResult(int code, String oaid);
    }

    public static void getOaid(Context context, OaidListener listener) {
        listener.onResult(CODE_DEVICE_NOT_SUPPORTED, "");
    }
}
