package com.brarolia.mzzj.view.dialog;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarolia.mzzj.R;
import com.brarolia.mzzj.common.dialog.ActionSheetDialog;
import com.brarolia.mzzj.rxbus.RxBus;

/**
 * The draw type (开奖方式) as a bottom sheet: "定时开奖" (type 1, at a time) and "满人开奖" (type 2,
 * once enough people joined), the current type in red. A pick posts its label (a String) on the
 * RxBus code given.
 */
public class PrizeTypePickerDialog extends ActionSheetDialog {
    private static final String[] TYPES = {"定时开奖", "满人开奖"};

    public PrizeTypePickerDialog(Context context, final int code, int current) {
        super(context, TYPES, 0, code);
        LinearLayout list = findViewById(R.id.sheet_items);
        for (int i = 0; i < list.getChildCount(); i++) {
            final String label = TYPES[i];
            TextView row = (TextView) list.getChildAt(i);
            if (current == i + 1) row.setTextColor(context.getResources().getColor(R.color.color_ff6060));
            row.setOnClickListener(v -> {
                dismiss();
                RxBus.getDefault().post(code, label);
            });
        }
    }
}
