package com.brarolia.mzzj.component.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.EditText;

import com.brarolia.mzzj.R;
import com.brarolia.mzzj.rxbus.RxBus;
import com.brarolia.mzzj.util.ShapeUtils;
import com.brarolia.mzzj.util.ToastUtils;
import com.brarolia.mzzj.view.dialog.DialogWindow;

/**
 * Asks a user without a WeChat id for the one a draw's merchant reaches winners by; "确定" posts it
 * on RxBus 259 (the draw page then joins with it).
 */
public class BindWxDialog extends Dialog {

    public BindWxDialog(Context context) {
        super(context);
        DialogWindow.setup(this, R.layout.dialog_bind_wx, false);
        ShapeUtils.setShape(findViewById(R.id.bind_wx_root), 0, 0, 8, R.color.color_ffffff);
        EditText wxEt = findViewById(R.id.wx_et);
        findViewById(R.id.cancel_tv).setOnClickListener(v -> dismiss());
        findViewById(R.id.ok_tv).setOnClickListener(v -> {
            String wx = wxEt.getText().toString().trim();
            if (wx.isEmpty()) {
                ToastUtils.show("请输入微信号");
                return;
            }
            dismiss();
            RxBus.getDefault().post(259, wx);
        });
    }
}
