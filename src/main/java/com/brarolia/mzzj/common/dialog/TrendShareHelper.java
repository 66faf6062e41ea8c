package com.brarolia.mzzj.common.dialog;

import android.app.Activity;

import com.brarolia.mzzj.R;
import com.brarolia.mzzj.util.ToastUtils;

/**
 * Tells the user, once the server has recorded a share, that the post is in their share list
 * ("我的转发记录").
 */
public class TrendShareHelper {
    private final Activity activity;
    private String message;

    public TrendShareHelper(Activity activity) {
        this.activity = activity;
    }

    public void prepare() {
        message = activity.getString(R.string.share_recorded);
    }

    public void show() {
        ToastUtils.show(message);
    }
}
