package com.brarolia.mzzj.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import com.brarolia.mzzj.R;
import com.brarolia.mzzj.rxbus.RxBus;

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
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_photo_pick);
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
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
