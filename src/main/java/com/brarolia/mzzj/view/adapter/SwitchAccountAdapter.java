package com.brarolia.mzzj.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.brarolia.mzzj.R;
import com.brarolia.mzzj.bean.UserInfo;
import com.brarolia.mzzj.listener.OnViewClickListener;

import java.util.List;

/**
 * The accounts kept on this device (ChangeAccountActivity): the rows of
 * {@link ArchiveAccountAdapter} with a tick on the selected one. A tap on a row reports
 * R.id.account_rl, a tap on its delete button R.id.clear_account_tv, both with the row's
 * UserInfo. It shows the screen's own list, so the screen's removals show after
 * notifyDataSetChanged.
 */
public class SwitchAccountAdapter extends ArchiveAccountAdapter {
    private String selectedUserId;

    public SwitchAccountAdapter(Context context, OnViewClickListener listener, String loginUserId) {
        super(context, listener, loginUserId);
    }

    public void setData(List<UserInfo> accounts) {
        setData(accounts, false, false, true, true);
    }

    public void setSelectedUserId(String userId) {
        selectedUserId = userId;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_switch_account;
    }

    @Override
    protected int getActionId() {
        return R.id.clear_account_tv;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        boolean selected = TextUtils.equals(accounts.get(position).getUserId(), selectedUserId);
        ImageView checkIv = holder.itemView.findViewById(R.id.check_iv);
        checkIv.setImageResource(selected ? R.mipmap.red_check_p : R.mipmap.red_check_n);
    }
}
