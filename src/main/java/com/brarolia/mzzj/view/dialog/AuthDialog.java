/*
 * Builds the text body of a TextDialog from verification fields, taking the merchant header's
 * fields when a UserHead is given and the post's otherwise.
 */
package com.brarolia.mzzj.view.dialog;

import android.content.Context;
import android.text.TextUtils;

import com.brarolia.mzzj.R;
import com.brarolia.mzzj.bean.Trend;
import com.brarolia.mzzj.bean.UserHead;
import com.brarolia.mzzj.component.dialog.TextDialog;

/**
 * A merchant's verified identity, from the merchant's header or one of its posts: the licence
 * name (or the real name), the licence code and the address.
 */
public class AuthDialog extends TextDialog {

    public AuthDialog(Context context, UserHead userHead, Trend trend) {
        // trend is read only when userHead is null, so at least one of the two must be non-null.
        super(context, context.getString(R.string.auth_dialog_title), userHead != null
                ? describe(context, userHead.getLicense_name(), userHead.getReal_name(), userHead.getLicense_code(), userHead.getLicense_address())
                : describe(context, trend.getLicense_name(), trend.getReal_name(), trend.getLicense_code(), trend.getLicense_address()));
    }

    /**
     * The name line is always present; the code and address lines are added only when non-empty.
     * Example: licence name empty, real name "N", code "X1", empty address gives two lines, the
     * name line with "N" and then the code line.
     */
    private static String describe(Context context, String licenseName, String realName, String code, String address) {
        StringBuilder text = new StringBuilder(context.getString(R.string.auth_dialog_name,
                TextUtils.isEmpty(licenseName) ? realName : licenseName));
        if (!TextUtils.isEmpty(code)) text.append('\n').append(context.getString(R.string.auth_dialog_code, code));
        if (!TextUtils.isEmpty(address)) text.append('\n').append(context.getString(R.string.auth_dialog_address, address));
        return text.toString();
    }
}
