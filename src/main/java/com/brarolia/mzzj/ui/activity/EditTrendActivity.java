/*
 * Loads the post from the intent into imageList, the list ImageGridAdapter2 shows, and keeps that
 * list in step as pictures are removed and added. An empty path marks the "+" entry, and pathOf
 * and pictures() are how each step tells real pictures from it. Gallery access runs through RxBus:
 * a tap on "+" asks for permissions answered on code 112, which opens PhotoActivity, and its
 * pictures come back on code 111. The screen registers in initData and unregisters in onDestroy.
 * Saving makes one request through EditTrendPresenter, whose answer either closes the screen or
 * shows the error.
 */
package com.brarolia.mzzj.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.brarolia.mzzj.R;
import com.brarolia.mzzj.bean.Trend;
import com.brarolia.mzzj.common.adapter.ImageGridAdapter2;
import com.brarolia.mzzj.presenter.EditTrendPresenter;
import com.brarolia.mzzj.rxbus.EventThread;
import com.brarolia.mzzj.rxbus.RxBus;
import com.brarolia.mzzj.rxbus.RxSubscribe;
import com.brarolia.mzzj.ui.widget.DragItemCallback;
import com.brarolia.mzzj.ui.widget.PublicTitle;
import com.brarolia.mzzj.util.ClickUtils;
import com.brarolia.mzzj.util.PermissionUtils;
import com.brarolia.mzzj.util.ToastUtils;
import com.brarolia.mzzj.view.base.BaseActivity2;
import com.darsh.multipleimageselect.models.Image;

import org.devio.takephoto.model.TImage;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Edits one of the merchant's posts (extra "trend", from MyPictureDetailActivity): its text and up
 * to 9 pictures in the publish screen's grid, where the post's pictures can be removed, dragged to
 * a new place and added to from the gallery (PhotoActivity). As on the publish screen the list
 * ends with an empty "+" entry while there is room. Saving sends the pictures in order, those kept
 * by URL and the new ones as files, then tells the lists (RxBus 30) and closes.
 */
public class EditTrendActivity extends BaseActivity2 {
    private static final int MAX_IMAGES = 9;
    PublicTitle titleBar;
    EditText contentEdit;
    RecyclerView recyclerView;
    TextView saveView;
    /**
     * The grid's entries in display order; the last one may be the empty "+" entry.
     */
    List<TImage> imageList = new ArrayList<>();
    ImageGridAdapter2 imageAdapter;
    EditTrendPresenter presenter;
    Trend trend;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_trend;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        titleBar = findViewById(R.id.public_title_fl);
        contentEdit = findViewById(R.id.edittext);
        recyclerView = findViewById(R.id.trend_rv);
        saveView = findViewById(R.id.save_tv);
        titleBar.setTitleTv("编辑动态");
    }

    @Override
    public void initData() {
        RxBus.getDefault().register(this);
        presenter = new EditTrendPresenter("EditTrendPresenter", this);
        trend = (Trend) getIntent().getSerializableExtra("trend");
        contentEdit.setText(trend.getDynamic_title());
        if (!TextUtils.isEmpty(trend.getDynamic_img())) {
            // The stored pictures are one string of URLs split on "|"; for example, "a|b" gives
            // two entries.
            for (String url : trend.getDynamic_img().split("\\|")) imageList.add(TImage.of(url, TImage.FromType.OTHER));
        }
        // A post that already has 9 pictures starts without the "+" entry.
        if (imageList.size() < MAX_IMAGES) imageList.add(TImage.of("", TImage.FromType.OTHER));
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        imageAdapter = new ImageGridAdapter2(this, this);
        recyclerView.setAdapter(imageAdapter);
        DragItemCallback dragItemCallback = new DragItemCallback();
        dragItemCallback.setAdapter(imageAdapter);
        new ItemTouchHelper(dragItemCallback).attachToRecyclerView(recyclerView);
        imageAdapter.setImages(imageList, true);
    }

    @Override
    public void initListener() {
        ClickUtils.setOnClick(titleBar.getLeftIv(), this);
        ClickUtils.setOnClick(saveView, this);
    }

    private static String pathOf(TImage image) {
        // A compressed copy is preferred over the original; when both paths are empty, the entry
        // is the "+" entry.
        return TextUtils.isEmpty(image.getCompressPath()) ? image.getOriginalPath() : image.getCompressPath();
    }

    /** The pictures chosen, without the "+" entry. */
    private List<TImage> pictures() {
        List<TImage> pictures = new ArrayList<>();
        for (TImage image : imageList) if (!TextUtils.isEmpty(pathOf(image))) pictures.add(image);
        return pictures;
    }

    @Override
    public void onViewClick(View view, Object data) {
        int id = view.getId();
        if (id == R.id.public_title_left) {
            finish();
        } else if (id == R.id.save_tv) {
            String text = contentEdit.getText().toString().trim();
            List<TImage> pictures = pictures();
            // Text is checked before pictures, so an empty post shows only the text hint.
            if (TextUtils.isEmpty(text)) {
                showHint(getString(R.string.edit_trend_empty_text));
                return;
            }
            if (pictures.isEmpty()) {
                showHint(getString(R.string.edit_trend_no_image));
                return;
            }
            Map<String, Object> params = new HashMap<>();
            params.put("id", trend.getId());
            params.put("dynamic_title", text);
            for (int i = 0; i < pictures.size(); i++) {
                String path = pathOf(pictures.get(i));
                // Keys run from dynamic_img1 in grid order. A path starting with "http" is a
                // picture already on the server and is sent as its URL string, and any other path
                // is sent as a File. For example, a grid of a URL, then a local path, then "+"
                // sends dynamic_img1 as the URL and dynamic_img2 as a file.
                params.put("dynamic_img" + (i + 1), path.startsWith("http") ? path : new File(path));
            }
            // Both request callbacks hide this loading view.
            showLoading(R.string.loading_hint, false);
            presenter.edit(params);
        } else if (id == R.id.public_image_view_cancel) {
            imageList.remove((int) (Integer) data);
            String last = imageList.isEmpty() ? "" : pathOf(imageList.get(imageList.size() - 1));
            // Puts the "+" entry back when the list was full. For example, 9 pictures without "+"
            // minus one leaves 8 whose last entry has a path, so "+" is added; an emptied list
            // also gets it.
            if (imageList.isEmpty() || !TextUtils.isEmpty(last)) imageList.add(TImage.of("", TImage.FromType.OTHER));
            imageAdapter.notifyDataSetChanged();
        } else if (id == R.id.public_image_view) {
            int position = (Integer) data;
            // Only the trailing "+" entry opens the gallery.
            if (!TextUtils.isEmpty(pathOf(imageList.get(position)))) return;
            if (Build.VERSION.SDK_INT >= 33) {
                // The answer comes back on RxBus 112 to photoPermission.
                PermissionUtils.requestPermissions(this, 112, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.CAMERA);
            } else {
                PermissionUtils.requestPermissions(this, 112, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
            }
        }
    }

    @RxSubscribe(code = 112, observeOnThread = EventThread.MAIN)
    public void photoPermission(String ret) {
        // Any answer other than "1" leaves the screen unchanged.
        if (!"1".equals(ret)) return;
        Intent intent = new Intent(this, PhotoActivity.class);
        // Lets the gallery pick only the room left; for example, 6 pictures allow 3 more.
        intent.putExtra("num", MAX_IMAGES - pictures().size());
        intent.putExtra("rxBusCode", 111);
        startActivity(intent);
    }

    /** The gallery's pictures go before the "+" entry, which leaves once there are 9. */
    @RxSubscribe(code = 111, observeOnThread = EventThread.MAIN)
    public void photoSelect(ArrayList<Image> images) {
        for (Image image : images) imageList.add(imageList.size() - 1, TImage.of(image.path, TImage.FromType.OTHER));
        while (imageList.size() > MAX_IMAGES) imageList.remove(imageList.size() - 1);
        imageAdapter.setImages(imageList, true);
    }

    @Override
    public void onRequestSuccess(String tag, Object data) {
        hideLoading();
        ToastUtils.show(getString(R.string.edit_trend_saved));
        RxBus.getDefault().post(30, "");
        finish();
    }

    @Override
    public void onRequestError(String tag, String code, String msg) {
        hideLoading();
        ToastUtils.show(msg);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.getDefault().unregister(this);
    }
}
