package com.brarolia.mzzj.page.dialog;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.brarolia.mzzj.R;
import com.brarolia.mzzj.component.dialog.TextDialog;

/**
 * Tells the user how many prize codes a watched video earned, with "我知道了" to close it.
 */
public class PrizeCodeDialog extends TextDialog {

    public PrizeCodeDialog(Context context, String num) {
        super(context, "获得抽奖码", "恭喜获得" + num + "个抽奖码\n抽奖码越多，中奖机会越大");
        ((TextView) findViewById(R.id.common_msg)).setGravity(Gravity.CENTER);
    }
}
