package com.brarolia.mzzj.component.dialog;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarolia.mzzj.R;
import com.brarolia.mzzj.util.DensityUtil;
import com.brarolia.mzzj.util.ImageLoader;

/**
 * Shown when the user has joined a draw: the user's picture, the prize code just got and when the
 * draw takes place (draw type 1: at the draw time; otherwise once draw_count people have joined),
 * with "我知道了" to close it.
 */
public class PrizeResultDialog extends TextDialog {

    public PrizeResultDialog(Context context, int drawType, String drawTime, int drawCount, String code, String headImg) {
        super(context, "参与成功", "您的抽奖码: " + code + "\n"
                + (drawType == 1 ? drawTime + " 定时开奖" : "满" + drawCount + "人自动开奖"));
        ((TextView) findViewById(R.id.common_msg)).setGravity(Gravity.CENTER);
        ImageView headIv = new ImageView(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dp2px(56), DensityUtil.dp2px(56));
        params.gravity = Gravity.CENTER_HORIZONTAL;
        params.topMargin = DensityUtil.dp2px(20);
        ((LinearLayout) findViewById(R.id.common_root)).addView(headIv, 0, params);
        ImageLoader.getInstance().loadCircleImage(headIv, headImg, 0);
    }
}
