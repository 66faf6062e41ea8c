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
import com.brarolia.mzzj.ui.widget.DragItemCallback;
import com.brarolia.mzzj.util.ImageLoader;

import org.devio.takephoto.model.TImage;

import java.util.Collections;
import java.util.List;

/**
 * The grid of chosen pictures on the publish screens (ReleaseActivity, AddPrizeGoodActivity,
 * OneKeyShareActivity). It shows the screen's own list: a picture shows its compressed file if it
 * has one, else its original path (a file or a URL); an entry with neither is the "add" cell.
 * A tap on a cell reports R.id.public_image_view, a tap on a picture's delete badge
 * R.id.public_image_view_cancel, both with the Integer position, to the listener's onViewClick;
 * the screen changes its list and calls notifyDataSetChanged. Pictures can be dragged to a new
 * place ({@link DragItemCallback}); the add cell stays where it is.
 */
public class ImageGridAdapter2 extends RecyclerView.Adapter<ImageGridAdapter2.ViewHolder>
        implements DragItemCallback.ItemMoveAdapter {
    private final Context context;
    private final OnViewClickListener listener;
    private List<TImage> images;
    private boolean editable;

    public ImageGridAdapter2(Context context, OnViewClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /** Shows {@code images} (kept, not copied); {@code editable} shows the delete badges. */
    public void setImages(List<TImage> images, boolean editable) {
        this.images = images;
        this.editable = editable;
        notifyDataSetChanged();
    }

    public void setData(List<TImage> images, boolean editable) {
        setImages(images, editable);
    }

    private static String pathOf(TImage image) {
        return TextUtils.isEmpty(image.getCompressPath()) ? image.getOriginalPath() : image.getCompressPath();
    }

    @Override
    public int getItemCount() {
        return images == null ? 0 : images.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_image_grid2, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        String path = pathOf(images.get(position));
        if (TextUtils.isEmpty(path)) {
            ViewCompat.setTransitionName(holder.imageView, null);
            ImageLoader.getInstance().loadImage(holder.imageView, R.mipmap.add_prize_good_placeholder, 0);
            holder.cancelView.setVisibility(View.GONE);
        } else {
            // The screens name the shared element of the picture viewer after the picture's path.
            ViewCompat.setTransitionName(holder.imageView, images.get(position).getOriginalPath());
            ImageLoader.getInstance().loadImage(holder.imageView, path, 0);
            holder.cancelView.setVisibility(editable ? View.VISIBLE : View.GONE);
        }
        holder.imageView.setOnClickListener(v -> listener.onViewClick(v, holder.getAdapterPosition()));
        holder.cancelView.setOnClickListener(v -> listener.onViewClick(v, holder.getAdapterPosition()));
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) Collections.swap(images, i, i + 1);
        } else {
            for (int i = fromPosition; i > toPosition; i--) Collections.swap(images, i, i - 1);
        }
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public boolean isItemMovable(int position) {
        return position >= 0 && position < getItemCount() && !TextUtils.isEmpty(pathOf(images.get(position)));
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView imageView;
        final ImageView cancelView;

        ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.public_image_view);
            cancelView = itemView.findViewById(R.id.public_image_view_cancel);
        }
    }
}
