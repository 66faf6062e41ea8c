package com.brarolia.mzzj.ui.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brarolia.mzzj.R;
import com.brarolia.mzzj.bean.Prize;
import com.brarolia.mzzj.common.adapter.ImageGridAdapter2;
import com.brarolia.mzzj.rxbus.EventThread;
import com.brarolia.mzzj.rxbus.RxBus;
import com.brarolia.mzzj.rxbus.RxSubscribe;
import com.brarolia.mzzj.util.ClickUtils;
import com.brarolia.mzzj.util.PermissionUtils;
import com.brarolia.mzzj.util.ShapeUtils;
import com.brarolia.mzzj.util.ToastUtils;
import com.brarolia.mzzj.view.base.BaseActivity2;
import com.darsh.multipleimageselect.models.Image;

import org.devio.takephoto.model.TImage;

import java.util.ArrayList;
import java.util.List;

/**
 * A prize entered by hand for the prize setup (started by PrizeGoodSetActivity with "isJiang"):
 * its name and up to nine pictures from the app's gallery. "保存" hands the prize (name, and the
 * pictures' paths joined by "|" as its photo) back on RxBus 233, as a prize made from a post is,
 * and closes; the setup's save stores it on the server with its pictures. Its gallery answers on
 * codes of its own (248, 249): the setup, open beneath, answers 250 and 247 for its pictures.
 */
public class AddPrizeGoodManualActivity extends BaseActivity2 {
    private static final int MAX_IMAGES = 9;
    EditText nameEditText;
    RecyclerView imageRecyclerView;
    TextView saveTextView;
    TextView backTextView;
    ImageGridAdapter2 imageAdapter;
    List<TImage> images = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_prize_good;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        RxBus.getDefault().register(this);
        nameEditText = findViewById(R.id.edittext);
        imageRecyclerView = findViewById(R.id.activity_release_trend_rv);
        saveTextView = findViewById(R.id.save_tv);
        backTextView = findViewById(R.id.back_tv);
        ((TextView) findViewById(R.id.title_tv)).setText("手动填写奖品");
        ShapeUtils.setShapeBackground(saveTextView, 0, 0, 4, R.color.color_f44c4c);
        imageAdapter = new ImageGridAdapter2(this, this);
        imageRecyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        imageRecyclerView.setAdapter(imageAdapter);
        images.add(TImage.of("", TImage.FromType.OTHER));
        imageAdapter.setImages(images, true);
    }

    @Override
    public void initListener() {
        ClickUtils.setOnClick(saveTextView, this);
        ClickUtils.setOnClick(backTextView, this);
    }

    @Override
    public void onViewClick(View v, Object data) {
        int id = v.getId();
        if (id == R.id.back_tv) {
            finish();
        } else if (id == R.id.public_image_view) {
            // The empty "add" cell, always last while there are fewer than nine pictures.
            int position = (Integer) data;
            if (position == images.size() - 1 && TextUtils.isEmpty(images.get(position).getOriginalPath())) {
                PermissionUtils.request(this, 248, Build.VERSION.SDK_INT >= 33 ? "android.permission.READ_MEDIA_IMAGES"
                        : "android.permission.WRITE_EXTERNAL_STORAGE");
            }
        } else if (id == R.id.public_image_view_cancel) {
            images.remove((int) (Integer) data);
            if (!TextUtils.isEmpty(images.get(images.size() - 1).getOriginalPath())) {
                images.add(TImage.of("", TImage.FromType.OTHER));
            }
            imageAdapter.notifyDataSetChanged();
        } else if (id == R.id.save_tv) {
            String name = nameEditText.getText().toString().trim();
            if (TextUtils.isEmpty(name)) {
                ToastUtils.show("请输入奖品名称");
                return;
            }
            StringBuilder photo = new StringBuilder();
            for (TImage image : images) {
                if (TextUtils.isEmpty(image.getOriginalPath())) continue;
                if (photo.length() > 0) photo.append("|");
                photo.append(image.getOriginalPath());
            }
            if (photo.length() == 0) {
                ToastUtils.show("请选择奖项图片");
                return;
            }
            Prize prize = new Prize();
            prize.setPrize_name(name);
            prize.setPhoto(photo.toString());
            RxBus.getDefault().post(233, prize);
            finish();
        }
    }

    @RxSubscribe(code = 248, observeOnThread = EventThread.MAIN)
    public void picturePermission(String granted) {
        if (PermissionUtils.GRANTED.equals(granted)) {
            Intent intent = new Intent(this, PhotoActivity.class);
            intent.putExtra("num", MAX_IMAGES + 1 - images.size());
            intent.putExtra("rxBusCode", 249);
            startActivity(intent);
        } else {
            showConfirmDialog(297, "相册权限被拒绝,是否去设置", getString(R.string.dialog_cancel), getString(R.string.admin_setting), "2", true, 8);
        }
    }

    /** The pictures picked go before the "add" cell, which goes once there are nine. */
    @RxSubscribe(code = 249, observeOnThread = EventThread.MAIN)
    public void photoSelect(ArrayList<Image> picked) {
        for (Image image : picked) {
            images.add(images.size() - 1, TImage.of(image.path, TImage.FromType.OTHER));
        }
        while (images.size() > MAX_IMAGES) images.remove(images.size() - 1);
        imageAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.getDefault().unregister(this);
    }
}
