package com.brarolia.mzzj.util;

/**
 * Resource look-ups with the application context.
 */
public class ResUtils {

    /** The colour value of a colour resource. */
    public static int getColor(int colorRes) {
        return ActivityUtils.getColor(colorRes);
    }
}
