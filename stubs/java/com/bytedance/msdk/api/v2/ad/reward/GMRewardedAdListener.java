// Stand-in for GroMore's com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdListener (the GroMore /
// CSJ mediation ad SDK), an ad service that can't be had here: what happens while a reward video
// is shown.
package com.bytedance.msdk.api.v2.ad.reward;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.reward.RewardItem;

public interface GMRewardedAdListener {
    void onRewardClick();

    void onRewardedAdShow();

    void onRewardedAdShowFail(AdError adError);

    void onRewardVerify(RewardItem rewardItem);

    void onRewardedAdClosed();

    void onVideoComplete();

    void onVideoError();

    void onSkippedVideo();
}
