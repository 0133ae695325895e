// Stand-in for the WindMill ad SDK: what the play callbacks report about the ad being shown.
package com.windmill.sdk.models;

public class AdInfo {
    private final int networkId;
    private final String networkPlacementId;
    private final String eCPM;

    public AdInfo(int networkId, String networkPlacementId, String eCPM) {
        this.networkId = networkId;
        this.networkPlacementId = networkPlacementId;
        this.eCPM = eCPM;
    }

    public int getNetworkId() {
        return networkId;
    }

    public String getNetworkPlacementId() {
        return networkPlacementId;
    }

    public String getNetWorkOptions() {
        return "";
    }

    public String geteCPM() {
        return eCPM;
    }

    public boolean isHeaderBidding() {
        return false;
    }
}
