package com.brarolia.mzzj.common.dialog;

import android.content.Context;

/**
 * The kind of picture block to add to a prize intro, as a bottom sheet: "大图" posts 0 on the
 * RxBus code given (a big picture, from the camera or the album), "小图" posts 1 (a row of up to
 * three small pictures).
 */
public class ImageTypeDialog extends ActionSheetDialog {

    public ImageTypeDialog(Context context, int code) {
        super(context, new String[]{"大图", "小图"}, 0, code);
    }
}
