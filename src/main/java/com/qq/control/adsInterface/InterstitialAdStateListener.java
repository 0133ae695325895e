/*
 * Callbacks for a shown interstitial, from open or playback failure to click and close.
 */
package com.qq.control.adsInterface;

public interface InterstitialAdStateListener {
    void onOpen();

    void onPlayFailed(String msg);

    void onClick();

    void onClose();
}
