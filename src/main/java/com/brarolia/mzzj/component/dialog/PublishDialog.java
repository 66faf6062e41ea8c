/*
 * Shows a two-item bottom sheet whose rows each start one publishing screen. Row i is matched to
 * SCREENS[i], and the sheet is dismissed before that screen is started.
 */
package com.brarolia.mzzj.component.dialog;

import android.content.Context;
import android.content.Intent;
import android.widget.LinearLayout;

import com.brarolia.mzzj.R;
import com.brarolia.mzzj.common.dialog.ActionSheetDialog;
import com.brarolia.mzzj.ui.activity.ReleaseActivity;
import com.brarolia.mzzj.ui.activity.ReleasePrizeActivity;

/**
 * What the merchant publishes from the shop management screen, as a bottom sheet: "发布动态"
 * opens ReleaseActivity, "发布抽奖" opens ReleasePrizeActivity.
 */
public class PublishDialog extends ActionSheetDialog {
    /**
     * Ordered like the labels passed to super: index 0 belongs to "发布动态" and index 1 to "发布抽奖", so
     * reordering one array means reordering the other.
     */
    private static final Class<?>[] SCREENS = {ReleaseActivity.class, ReleasePrizeActivity.class};

    public PublishDialog(final Context context) {
        super(context, new String[]{"发布动态", "发布抽奖"}, 0, 0);
        LinearLayout list = findViewById(R.id.sheet_items);
        // Runs over the rows in sheet_items rather than over SCREENS, so every row there needs an
        // entry in SCREENS at the same index.
        for (int i = 0; i < list.getChildCount(); i++) {
            final Class<?> screen = SCREENS[i];
            list.getChildAt(i).setOnClickListener(v -> {
                dismiss();
                context.startActivity(new Intent(context, screen));
            });
        }
    }
}
