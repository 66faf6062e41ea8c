// Stand-in for GroMore's com.bytedance.msdk.api.v2.slot.paltform.GMAdSlotGDTOption (the GroMore /
// CSJ mediation ad SDK; "paltform" is the SDK's spelling), an ad service that can't be had here: the
// GDT options of an ad request. The stand-in serves no ad, so it keeps none.
package com.bytedance.msdk.api.v2.slot.paltform;

import android.widget.FrameLayout;

public class GMAdSlotGDTOption {

    private GMAdSlotGDTOption() {
    }

    public static class Builder {

        /** Where GDT's ad logo sits in the ad view. */
        public Builder setNativeAdLogoParams(FrameLayout.LayoutParams params) {
            return this;
        }

        public GMAdSlotGDTOption build() {
            return new GMAdSlotGDTOption();
        }
    }
}
