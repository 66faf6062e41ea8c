/*
 * Lists saved album URLs: setItems swaps in a list and redraws every row, onBindViewHolder fills
 * each row from its bean and sends row taps to the listener with that bean, and ViewHolder looks
 * up the two text views once per inflated row, so each rebind only changes text, visibility and
 * the click target.
 */
package com.brarolia.mzzj.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brarolia.mzzj.R;
import com.brarolia.mzzj.bean.WsUrlSearchBean;
import com.brarolia.mzzj.listener.OnViewClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The album URL history on WSXCCopyActivity: each row shows the shop name (when the page reported
 * one) and the URL; a tap reports R.id.item_history_rl with the row's {@link WsUrlSearchBean}.
 */
public class WsUrlSearchAdapter extends RecyclerView.Adapter<WsUrlSearchAdapter.ViewHolder> {
    private final Context context;
    private final OnViewClickListener listener;
    /**
     * Starts as an empty list, so getItemCount returns 0 before the first setItems.
     */
    private List<WsUrlSearchBean> items = new ArrayList<>();

    public WsUrlSearchAdapter(Context context, OnViewClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Keeps the caller's list itself, not a copy, so later edits to it show only after another
     * setItems or notify call.
     */
    public void setItems(List<WsUrlSearchBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_ws_history, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final WsUrlSearchBean bean = items.get(position);
        holder.nameTv.setText(bean.getName());
        // Hides the name line when the name is null or empty, so a URL-only entry takes one line;
        // the visibility is set on every bind because a recycled row keeps whatever it showed
        // last.
        holder.nameTv.setVisibility(TextUtils.isEmpty(bean.getName()) ? View.GONE : View.VISIBLE);
        holder.urlTv.setText(bean.getUrl());
        holder.itemView.setOnClickListener(v -> listener.onViewClick(v, bean));
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView nameTv;
        final TextView urlTv;

        ViewHolder(View itemView) {
            super(itemView);
            nameTv = itemView.findViewById(R.id.history_name_tv);
            urlTv = itemView.findViewById(R.id.history_url_tv);
        }
    }
}
