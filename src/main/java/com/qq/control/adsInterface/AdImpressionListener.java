/*
 * Callback that receives the data of one ad impression as a JSON string.
 */
package com.qq.control.adsInterface;

public interface AdImpressionListener {
    /** json: adtype, networkName, instanceID, ecpm and, when set, scenes of one impression. */
    void onAdLtvData(String json);
}
