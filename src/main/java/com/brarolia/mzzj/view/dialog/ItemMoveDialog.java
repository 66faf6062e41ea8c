package com.brarolia.mzzj.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.EditText;

import com.brarolia.mzzj.R;
import com.brarolia.mzzj.app.AMTApplication;
import com.brarolia.mzzj.bean.WSXCBean;
import com.brarolia.mzzj.rxbus.RxBus;
import com.brarolia.mzzj.util.ShapeUtils;

/**
 * Edits one good before a move: its text and goods number, prefilled from the picked goods in
 * AMTApplication. Saving writes them back and posts the good's position on RxBus 132, where
 * WsGoodSettingActivity redraws that row.
 */
public class ItemMoveDialog extends Dialog {

    public ItemMoveDialog(Context context, final int position) {
        super(context);
        DialogWindow.setup(this, R.layout.dialog_item_move, false);
        ShapeUtils.setShape(findViewById(R.id.item_move_root), 0, 0, 8, R.color.color_ffffff);

        final WSXCBean bean = AMTApplication.getGoodsList().get(position);
        final EditText contentEt = findViewById(R.id.item_move_content_et);
        final EditText numberEt = findViewById(R.id.item_move_number_et);
        contentEt.setText(bean.getContent());
        numberEt.setText(bean.getGoods_id());
        findViewById(R.id.item_move_cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.item_move_ok).setOnClickListener(v -> {
            bean.setContent(contentEt.getText().toString().trim());
            bean.setGoods_id(numberEt.getText().toString().trim());
            dismiss();
            RxBus.getDefault().post(132, position);
        });
    }
}
