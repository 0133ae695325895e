// Stand-in for the WindMill ad SDK: the reward handed to onVideoRewarded (no fields are read).
package com.windmill.sdk.reward;

public class WMRewardInfo {
}
