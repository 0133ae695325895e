/*
 * Declares only the three constants, with no fields or behaviour.
 */
package com.qq.ads.constant;

/**
 * Outcome of the latest load: none yet, filled, or failed.
 */
public enum AdLastStatus {
    LAST_DEFAULT,
    LAST_LOADED,
    LAST_NO_FILL
}
