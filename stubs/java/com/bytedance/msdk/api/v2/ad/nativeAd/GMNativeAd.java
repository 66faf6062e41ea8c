// Stand-in for GroMore's com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAd (the GroMore / CSJ
// mediation ad SDK), an ad service that can't be had here: one loaded native ad. The stand-in loads
// none (see GMUnifiedNativeAd), so nothing implements it.
package com.bytedance.msdk.api.v2.ad.nativeAd;

import android.app.Activity;
import android.view.View;

import com.bytedance.msdk.api.v2.GMDislikeCallback;

public interface GMNativeAd {
    /** The ad's ready-made view. */
    View getExpressView();

    void render();

    void setDislikeCallback(Activity activity, GMDislikeCallback callback);

    /** Releases the ad. */
    void destroy();
}
