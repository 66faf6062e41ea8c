package com.brarolia.mzzj.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.brarolia.mzzj.R;
import com.brarolia.mzzj.component.dialog.ActionDialog;
import com.brarolia.mzzj.util.ShapeUtils;

/**
 * The server refused for a used-up quota: type 1 the monthly publish quota (error 10008 on
 * publishing a post or moving goods), type 2 the monthly refresh quota (10007). "我知道了" closes
 * it; "联系客服" opens the customer-service {@link ActionDialog}.
 */
public class ErrorDialog extends Dialog {

    /** @param type 1 publish quota, 2 refresh quota */
    public ErrorDialog(Context context, int type) {
        super(context);
        DialogWindow.setup(this, R.layout.dialog_common, false);
        ShapeUtils.setShape(findViewById(R.id.common_root), 0, 0, 8, R.color.color_ffffff);

        ((TextView) findViewById(R.id.common_title)).setText("提示");
        ((TextView) findViewById(R.id.common_msg)).setText(type == 2
                ? "本月刷新次数已达上限\n如需继续刷新，请联系客服"
                : "本月发布次数已达上限\n如需继续发布，请联系客服");
        TextView cancelTv = findViewById(R.id.common_cancel);
        cancelTv.setText("我知道了");
        cancelTv.setOnClickListener(v -> dismiss());
        TextView okTv = findViewById(R.id.common_ok);
        okTv.setText("联系客服");
        okTv.setOnClickListener(v -> {
            dismiss();
            new ActionDialog(context, 0).show();
        });
    }
}
