package com.brarolia.mzzj.view.dialog;

import android.content.Context;

/**
 * The winner's contact card that the merchant sees on a prize order: head, name, WeChat id,
 * phone and QQ, with the copy buttons of {@link ContactDialog}. A winner is no merchant, so no
 * sign and no copied-contact record (RxBus 295).
 */
public class ContactDialog2 extends ContactDialog {

    public ContactDialog2(Context context, String headImg, String nickname, String wx, String tel, String qq) {
        super(context, null, headImg, nickname, "", wx, tel, qq);
    }
}
