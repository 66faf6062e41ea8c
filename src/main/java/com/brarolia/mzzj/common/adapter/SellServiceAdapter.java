/*
 * Binds a list of plain names to item_shop_choice rows. setData keeps the given list and redraws
 * every row, and each bind shows the name and shows the tick only on the name equal to the current
 * value fixed at construction. A click sends that name to the listener through ClickUtils.
 */
package com.brarolia.mzzj.common.adapter;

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
import com.brarolia.mzzj.listener.OnViewClickListener;
import com.brarolia.mzzj.util.ClickUtils;

import java.util.List;

/**
 * The after-sales services a shop can choose (ChoiceShopSettingActivity), one name a row, the
 * shop's current one ticked. A tap on a row reports R.id.rl with the row's name.
 */
public class SellServiceAdapter extends RecyclerView.Adapter<SellServiceAdapter.ViewHolder> {
    private final Context context;
    private final OnViewClickListener listener;
    /**
     * Final, so the tick cannot move to another row without a new adapter; TextUtils.equals makes
     * a null current match only a null name.
     */
    private final String current;
    private List<String> names;

    public SellServiceAdapter(Context context, OnViewClickListener listener, String current) {
        this.context = context;
        this.listener = listener;
        this.current = current;
    }

    public void setData(List<String> names) {
        this.names = names;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_shop_choice, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        String name = names.get(position);
        holder.nameTv.setText(name);
        holder.checkIv.setVisibility(TextUtils.equals(name, current) ? View.VISIBLE : View.GONE);
        // The lambda captures this bind's name, so a recycled holder reports the name of its
        // latest row.
        ClickUtils.setOnClick(holder.itemView, (v, data) -> listener.onViewClick(v, name));
    }

    @Override
    public int getItemCount() {
        // Before the first setData the list is null and the adapter shows no rows.
        return names == null ? 0 : names.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView nameTv;
        final ImageView checkIv;

        ViewHolder(View itemView) {
            super(itemView);
            nameTv = itemView.findViewById(R.id.name_tv);
            checkIv = itemView.findViewById(R.id.check_iv);
        }
    }
}
