package com.brarolia.mzzj.view.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brarolia.mzzj.R;
import com.brarolia.mzzj.bean.WsUrlSearchBean2;
import com.brarolia.mzzj.listener.OnViewClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The saved album links on WSXCCopyActivity2: name and URL per row. A tap on the row reports
 * R.id.item_history_rl, a tap on its "more" icon R.id.more_iv, both with the row's
 * {@link WsUrlSearchBean2}.
 */
public class LinkListAdapter extends RecyclerView.Adapter<LinkListAdapter.ViewHolder> {
    private final Activity activity;
    private final OnViewClickListener listener;
    private List<WsUrlSearchBean2> items = new ArrayList<>();

    public LinkListAdapter(Activity activity, OnViewClickListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * Shows {@code list}, which the screen passes whole (pages already joined); the paging flags
     * are the screen's state and change nothing in the rows.
     */
    public void setData(List<WsUrlSearchBean2> list, boolean loadingMore, boolean hasList, boolean hasNext, boolean noMore) {
        items = new ArrayList<>(list);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_link, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final WsUrlSearchBean2 bean = items.get(position);
        holder.nameTv.setText(bean.getLink_name());
        holder.urlTv.setText(bean.getUrl());
        holder.itemView.setOnClickListener(v -> listener.onViewClick(v, bean));
        holder.moreIv.setOnClickListener(v -> listener.onViewClick(v, bean));
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView nameTv;
        final TextView urlTv;
        final View moreIv;

        ViewHolder(View itemView) {
            super(itemView);
            nameTv = itemView.findViewById(R.id.link_name_tv);
            urlTv = itemView.findViewById(R.id.link_url_tv);
            moreIv = itemView.findViewById(R.id.more_iv);
        }
    }
}
