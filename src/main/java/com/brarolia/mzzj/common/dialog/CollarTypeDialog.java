package com.brarolia.mzzj.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarolia.mzzj.R;
import com.brarolia.mzzj.rxbus.RxBus;
import com.brarolia.mzzj.view.dialog.DialogWindow;

/**
 * The prize's claim method (领奖方式) as a bottom sheet: "快递邮寄" (mail, type 1) and "联系发起人"
 * (contact the organiser, type 2); the current type is shown in red. A pick posts on RxBus
 * {@code code} both its position (an int: 0 mail, 1 contact), which the prize-type screen reads,
 * and its label (a String), which the prize-goods screen reads; each handler takes only its own
 * payload type.
 */
public class CollarTypeDialog extends Dialog {
    private static final String[] TYPES = {"快递邮寄", "联系发起人"};

    /**
     * @param code    the RxBus code of the pick
     * @param current the current claim method: 1 mail, 2 contact, 0 none yet
     */
    public CollarTypeDialog(Context context, final int code, int current) {
        super(context);
        DialogWindow.setup(this, R.layout.dialog_action_sheet, true);

        LinearLayout list = findViewById(R.id.sheet_items);
        LayoutInflater inflater = LayoutInflater.from(context);
        for (int i = 0; i < TYPES.length; i++) {
            final int position = i;
            TextView row = (TextView) inflater.inflate(R.layout.item_action_sheet, list, false);
            row.setText(TYPES[i]);
            if (current == i + 1) row.setTextColor(context.getResources().getColor(R.color.color_ff6060));
            row.setOnClickListener(v -> {
                dismiss();
                RxBus.getDefault().post(code, position);
                RxBus.getDefault().post(code, TYPES[position]);
            });
            list.addView(row);
        }
        findViewById(R.id.sheet_cancel).setOnClickListener(v -> dismiss());
    }

    public void showDialog() {
        show();
    }
}
