// Stand-in for GroMore's Admob native options (the GroMore / CSJ mediation ad SDK), an ad service
// that can't be had here: what GMAdOptionUtil.getAdmobNativeAdOptions() gives for an ad request. No
// app line names this type, so its package is taken to be that of the other network options.
package com.bytedance.msdk.api.v2.slot.paltform;

public class GMAdmobNativeAdOptions {
}
