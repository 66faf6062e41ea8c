// Stand-in for GroMore's com.bytedance.msdk.api.AdSlot (the GroMore / CSJ mediation ad SDK), an ad
// service that can't be had here: the old-style ad request. The app only starts a builder and drops
// it, so the builder keeps nothing.
package com.bytedance.msdk.api;

public class AdSlot {

    public static class Builder {

        public Builder setAdCount(int adCount) {
            return this;
        }
    }
}
