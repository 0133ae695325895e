/*
 * Handler(looper, callback) takes its arguments in the opposite order. With a null callback, sent
 * messages reach Handler's empty handleMessage and are ignored.
 */
package com.qq.ads.constant;

import android.os.Handler;
import android.os.Looper;

public class HandlerUtil {
    /**
     * A Handler on the given looper; the callback, when given, handles its messages.
     */
    public static class HandlerHolder extends Handler {
        public HandlerHolder(Handler.Callback callback, Looper looper) {
            super(looper, callback);
        }
    }
}
