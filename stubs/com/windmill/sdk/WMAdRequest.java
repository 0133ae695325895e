// Stand-in for the WindMill ad SDK: what every ad request holds (placement id, user id, options).
package com.windmill.sdk;

import java.util.Map;

public class WMAdRequest {
    private final String placementId;

    public WMAdRequest(String placementId, String userId, Map<String, Object> options) {
        this.placementId = placementId;
    }

    public String getPlacementId() {
        return placementId;
    }
}
