package com.brarolia.mzzj.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.brarolia.mzzj.R;
import com.brarolia.mzzj.util.ShapeUtils;

/**
 * The end of a move on WsGoodSettingActivity: how many goods were posted, and "我知道了" to close.
 */
public class LoadingDialog extends Dialog {
    private final String count;

    /** @param count the number of goods posted, as text */
    public LoadingDialog(Context context, String count) {
        super(context);
        this.count = count;
    }

    /** Builds the dialog's views; called before {@link #show()}. */
    public void prepare() {
        DialogWindow.setup(this, R.layout.dialog_common, false);
        ShapeUtils.setShape(findViewById(R.id.common_root), 0, 0, 8, R.color.color_ffffff);
        ((TextView) findViewById(R.id.common_title)).setText("搬家完成");
        ((TextView) findViewById(R.id.common_msg)).setText("成功搬家" + count + "条商品");
        findViewById(R.id.common_cancel).setVisibility(View.GONE);
        findViewById(R.id.common_btn_divider).setVisibility(View.GONE);
        TextView okTv = findViewById(R.id.common_ok);
        okTv.setText("我知道了");
        okTv.setOnClickListener(v -> dismiss());
    }
}
