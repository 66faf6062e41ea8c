package com.brarolia.mzzj.view.dialog;

import android.content.Context;

import com.brarolia.mzzj.R;
import com.brarolia.mzzj.component.dialog.TextDialog;
import com.brarolia.mzzj.util.SpUtils;

/**
 * What a merchant's service badge promises: type 1 the guarantee deposit, 2 returns within seven
 * days, 3 exchanging the style, 4 exchanging the size; the texts of types 2 to 4 are the service
 * list's that the start-up configuration keeps.
 */
public class BenefitDialog extends TextDialog {
    private static final int[] TITLES = {R.string.benefit_guarantee_title, R.string.benefit_seven_title,
            R.string.benefit_huankuan_title, R.string.benefit_huanma_title};
    private static final String[] CONTENT_KEYS = {null, "KEY_SEVEN_CONTENT", "KEY_HUANKUAN_CONTENT", "KEY_HUANMA_CONTENT"};

    public BenefitDialog(Context context, int type) {
        super(context, context.getString(TITLES[type - 1]), type == 1 ? context.getString(R.string.benefit_guarantee_content)
                : SpUtils.getString(CONTENT_KEYS[type - 1], ""));
    }
}
