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
 * Shown on WsGoodSettingActivity while a move runs: a spinner and "正在搬家". It can't be
 * cancelled; the screen dismisses it when the move answers.
 */
public class MoveDialog extends Dialog {

    /** @param type the look the caller names; its one caller passes 0, the plain spinner */
    public MoveDialog(Context context, int type) {
        super(context);
    }

    /** Builds the dialog's views; called before {@link #show()}. */
    public void prepare() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_loading);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ShapeUtils.setShape(findViewById(R.id.loading_root), 0, 0, 8, R.color.color_60000000);
        ((TextView) findViewById(R.id.loading_tv)).setText("正在搬家，请稍候…");
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }
}
