package com.brarolia.mzzj.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brarolia.mzzj.R;
import com.brarolia.mzzj.bean.UserInfo;
import com.brarolia.mzzj.listener.OnViewClickListener;
import com.brarolia.mzzj.util.ClickUtils;
import com.brarolia.mzzj.util.ImageLoader;

import java.util.List;

/**
 * The merchant or stall accounts under the main account (ChangeAccountActivity2): head, name,
 * phone, a "当前登录" mark on the signed-in one. A tap on a row reports the row's id
 * (R.id.item_history_rl), a tap on its action view (the "more" icon, R.id.more_iv) that view's
 * id, both with the row's UserInfo.
 */
public class ArchiveAccountAdapter extends RecyclerView.Adapter<ArchiveAccountAdapter.ViewHolder> {
    private final Context context;
    private final OnViewClickListener listener;
    private final String loginUserId;
    protected List<UserInfo> accounts;

    public ArchiveAccountAdapter(Context context, OnViewClickListener listener, String loginUserId) {
        this.context = context;
        this.listener = listener;
        this.loginUserId = loginUserId;
    }

    /**
     * Shows {@code accounts}, the whole list so far: the screen adds a loaded page to its list
     * itself. The paging flags are the screen's; the list shows no more than the rows.
     */
    public void setData(List<UserInfo> accounts, boolean isLoadMore, boolean selectFirst,
                        boolean isComplete, boolean isFinishing) {
        this.accounts = accounts;
        notifyDataSetChanged();
    }

    /** The row layout; its root carries the row id. */
    protected int getLayoutId() {
        return R.layout.item_archive_account;
    }

    /** The id of the row's action view. */
    protected int getActionId() {
        return R.id.more_iv;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(getLayoutId(), parent, false);
        return new ViewHolder(itemView, getActionId());
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        UserInfo user = accounts.get(position);
        ImageLoader.getInstance().loadCircleImage(holder.headIv, user.getHeadImg(), 0);
        holder.nameTv.setText(user.getNickName());
        holder.phoneTv.setText(user.getMobile());
        boolean current = TextUtils.equals(user.getUserId(), loginUserId);
        holder.currentTv.setVisibility(current ? View.VISIBLE : View.GONE);
        ClickUtils.setOnClick(holder.itemView, (v, data) -> listener.onViewClick(v, user));
        ClickUtils.setOnClick(holder.actionView, (v, data) -> listener.onViewClick(v, user));
    }

    @Override
    public int getItemCount() {
        return accounts == null ? 0 : accounts.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView headIv;
        final TextView nameTv;
        final TextView phoneTv;
        final TextView currentTv;
        final View actionView;

        ViewHolder(View itemView, int actionId) {
            super(itemView);
            headIv = itemView.findViewById(R.id.head_iv);
            nameTv = itemView.findViewById(R.id.name_tv);
            phoneTv = itemView.findViewById(R.id.phone_tv);
            currentTv = itemView.findViewById(R.id.current_tv);
            actionView = itemView.findViewById(actionId);
        }
    }
}
