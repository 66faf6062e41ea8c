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
 * The bottom sheet of choices (a screen's "more" menu, photo source, save, complain...): one row
 * per item, then "取消". A tap on row {@code i} closes the sheet and posts {@code i} (an int) on
 * RxBus {@code code}; the screen's {@code @RxSubscribe(code)} handler acts on the position.
 */
public class ActionSheetDialog extends Dialog {

    /**
     * @param items the rows, usually a string array resource
     * @param style the look the caller names (0, 1, 4, 5 or 7); every caller gets the same
     *              plain sheet
     * @param code  the RxBus code the picked position is posted on
     */
    public ActionSheetDialog(Context context, String[] items, int style, final int code) {
        super(context);
        DialogWindow.setup(this, R.layout.dialog_action_sheet, true);

        LinearLayout list = findViewById(R.id.sheet_items);
        LayoutInflater inflater = LayoutInflater.from(context);
        for (int i = 0; i < items.length; i++) {
            final int position = i;
            TextView row = (TextView) inflater.inflate(R.layout.item_action_sheet, list, false);
            row.setText(items[i]);
            row.setOnClickListener(v -> {
                dismiss();
                RxBus.getDefault().post(code, position);
            });
            list.addView(row);
        }
        findViewById(R.id.sheet_cancel).setOnClickListener(v -> dismiss());
    }

    public void showDialog() {
        show();
    }

    public void showSheet() {
        show();
    }
}
