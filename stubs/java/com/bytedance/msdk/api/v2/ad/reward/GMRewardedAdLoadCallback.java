// Stand-in for GroMore's com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdLoadCallback (the GroMore
// / CSJ mediation ad SDK), an ad service that can't be had here: the outcome of a reward video load
// (loaded, then its material cached; or failed).
package com.bytedance.msdk.api.v2.ad.reward;

import com.bytedance.msdk.api.AdError;

public interface GMRewardedAdLoadCallback {
    void onRewardVideoAdLoad();

    void onRewardVideoCached();

    void onRewardVideoLoadFail(AdError adError);
}
