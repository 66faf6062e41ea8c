package com.brarolia.mzzj.common.dialog;

import android.app.Dialog;
import android.content.Context;

import com.brarolia.mzzj.R;
import com.brarolia.mzzj.rxbus.RxBus;
import com.brarolia.mzzj.view.dialog.DialogWindow;

/**
 * The sheet at the bottom that asks where a picture comes from: "拍照" posts 0 on the RxBus code
 * given, "从手机相册选择" posts 1, "取消" only closes it. The screen's handler of that code then
 * calls its TakePhotoHelper (0 camera, 1 gallery).
 */
public class PhotoPickDialog extends Dialog {
    private static final int CAMERA = 0;
    private static final int ALBUM = 1;

    public PhotoPickDialog(Context context, final int code) {
        super(context);
        DialogWindow.setup(this, R.layout.dialog_photo_pick, true);
        findViewById(R.id.photo_pick_camera).setOnClickListener(v -> {
            dismiss();
            RxBus.getDefault().post(code, CAMERA);
        });
        findViewById(R.id.photo_pick_album).setOnClickListener(v -> {
            dismiss();
            RxBus.getDefault().post(code, ALBUM);
        });
        findViewById(R.id.photo_pick_cancel).setOnClickListener(v -> dismiss());
    }

    public void showDialog() {
        show();
    }

    public void display() {
        show();
    }
}
