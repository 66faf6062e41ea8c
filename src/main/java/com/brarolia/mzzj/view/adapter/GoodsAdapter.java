/*
 * Binds WSXCBean goods into RecyclerView rows. setData swaps in the caller's list and redraws
 * every row. onCreateViewHolder inflates item_goods and caches its four views in ViewHolder, and
 * onBindViewHolder fills the cover, content and goods number. Edit taps go to the screen's
 * listener with the row's current adapter position rather than the bean.
 */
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
import com.brarolia.mzzj.bean.WSXCBean;
import com.brarolia.mzzj.listener.OnViewClickListener;
import com.brarolia.mzzj.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The goods to move on WsGoodSettingActivity: cover, text and goods number per row. A tap on a
 * row's "编辑" reports R.id.item_move with the Integer position.
 */
public class GoodsAdapter extends RecyclerView.Adapter<GoodsAdapter.ViewHolder> {
    private final Context context;
    private final OnViewClickListener listener;
    /**
     * Starts empty so getItemCount works before setData; setData expects a non-null list, since
     * getItemCount reads its size directly.
     */
    private List<WSXCBean> items = new ArrayList<>();

    public GoodsAdapter(Context context, OnViewClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /** Shows {@code list} (kept, not copied: an edit of a good shows after notifyItemChanged). */
    public void setData(List<WSXCBean> list) {
        items = list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_goods, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        WSXCBean bean = items.get(position);
        ImageLoader.getInstance().loadImage(holder.coverIv, bean.getCover_img(), R.color.color_f2f2f2);
        holder.contentTv.setText(bean.getContent());
        // An empty or null goods id shows 货号：未设置; otherwise the id follows the label, so id A12
        // shows 货号：A12.
        holder.numberTv.setText(TextUtils.isEmpty(bean.getGoods_id()) ? "货号：未设置" : "货号：" + bean.getGoods_id());
        // getAdapterPosition is read at tap time, so the reported Integer follows moves and
        // inserts made after binding; each rebind replaces the listener.
        holder.editTv.setOnClickListener(v -> listener.onViewClick(v, holder.getAdapterPosition()));
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView coverIv;
        final TextView contentTv;
        final TextView numberTv;
        final TextView editTv;

        ViewHolder(View itemView) {
            super(itemView);
            coverIv = itemView.findViewById(R.id.goods_cover_iv);
            contentTv = itemView.findViewById(R.id.goods_content_tv);
            numberTv = itemView.findViewById(R.id.goods_number_tv);
            editTv = itemView.findViewById(R.id.item_move);
        }
    }
}
