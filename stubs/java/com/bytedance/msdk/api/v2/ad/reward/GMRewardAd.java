// Stand-in for GroMore's com.bytedance.msdk.api.v2.ad.reward.GMRewardAd (the GroMore / CSJ
// mediation ad SDK), an ad service that can't be had here: a reward video. It plays nothing and
// earns the reward, so the app's own path to the reward runs:
//   loadAd      -> onRewardVideoAdLoad, then onRewardVideoCached; isReady() is then true.
//   showRewardAd -> onRewardedAdShow, onVideoComplete, onRewardVerify(a RewardItem whose
//                  rewardVerify() is true and that has no custom data), onRewardedAdClosed, on the
//                  listener set with setRewardAdListener; isReady() is false again. The "play
//                  again" listener is never called: no second video is offered.
// Every callback is posted to the main thread, as the SDK answers.
package com.bytedance.msdk.api.v2.ad.reward;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.slot.GMAdSlotRewardVideo;

import java.util.Map;

public class GMRewardAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private GMRewardedAdListener rewardAdListener;
    private GMRewardedAdListener rewardPlayAgainListener;
    private boolean ready;

    public GMRewardAd(Activity activity, String adUnitId) {
    }

    public void loadAd(GMAdSlotRewardVideo adSlot, final GMRewardedAdLoadCallback callback) {
        handler.post(() -> {
            ready = true;
            callback.onRewardVideoAdLoad();
            callback.onRewardVideoCached();
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void setRewardAdListener(GMRewardedAdListener listener) {
        rewardAdListener = listener;
    }

    public void setRewardPlayAgainListener(GMRewardedAdListener listener) {
        rewardPlayAgainListener = listener;
    }

    public void showRewardAd(Activity activity) {
        ready = false;
        handler.post(() -> {
            GMRewardedAdListener listener = rewardAdListener;
            if (listener == null) {
                return;
            }
            listener.onRewardedAdShow();
            listener.onVideoComplete();
            listener.onRewardVerify(new RewardItem() {
                @Override
                public boolean rewardVerify() {
                    return true;
                }

                @Override
                public Map<String, Object> getCustomData() {
                    return null;
                }
            });
            listener.onRewardedAdClosed();
        });
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        rewardAdListener = null;
        rewardPlayAgainListener = null;
        ready = false;
    }
}
