// Stand-in for GroMore's com.bytedance.msdk.api.AdError (the GroMore / CSJ mediation ad SDK), an ad
// service that can't be had here: why an ad did not load or show.
package com.bytedance.msdk.api;

public class AdError {
    public final int code;
    public final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
