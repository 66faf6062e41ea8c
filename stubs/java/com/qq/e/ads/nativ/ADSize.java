// Stand-in for GDT's com.qq.e.ads.nativ.ADSize (Tencent's GDT / 优量汇 ad SDK), an ad service that
// can't be had here: the size asked of an express ad; FULL_WIDTH and AUTO_HEIGHT as in the SDK.
package com.qq.e.ads.nativ;

public class ADSize {
    public static final int FULL_WIDTH = -1;
    public static final int AUTO_HEIGHT = -2;

    private final int width;
    private final int height;

    public ADSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
