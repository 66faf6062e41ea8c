/*
 * AppCompatTextView subclass whose setters take resource ids instead of raw values. Dimension ids
 * are converted to pixels through Resources, and color ids through ActivityUtils.getColor, before
 * the matching TextView method is called.
 */
package com.brarolia.mzzj.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.brarolia.mzzj.util.ActivityUtils;

public class MyTextView extends AppCompatTextView {

    public MyTextView(Context context) {
        super(context);
    }

    public MyTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MyTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 设置drawLeft Top Right Bottom
     */
    public void setDrawables(int leftResId, int topResId, int rightResId, int bottomResId) {
        super.setCompoundDrawablesWithIntrinsicBounds(leftResId, topResId, rightResId, bottomResId);
    }

    /**
     * 设置内边距，参数为尺寸资源id，传0时内边距为0。
     *
     * @param left   左内边距
     * @param top    上内边距
     * @param right  右内边距
     * @param bottom 下内边距
     */

    public void setPaddingRes(int left, int top, int right, int bottom) {
        Resources resources = getResources();
        // 0 is kept as 0 pixels rather than looked up, because 0 is not a valid resource id; for
        // example setPaddingRes(R.dimen.x, 0, 0, 0) pads only the left side.
        int pLeft = left == 0 ? left : resources.getDimensionPixelOffset(left);
        int pTop = top == 0 ? top : resources.getDimensionPixelOffset(top);
        int pRight = right == 0 ? right : resources.getDimensionPixelOffset(right);
        int pBottom = bottom == 0 ? bottom : resources.getDimensionPixelOffset(bottom);
        super.setPadding(pLeft, pTop, pRight, pBottom);
    }

    /**
     * 设置图标和文本之间的空白
     */
    public void setDrawablePadding(int drawablePaddingRes) {
        // Unlike setPaddingRes, there is no 0 check here, so passing 0 makes the lookup throw
        // Resources.NotFoundException.
        super.setCompoundDrawablePadding(getResources().getDimensionPixelOffset(drawablePaddingRes));
    }

    /**
     * 设置文本位置
     */
    public void setGravityTv(int gravity) {
        super.setGravity(gravity);
    }

    public void setMaxLinesTv(int maxLines) {
        super.setMaxLines(maxLines);
    }

    public void setTextColorTv(int color) {
        super.setTextColor(ActivityUtils.getColor(color));
    }

    public void setTextSizeTv(int dimenRes) {
        // getDimension already returns pixels, so the size is set in COMPLEX_UNIT_PX to keep it
        // from being scaled a second time as sp.
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(dimenRes));
    }
}
