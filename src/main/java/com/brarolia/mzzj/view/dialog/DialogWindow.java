package com.brarolia.mzzj.view.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import com.brarolia.mzzj.util.DensityUtil;

/**
 * The dialogs' common window set-up: no title, the layout, a transparent background, and either
 * four fifths of the screen wide (centred) or full width at the bottom (a bottom sheet).
 */
public class DialogWindow {

    /** Sets {@code layout} as the content of a title-less, transparent {@code dialog}, centred or at the bottom. */
    public static void setup(Dialog dialog, int layout, boolean bottom) {
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (bottom) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            window.setLayout(DensityUtil.getScreenWidth() * 4 / 5, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
