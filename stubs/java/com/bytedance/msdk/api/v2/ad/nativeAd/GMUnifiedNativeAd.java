// Stand-in for GroMore's com.bytedance.msdk.api.v2.ad.nativeAd.GMUnifiedNativeAd (the GroMore / CSJ
// mediation ad SDK), an ad service that can't be had here: the native ad loader. It loads nothing:
// every loadAd reports "no ad" through the callback's onAdLoadedFail, posted to the main thread as
// the SDK answers.
package com.bytedance.msdk.api.v2.ad.nativeAd;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.slot.GMAdSlotNative;

public class GMUnifiedNativeAd {
    /** The error code of the "no ad" answer. */
    private static final int NO_AD = -1;

    public GMUnifiedNativeAd(Context context, String adUnitId) {
    }

    public void loadAd(GMAdSlotNative adSlot, final GMNativeAdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onAdLoadedFail(new AdError(NO_AD, "no ad")));
    }

    /** Releases the loader; as it holds nothing, there is nothing to release. */
    public void destroy() {
    }
}
