/*
 * Shows a list of qualification types: setData replaces the list and redraws, and each bound row
 * shows its title and passes its clicks through ClickUtils to the listener with the bound
 * ZiZhiBean.
 */
package com.brarolia.mzzj.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brarolia.mzzj.R;
import com.brarolia.mzzj.bean.ZiZhiBean;
import com.brarolia.mzzj.listener.OnViewClickListener;
import com.brarolia.mzzj.util.ClickUtils;

import java.util.List;

/**
 * The brand qualification types (ChooseZiZhiActivity), one row each with its title. A tap on a
 * row reports R.id.rl with the row's ZiZhiBean.
 */
public class ZiZhiAdapter extends RecyclerView.Adapter<ZiZhiAdapter.ViewHolder> {
    private final Context context;
    private final OnViewClickListener listener;
    /**
     * Null until setData runs; getItemCount treats null as zero rows, so the list is empty rather
     * than failing before data arrives.
     */
    private List<ZiZhiBean> types;

    public ZiZhiAdapter(Context context, OnViewClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setData(List<ZiZhiBean> types) {
        this.types = types;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_zizhi, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ZiZhiBean type = types.get(position);
        holder.titleTv.setText(type.getTitle());
        // The lambda ignores the data ClickUtils hands it and sends the bean captured at this
        // bind, so a recycled row reports the type it was last bound to; that is why the listener
        // is set again on every bind.
        ClickUtils.setOnClick(holder.itemView, (v, data) -> listener.onViewClick(v, type));
    }

    @Override
    public int getItemCount() {
        return types == null ? 0 : types.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView titleTv;

        ViewHolder(View itemView) {
            super(itemView);
            titleTv = itemView.findViewById(R.id.title_tv);
        }
    }
}
