// Stand-in for AndroidTagView's co.lujun.androidtagview.TagView (whilu/AndroidTagView 1.1.x), which
// no registry here serves: one tag of a TagContainerLayout, a rounded text chip. A tap reports
// onTagClick, a long press onTagLongClick, with the tag's position and text. Only the members the
// app calls, under the library's own names.
package co.lujun.androidtagview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

public class TagView extends TextView {

    /** Told of taps on a tag (the 1.1.x interface: no drag callback). */
    public interface OnTagClickListener {
        void onTagClick(int position, String text);

        void onTagLongClick(int position, String text);

        void onTagCrossClick(int position);
    }

    TagView(Context context, String text) {
        super(context);
        setText(text);
        setGravity(Gravity.CENTER);
        setSingleLine(true);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        setTextColor(0xFF666666);
        float density = context.getResources().getDisplayMetrics().density;
        int padH = Math.round(12 * density);
        int padV = Math.round(5 * density);
        setPadding(padH, padV, padH, padV);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xFFF2F2F2);
        background.setCornerRadius(15 * density);
        setBackground(background);
    }
}
