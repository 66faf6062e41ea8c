/*
 * Timeline row view that looks up its node, title and date children after inflation and exposes a
 * setter for each. The child fields are filled only in onFinishInflate, so the setters work only
 * on an instance inflated from XML that contains those ids. A view built directly with new has
 * null children.
 */
package com.brarolia.mzzj.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.brarolia.mzzj.R;

public class ItemWuLiuTimeLine extends RelativeLayout {
    Context context ;

    TextView nodeTv;
    MyTextView titleTv;
    MyTextView dateTv;

    public ItemWuLiuTimeLine(Context context) {
        super(context);
        this.context = context;
    }

    public ItemWuLiuTimeLine(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public ItemWuLiuTimeLine(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * 设置标题及其颜色
     * @param title
     * @param color 颜色资源id
     */
    public void setTitle(String title, int color) {
        // color is a color resource id, resolved through MyTextView.setTextColorTv.
        titleTv.setTextColorTv(color);

        titleTv.setText(title);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        nodeTv = findViewById(R.id.item_wuliu_node);
        titleTv = findViewById(R.id.item_wuliu_title);
        dateTv = findViewById(R.id.item_wuliu_date);
    }

    public void setDateTv(String date) {
        dateTv.setText(date);
    }

    public void setNodeTv(int icon) {
        // icon is a drawable resource id placed above the text; passing 0 leaves that side without
        // a drawable.
        nodeTv.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0,0);
    }
}
