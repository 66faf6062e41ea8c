// Stand-in for GroMore's com.bytedance.msdk.adapter.util.UIUtils (the GroMore / CSJ mediation ad
// SDK), an ad service that can't be had here: screen measures for ad slot sizes.
package com.bytedance.msdk.adapter.util;

import android.content.Context;

public class UIUtils {

    /** The screen width in pixels. */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
