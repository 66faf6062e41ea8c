package com.brarolia.mzzj.common.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.brarolia.mzzj.R;
import com.brarolia.mzzj.listener.OnViewClickListener;
import com.brarolia.mzzj.util.ImageLoader;

import java.util.List;

/**
 * The pictures of a post's detail, one under the other, each named for the viewer transition by
 * its URL. A tap reaches the listener as R.id.trend_detail_iv with the picture's index (an
 * Integer). An empty entry (the screen adds one after the pictures as the ad slot) is an empty row.
 */
public class DetailPhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int SLOT = 1;
    private final Context context;
    private final OnViewClickListener listener;
    private List<String> photos;

    public DetailPhotoAdapter(Context context, OnViewClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setData(List<String> photos) {
        this.photos = photos;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return photos == null ? 0 : photos.size();
    }

    @Override
    public int getItemViewType(int position) {
        return TextUtils.isEmpty(photos.get(position)) ? SLOT : 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = viewType == SLOT ? new View(context)
                : LayoutInflater.from(context).inflate(R.layout.item_detail_photo, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == SLOT) return;
        ImageView photo = holder.itemView.findViewById(R.id.trend_detail_iv);
        ViewCompat.setTransitionName(photo, photos.get(position));
        ImageLoader.getInstance().loadImage(photo, photos.get(position), 0);
        photo.setOnClickListener(v -> listener.onViewClick(v, holder.getAdapterPosition()));
    }
}
