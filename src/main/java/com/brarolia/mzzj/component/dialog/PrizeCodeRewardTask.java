package com.brarolia.mzzj.component.dialog;

import android.app.Activity;

import com.brarolia.mzzj.page.dialog.PrizeCodeDialog;

/**
 * The draw page's last step after a verified reward video: the codes are already granted (see
 * {@link com.brarolia.mzzj.ad.RewardAdManager}); this tells the user how many, unless the page is
 * gone by then.
 */
public class PrizeCodeRewardTask {
    private final Activity activity;
    private final String num;

    public PrizeCodeRewardTask(Activity activity, String num) {
        this.activity = activity;
        this.num = num;
    }

    public void execute() {
        if (!activity.isFinishing()) {
            new PrizeCodeDialog(activity, num).show();
        }
    }
}
