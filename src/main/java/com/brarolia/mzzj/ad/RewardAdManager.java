package com.brarolia.mzzj.ad;

import android.app.Activity;

import com.brarolia.mzzj.http.HttpClient;
import com.brarolia.mzzj.http.ResponseTransformer;
import com.brarolia.mzzj.util.SpUtils;
import com.brarolia.mzzj.util.ToastUtils;
import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardAd;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdListener;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdSlotRewardVideo;

import java.util.Collections;

/**
 * Loads the GroMore reward videos that earn extra codes in a prize draw. A viewing the ad network
 * verifies earns codes in the draw the video was loaded for: when it closes, the backend grants
 * them ("prize/reward_code", where the ad network's server-side reward callback would land) and
 * the number granted is kept as KEY_PRIZE_CODE_NUM_VIDEO before the screen's own close callback
 * runs, so the screen shows and reloads the new codes; a refused grant shows the backend's
 * message and reports no close. Every other callback reaches the screen's listeners as the SDK
 * sends it.
 */
public class RewardAdManager {
    private final Activity activity;
    private final GMRewardedAdLoadCallback loadCallback;
    private GMRewardAd rewardAd;
    private String prizeId;

    public RewardAdManager(Activity activity, GMRewardedAdLoadCallback loadCallback) {
        this.activity = activity;
        this.loadCallback = loadCallback;
    }

    /** Loads a video of the ad unit whose reward (type 1: prize codes) goes to the draw prizeId. */
    public void loadAd(String adUnitId, int rewardType, String prizeId) {
        this.prizeId = prizeId;
        destroy();
        rewardAd = new GrantingRewardAd(activity, adUnitId);
        rewardAd.loadAd(new GMAdSlotRewardVideo.Builder().build(), loadCallback);
    }

    public GMRewardAd getRewardAd() {
        return rewardAd;
    }

    public void destroy() {
        if (rewardAd != null) {
            rewardAd.destroy();
            rewardAd = null;
        }
    }

    /** The SDK's reward ad, its listeners wrapped so that a verified viewing is granted. */
    private class GrantingRewardAd extends GMRewardAd {
        GrantingRewardAd(Activity activity, String adUnitId) {
            super(activity, adUnitId);
        }

        @Override
        public void setRewardAdListener(GMRewardedAdListener listener) {
            super.setRewardAdListener(new GrantingListener(listener));
        }

        @Override
        public void setRewardPlayAgainListener(GMRewardedAdListener listener) {
            super.setRewardPlayAgainListener(new GrantingListener(listener));
        }
    }

    private class GrantingListener implements GMRewardedAdListener {
        private final GMRewardedAdListener screen;
        private boolean verified;

        GrantingListener(GMRewardedAdListener screen) {
            this.screen = screen;
        }

        @Override
        public void onRewardVerify(RewardItem rewardItem) {
            verified = rewardItem != null && rewardItem.rewardVerify();
            screen.onRewardVerify(rewardItem);
        }

        @Override
        public void onRewardedAdClosed() {
            if (!verified) {
                screen.onRewardedAdClosed();
                return;
            }
            verified = false;
            HttpClient.post("prize/reward_code", Collections.singletonMap("task_id", prizeId),
                    HttpClient.MAPPER.constructType(Integer.class))
                    .compose(new ResponseTransformer<>())
                    .subscribe(result -> {
                        SpUtils.put("KEY_PRIZE_CODE_NUM_VIDEO", result.data);
                        screen.onRewardedAdClosed();
                    }, error -> ToastUtils.show(error.getMessage()));
        }

        @Override
        public void onRewardClick() {
            screen.onRewardClick();
        }

        @Override
        public void onRewardedAdShow() {
            screen.onRewardedAdShow();
        }

        @Override
        public void onRewardedAdShowFail(AdError adError) {
            screen.onRewardedAdShowFail(adError);
        }

        @Override
        public void onVideoComplete() {
            screen.onVideoComplete();
        }

        @Override
        public void onVideoError() {
            screen.onVideoError();
        }

        @Override
        public void onSkippedVideo() {
            screen.onSkippedVideo();
        }
    }
}
