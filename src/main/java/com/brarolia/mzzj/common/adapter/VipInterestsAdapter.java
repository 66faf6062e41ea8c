/*
 * Shows the membership benefits as icon-and-name rows. setData keeps the given list and redraws
 * everything, and each bind loads the benefit's image URL through ImageLoader and sets a plain
 * click listener that hands the bound VipQuanYi to the listener.
 */
package com.brarolia.mzzj.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brarolia.mzzj.R;
import com.brarolia.mzzj.bean.VipQuanYi;
import com.brarolia.mzzj.listener.OnViewClickListener;
import com.brarolia.mzzj.util.ImageLoader;

import java.util.List;

/**
 * The membership benefits: icon and name. A tap on a row (R.id.item_vip_interests_rl) reaches
 * the listener with the {@link VipQuanYi}.
 */
public class VipInterestsAdapter extends RecyclerView.Adapter<VipInterestsAdapter.ViewHolder> {
    private final Context context;
    private final OnViewClickListener listener;
    /**
     * Held as given, not copied; changes made to it show only after setData or another notify
     * call.
     */
    private List<VipQuanYi> benefits;

    public VipInterestsAdapter(Context context, OnViewClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setData(List<VipQuanYi> benefits) {
        this.benefits = benefits;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Null before the first setData, which counts as an empty list.
        return benefits == null ? 0 : benefits.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_vip_interests, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final VipQuanYi benefit = benefits.get(position);
        holder.nameTv.setText(benefit.getName());
        ImageLoader.getInstance().loadImage(holder.iconIv, benefit.getImg_url(), 0);
        // Each bind sets a new listener in place of the old one, so a recycled row reports its
        // current benefit; it uses setOnClickListener directly rather than ClickUtils.
        holder.itemView.setOnClickListener(v -> listener.onViewClick(v, benefit));
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView iconIv;
        final TextView nameTv;

        ViewHolder(View itemView) {
            super(itemView);
            iconIv = itemView.findViewById(R.id.item_vip_interests_iv);
            nameTv = itemView.findViewById(R.id.item_vip_interests_tv);
        }
    }
}
