package com.brarolia.mzzj.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brarolia.mzzj.R;
import com.brarolia.mzzj.bean.UserInfo;
import com.brarolia.mzzj.component.dialog.ActionDialog;
import com.brarolia.mzzj.db.dao.UserInfoDao;
import com.brarolia.mzzj.rxbus.RxBus;
import com.brarolia.mzzj.ui.activity.MainActivity;
import com.brarolia.mzzj.util.AppManager;

import java.util.List;

/**
 * The "more" menus.
 * <ul>
 * <li>{@code new MoreMenuDialog(context).show()} (also showDialog/showMenu): the title bar's "more"
 * button on the prize, brand and shipping screens. A sheet at the bottom with "联系客服" (opens the
 * customer-service {@link ActionDialog}), "返回首页" (back to MainActivity) and "取消".</li>
 * <li>{@code new MoreMenuDialog().show(activity, anchor)}: the saved accounts (phone numbers of
 * the accounts logged in on this device) in a drop-down under {@code anchor}; a pick posts the
 * UserInfo on RxBus 294 (AccountActivity fills the account field with it).</li>
 * </ul>
 */
public class MoreMenuDialog {
    private Context context;

    public MoreMenuDialog() {
    }

    public MoreMenuDialog(Context context) {
        this.context = context;
    }

    // ---- title bar "more" menu ----

    public void show() {
        final Dialog dialog = new Dialog(context);
        DialogWindow.setup(dialog, R.layout.dialog_more_menu, true);
        dialog.findViewById(R.id.more_menu_service).setOnClickListener(v -> {
            dialog.dismiss();
            new ActionDialog(context, 0).show();
        });
        dialog.findViewById(R.id.more_menu_home).setOnClickListener(v -> {
            dialog.dismiss();
            AppManager.getInstance().backToActivity(MainActivity.class);
        });
        dialog.findViewById(R.id.more_menu_cancel).setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    public void showDialog() {
        show();
    }

    public void showMenu() {
        show();
    }

    // ---- saved accounts under the account field ----

    public void show(Activity activity, View anchor) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        LinearLayout list = (LinearLayout) inflater.inflate(R.layout.popup_more_account, null);
        final PopupWindow popup = new PopupWindow(list, anchor.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setOutsideTouchable(true);
        List<UserInfo> users = UserInfoDao.getInstance().query();
        for (final UserInfo user : users) {
            if (TextUtils.isEmpty(user.getMobile())) continue;
            TextView row = (TextView) inflater.inflate(R.layout.item_more_account, list, false);
            row.setText(user.getMobile());
            row.setOnClickListener(v -> {
                popup.dismiss();
                RxBus.getDefault().post(294, user);
            });
            list.addView(row);
        }
        if (list.getChildCount() == 0) return;
        popup.showAsDropDown(anchor);
    }
}
