package com.brarolia.mzzj.util;

/**
 * The same settings as {@link SpUtils}, under the other spelling some screens use.
 */
public class SPUtils extends SpUtils {
}
