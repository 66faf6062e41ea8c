// Stand-in for GroMore's com.bytedance.msdk.api.v2.slot.paltform.GMAdSlotBaiduOption (the GroMore /
// CSJ mediation ad SDK; "paltform" is the SDK's spelling), an ad service that can't be had here: the
// Baidu options of an ad request (the app sets none).
package com.bytedance.msdk.api.v2.slot.paltform;

public class GMAdSlotBaiduOption {

    private GMAdSlotBaiduOption() {
    }

    public static class Builder {

        public GMAdSlotBaiduOption build() {
            return new GMAdSlotBaiduOption();
        }
    }
}
