/*
 * Splash ad callbacks that cover load failure, display and close together.
 */
package com.qq.control.adsInterface;

public interface SplashStateListener {
    void onLoadFailed(String msg);

    void onShow();

    void onClose();
}
