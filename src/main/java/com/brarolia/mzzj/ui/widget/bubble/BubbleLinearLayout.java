package com.brarolia.mzzj.ui.widget.bubble;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A speech bubble holding a hint (the draw page's "看视频再得抽奖码" over its button): a
 * LinearLayout whose bubble shape is its background.
 */
public class BubbleLinearLayout extends LinearLayout {

    public BubbleLinearLayout(Context context) {
        super(context);
    }

    public BubbleLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
