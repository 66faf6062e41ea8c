// Stand-in for GDT's com.qq.e.ads.nativ.NativeExpressADView (Tencent's GDT / 优量汇 ad SDK), an ad
// service that can't be had here: the view of one loaded express ad. No ad is ever loaded, so it
// renders nothing.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeExpressADView extends FrameLayout {

    public NativeExpressADView(Context context) {
        super(context);
    }

    public void render() {
    }

    public void destroy() {
        removeAllViews();
    }
}
