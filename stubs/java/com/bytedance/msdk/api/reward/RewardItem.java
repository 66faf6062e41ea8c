// Stand-in for GroMore's com.bytedance.msdk.api.reward.RewardItem (the GroMore / CSJ mediation ad
// SDK), an ad service that can't be had here: the reward a watched video earned.
package com.bytedance.msdk.api.reward;

import java.util.Map;

public interface RewardItem {
    /** Whether the viewing earned the reward. */
    boolean rewardVerify();

    /** Extra data of the ad network that served the video (e.g. "adnName"); may be null. */
    Map<String, Object> getCustomData();
}
