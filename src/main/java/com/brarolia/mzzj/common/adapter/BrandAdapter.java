/*
 * Binds a list of Brand rows and lets the letter index jump into it. setData keeps the caller's
 * list without copying it, and getPositionForLetter scans that list for the first brand whose
 * initials match. Each bound row shows its letter only when the row above has different initials.
 * Both the headers and the jump therefore rely on the list arriving already grouped by initials;
 * an ungrouped list repeats a letter header and jumps only to the letter's first occurrence.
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
import com.brarolia.mzzj.bean.Brand;
import com.brarolia.mzzj.listener.OnViewClickListener;
import com.brarolia.mzzj.util.ClickUtils;
import com.brarolia.mzzj.util.ImageLoader;

import java.util.List;

/**
 * The brand catalogue by initial letter (SelectBrandActivity): logo and name, with the letter
 * above the first brand of each letter. A tap on a brand reports R.id.item_brand with its Integer
 * position in the list.
 */
public class BrandAdapter extends RecyclerView.Adapter<BrandAdapter.ViewHolder> {
    private final Context context;
    private final OnViewClickListener listener;
    private List<Brand> brands;

    public BrandAdapter(Context context, OnViewClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setData(List<Brand> brands) {
        this.brands = brands;
        notifyDataSetChanged();
    }

    /** The position of the first brand under the letter, or -1 when there is none. */
    public int getPositionForLetter(String letter) {
        // Before any setData there is no list, so every letter reports -1.
        if (brands == null) return -1;
        for (int i = 0; i < brands.size(); i++) {
            // TextUtils.equals is null-safe, so a brand without initials matches only a null
            // letter.
            if (TextUtils.equals(letter, brands.get(i).getInitials())) return i;
        }
        return -1;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_brand, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Brand brand = brands.get(position);
        // Example: initials A, A, B show the letter at positions 0 and 2 and hide it at 1.
        boolean first = position == 0 || !TextUtils.equals(brand.getInitials(), brands.get(position - 1).getInitials());
        holder.letterTv.setVisibility(first ? View.VISIBLE : View.GONE);
        holder.letterTv.setText(brand.getInitials());
        holder.nameTv.setText(brand.getBrand_name());
        ImageLoader.getInstance().loadImage(holder.logoIv, brand.getImg_url(), 0);
        // The position is read at tap time rather than captured at bind, so it stays right after
        // moves; it is RecyclerView.NO_POSITION (-1) if the row was removed before layout.
        ClickUtils.setOnClick(holder.brandView, (v, data) -> listener.onViewClick(v, holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return brands == null ? 0 : brands.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView letterTv;
        final View brandView;
        final ImageView logoIv;
        final TextView nameTv;

        ViewHolder(View itemView) {
            super(itemView);
            letterTv = itemView.findViewById(R.id.letter_tv);
            brandView = itemView.findViewById(R.id.item_brand);
            logoIv = itemView.findViewById(R.id.logo_iv);
            nameTv = itemView.findViewById(R.id.name_tv);
        }
    }
}
