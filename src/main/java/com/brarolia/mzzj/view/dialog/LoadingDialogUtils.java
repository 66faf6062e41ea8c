/*
 * Builds an unshown loading dialog with a translucent rounded panel and one text resource. The
 * caller then shows it and dismisses it.
 */
package com.brarolia.mzzj.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.TextView;

import com.brarolia.mzzj.R;
import com.brarolia.mzzj.util.ShapeUtils;

/**
 * Builds the loading dialog (a spinner and a line of text) that a screen shows and dismisses
 * itself.
 */
public class LoadingDialogUtils {

    public static Dialog createDialog(Context context, int textRes, boolean cancelable) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_loading);
        // The transparent window background leaves only the rounded translucent loading_root
        // visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ShapeUtils.setShape(dialog.findViewById(R.id.loading_root), 0, 0, 8, R.color.color_60000000);
        ((TextView) dialog.findViewById(R.id.loading_tv)).setText(textRes);
        // cancelable controls only the back key, because the next line means a tap outside never
        // closes it.
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
