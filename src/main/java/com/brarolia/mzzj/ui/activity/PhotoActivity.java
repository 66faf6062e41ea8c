/*
 * initView reads the limit and attaches the adapter, and initData then fills images from one
 * MediaStore query. Every cell is bound from images by position. A tap on a cell calls toggle,
 * which keeps each Image's isSelected flag and the selected list in step and refreshes the cell
 * and the confirm label. confirm hands out copies of selected, so a receiver's list is independent
 * of this screen's.
 */
package com.brarolia.mzzj.ui.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brarolia.mzzj.R;
import com.brarolia.mzzj.common.base.BaseActivity;
import com.brarolia.mzzj.rxbus.RxBus;
import com.brarolia.mzzj.ui.widget.PublicTitle;
import com.brarolia.mzzj.util.ClickUtils;
import com.brarolia.mzzj.util.ImageLoader;
import com.darsh.multipleimageselect.models.Image;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's own gallery: a grid of the device's pictures (MediaStore, newest first). A tap
 * selects or deselects a picture, up to the extra "num"; the title bar's confirm button hands the
 * selection, in the order picked, as an ArrayList of Image: posted on the RxBus code of the extra
 * "rxBusCode" when the caller gave one (the publish and search screens), and as the activity
 * result (extra {@link #EXTRA_IMAGES}, read by TakePhotoHelper); then the screen closes. The
 * extra "isSearch" (a picture search) only changes the title.
 */
public class PhotoActivity extends BaseActivity {
    public static final String EXTRA_IMAGES = "images";

    private PublicTitle titleBar;
    private RecyclerView photoRv;
    private TextView emptyTv;
    /**
     * Comes from "num", default 1; toggle refuses a new pick once selected reaches it, so 0 would
     * allow none.
     */
    private int maxCount;
    /**
     * Every row of the query, newest first; an adapter position is an index into this list.
     */
    private final List<Image> images = new ArrayList<>();
    /**
     * Holds the same Image objects as images, in tap order, and that order is the order handed
     * out.
     */
    private final ArrayList<Image> selected = new ArrayList<>();
    private final PhotoAdapter adapter = new PhotoAdapter();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_photo;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        titleBar = findViewById(R.id.public_title_fl);
        photoRv = findViewById(R.id.photo_rv);
        emptyTv = findViewById(R.id.photo_empty_tv);
        titleBar.setPadding(0, 0, 0, 0);
        maxCount = getIntent().getIntExtra("num", 1);
        titleBar.setTitleTv(getIntent().getBooleanExtra("isSearch", false) ? "以图搜图" : "选择图片");
        photoRv.setLayoutManager(new GridLayoutManager(this, 4));
        photoRv.setAdapter(adapter);
        // Shows the count before any tap, e.g. "确定(0/9)" when num is 9.
        updateConfirm();
    }

    @Override
    public void initData() {
        // The loop reads the columns by index 0, 1 and 2, so this projection's order must match
        // it.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATA},
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        // A null cursor leaves images empty, and the empty text is shown.
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    // The DATA column is a file path, and binding builds a File from it; every
                    // image starts unselected.
                    images.add(new Image(cursor.getLong(0), cursor.getString(1), cursor.getString(2), false));
                }
            } finally {
                // Closed in finally, so the cursor is released even if reading a row throws.
                cursor.close();
            }
        }
        emptyTv.setVisibility(images.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void initListener() {
        ClickUtils.setOnClick(titleBar.getLeftIv(), this);
        ClickUtils.setOnClick(titleBar.getRightTv(), this);
    }

    @Override
    public void onViewClick(View v, Object data) {
        if (v == titleBar.getLeftIv()) {
            finish();
        } else if (v == titleBar.getRightTv()) {
            confirm();
        }
    }

    private void updateConfirm() {
        titleBar.setRightText(0, "确定(" + selected.size() + "/" + maxCount + ")");
    }

    private void toggle(int position) {
        Image image = images.get(position);
        // Example with maxCount 3 and three chosen: tapping a fourth shows the toast and changes
        // nothing, while tapping a chosen one drops the count to 2/3 and frees a slot.
        if (image.isSelected) {
            image.isSelected = false;
            selected.remove(image);
        } else if (selected.size() >= maxCount) {
            showToast("最多只能选择" + maxCount + "张图片");
            // Returns before the redraw, since nothing changed.
            return;
        } else {
            image.isSelected = true;
            selected.add(image);
        }
        // Redraws only the tapped cell; updateConfirm refreshes the count on the button.
        adapter.notifyItemChanged(position);
        updateConfirm();
    }

    private void confirm() {
        if (selected.isEmpty()) {
            showToast("请选择图片");
            return;
        }
        // The 0 default is never used, because a post happens only when the extra is present.
        if (getIntent().hasExtra("rxBusCode")) {
            RxBus.getDefault().post(getIntent().getIntExtra("rxBusCode", 0), new ArrayList<>(selected));
        }
        // The result is set even after an RxBus post, so callers using either path receive the
        // pictures.
        setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(EXTRA_IMAGES, new ArrayList<>(selected)));
        finish();
    }

    private class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.ViewHolder> {
        @Override
        public int getItemCount() {
            return images.size();
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_photo, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            Image image = images.get(position);
            ImageLoader.getInstance().loadImage(holder.photoIv, new File(image.path), 0);
            holder.checkIv.setImageResource(image.isSelected ? R.mipmap.red_check_p : R.mipmap.red_check_n);
            // Reads the position when the tap happens, not when the cell was bound, so the tap
            // reaches the right image even after cells move.
            holder.itemView.setOnClickListener(v -> toggle(holder.getAdapterPosition()));
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            final ImageView photoIv;
            final ImageView checkIv;

            ViewHolder(View itemView) {
                super(itemView);
                photoIv = itemView.findViewById(R.id.photo_iv);
                checkIv = itemView.findViewById(R.id.photo_check_iv);
            }
        }
    }
}
