/*
 * Callbacks for a banner being shown and closed, given to IAd.showBanner.
 */
package com.qq.control.adsInterface;

public interface BannerAdStateListener {
    void onShow();

    void onClose();
}
