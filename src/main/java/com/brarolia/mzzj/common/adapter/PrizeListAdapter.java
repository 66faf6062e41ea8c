package com.brarolia.mzzj.common.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brarolia.mzzj.R;
import com.brarolia.mzzj.bean.Prize;
import com.brarolia.mzzj.listener.OnViewClickListener;
import com.brarolia.mzzj.util.ImageLoader;
import com.brarolia.mzzj.view.adapter.RowAdapter;

import org.devio.takephoto.model.TImage;

import java.util.ArrayList;
import java.util.List;

/**
 * The tiers being set up on PrizeGoodSetActivity, from the screen's own list (kept, not copied).
 * A tier's pictures are its TImage list: the cover first, then the others, then an empty "add"
 * entry. Each row: the grade with up / down (not on the first / last row) and delete (while there
 * are several) reporting the Integer position; the name, typed into the tier; the cover (tap:
 * R.id.add_photo_iv while there is none, R.id.change_iv to change it, with the Prize); the other
 * pictures (R.id.public_image_view / public_image_view_cancel with "tier|picture", the picture
 * counted after the cover, or the "add" cell while there are none); the count (R.id.num_et),
 * "从我的动态导入" (R.id.add_tv) and "手动填写" (R.id.manual_tv), with the position; and the
 * claim method (R.id.type_tv, with the Prize).
 */
public class PrizeListAdapter extends RowAdapter<Prize> {

    public PrizeListAdapter(Context context, OnViewClickListener listener) {
        super(context, listener, R.layout.item_prize_good_set);
    }

    @Override
    public void setData(List<Prize> list) {
        show(list);
    }

    @Override
    protected void bind(View row, final Prize item, int position) {
        text(row, R.id.grade_tv, grade(position + 1));
        row.findViewById(R.id.up_iv).setVisibility(position > 0 ? View.VISIBLE : View.INVISIBLE);
        row.findViewById(R.id.down_iv).setVisibility(position < getItemCount() - 1 ? View.VISIBLE : View.INVISIBLE);
        row.findViewById(R.id.del_iv).setVisibility(getItemCount() > 1 ? View.VISIBLE : View.INVISIBLE);
        click(row.findViewById(R.id.up_iv), position);
        click(row.findViewById(R.id.down_iv), position);
        click(row.findViewById(R.id.del_iv), position);

        edit(row, R.id.name_et, item.getPrize_name(), item::setPrize_name);

        List<TImage> images = item.getTImageList() == null ? new ArrayList<>() : item.getTImageList();
        String cover = images.isEmpty() ? "" : images.get(0).getCompressPath();
        if (TextUtils.isEmpty(cover) && !images.isEmpty()) cover = images.get(0).getOriginalPath();
        ImageView coverIv = row.findViewById(R.id.cover_iv);
        View addPhoto = row.findViewById(R.id.add_photo_iv);
        View change = row.findViewById(R.id.change_iv);
        boolean hasCover = !TextUtils.isEmpty(cover);
        if (hasCover) ImageLoader.getInstance().loadImage(coverIv, cover, 0);
        coverIv.setVisibility(hasCover ? View.VISIBLE : View.GONE);
        change.setVisibility(hasCover ? View.VISIBLE : View.GONE);
        addPhoto.setVisibility(hasCover ? View.GONE : View.VISIBLE);
        click(addPhoto, item);
        click(change, item);

        RecyclerView imagesRv = row.findViewById(R.id.images_rv);
        if (imagesRv.getLayoutManager() == null) imagesRv.setLayoutManager(new GridLayoutManager(context, 4));
        SmallImageAdapter imageAdapter = new SmallImageAdapter(context, listener).inGroup(position, true);
        imagesRv.setAdapter(imageAdapter);
        imageAdapter.setData(images.size() > 1 ? images.subList(1, images.size()) : images);

        text(row, R.id.num_et, item.getPrize_number() > 0 ? String.valueOf(item.getPrize_number()) : "");
        click(row.findViewById(R.id.num_et), position);
        text(row, R.id.type_tv, claim(item.getCollar_prize()));
        click(row.findViewById(R.id.type_tv), item);
        click(row.findViewById(R.id.add_tv), position);
        click(row.findViewById(R.id.manual_tv), position);
    }
}
