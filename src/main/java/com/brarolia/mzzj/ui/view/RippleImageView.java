/*
 * startRipple builds a new set each call: a scale from 1 to 1.3 about the view's centre and a fade
 * from opaque to clear, run together with one shared interpolator. stopRipple clears whatever
 * animation is running.
 */
package com.brarolia.mzzj.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The pulsing ring behind the draw page's "参与抽奖" button: while started it grows and fades out
 * again and again.
 */
public class RippleImageView extends AppCompatImageView {

    public RippleImageView(Context context) {
        super(context);
    }

    public RippleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startRipple() {
        AnimationSet ripple = new AnimationSet(true);
        ripple.addAnimation(new ScaleAnimation(1f, 1.3f, 1f, 1.3f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
        ripple.addAnimation(new AlphaAnimation(1f, 0f));
        // AnimationSet ignores a repeat count set on itself, so each child must repeat on its own.
        for (Animation part : ripple.getAnimations()) {
            part.setRepeatCount(Animation.INFINITE);
        }
        // The set passes this duration to both children, so each grow-and-fade cycle lasts 1200
        // ms.
        ripple.setDuration(1200);
        startAnimation(ripple);
    }

    public void stopRipple() {
        clearAnimation();
    }
}
