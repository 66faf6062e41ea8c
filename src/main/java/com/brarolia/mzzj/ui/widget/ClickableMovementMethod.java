package com.brarolia.mzzj.ui.widget;

import android.text.method.LinkMovementMethod;

/**
 * Makes the clickable spans of a TextView (an agreement link in a sentence) answer taps.
 */
public class ClickableMovementMethod extends LinkMovementMethod {
}
