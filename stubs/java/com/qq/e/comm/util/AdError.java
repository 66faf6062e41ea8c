// Stand-in for GDT's com.qq.e.comm.util.AdError (Tencent's GDT / 优量汇 ad SDK), an ad service that
// can't be had here: why no express ad came. The app only names the type.
package com.qq.e.comm.util;

public class AdError {
}
