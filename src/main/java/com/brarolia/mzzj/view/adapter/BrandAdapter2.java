package com.brarolia.mzzj.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brarolia.mzzj.R;
import com.brarolia.mzzj.bean.Brand;
import com.brarolia.mzzj.listener.OnViewClickListener;
import com.brarolia.mzzj.util.ActivityUtils;
import com.brarolia.mzzj.util.ClickUtils;
import com.brarolia.mzzj.util.ImageLoader;

import java.util.List;

/**
 * The merchant's brand qualification submissions (BrandAuthActivity): the brand's logo and name,
 * the qualification type and the review state. A tap on a row reports R.id.item_brand_rl with the
 * row's Brand.
 */
public class BrandAdapter2 extends RecyclerView.Adapter<BrandAdapter2.ViewHolder> {
    private final Context context;
    private final OnViewClickListener listener;
    private List<Brand> brands;

    public BrandAdapter2(Context context, OnViewClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Shows {@code brands}, the whole list so far: the screen adds a loaded page to its list
     * itself. The paging flags are the screen's; the list shows no more than the rows.
     */
    public void setData(List<Brand> brands, boolean isLoadMore, boolean isNoDoingOrder, boolean isOpen, boolean isCanLoadMore) {
        this.brands = brands;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_brand_auth, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Brand brand = brands.get(position);
        ImageLoader.getInstance().loadImage(holder.logoIv, brand.getImg_url(), 0);
        holder.nameTv.setText(brand.getBrand_name());
        holder.typeTv.setText(brand.getTitle());
        if (brand.getPass_status() == 2) {
            holder.statusTv.setText("审核通过");
            holder.statusTv.setTextColor(ActivityUtils.getColor(R.color.color_07c160));
        } else if (brand.getPass_status() == 1) {
            holder.statusTv.setText("审核不通过");
            holder.statusTv.setTextColor(ActivityUtils.getColor(R.color.color_fa5151));
        } else {
            holder.statusTv.setText("审核中");
            holder.statusTv.setTextColor(ActivityUtils.getColor(R.color.color_10aeff));
        }
        ClickUtils.setOnClick(holder.itemView, (v, data) -> listener.onViewClick(v, brand));
    }

    @Override
    public int getItemCount() {
        return brands == null ? 0 : brands.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView logoIv;
        final TextView nameTv;
        final TextView typeTv;
        final TextView statusTv;

        ViewHolder(View itemView) {
            super(itemView);
            logoIv = itemView.findViewById(R.id.logo_iv);
            nameTv = itemView.findViewById(R.id.name_tv);
            typeTv = itemView.findViewById(R.id.type_tv);
            statusTv = itemView.findViewById(R.id.status_tv);
        }
    }
}
