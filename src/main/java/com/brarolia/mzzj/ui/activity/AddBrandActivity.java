/*
 * Lets the user submit a new brand qualification, or view and resubmit an existing one. The form
 * takes a qualification type, a brand, a purchase channel, remarks and up to 20 photos, and sends
 * them through QualificationSubmitPresenter. initData picks the mode from the launch intent: with
 * an "id" extra it loads the record through ZiZhiDetailPresenter, and onDataLoaded fills and locks
 * the form unless the record was rejected; without one it starts an empty form. Presenter
 * responses all arrive in onDataLoaded and are told apart by the tag fields. Photo picking runs
 * over RxBus: PhotoPickDialog gets code 33, which takeResult listens on, and photoHelper gets code
 * 34, which getPhotoSuc and getPhotoFaile listen on.
 */
package com.brarolia.mzzj.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.brarolia.mzzj.R;
import com.brarolia.mzzj.bean.Brand;
import com.brarolia.mzzj.bean.ZiZhiBean;
import com.brarolia.mzzj.bean.ZiZhiDetailBean;
import com.brarolia.mzzj.common.adapter.ImageGridAdapter;
import com.brarolia.mzzj.view.base.BaseActivity2;
import com.brarolia.mzzj.view.dialog.MoreMenuDialog;
import com.brarolia.mzzj.common.dialog.PhotoPickDialog;
import com.brarolia.mzzj.database.dao.BrandDao;
import com.brarolia.mzzj.database.dao.QualificationTypeDao;
import com.brarolia.mzzj.presenter.BrandListPresenter2;
import com.brarolia.mzzj.presenter.QualificationSubmitPresenter;
import com.brarolia.mzzj.presenter.ZiZhiDetailPresenter;
import com.brarolia.mzzj.rxbus.EventThread;
import com.brarolia.mzzj.rxbus.RxBus;
import com.brarolia.mzzj.rxbus.RxSubscribe;
import com.brarolia.mzzj.ui.view.TakePhotoHelper;
import com.brarolia.mzzj.util.ActivityUtils;
import com.brarolia.mzzj.util.AppManager;
import com.brarolia.mzzj.util.ClickUtils;
import com.brarolia.mzzj.util.DensityUtil;
import com.brarolia.mzzj.util.ImageLoader;
import com.brarolia.mzzj.util.KeyboardUtils;
import com.brarolia.mzzj.util.ShapeUtils;
import com.brarolia.mzzj.util.ToastUtils;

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

import org.devio.takephoto.model.TImage;
import org.devio.takephoto.model.TResult;

public class AddBrandActivity extends BaseActivity2 {

    ImageView backImage, closeImage, moreImage;
    TextView titleTextView;
    LinearLayout titleRightLayout;

    TextView hintView;
    RecyclerView photoRecycler;
    TextView photoCountView;
    TextView brandView, typeView;
    EditText channelEdit, remarksEdit;
    TextView submitButton;

    ImageGridAdapter photoAdapter;
    TakePhotoHelper photoHelper;
    /**
     * Record id from the "id" extra. It is empty in create mode, and when present it is sent as
     * the "id" parameter on submit.
     */
    String recordId;
    /**
     * Backs the photo grid and is shared with photoAdapter. While fewer than 20 photos are held,
     * it ends with an empty-path TImage that acts as the add tile. In that state the real count is
     * size - 1; for example, 3 photos give 4 entries and the counter reads 3/20.
     */
    List<TImage> selectedImages = new ArrayList<>();
    /**
     * Number of files the current submit must gather before it calls submitPresenter. The
     * asynchronous download consumers read it later, so it must not change while they are pending.
     */
    int uploadCount = 0;
    String brandId, qualificationName, qualificationTypeId;
    BrandListPresenter2 brandListPresenter;
    OptionsPickerView pickerView;
    /**
     * Each presenter gets one of these tags at construction, and onDataLoaded compares requestId
     * against them to route each response.
     */
    String brandListTag = "GetBrandListPresenter";
    String detailTag = "ZiZhiDetailPresenter";
    String submitTag = "SendQualificationAuthBodyPresenter";
    ZiZhiDetailPresenter detailPresenter;
    QualificationSubmitPresenter submitPresenter;
    List<ZiZhiBean> qualificationTypes = new ArrayList<>();
    private List<Brand> brandList;
    private ZiZhiDetailBean qualificationDetail;
    /**
     * True when no record id was passed. It selects between the create branch and the review
     * branch for image taps and deletions in onViewClick.
     */
    boolean isCreateMode = false;

    @Override
    public void onViewClick(View v, Object o) {
        // Dispatches on the clicked view id. For image tiles and their delete buttons, o is cast
        // to the tile position in selectedImages.
        int id = v.getId();
        if (id == R.id.close_iv) {
            AppManager.getInstance().returnToActivity(MainActivity.class);
        } else if (id == R.id.back_iv) {
            finish();
        } else if (id == R.id.title_more_iv) {
            new MoreMenuDialog(this).showDialog();
        } else if (id == R.id.btn) {//提交申请
            // The checks run in a fixed order, so only the first missing field is toasted.
            if (TextUtils.isEmpty(typeView.getText().toString().trim())) {
                ToastUtils.show("请选择品牌资质类型");
                return;
            }

            if (TextUtils.isEmpty(brandView.getText().toString().trim())) {
                ToastUtils.show("请选择品牌");
                return;
            }

            if (TextUtils.isEmpty(channelEdit.getText().toString().trim())) {
                ToastUtils.show("请填写进货渠道");
                return;
            }

            // The add tile is counted here, so a size of 1 means only the placeholder is present
            // and no photo was chosen.
            if (selectedImages.size() <= 1) {
                ToastUtils.show("请上传资质材料");
                return;
            }

            // Type and brand ids come from the intent, the picker, selectBrand or the loaded
            // record. The optional id, channel and remarks are added only when non-empty.
            Map<String, String> params = new HashMap<>();
            params.put("brand_qualification_type_id", qualificationTypeId);
            params.put("brand_id", brandId);
            if (!TextUtils.isEmpty(recordId)) {
                params.put("id", recordId);
            }
            if (!TextUtils.isEmpty(channelEdit.getText().toString().trim())) {
                params.put("channel", channelEdit.getText().toString().trim());
            }
            if (!TextUtils.isEmpty(remarksEdit.getText().toString().trim())) {
                params.put("remarks", remarksEdit.getText().toString().trim());
            }

            //末尾的添加占位图不上传
            uploadCount = selectedImages.size();
            // The last entry counts as the add tile only when both its original and compress paths
            // are empty, and then it is left out of the upload. Example: 3 photos plus the
            // placeholder give size 4 and uploadCount 3; with 20 photos there is no placeholder,
            // so all 20 are uploaded.
            String originalPath = selectedImages.get(uploadCount - 1).getOriginalPath();
            if (TextUtils.isEmpty(TextUtils.isEmpty(originalPath) ? selectedImages.get(uploadCount - 1).getCompressPath() : originalPath)) {
                --uploadCount;
            }


            // Entries are inserted in completion order. Local files go in synchronously inside the
            // loop and remote ones later on the main thread, so the submit fires from whichever
            // insertion brings the size up to uploadCount. The image1..imageN keys still follow
            // the list index.
            final LinkedHashMap<String, File> fileMap = new LinkedHashMap<>();
            for (int i = 0; i < uploadCount; i++) {
                final String key = "image" + (i + 1);
                String originalPath1 = selectedImages.get(i).getOriginalPath();
                if (TextUtils.isEmpty(originalPath1)) {
                    originalPath1 = selectedImages.get(i).getCompressPath();
                }
                if (!TextUtils.isEmpty(originalPath1)) {
                    String finalOriginalPath = originalPath1;
                    // Paths starting with http come from a loaded record's image string. They are
                    // resolved to a local file through ImageLoader on a new thread before they can
                    // be uploaded.
                    if (finalOriginalPath.startsWith("http")) {
                        Observable.just(finalOriginalPath).map(new Function<String, File>() {
                            @Override
                            public File apply(String s) throws Exception {
                                File file = ImageLoader.getInstance().getImageFile(s);
                                if (file == null) {
                                    // A missing file is turned into an empty File because RxJava 2
                                    // does not allow map to return null. The exists() check in the
                                    // consumer then treats it as a failed download.
                                    return new File("");
                                }
                                return file;
                            }
                        }).subscribeOn(Schedulers.newThread())
                                .observeOn(AndroidSchedulers.mainThread())
                                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                                .subscribe(new Consumer<File>() {
                                    @Override
                                    public void accept(File file) throws Exception {
                                        // Runs on the main thread, like the synchronous puts in
                                        // the loop, so the size comparison and the submit call see
                                        // one consistent map.
                                        if (file != null && file.exists()) {
                                            fileMap.put(key, file);
                                            if (fileMap.size() == uploadCount) {
                                                submitPresenter.submit(fileMap, params);
                                            }
                                        } else {
                                            // When a download fails, that file never reaches the
                                            // map, so this submit attempt does not fire. The
                                            // loading dialog is closed and an error toast is shown
                                            // instead.
                                            dismissLoading();
                                            showToast(R.string.base_info_error_img_hint);
                                        }
                                    }
                                });
                    } else {
                        // Local paths from the camera or gallery are wrapped directly. When the
                        // last expected file is local, the submit fires here.
                        fileMap.put(key, new File(finalOriginalPath));
                        if (fileMap.size() == uploadCount) {
                            submitPresenter.submit(fileMap, params);
                        }
                    }
                }


            }
        } else if (id == R.id.public_image_view) {//点击图片查看大图
            // Review mode: the record was loaded by id, and pass status decides whether the tiles
            // can still be edited.
            if (!isCreateMode) {//审核界面
                int position = (int) o;
                int count = selectedImages.size();
                if (qualificationDetail != null && qualificationDetail.getPass_status() == 1) {//审核不通过 需要处理 上传
                    // In a rejected record, the add tile is the last entry with both paths empty.
                    // Tapping it opens the photo source dialog; any other tile opens the viewer.
                    if (position == count - 1 && TextUtils.isEmpty(selectedImages.get(position).getCompressPath())
                            && TextUtils.isEmpty(selectedImages.get(position).getOriginalPath())) {//最后一个添加图
                        new PhotoPickDialog(this, 33).showDialog();
                    } else {
                        // Builds one pipe-separated path string, taking the compress path when set
                        // and the original otherwise, with no separator after the last entry.
                        // Example: photos a and b give "a|b", and the tapped position is passed
                        // alongside it.
                        StringBuffer sb = new StringBuffer();
                        for (int i = 0; i < selectedImages.size(); i++) {
                            if (i == selectedImages.size() - 1) {
                                if (TextUtils.isEmpty(selectedImages.get(i).getCompressPath())) {
                                    sb.append(selectedImages.get(i).getOriginalPath());
                                } else {
                                    sb.append(selectedImages.get(i).getCompressPath());
                                }
                            } else {
                                if (TextUtils.isEmpty(selectedImages.get(i).getCompressPath())) {
                                    sb.append(selectedImages.get(i).getOriginalPath());
                                    sb.append("|");
                                } else {
                                    sb.append(selectedImages.get(i).getCompressPath());
                                    sb.append("|");
                                }
                            }
                        }
                        Intent intent = new Intent(this, TouchImageViewActivity.class);
                        intent.putExtra("images", sb.toString());
                        intent.putExtra("position", position);
                        startActivity(intent);
                    }
                } else {//审核中或已通过 仅查看
                    // Pending or approved records use the same pipe-joined string, but with no add
                    // tile and no picker.
                    StringBuffer sb = new StringBuffer();
                    for (int i = 0; i < selectedImages.size(); i++) {
                        if (i == selectedImages.size() - 1) {
                            if (TextUtils.isEmpty(selectedImages.get(i).getCompressPath())) {
                                sb.append(selectedImages.get(i).getOriginalPath());
                            } else {
                                sb.append(selectedImages.get(i).getCompressPath());
                            }
                        } else {
                            if (TextUtils.isEmpty(selectedImages.get(i).getCompressPath())) {
                                sb.append(selectedImages.get(i).getOriginalPath());
                                sb.append("|");
                            } else {
                                sb.append(selectedImages.get(i).getCompressPath());
                                sb.append("|");
                            }
                        }
                    }
                    Intent intent = new Intent(this, TouchImageViewActivity.class);
                    intent.putExtra("images", sb.toString());
                    intent.putExtra("position", position);
                    startActivity(intent);
                }
            } else {//提交界面 需要处理 上传
                int position = (int) o;
                // In create mode only the compress path is checked to spot the add tile at the
                // end.
                if (position == selectedImages.size() - 1 && TextUtils.isEmpty(selectedImages.get(position).getCompressPath())) {//最后一个添加图
                    new PhotoPickDialog(this, 33).showDialog();
                } else {
                    StringBuffer sb = new StringBuffer();
                    for (int i = 0; i < selectedImages.size(); i++) {
                        if (i == selectedImages.size() - 1) {
                            if (TextUtils.isEmpty(selectedImages.get(i).getCompressPath())) {
                                sb.append(selectedImages.get(i).getOriginalPath());
                            } else {
                                sb.append(selectedImages.get(i).getCompressPath());
                            }
                        } else {
                            if (TextUtils.isEmpty(selectedImages.get(i).getCompressPath())) {
                                sb.append(selectedImages.get(i).getOriginalPath());
                                sb.append("|");
                            } else {
                                sb.append(selectedImages.get(i).getCompressPath());
                                sb.append("|");
                            }
                        }
                    }
                    Intent intent = new Intent(this, TouchImageViewActivity.class);
                    intent.putExtra("images", sb.toString());
                    intent.putExtra("position", position);
                    startActivity(intent);
                }
            }
        } else if (id == R.id.public_image_view_cancel) {//删除图片
            // In review mode, deleting is only acted on for rejected records; for other statuses
            // the tap does nothing.
            if (!isCreateMode) {//即审核界面
                if (qualificationDetail != null && qualificationDetail.getPass_status() == 1) {//不通过编辑界面
                    int position = (int) o;
                    selectedImages.remove(position);
                    // After a removal, a placeholder is appended if the list now ends with a real
                    // photo, or if the list became empty. Example: 20 photos with no add tile,
                    // delete one, leaves 19 photos plus the placeholder, and the counter shows
                    // 19/20.
                    if (selectedImages.size() > 0 && selectedImages.size() < 20) {
                        if (!TextUtils.isEmpty(selectedImages.get(selectedImages.size() - 1).getCompressPath())
                                || !TextUtils.isEmpty(selectedImages.get(selectedImages.size() - 1).getOriginalPath())) {
                            selectedImages.add(TImage.of("", TImage.FromType.OTHER));
                        }
                    } else {
                        selectedImages.add(TImage.of("", TImage.FromType.OTHER));
                    }
                    photoCountView.setText((selectedImages.size() - 1) + "/20");
                    photoAdapter.notifyDataSetChanged();
                }
            } else {//即提交界面
                int position = (int) o;
                selectedImages.remove(position);
                // Same restore rule as in review mode, except that only the compress path marks
                // the last entry as a real photo.
                if (selectedImages.size() > 0 && selectedImages.size() < 20) {
                    if (!TextUtils.isEmpty(selectedImages.get(selectedImages.size() - 1).getCompressPath())) {
                        selectedImages.add(TImage.of("", TImage.FromType.OTHER));
                    }
                } else {
                    selectedImages.add(TImage.of("", TImage.FromType.OTHER));
                }
                photoCountView.setText((selectedImages.size() - 1) + "/20");
                photoAdapter.notifyDataSetChanged();
            }
        } else if (id == R.id.type_tv) {
            // The types come from QualificationTypeDao in initData; if that cache is empty, the
            // tap is ignored.
            if (qualificationTypes == null || qualificationTypes.size() <= 0) {
                return;
            }
            showPickerDialog(1);
            pickerView.show(typeView);
        } else if (id == R.id.brand_tv) {
            // With brands loaded, the selector screen opens. Otherwise the list is requested
            // again, and the user has to tap once more after it arrives.
            if (brandList != null && brandList.size() > 0) {
                startActivity(new Intent(this, SelectBrandActivity.class));
            } else {
                brandListPresenter.getBrandList();
            }
        }
    }

    /**
     * Builds a fresh OptionsPickerView on each call: type 1 fills it with qualificationTypes, type
     * 2 with brandList. The custom layout's confirm button calls returnData, which fires
     * onOptionsSelect with the current selection.
     */
    private void showPickerDialog(final int type) {
        // Closes the soft keyboard opened from the channel field before the picker appears.
        KeyboardUtils.hideKeyboard(channelEdit);
        pickerView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {

            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                if (type == 1) {
                    // The id is looked up in QualificationTypeDao by the chosen title. If no row
                    // matches, qualificationTypeId keeps its earlier value while the label still
                    // changes.
                    if (QualificationTypeDao.getInstance().queryByTitle(qualificationTypes.get(options1).getTitle()).size() > 0) {
                        qualificationTypeId = ((ZiZhiBean) QualificationTypeDao.getInstance().queryByTitle(qualificationTypes.get(options1).getTitle()).get(0)).getId();
                    }
                    String s = qualificationTypes.get(options1).getTitle();
                    typeView.setText(s);
                } else if (type == 2) {
                    String s = brandList.get(options1).getBrand_name();
                    brandId = brandList.get(options1).getId();
                    brandView.setText(s);
                }
            }
        }).setLayoutRes(R.layout.dialog_select_location, new CustomListener() {

            @Override
            public void customLayout(View v) {
                final TextView tv_submit = v.findViewById(R.id.tv_submit);
                final TextView title = v.findViewById(R.id.title);
                title.setText("品牌");
                ImageView cancel = v.findViewById(R.id.iv_close);
                tv_submit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // returnData must run before dismiss so that the selection reaches
                        // onOptionsSelect.
                        pickerView.returnData();
                        pickerView.dismiss();
                    }
                });
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pickerView.dismiss();
                    }
                });
            }
        }).isDialog(false).setOutSideCancelable(true).build();
        // The data is set after build, and only for the two known types.
        if (type == 1) {
            pickerView.setPicker(qualificationTypes);
        } else if (type == 2) {
            pickerView.setPicker(brandList);
        }
    }

    @Override
    public void onError(String error) {
        // Closes the loading dialog that showLoading opened.
        dismissLoading();
    }

    /**
     * 取图片失败
     */
    @RxSubscribe(observeOnThread = EventThread.MAIN, code = 34)
    public void getPhotoFaile(String result) {
        // Receives photoHelper failures on code 34 and shows the message as is.
        ToastUtils.show(result);
    }

    @RxSubscribe(observeOnThread = EventThread.MAIN, code = 34)
    public void getPhotoSuc(TResult result) {
        // Each returned image is inserted just before the last entry, so the add tile stays at the
        // end. This relies on the placeholder already being present.
        for (int i = 0; i < result.getImages().size(); i++) {
            selectedImages.add(selectedImages.size() - 1, result.getImages().get(i));
        }
        int count = selectedImages.size();
        // Above 20 entries, 20 real photos are present, so the add tile is removed. Example: 19
        // photos plus the placeholder, with 1 more picked, gives 21 entries; after the removal the
        // counter shows 20/20.
        if (count > 20) {
            selectedImages.remove(count - 1);
            photoCountView.setText(selectedImages.size() + "/20");
        } else {
            photoCountView.setText((selectedImages.size() - 1) + "/20");
        }
        photoAdapter.setData(selectedImages, false, true);
    }

    @Override
    public void showLoading(String tag) {
        // The tag is ignored, and every request shows the same loading dialog.
        showLoadingDialog(R.string.loading_hint, true);
    }

    @Override
    public void onRequestFailed(String url, String tag, String message) {
        // Only shows the server message; the loading dialog is left to onError or later calls.
        ToastUtils.show(message);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // photoHelper gets the camera or gallery result first, and it reports back through RxBus
        // code 34.
        photoHelper.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initViews so that RxBus stops delivering events to a
        // destroyed activity.
        RxBus.getDefault().unregister(this);
    }

    @Override
    public void onRequestPermissionsResult(int
                                                   requestCode, String[] permissions, int[] grantResults) {
        // Forwards permission results so that photoHelper can continue a capture or pick that
        // needed a permission.
        photoHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves photoHelper's state into the same bundle that initViews passes back to
        // photoHelper.onCreate.
        photoHelper.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_brand;
    }

    @Override
    protected int getTitleType() {
        return 0;
    }

    @Override
    public void onDataLoaded(String requestId, Object data) {
        if (TextUtils.equals(requestId, submitTag)) {
            // After a successful submit, code 217 is posted with an empty payload, then
            // AuthSucActivity is started.
            RxBus.getDefault().post(217, "");
            ActivityUtils.startActivity(this, AuthSucActivity.class, true);
        } else if (TextUtils.equals(requestId, brandListTag)) {
            brandList = (List<Brand>) data;
            // Keeps the list for the brand tap check and stores it through BrandDao.
            BrandDao.getInstance().insert(brandList);
        } else if (TextUtils.equals(requestId, detailTag)) {
            qualificationDetail = (ZiZhiDetailBean) data;
            // The record's ids replace any values from the intent, so a resubmit sends the stored
            // type and brand.
            qualificationTypeId = qualificationDetail.getBrand_qualification_type_id();
            brandId = qualificationDetail.getBrand_id();
            // Per the inline notes, status 0 is pending, 1 is rejected and 2 is approved. Only
            // status 1 shows the submit button and enables the inputs; any other value leaves the
            // hint and button untouched.
            if (qualificationDetail.getPass_status() == 0) {//待审核
                hintView.setText("审核中");
                hintView.setTextColor(ActivityUtils.getColor(R.color.color_10aeff));
                hintView.setBackgroundColor(ActivityUtils.getColor(R.color.color_1010aeff));
                hintView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.auth_wait, 0, 0, 0);
                submitButton.setVisibility(View.GONE);
                setInputsEnabled(false);
            } else if (qualificationDetail.getPass_status() == 1) {//审核不通过
                hintView.setText("审核不通过，请重新提交");
                hintView.setTextColor(ActivityUtils.getColor(R.color.color_fa5151));
                hintView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.auth_no, 0, 0, 0);
                hintView.setBackgroundColor(ActivityUtils.getColor(R.color.color_10fa5151));
                submitButton.setVisibility(View.VISIBLE);
                setInputsEnabled(true);
            } else if (qualificationDetail.getPass_status() == 2) {//已通过
                hintView.setText("审核通过");
                hintView.setTextColor(ActivityUtils.getColor(R.color.color_07c160));
                hintView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.auth_suc, 0, 0, 0);
                hintView.setBackgroundColor(ActivityUtils.getColor(R.color.color_1007c160));
                submitButton.setVisibility(View.GONE);
                setInputsEnabled(false);
            }

            //各种数据显示
            typeView.setText(qualificationDetail.getTitle());
            brandView.setText(qualificationDetail.getBrand_name());
            channelEdit.setText(qualificationDetail.getChannel());
            remarksEdit.setText(qualificationDetail.getRemarks());

            // Photos are rebuilt only when the record has an image string. Otherwise
            // selectedImages stays empty and is never given to the adapter.
            if (!TextUtils.isEmpty(qualificationDetail.getQualification_img())) {
                selectedImages = new ArrayList<TImage>();
                // Replaces the list object, so photoAdapter is handed the new list through
                // setData. Example: "a|b|c" gives 3 entries and 3/20; a rejected record then gains
                // a placeholder, making 4 entries.
                String[] split = qualificationDetail.getQualification_img().split("\\|");
                photoCountView.setText(split.length + "/20");
                for (int i = 0; i < split.length; i++) {
                    selectedImages.add(TImage.of(split[i], TImage.FromType.OTHER));
                }
                // The add tile is added only for rejected records that have fewer than 20 photos.
                if (selectedImages.size() < 20) {//不足20张需要添加加号
                    if (qualificationDetail.getPass_status() == 1) {
                        selectedImages.add(selectedImages.size(), TImage.of("", TImage.FromType.OTHER));
                    }
                    photoAdapter.setData(selectedImages, true, qualificationDetail.getPass_status() == 1);
                } else {
                    photoAdapter.setData(selectedImages, true, qualificationDetail.getPass_status() == 1);
                }
            }
        }
    }


    @RxSubscribe(observeOnThread = EventThread.MAIN, code = 225)
    public void selectBrand(Brand brand) {
        // Receives the brand chosen elsewhere on code 225 and updates both the id that submit
        // sends and the label.
        brandId = brand.getId();
        brandView.setText(brand.getBrand_name());
    }

    /**
     * 调用拍照和相册
     */
    @RxSubscribe(observeOnThread = EventThread.MAIN, code = 33)
    public void takeResult(int result) {
        // Each capture gets a new timestamped PNG under the external cache temp folder. Parent
        // folders are created first because the camera writes to this Uri.
        File file = new File(this.getExternalCacheDir(), "/temp/" +
                System.currentTimeMillis() + ".png");
        if (!file.getParentFile().exists())
            file.getParentFile().mkdirs();
        Uri imageUri = Uri.fromFile(file);

        photoHelper.setMaxSize(200);
        photoHelper.applyConfig();
        // Result 0 takes a photo with the camera and 1 picks from the gallery; any other value
        // only applies the config.
        if (result == 0) {
            photoHelper.takeFromCamera(imageUri);
        } else if (result == 1) {
            // The limit is 21 minus the list size, which includes the add tile. Example: 5 photos
            // plus the placeholder give size 6, so up to 15 more can be picked, bringing the total
            // to 20.
            photoHelper.pickMultiple(21 - selectedImages.size());
        }
    }

    @Override
    public void initData() {
        // Uses photoAdapter and the views, so initViews must have run before this. The presenters
        // are created before the first request because their responses come back through
        // onDataLoaded.
        qualificationTypes = QualificationTypeDao.getInstance().queryAll();
        detailPresenter = new ZiZhiDetailPresenter(detailTag, this);
        brandListPresenter = new BrandListPresenter2(brandListTag, this);
        submitPresenter = new QualificationSubmitPresenter(submitTag, this);
        brandListPresenter.getBrandList();

        Intent intent = getIntent();
        brandId = intent.getStringExtra("brandId");
        qualificationTypeId = intent.getStringExtra("ziZhiId");
        qualificationName = intent.getStringExtra("ziZhiName");
        recordId = intent.getStringExtra("id");
        // A non-empty record id selects review mode and loads the record. Otherwise the form
        // starts in create mode with the type name from the intent.
        if (!TextUtils.isEmpty(recordId)) {
            isCreateMode = false;
            detailPresenter.getDetail(recordId);
        } else {
            isCreateMode = true;
            // Seeds the add tile, which the submit size check, the delete logic and getPhotoSuc's
            // insert before size - 1 all depend on.
            selectedImages.add(TImage.of("", TImage.FromType.OTHER));
            photoAdapter.setData(selectedImages, false, true);
            typeView.setText(qualificationName);
            hintView.setText("提示：店铺营业前，请务必完成品牌认证");
            hintView.setTextColor(ActivityUtils.getColor(R.color.color_ff6619));
            hintView.setBackgroundColor(ActivityUtils.getColor(R.color.color_ffeee6));
            hintView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            submitButton.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void bindClickListeners() {
        // Photo tiles are not bound here. Their taps reach onViewClick through photoAdapter, which
        // is given this activity.
        ClickUtils.setOnClick(backImage, this);
        ClickUtils.setOnClick(closeImage, this);
        ClickUtils.setOnClick(moreImage, this);
        ClickUtils.setOnClick(typeView, this);
        ClickUtils.setOnClick(brandView, this);
        ClickUtils.setOnClick(submitButton, this);
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // Registers for RxBus before any photo event can arrive; onDestroy unregisters.
        RxBus.getDefault().register(this);
        backImage = findViewById(R.id.back_iv);
        closeImage = findViewById(R.id.close_iv);
        moreImage = findViewById(R.id.title_more_iv);
        titleTextView = findViewById(R.id.title_tv);
        titleRightLayout = findViewById(R.id.title_right_ll);
        hintView = findViewById(R.id.hint_tv);
        submitButton = findViewById(R.id.btn);

        titleTextView.setText("资质认证");

        photoCountView = findViewById(R.id.photo_num);
        brandView = findViewById(R.id.brand_tv);
        typeView = findViewById(R.id.type_tv);
        channelEdit = findViewById(R.id.way_tv);
        remarksEdit = findViewById(R.id.beizhu_et);
        photoRecycler = findViewById(R.id.complain_photo);
        photoHelper = new TakePhotoHelper(this);
        // Restores any pending capture state saved by onSaveInstanceState. The helper then reports
        // on code 34, the code that getPhotoSuc and getPhotoFaile listen on.
        photoHelper.onCreate(savedInstanceState);
        photoHelper.setEventCode(34);

        ShapeUtils.setShape(titleRightLayout, 1.0f, R.color.color_20969696, 25, R.color.color_ffffff);
        ShapeUtils.setShape(submitButton, 0.0f, 0, 6, R.color.color_00c785);

        photoRecycler.setPadding(DensityUtil.dp2px(15.0f), 0, DensityUtil.dp2px(10.0f), 0);
        // Four-column grid for the photo tiles.
        GridLayoutManager manager = new GridLayoutManager(this, 4);
        photoRecycler.setHasFixedSize(true);
        photoRecycler.setLayoutManager(manager);
        photoAdapter = new ImageGridAdapter(this, this, 3, 4, 30);
        photoRecycler.setAdapter(photoAdapter);
        photoRecycler.setNestedScrollingEnabled(false);
    }

    /**
     * Toggles only the type, brand, channel and remarks inputs; photo editing is gated separately
     * by pass status in onViewClick.
     */
    private void setInputsEnabled(boolean b) {
        typeView.setEnabled(b);
        brandView.setEnabled(b);
        remarksEdit.setEnabled(b);
        channelEdit.setEnabled(b);
    }
}
