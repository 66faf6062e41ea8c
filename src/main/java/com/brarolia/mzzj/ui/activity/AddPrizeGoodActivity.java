/*
 * Lets the user create or edit a prize from a name and up to nine images, and submits both through
 * PrizeGoodPresenter. initData creates the presenter, registers with RxBus and sets up a draggable
 * four-column image grid. When a Prize arrives in the intent, it also fills the name, id and
 * images from it. Tapping the blank last slot requests media and camera permissions on RxBus code
 * 250 if needed, then opens PhotoActivity with code 247, which photoSelect listens on to compress
 * new picks. Saving gathers local files and downloads remote ones, calls the presenter once every
 * image is in hand, and the upload callbacks then report the result.
 */
package com.brarolia.mzzj.ui.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.app.SharedElementCallback;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.darsh.multipleimageselect.models.Image;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.brarolia.mzzj.R;
import com.brarolia.mzzj.bean.Prize;
import com.brarolia.mzzj.presenter.PrizeGoodPresenter;
import com.brarolia.mzzj.common.adapter.ImageGridAdapter2;
import com.brarolia.mzzj.view.base.BaseActivity2;
import com.brarolia.mzzj.view.dialog.ConfirmDialog2;
import com.brarolia.mzzj.util.DensityUtil;
import com.brarolia.mzzj.util.ImageLoader;
import com.brarolia.mzzj.util.KeyboardUtils;
import com.brarolia.mzzj.util.PermissionUtils;
import com.brarolia.mzzj.util.ShapeUtils;
import com.brarolia.mzzj.util.ClickUtils;
import com.brarolia.mzzj.util.ToastUtils;
import com.brarolia.mzzj.rxbus.EventThread;
import com.brarolia.mzzj.rxbus.RxBus;
import com.brarolia.mzzj.rxbus.RxSubscribe;
import com.brarolia.mzzj.ui.widget.DragItemCallback;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.devio.takephoto.compress.CompressConfig;
import org.devio.takephoto.compress.CompressImage;
import org.devio.takephoto.compress.CompressImageImpl;
import org.devio.takephoto.model.TImage;
import org.devio.takephoto.uitl.TUtils;

/** 提交奖品的类 */
public class AddPrizeGoodActivity extends BaseActivity2 {
  RecyclerView imageRecyclerView;
  private EditText nameEditText;
  TextView saveTextView;
  TextView backTextView;

  String[] photoPaths;
  /**
   * Images in grid order; while fewer than nine are real, the list ends with one blank TImage
   * whose paths are empty, which acts as the add slot and is never uploaded.
   */
  List<TImage> selectedImages = new ArrayList<>();
  ImageGridAdapter2 imageAdapter;

  String logTag = "AddPrizeGoodPresenter";

  PrizeGoodPresenter presenter;

  EmptyTextWatcher textWatcher;

  boolean imageRemoved = false;

  // 是否允许拍照。
  boolean cameraAllowed = false;

  /**
   * How many files submit must wait for: the list size minus the trailing blank entry, compared
   * with the map size after each file is added.
   */
  int pendingUploadCount = 0;

  /**
   * Extras saved in onActivityReenter, read and then cleared by the exit shared-element callback.
   */
  private Bundle reenterBundle;
  private Prize prize;
  /**
   * Non-empty only when editing an existing prize; it is then sent as the id parameter and selects
   * the edit success message.
   */
  private String prizeId;

  @Override
  protected int getLayoutId() {
    return R.layout.activity_add_prize_good;
  }

  @Override
  protected int getTitleBarId() {
    return 0;
  }

  /**
   * Builds and shows a ConfirmDialog2 with the given request code, texts and cancelability,
   * attaching bundle as its data.
   */
  public void showConfirmDialog(
      int code,
      String msg,
      String leftText,
      String rightText,
      Object bundle,
      boolean isCancelable) {
    ConfirmDialog2 confirmDialog =
        new ConfirmDialog2(this, code, msg, leftText, rightText, isCancelable);
    confirmDialog.setData(bundle);
    confirmDialog.showDialog();
  }
  @Override
  public void onViewClick(View v, Object bundle) {
    // Handles the save and back buttons plus image-slot taps and removals, where bundle carries
    // the grid position as an int.
    switch (v.getId()) {
    case R.id.save_tv:
      if (TextUtils.isEmpty(nameEditText.getText().toString().trim())) {
        showMessage( "请输入商品名称");
        return;
      }

      // The list normally ends with the blank slot, so one entry or fewer means no real image has
      // been picked.
      if (selectedImages.size() <= 1) {
        showMessage( "至少发布一张图片~");
        return;
      }
      // Save stays disabled from here until an upload failure or a failed download re-enables it,
      // which prevents a second submit while one is running.
      showLoading(R.string.loading_hint, false);
      saveTextView.setEnabled(false);
      // 发布 request
      Map<String, String> params = new HashMap<>();

      if (!TextUtils.isEmpty(nameEditText.getText().toString().trim())) {
        params.put("prize_name", nameEditText.getText().toString().trim());
      }else{
        params.put("prize_name", "");
      }

      // The id parameter is added only in edit mode, so a new prize is submitted without it.
      if (!TextUtils.isEmpty(prizeId)) {
        params.put("id", prizeId);
      }

      pendingUploadCount = selectedImages.size();
        if (pendingUploadCount > 1) {
          //判断最后一张是不是空白图。如果是就去掉了。
          String fileSrc;
          // Only the last entry can be the blank slot; an entry with neither a compressed nor an
          // original path is that slot, so it is dropped from the count. Example: three images
          // plus the blank slot give a count of 4, reduced to 3.
          fileSrc=selectedImages.get(pendingUploadCount - 1).getCompressPath();
          if (TextUtils.isEmpty(fileSrc)){
            fileSrc=selectedImages.get(pendingUploadCount - 1).getOriginalPath();
          }

          if (TextUtils.isEmpty(fileSrc)){   //说明最后一张是空白图。
            pendingUploadCount=pendingUploadCount-1;  //不需要上传空白图。
          }

          //批量上传图片
          Map<String, File> files = new LinkedHashMap<>();
          // Each entry gets the key image1, image2 and so on from its position, so grid order
          // survives even when remote downloads finish out of order.
          for (int index = 0; index < pendingUploadCount; ++index) {

            String key = "image" + (1 + index);
            //选择图片。
            String path = selectedImages.get(index).getCompressPath();
            if (TextUtils.isEmpty(path)) {
              path = selectedImages.get(index).getOriginalPath();
            }
            if (!TextUtils.isEmpty(path)) {
              // A remote image must be downloaded to a local file first; the download runs on a
              // new thread, the result returns on the main thread, and the subscription ends if
              // the activity is destroyed.
              if (path.startsWith("http")) {
              // 下载图片，然后才能上传图片。
              Observable.just(path)
                  .map(
                      new Function<String, File>() {
                        @Override
                        public File apply(String s) {
                          File f = ImageLoader.getInstance().downloadImage(s);
                          // A failed download becomes an empty-path File, which fails the exists
                          // check below and takes the error path.
                          if (f == null) {
                            f = new File("");
                          }
                          return f;
                        }
                      })
                  .subscribeOn(Schedulers.newThread())
                  .observeOn(AndroidSchedulers.mainThread())
                  .compose(AddPrizeGoodActivity.this.<File>bindUntilEvent(ActivityEvent.DESTROY))
                  .subscribe(
                      new Consumer<File>() {
                        @Override
                        public void accept(File file) {
                          if (file == null || !file.exists()) {
                            hideLoading();
                            saveTextView.setEnabled(true);
                            showMessageRes(R.string.base_info_error_img_hint2);
                            return;
                          }
                          files.put(key, file);
                          // Whichever file arrives last triggers the submit: with two local images
                          // and one remote, the loop fills the map to 2 and the download's put
                          // brings it to 3, matching the count.
                          if (files.size() == pendingUploadCount) {
                            presenter.submit(files, params);
                          }
                        }
                      });
            } else {
              // Local files go straight in; when no image is remote, the last loop pass brings the
              // map size up to the count and submits.
              files.put(key, new File(path));
              if (files.size() == pendingUploadCount) {
                presenter.submit(files, params);
              }
            }
          }
          }
        } else {
          //没有图片
            presenter.submit(null, params);
        }


      break;
      case R.id.back_tv:
       finish();
        break;
    // 删除图片。
    case R.id.public_image_view_cancel:
      // Removal re-adds the blank slot when the list lacks it: a full grid of nine real images has
      // none, so deleting one leaves eight and a blank slot is appended; an empty list also gets
      // one.
      imageRemoved = true;
      int position = (int) bundle;
      selectedImages.remove(position);
      if (selectedImages.size() > 0 && selectedImages.size() < 9) {
        if (!TextUtils.isEmpty(selectedImages.get(selectedImages.size() - 1).getOriginalPath())) {
          selectedImages.add(TImage.of("", TImage.FromType.OTHER));
        }
      } else {
        selectedImages.add(TImage.of("", TImage.FromType.OTHER));
      }
      imageAdapter.notifyDataSetChanged();
      break;
    // 点击位置图片的时候去选择多个图片。
    case R.id.public_image_view:
      position = (int) bundle;
      // Only a tap on the trailing blank slot opens the picker; taps on real images do nothing
      // here.
      if (position == selectedImages.size() - 1
          && TextUtils.isEmpty(selectedImages.get(position).getOriginalPath())) {
        if (this.cameraAllowed) {
          Intent intent1 = new Intent(this, PhotoActivity.class);
          // num is how many more images may be picked: three images plus the blank slot give 10 -
          // 4 = 6, filling the grid to nine.
          intent1.putExtra("num", 10 - selectedImages.size());
          intent1.putExtra("rxBusCode", 247);
          startActivity(intent1);
        } else {
          // From API 33 image access uses READ_MEDIA_IMAGES instead of the external storage
          // permission; the request carries code 250, which camera_permission listens on.
          if (Build.VERSION.SDK_INT>=33){
            PermissionUtils.request(
                this,
                250,
                "android.permission.READ_MEDIA_IMAGES",
                "android.permission.CAMERA");
          }else{
            PermissionUtils.request(
                this,
                250,
                "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.CAMERA");
          }

        }
      }
      break;

    }
  }


  /**
   * Receives the permission answer on code 250: "1" caches the grant so later taps open the picker
   * directly and opens it now with the same limit; anything else shows a dialog with code 297
   * offering to go to settings.
   */
  @RxSubscribe(code = 250, observeOnThread = EventThread.MAIN)
  public void camera_permission(String allow) {
    if ("1".equals(allow)) {
      this.cameraAllowed = true;
      // 已授权，打开图片选择页面。
      Intent intent =
          new Intent(
              this,
              PhotoActivity.class);
      intent.putExtra("num", 10 - selectedImages.size());
      intent.putExtra("rxBusCode", 247);
      startActivity(intent);
    } else {
      showConfirmDialog(
          297,
          "相册跟相机权限被拒绝,是否去设置",
          getString(R.string.dialog_cancel),
          getString(R.string.admin_setting),
          "2",
          true);
    }
  }
  // 开始上传。
  @Override
  public void onUploadStart(String hint) {}

  // 上传失败了
  @Override
  public void onUploadFailed(String error, String hintAlias, String detailCause) {
    // Re-enabling save lets the user retry; the toast shows the detailed cause.
    this.saveTextView.setEnabled(true);
    ToastUtils.show(detailCause);
  }

  // 结束上传。
  @Override
  public void onUploadEnd(String hint) {}

  private int pendingIndex;

  /**
   * Keeps the extras of the returning transition so the exit shared-element callback can map the
   * image at the returned index.
   */
  @Override
  public void onActivityReenter(int resultCode, Intent data) {
    super.onActivityReenter(resultCode, data);
    reenterBundle = new Bundle(data.getExtras());
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Pairs with the register call in initData, so RxBus stops delivering codes 247 and 250 to a
    // destroyed activity.
    RxBus.getDefault().unregister(this);
  }

  // 上传成功。
  @Override
  public void onUploadSuccess(String hintAlias, Object result) {
    // An empty prizeId means a new prize was published; otherwise an existing one was modified.
    if (TextUtils.isEmpty(this.prizeId)) {
      ToastUtils.show( "发布成功");
    } else {
      ToastUtils.show( "修改成功");
    }
    // Posts code 255 with an empty payload for other RxBus subscribers, then closes the screen.
    RxBus.getDefault().post(255,"");
    finish();
  }

  // 选择了新的图片之后。
  @RxSubscribe(code = 247, observeOnThread = EventThread.MAIN)
  public void photoSelect(ArrayList<Image> images) {
    showLoading( R.string.loading_hint, true);

    // 选择超过9张时去掉最后一张。
    int chooseTotalCount = images.size();
    // Only one entry is dropped, so eleven picks become ten; the surplus is trimmed again after
    // compression.
    if (chooseTotalCount > 9) {
      images.remove(chooseTotalCount - 1);
    }

    ArrayList<TImage> trendImages = TUtils.getTImagesWithImages(images, TImage.FromType.OTHER);
    // 开始压缩图片。然后放入集合当中。
    CompressConfig compressConfig;
    int width = DensityUtil.getScreenWidth();
    int height = DensityUtil.getScreenHeight();
    // Images are compressed to at most 200 KB (200 * 1024 bytes), with the longer screen side as
    // the maximum pixel size, keeping the raw files.
    compressConfig = new CompressConfig.Builder()
            .setMaxSize(200 * 1024)
            .setMaxPixel(width>height?width:height)
            .enableReserveRaw(true)
            .create();
    CompressImageImpl.of(
            this,
            compressConfig,
            trendImages,
            new CompressImage.CompressListener() {
              @Override
              public void onCompressFailed(ArrayList<TImage> images, String msg) {
                hideLoading();
                ToastUtils.show( "图片有误，请重新选择");
              }

              @Override
              public void onCompressSuccess(ArrayList<TImage> images) {
                hideLoading();
                // New images go before the last entry, which is the blank slot since the picker
                // opens only from it. If the total passes nine, the last entry goes: three images,
                // the blank slot and six picks make 10, so the blank slot is removed and nine real
                // images remain.
                selectedImages.addAll(selectedImages.size() - 1, images);
                int count = selectedImages.size();
                if (count > 9) {
                  selectedImages.remove(count - 1);
                }
                imageAdapter.setImages(selectedImages, true);
              }
            })
        .compress();
  }

  @Override
  public void initData() {
    // The presenter exists before anything can submit, and RxBus registration lets photoSelect and
    // camera_permission receive their events.
    presenter = new PrizeGoodPresenter(logTag, this);
    textWatcher = new EmptyTextWatcher();
    nameEditText.addTextChangedListener(textWatcher);

    RxBus.getDefault().register(this);
    KeyboardUtils.showSoftInput(nameEditText);

    GridLayoutManager layoutManager = new GridLayoutManager(this, 4);

    imageRecyclerView.setHasFixedSize(true);
    imageRecyclerView.setLayoutManager(layoutManager);
    imageAdapter = new ImageGridAdapter2(this, this);
    imageRecyclerView.setAdapter(imageAdapter);

    // Attaches drag handling to the grid through an ItemTouchHelper whose DragItemCallback is
    // given the adapter.
    DragItemCallback dragItemCallback = new DragItemCallback();
    dragItemCallback.setAdapter(imageAdapter);
    ItemTouchHelper itemTouchHelper = new ItemTouchHelper(dragItemCallback);
    itemTouchHelper.attachToRecyclerView(imageRecyclerView);

    // An intent extra named PrizeGood switches to edit mode: the name, id and '|'-separated photo
    // paths are loaded from it.
    prize = (Prize) getIntent().getSerializableExtra("PrizeGood");
    if (null != prize) {
      ActivityCompat.setExitSharedElementCallback(
          AddPrizeGoodActivity.this,
          new SharedElementCallback() {
            @Override
            public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
              // When returning from another screen, the photo path at the returned index is mapped
              // to the grid child at that index; clearing the bundle makes the mapping apply once.
              if (null != reenterBundle) {
                int reenterIndex = reenterBundle.getInt("index", 0);
                sharedElements.clear();
                names.clear();
                sharedElements.put(
                    prize.getPhoto().split("\\|")[reenterIndex],
                    imageRecyclerView.getChildAt(reenterIndex));
                reenterBundle = null;
              }
            }
          });

      nameEditText.setText(prize.getPrize_name());

      // split takes a regex, so the bar is escaped; each path becomes a TImage in the same order.
      photoPaths = prize.getPhoto().split("\\|");
      prizeId = prize.getId();
      for (int i = 0; i < photoPaths.length; ++i) {
        selectedImages.add(TImage.of(photoPaths[i], TImage.FromType.OTHER));
      }
    }
    if (null != selectedImages) {
      // The blank slot is appended only while fewer than nine images exist, so a prize with nine
      // photos shows no add slot.
      if (selectedImages.size() < 9) {
        selectedImages.add(selectedImages.size(), TImage.of("", TImage.FromType.OTHER));
        imageAdapter.setImages(selectedImages, true);
      } else {
        imageAdapter.setImages(selectedImages, true);
      }
    } else {
      selectedImages = new ArrayList<>();
      selectedImages.add(selectedImages.size(), TImage.of("", TImage.FromType.OTHER));
      imageAdapter.setImages(selectedImages, true);
    }
    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
  }

  @Override
  public void bindClickListeners() {
    // Binds the save and back buttons with this activity as their listener.
    ClickUtils.setOnClickListener( saveTextView,this);
    ClickUtils.setOnClickListener( backTextView,this);
  }

  @Override
  public void findViews(Bundle savedInstanceState) {
    imageRecyclerView = this.findViewById(R.id.activity_release_trend_rv);
    nameEditText = (EditText) this.findViewById(R.id.edittext);
    saveTextView = findViewById(R.id.save_tv);
    backTextView=findViewById(R.id.back_tv);

    ShapeUtils.setShapeBackground(saveTextView, 0, 0, 4, R.color.color_f44c4c);
  }

  /**
   * Text watcher whose callbacks are all empty, so attaching it in initData does not change how
   * the name field behaves.
   */
  private class EmptyTextWatcher implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public void afterTextChanged(Editable s) {}
  }

}
