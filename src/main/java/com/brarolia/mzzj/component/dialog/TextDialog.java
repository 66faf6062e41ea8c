/*
 * Turns the shared dialog_common layout into a dialog that only shows text. It sets the title and
 * message, makes the message a left-aligned scrolling area, and hides the cancel button and its
 * divider, which leaves "我知道了" as the one button that dismisses. Subclasses such as
 * PrizeResultDialog change the views after this constructor has run.
 */
package com.brarolia.mzzj.component.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.brarolia.mzzj.R;
import com.brarolia.mzzj.util.ShapeUtils;
import com.brarolia.mzzj.view.dialog.DialogWindow;

/**
 * A titled text to read (the prize rules, process and disclaimer that the start-up configuration
 * keeps), scrolling when long, with "我知道了" to close it.
 */
public class TextDialog extends Dialog {

    public TextDialog(Context context, String title, String content) {
        super(context);
        DialogWindow.setup(this, R.layout.dialog_common, false);
        ShapeUtils.setShape(findViewById(R.id.common_root), 0, 0, 8, R.color.color_ffffff);

        ((TextView) findViewById(R.id.common_title)).setText(title);
        TextView msgTv = findViewById(R.id.common_msg);
        msgTv.setText(content);
        msgTv.setGravity(Gravity.START);
        // Capping the view at 15 lines and giving it a ScrollingMovementMethod lets a longer text
        // scroll inside the view instead of making the dialog taller.
        msgTv.setMaxLines(15);
        msgTv.setMovementMethod(new ScrollingMovementMethod());
        // The divider is hidden together with cancel, so no line is left beside the single button.
        findViewById(R.id.common_cancel).setVisibility(View.GONE);
        findViewById(R.id.common_btn_divider).setVisibility(View.GONE);
        TextView okTv = findViewById(R.id.common_ok);
        okTv.setText("我知道了");
        okTv.setOnClickListener(v -> dismiss());
    }
}
