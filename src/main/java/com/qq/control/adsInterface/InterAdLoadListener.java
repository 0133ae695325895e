/*
 * Outcome of an interstitial load: success, or failure with a message.
 */
package com.qq.control.adsInterface;

public interface InterAdLoadListener {
    void onLoaded();

    void onLoadFailed(String msg);
}
