/*
 * Builds and shows a one-off promotion dialog: show() sets up the window, loads the picture and
 * wires two taps, each of which dismisses the dialog first.
 */
package com.brarolia.mzzj.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.ImageView;

import com.brarolia.mzzj.R;
import com.brarolia.mzzj.bean.ActivityBean;
import com.brarolia.mzzj.ui.activity.WebViewLinkActivity;
import com.brarolia.mzzj.util.ImageLoader;

/**
 * The promotion popup on the main screen: the activity's picture and a close button. Tapping the
 * picture opens its link in the in-app web page (WebViewLinkActivity, extra "url").
 */
public class ActivityPopupPresenter {
    private final Context context;
    private final ActivityBean activity;

    public ActivityPopupPresenter(Context context, ActivityBean activity) {
        this.context = context;
        this.activity = activity;
    }

    /**
     * Each call makes a new Dialog and keeps no reference to it, so calling show twice stacks two
     * popups.
     */
    public void show() {
        final Dialog dialog = new Dialog(context);
        DialogWindow.setup(dialog, R.layout.dialog_activity_popup, false);
        ImageView imageView = dialog.findViewById(R.id.activity_popup_iv);
        ImageLoader.getInstance().loadImage(imageView, activity.getImg_url(), 0);
        imageView.setOnClickListener(v -> {
            // Dismisses before checking the link, so a picture with a null or empty link still
            // closes the popup on tap and opens nothing.
            dialog.dismiss();
            if (TextUtils.isEmpty(activity.getLink())) return;
            Intent intent = new Intent(context, WebViewLinkActivity.class);
            intent.putExtra("url", activity.getLink());
            context.startActivity(intent);
        });
        dialog.findViewById(R.id.activity_popup_close).setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }
}
