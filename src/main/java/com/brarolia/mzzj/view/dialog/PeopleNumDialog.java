package com.brarolia.mzzj.view.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.brarolia.mzzj.R;
import com.brarolia.mzzj.common.dialog.NumberInputDialog;

/**
 * The head count at which a draw is drawn (满人开奖), typed in: "确定" posts the number (a String)
 * on the RxBus code given, and takes no empty field.
 */
public class PeopleNumDialog extends NumberInputDialog {

    public PeopleNumDialog(Context context, int code, String current) {
        super(context, code, current);
        ((TextView) findViewById(R.id.common_title)).setText("开奖人数");
        numberEt.setHint("请输入参与抽奖的人数");
    }

    @Override
    protected boolean accepts(String number) {
        return !TextUtils.isEmpty(number);
    }
}
