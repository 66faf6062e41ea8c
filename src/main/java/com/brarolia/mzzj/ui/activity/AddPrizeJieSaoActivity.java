/*
 * Builds and edits a prize introduction as an ordered list of PrizeJieSao items: text (type 1),
 * small-image groups (type 2), single large images (type 3), and entries of type 4 or 5 made from
 * a chosen PrizePeople. Items come from click handlers and from RxBus callbacks keyed by numeric
 * codes. selectedIndex is written on a click and read by a later callback such as 241 or 247. On
 * save, every image gets a running name "imgN" that is written into its item's data. Local files
 * are collected and remote URLs are downloaded, then the list is sent to the presenter as Jackson
 * JSON with the files ordered by number. When a jieSaoId is passed in, the detail is loaded first
 * and its small-image URLs are downloaded into the cache before the groups are rebuilt.
 */
package com.brarolia.mzzj.ui.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.darsh.multipleimageselect.models.Image;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.brarolia.mzzj.R;
import com.brarolia.mzzj.bean.PrizeJieSao;
import com.brarolia.mzzj.bean.PrizePeople;
import com.brarolia.mzzj.common.adapter.PrizeJieSaoAdapter;
import com.brarolia.mzzj.common.adapter.SmallImageAdapter;
import com.brarolia.mzzj.common.base.BaseActivity;
import com.brarolia.mzzj.common.dialog.ConfirmDialog;
import com.brarolia.mzzj.common.dialog.ImageTypeDialog;
import com.brarolia.mzzj.common.dialog.PhotoPickDialog;
import com.brarolia.mzzj.presenter.AddPrizeJieSaoPresenter;
import com.brarolia.mzzj.presenter.PrizeJieSaoDetailPresenter;
import com.brarolia.mzzj.rxbus.EventThread;
import com.brarolia.mzzj.rxbus.RxBus;
import com.brarolia.mzzj.rxbus.RxSubscribe;
import com.brarolia.mzzj.ui.view.TakePhotoHelper;
import com.brarolia.mzzj.ui.widget.PublicTitle;
import com.brarolia.mzzj.util.ClickUtils;
import com.brarolia.mzzj.util.DensityUtil;
import com.brarolia.mzzj.util.FileUtils;
import com.brarolia.mzzj.util.ImageLoader;
import com.brarolia.mzzj.util.PermissionUtils;
import com.brarolia.mzzj.util.ShapeUtils;
import com.brarolia.mzzj.util.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.devio.takephoto.compress.CompressConfig;
import org.devio.takephoto.compress.CompressImage;
import org.devio.takephoto.compress.CompressImageImpl;
import org.devio.takephoto.model.TImage;
import org.devio.takephoto.model.TResult;
import org.devio.takephoto.uitl.TUtils;

/**
 * 设置抽奖介绍
 */
public class AddPrizeJieSaoActivity extends BaseActivity {

    /**
     * The view fields are bound by findViewById in initViews, so they are null until that runs.
     */
    PublicTitle titleBar;
    EditText titleEditText;
    ImageView clearIv;
    ImageView addImageIv;
    ImageView addTitleIv;
    ImageView addCopyIv;
    RecyclerView jieSaoRecyclerView;
    TextView browseTv;
    TextView saveTv;

    /**
     * Both presenters are created with this activity and a tag. onResponse compares the tag it
     * receives with addPresenterTag or detailPresenterTag to tell a save result from a detail
     * load.
     */
    AddPrizeJieSaoPresenter submitPresenter;
    String addPresenterTag = "AddPrizeJieSaoPresenter";
    PrizeJieSaoDetailPresenter jieSaoDetailPresenter;
    String detailPresenterTag = "PrizeJieSaoDetailPresenter";
    /**
     * A non-empty jieSaoId means an existing introduction is being edited. It is sent as "id" on
     * save unless isCopy is true, in which case the data is saved without an id.
     */
    String jieSaoId;
    private String initialTitle = "";
    /**
     * This is the single list behind jieSaoAdapter. It is replaced wholesale by the list from the
     * detail load in onResponse, so the adapter is given it again there.
     */
    private List<PrizeJieSao> jieSaoList = new ArrayList<>();
    private PrizeJieSao currentJieSao;
    PrizeJieSaoAdapter jieSaoAdapter;
    SmallImageAdapter imageAdapter;
    private View footerView;
    /**
     * Set by the up, down, delete, image-pick and image-cancel clicks. clear() and photoSelect()
     * read it later, so they act on whichever item was tapped last.
     */
    private int selectedIndex;
    private Bundle reenterBundle;

    private int pendingIndex;
    /**
     * Counts finished detail downloads, failed ones included. When it reaches totalImageCount,
     * fillImageGroups runs.
     */
    private int loadedImageCount = 0;
    /**
     * Entry k of imageGroups is the slot list for the type-2 item at jieSaoList position
     * groupIndexes.get(k). The two lists are filled together in onResponse and must stay in step.
     */
    List<List> imageGroups = new ArrayList<>();
    List<Integer> groupIndexes = new ArrayList<>();
    int totalImageCount = 0;


    boolean isCopy = false;

    /**
     * Keyed by object identity rather than equals, so two items with equal fields still keep their
     * own URL.
     */
    private final Map<PrizeJieSao, String> remoteImageUrls = new IdentityHashMap<>();


    /**
     * The code is the RxBus code of the follow-up handler. The delete button passes 241, which is
     * the code clear() subscribes to.
     */
    public void showConfirmDialog(int code, String title, String content, String cance, Object object, boolean cancelable) {
        ConfirmDialog dialog = new ConfirmDialog(this, code, title, content, cance, cancelable);
        dialog.setExtra(object);
        dialog.showDialog();
    }

    /**
     * Ordering by number puts "img2" before "img10", which plain string order would not. Every key
     * must be "img" followed by an integer, or the comparator throws NumberFormatException.
     */
    public Map<String, File> sortByImageKey(Map<String, File> beans) {
        Map<String, File> result = new TreeMap<>(new ImgNameComparator());
        result.putAll(beans);
        return result;
    }

    /**
     * Removes every "img" in each key and compares what remains as integers. For example, "img12"
     * against "img3" compares 12 with 3 and sorts img3 first.
     */
    class ImgNameComparator implements Comparator<String> {
        @Override
        public int compare(String s1, String s2) {
            s1 = s1.replace("img", "");
            s2 = s2.replace("img", "");
            return Integer.valueOf(s1).compareTo(Integer.valueOf(s2));
        }
    }

    /**
     * 控件点击事件
     *
     * @param view 点击的view
     * @param s    额外的参数
     */
    @Override
    public void onViewClick(View view, Object s) {
        // Dispatches on the clicked view's id. s is only read by the item-level branches, as an
        // Integer index or a "slot|item" string.
        int i = view.getId();
        if (i == R.id.public_title_left) {//返回
            finish();
        } else if (i == R.id.save_tv) {//保存
            // A title that is blank after trimming stops the save before any item is checked.
            if (TextUtils.isEmpty(titleEditText.getText().toString().trim())) {
                ToastUtils.show("请填写模版名称");
                return;
            }
            // Checks items in order and stops at the first invalid one. A type-2 group needs more
            // than one entry because its last entry is normally the empty add slot. The message
            // depends on jieSaoId, since an edited group has no real files until the detail
            // download has filled them.
            if (jieSaoList.size() > 0) {
                // 准备校验字段
                for (int pos = 0; pos < jieSaoList.size(); pos++) {
                    if (jieSaoList.get(pos).getType() == 1) {//文字
                        if (TextUtils.isEmpty(jieSaoList.get(pos).getData())) {
                            ToastUtils.show("请输入文字");
                            return;
                        }

                    } else if (jieSaoList.get(pos).getType() == 2) {//小图
                        if (jieSaoList.get(pos).getFileList() == null || jieSaoList.get(pos).getFileList().size() <= 1) {
                            if(TextUtils.isEmpty(jieSaoId)){
                                ToastUtils.show("请上传小图");
                            }else{
                                ToastUtils.show("图片正在下载,请稍后重试");
                            }

                            return;
                        }
                    } else if (jieSaoList.get(pos).getType() == 3) {//大图
                        // A large image passes with either a local file or non-empty data, which
                        // holds the remote URL of a loaded item.
                        if (jieSaoList.get(pos).getFile() == null && TextUtils.isEmpty(jieSaoList.get(pos).getData())) {
                            ToastUtils.show("请上传大图");
                            return;
                        }
                    }
                }
                // The right title text is re-enabled in onRequestError and in onResponse.
                titleBar.getRightTv().setEnabled(false);
                showLoading(R.string.loading_hint, false);
                // Maps each image name to its file. It is filled both here in the loop and in
                // download callbacks, and the save is submitted once its size reaches the image
                // total.
                Map<String, File> image_filePaths = new LinkedHashMap<>();
                // Each large image counts 1, and each small group counts its files after the
                // trailing add slot is dropped. For example, one large image plus a group [a, b,
                // empty] gives 1 + 2 = 3.
                int total = 0;//图片总数
                for (int pos = 0; pos < jieSaoList.size(); pos++) {//计算图片总数
                    if (jieSaoList.get(pos).getType() == 3) {//大图
                        total++;
                    } else if (jieSaoList.get(pos).getType() == 2) {//小图
                        // 去掉末尾用于添加图片的空位
                        List<TImage> fileList = jieSaoList.get(pos).getFileList();
                        // The validation above guarantees a non-null list of at least two entries
                        // here. The empty add slot is removed in place from the item's own list.
                        TImage lastImage = fileList.get(fileList.size() - 1);
                        if (lastImage == null || TextUtils.isEmpty(lastImage.getOriginalPath())) {
                            fileList.remove(fileList.size() - 1);
                        }

                        total += jieSaoList.get(pos).getFileList().size();
                    }

                    Log.e("czb", "最后位置" + total);
                }

                // One counter runs across the whole list, so names are unique and follow list
                // order. For example, [large, group of 2, large] gives data "img1", then
                // "img2|img3", then "img4".
                int next = 1;

                for (int pos = 0; pos < jieSaoList.size(); pos++) {
                    // Computed for every item but only used by the large-image branch. The
                    // small-group branch takes its names from next itself.
                    String imgName = "img" + next;
                    // Effectively final copies, so the anonymous download callbacks can read the
                    // position and the total.
                    int finalPos = pos;
                    int finalTotal = total;
                    if (jieSaoList.get(pos).getType() == 3) {//大图
                        File filesImg = null;
                        String urlImg = "";
                        // No local file means the item came from the detail load, and on the first
                        // save its data still holds the URL.
                        if (jieSaoList.get(pos).getFile() == null) {//远程url

                            // The remote URL is kept from the first save, so a later save can
                            // still fetch it after data holds the name.
                            if (!remoteImageUrls.containsKey(jieSaoList.get(pos))) {
                                remoteImageUrls.put(jieSaoList.get(pos), jieSaoList.get(pos).getData());
                            }
                            urlImg = remoteImageUrls.get(jieSaoList.get(pos));
                            // data is replaced by the image name, so the JSON refers to the same
                            // key under which the file is submitted.
                            jieSaoList.get(pos).setData(imgName);
                            next++;
                            Log.e("czb", "大图链接" + imgName);

                        } else {
                            filesImg = jieSaoList.get(pos).getFile();
                            jieSaoList.get(pos).setData(imgName);
                            next++;
                            Log.e("czb", "大图文件" + imgName);
                        }

                        if (filesImg == null) {//如果是url
                            // Only URLs starting with "http" are downloaded. Any other value adds
                            // nothing to image_filePaths for this item.
                            if (!TextUtils.isEmpty(urlImg)  && urlImg.startsWith("http")) {
                                // The download runs on a new thread and the result is delivered on
                                // the main thread. The chain is dropped on DESTROY. Because
                                // delivery is posted, the loop finishes renaming every item's data
                                // before any callback serializes the list.
                                Observable.just(urlImg)
                                        .map(new Function<String, File>() {
                                            @Override
                                            public File apply(String s) throws Exception {
                                                // A null result becomes File(""), which fails the
                                                // exists() check below and takes the error branch.
                                                File f = ImageLoader.getInstance().downloadFile(s);
                                                if (f == null) {
                                                    f = new File("");
                                                }
                                                return f;
                                            }
                                        })
                                        .subscribeOn(Schedulers.newThread())//网络请求线程为子线程
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .compose(AddPrizeJieSaoActivity.this.bindUntilEvent(ActivityEvent.DESTROY))
                                        .subscribe(new Consumer<File>() {
                                            @Override
                                            public void accept(File file) throws Exception {

                                                // Downloads can finish in any order. Whichever
                                                // callback brings the map up to finalTotal builds
                                                // the params and submits.
                                                if (file != null && file.exists()) {
                                                    image_filePaths.put(imgName, file);
                                                    Log.e("czb", "大图链接大小" + image_filePaths.size() + "==" + finalPos + "==" + finalTotal);
                                                    if (image_filePaths.size() >= finalTotal) {
                                                        ObjectMapper objectMapper = new ObjectMapper();
                                                        String result = null;
                                                        try {
                                                            result = objectMapper.writeValueAsString(jieSaoList);
                                                        } catch (JsonProcessingException e) {
                                                            e.printStackTrace();
                                                        }
                                                        Map<String, String> params = new HashMap<>();
                                                        params.put("data", result);
                                                        params.put("title", titleEditText.getText().toString().trim());
                                                        if (!TextUtils.isEmpty(jieSaoId) && !isCopy) {
                                                            params.put("id", jieSaoId);
                                                        }
                                                        Log.e("czb", "大图链接");
                                                        submitPresenter.submit(sortByImageKey(image_filePaths), params);
                                                    }
                                                } else {

                                                    // On a failed download this save submits nothing.
                                                    // The loading view is hidden and a toast is shown.
                                                    hideLoading();
                                                    showToast(R.string.base_info_error_img_hint2);

                                                }
                                            }
                                        });
                            }


                        } else {
                            // A local large image is added at once. If every other image was also
                            // local, the submission happens right here inside the loop.
                            image_filePaths.put(imgName, filesImg);
                            Log.e("czb", "大图文件大小" + image_filePaths.size());
                            if (image_filePaths.size() >= total) {
                                ObjectMapper objectMapper = new ObjectMapper();
                                String result = null;
                                try {
                                    result = objectMapper.writeValueAsString(jieSaoList);
                                } catch (JsonProcessingException e) {
                                    e.printStackTrace();
                                }
                                Map<String, String> params = new HashMap<>();
                                params.put("data", result);
                                params.put("title", titleEditText.getText().toString().trim());
                                if (!TextUtils.isEmpty(jieSaoId) && !isCopy) {
                                    params.put("id", jieSaoId);
                                }
                                Log.e("czb", "大图文件");
                                submitPresenter.submit(sortByImageKey(image_filePaths), params);
                            }
                        }


                    } else if (jieSaoList.get(pos).getType() == 2) {//小图
                        // A non-empty file list means the images are local, either picked or
                        // filled in by fillImageGroups after a detail load. data is rebuilt as the
                        // names joined by "|".
                        if (jieSaoList.get(pos).getFileList() != null && jieSaoList.get(pos).getFileList().size() > 0) {
                            // Cleared first, so names are appended from scratch and none are left
                            // over from an earlier save.
                            jieSaoList.get(pos).setData("");
                            for (int pg = 0; pg < jieSaoList.get(pos).getFileList().size(); pg++) {
                                if(pg<jieSaoList.get(pos).getFileList().size()){
                                    String imgStr = jieSaoList.get(pos).getData();
                                    if (TextUtils.isEmpty(imgStr) || TextUtils.equals("null", imgStr)) {
                                        imgStr = "";
                                    }
                                    String newImgName = "img" + next++;
                                    // The first name is written alone, and later ones are prefixed
                                    // with "|". For example, two files with next at 2 give "img2",
                                    // then "img2|img3".
                                    if (TextUtils.isEmpty(imgStr)) {
                                        imgStr = imgStr + newImgName;
                                    } else {
                                        imgStr = imgStr + "|" + newImgName;
                                    }
                                    Log.e("czb", "小图文件" + imgStr + "========="+next);
                                    jieSaoList.get(pos).setData(imgStr);
                                    // Uses the compressed path when there is one, otherwise the
                                    // original path.
                                    image_filePaths.put(newImgName, new File(!TextUtils.isEmpty(jieSaoList.get(pos).getFileList().get(pg).getCompressPath()) ? jieSaoList.get(pos).getFileList().get(pg).getCompressPath() : jieSaoList.get(pos).getFileList().get(pg).getOriginalPath()));
                                    Log.e("czb", "小图文件大小" + image_filePaths.size() + "==" + finalPos + "==" + finalTotal);
                                    // The total is only checked after the last file of this group,
                                    // so the list is serialized with this group's data complete.
                                    if (pg == jieSaoList.get(pos).getFileList().size() - 1) {
                                        if (image_filePaths.size() >= finalTotal) {
                                            ObjectMapper objectMapper = new ObjectMapper();
                                            String result = null;
                                            try {
                                                result = objectMapper.writeValueAsString(jieSaoList);
                                            } catch (JsonProcessingException e) {
                                                e.printStackTrace();
                                            }
                                            Map<String, String> params = new HashMap<>();
                                            params.put("data", result);
                                            params.put("title", titleEditText.getText().toString().trim());
                                            if (!TextUtils.isEmpty(jieSaoId) && !isCopy) {
                                                params.put("id", jieSaoId);
                                            }
                                            Log.e("czb", "小图文件");
                                            submitPresenter.submit(sortByImageKey(image_filePaths), params);
                                        }
                                    }
                                }


                            }

                        }else{
                            String[] urls = jieSaoList.get(pos).getData().split("\\|");
                            for (int pg = 0; pg < urls.length; pg++) {
                                String imgStr = jieSaoList.get(pos).getData();
                                String newImgName = "img" + next++;
                                if (TextUtils.isEmpty(imgStr) || TextUtils.equals("null", imgStr)) {
                                    imgStr = "";
                                }
                                    if (TextUtils.isEmpty(imgStr)) {
                                        imgStr = imgStr + newImgName;
                                    } else {
                                        imgStr = imgStr + "|" + newImgName;
                                    }


                                jieSaoList.get(pos).setData(imgStr);
                                    Log.e("czb", "小图链接" + imgStr);

                                    String imgUrl = urls[pg];
                                    int finalPg = pg;
                                    if (!TextUtils.isEmpty(imgUrl)  && imgUrl.startsWith("http")) {
                                        Observable.just(imgUrl)
                                                .map(new Function<String, File>() {
                                                    @Override
                                                    public File apply(String s) throws Exception {
                                                        File f = ImageLoader.getInstance().downloadFile(s);
                                                        if (f == null) {
                                                            f = new File("");
                                                        }
                                                        return f;
                                                    }
                                                })
                                                .subscribeOn(Schedulers.newThread())//网络请求线程为子线程
                                                .observeOn(AndroidSchedulers.mainThread())
                                                .compose(AddPrizeJieSaoActivity.this.bindUntilEvent(ActivityEvent.DESTROY))
                                                .subscribe(new Consumer<File>() {
                                                    @Override
                                                    public void accept(File file) throws Exception {
                                                        if (file != null && file.exists()) {
                                                            image_filePaths.put(newImgName, file);
                                                            Log.e("czb", "小图链接大小" + image_filePaths.size() + "==" + finalPos + "==" + finalTotal);
                                                            if (finalPg == urls.length - 1) {
                                                                if (image_filePaths.size() >= finalTotal) {
                                                                    ObjectMapper objectMapper = new ObjectMapper();
                                                                    String result = null;
                                                                    try {
                                                                        result = objectMapper.writeValueAsString(jieSaoList);
                                                                    } catch (JsonProcessingException e) {
                                                                        e.printStackTrace();
                                                                    }
                                                                    Map<String, String> params = new HashMap<>();
                                                                    params.put("data", result);
                                                                    params.put("title", titleEditText.getText().toString().trim());
                                                                    if (!TextUtils.isEmpty(jieSaoId) && !isCopy) {
                                                                        params.put("id", jieSaoId);
                                                                    }
                                                                    Log.e("czb", "小图链接");
                                                                    submitPresenter.submit(sortByImageKey(image_filePaths), params);
                                                                }

                                                            }
                                                        }else{
                                                            hideLoading();
                                                            showToast(R.string.base_info_error_img_hint2);

                                                        }
                                                    }
                                                });
                                    }

                            }


                        }

                    } else {//文字
                        // Text items and people items (types 4 and 5) land here. They submit only
                        // when the list has no images at all. Otherwise the image branches do the
                        // submitting.
                        if (finalTotal <= 0) {
                            ObjectMapper objectMapper = new ObjectMapper();
                            String result = null;
                            try {
                                result = objectMapper.writeValueAsString(jieSaoList);
                            } catch (JsonProcessingException e) {
                                e.printStackTrace();
                            }
                            Map<String, String> params = new HashMap<>();
                            params.put("data", result);
                            params.put("title", titleEditText.getText().toString().trim());
                            if (!TextUtils.isEmpty(jieSaoId) && !isCopy) {
                                params.put("id", jieSaoId);
                            }
                            Log.e("czb", "其他");
                            submitPresenter.submit(sortByImageKey(image_filePaths), params);
                            // 没有图片时只提交一次
                            break;
                        }
                    }
                }


            } else {
                //没有个抽奖介绍的情况下,发个空的获取取消提交
                ObjectMapper objectMapper = new ObjectMapper();
                String result = null;
                try {
                    result = objectMapper.writeValueAsString(jieSaoList);
                } catch (JsonProcessingException e) {
                    e.printStackTrace();
                }
                Map<String, String> params = new HashMap<>();
                params.put("data", result);
                params.put("title", titleEditText.getText().toString().trim());
                if (!TextUtils.isEmpty(jieSaoId) && !isCopy) {
                    params.put("id", jieSaoId);
                }
                Log.e("czb", "大图文件");
                // With no items there are no files, so null is passed for the file map.
                submitPresenter.submit(null, params);
            }


        } else if (i == R.id.up_iv) {//向上移
            // s is the item's index. The item is taken out and put back one place earlier; for
            // example, index 2 moves to 1.
            selectedIndex = (int) s;
            PrizeJieSao jiesao = jieSaoList.get(selectedIndex);
            jieSaoList.remove(jiesao);
            jieSaoAdapter.notifyDataSetChanged();
            jieSaoList.add(selectedIndex - 1, jiesao);
            jieSaoAdapter.notifyDataSetChanged();
        } else if (i == R.id.down_iv) {//向下移
            // The same as moving up, but the item is reinserted one place later.
            selectedIndex = (int) s;
            PrizeJieSao jiesao = jieSaoList.get(selectedIndex);
            jieSaoList.remove(jiesao);
            jieSaoAdapter.notifyDataSetChanged();
            jieSaoList.add(selectedIndex + 1, jiesao);
            jieSaoAdapter.notifyDataSetChanged();
        } else if (i == R.id.del_iv) {//删除
            selectedIndex = (int) s;
            // Only stores the index. The removal happens in clear() once the dialog answers on
            // code 241.
            showConfirmDialog(241, "确定要删除该组件？", getString(R.string.dialog_cancel), "删除", "2", true);
        } else if (i == R.id.public_image_view) {//选择图片
            // s is "slot|item". For example, "2|3" means slot 2 of the item at position 3.
            String[] positions = ((String) s).split("\\|");
            int slotIndex = Integer.parseInt(positions[0]);
            selectedIndex = Integer.parseInt(positions[1]);
            int count = 4 - jieSaoList.get(selectedIndex).getFileList().size();
            // Opens the picker only when the tapped slot is the last one and is the empty add
            // slot. The limit is 4 minus the size of the tapped group's list. For a group holding
            // just the add slot that allows 3 pictures.
            if (slotIndex == jieSaoList.get(selectedIndex).getFileList().size() - 1 && TextUtils.isEmpty(jieSaoList.get(selectedIndex).getFileList().get(slotIndex).getOriginalPath())) {
                // The picked images come back on RxBus code 247 to photoSelect, which uses
                // selectedIndex to find the group.
                Intent intent = new Intent(this, PhotoActivity.class);
                intent.putExtra("num", count);
                intent.putExtra("rxBusCode", 247);
                startActivity(intent);
            }
        } else if (i == R.id.public_image_view_cancel) {//取消
            // After the tapped slot is removed, an empty add slot is kept at the end. For example,
            // a full [a, b, c] minus b becomes [a, c, empty]. [a, empty] minus a stays [empty],
            // and [a] minus a becomes [empty].
            String[] positions = ((String) s).split("\\|");
            int slotIndex = Integer.parseInt(positions[0]);
            selectedIndex = Integer.parseInt(positions[1]);
            jieSaoList.get(selectedIndex).getFileList().remove(slotIndex);
            if (!(jieSaoList.get(selectedIndex).getFileList().size() > 0 && jieSaoList.get(selectedIndex).getFileList().size() < 3)) {
                jieSaoList.get(selectedIndex).getFileList().add(TImage.of("", TImage.FromType.OTHER));
            } else {
                if (!TextUtils.isEmpty(jieSaoList.get(selectedIndex).getFileList().get(jieSaoList.get(selectedIndex).getFileList().size() - 1).getOriginalPath())) {
                    jieSaoList.get(selectedIndex).getFileList().add(TImage.of("", TImage.FromType.OTHER));
                }
            }

            imageAdapter.notifyDataSetChanged();
            jieSaoAdapter.notifyDataSetChanged();
        } else if (i == R.id.clear_iv) {//清除标题
            titleEditText.setText("");
        } else if (i == R.id.add_img_iv) {//上传小图
            // The grant is cached by camera_permission. On API 33 and later, READ_MEDIA_IMAGES is
            // requested in place of WRITE_EXTERNAL_STORAGE, and the answer arrives on code 250.
            if (cameraPermissionGranted) {
                new ImageTypeDialog(this, 239).showDialog();
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    PermissionUtils.request(this, 250, android.Manifest.permission.READ_MEDIA_IMAGES, android.Manifest.permission.CAMERA);
                } else {
                    PermissionUtils.request(this, 250, android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA);
                }
            }
        } else if (i == R.id.add_title_iv) {//添加标题
            // Appends an empty text item and scrolls it into view.
            jieSaoList.add(new PrizeJieSao(1));
            jieSaoAdapter.notifyDataSetChanged();
            jieSaoRecyclerView.scrollToPosition(jieSaoAdapter.getItemCount() - 1);
        } else if (i == R.id.add_copy_iv) {//选择人员
            // Opens the people list in choose mode. choosePeople handles the code-229 events that
            // carry a PrizePeople.
            Intent intent = new Intent(this, PrizePeopleManagerActivity.class);
            intent.putExtra("isChoose", true);
            startActivity(intent);
        } else if (i == R.id.browse_tv) {//预览
            // The whole current list is passed as a Serializable extra.
            Intent intent = new Intent(this, BrowseJieSaoActivity.class);
            intent.putExtra("list", (Serializable) jieSaoList);
            startActivity(intent);
        }
    }


    @RxSubscribe(code = 250, observeOnThread = EventThread.MAIN)
    public void camera_permission(String s) {
        // "1" means granted. Anything else offers to open the settings through a dialog on code
        // 297.
        if ("1".equals(s)) {
            cameraPermissionGranted = true;
            new ImageTypeDialog(this, 239).showDialog();
        } else {
            showConfirmDialog(297, "相册跟相机权限被拒绝,是否去设置", getString(R.string.dialog_cancel), getString(R.string.admin_setting), "2", true);
        }
    }


    @RxSubscribe(code = 239, observeOnThread = EventThread.MAIN)
    public void check(int type) {
        // Option 0 goes through PhotoPickDialog and takePhotoHelper and ends in getPhotoSuc as a
        // single large-image item (type 3). Option 1 adds a small-image group that starts with
        // only an empty add slot.
        if (type == 0) {//选中拍照
            takingPhoto = true;
            new PhotoPickDialog(this, 246).showDialog();
        } else if (type == 1) {//选中选照
            takingPhoto = false;
            //回显图片集合
            if (imageAdapter == null) {
                imageAdapter = new SmallImageAdapter(this, this);
            }
            // The same list object is given both to imageAdapter and to the new type-2 item,
            // starting with only the add slot.
            currentImages = new ArrayList<>();
            currentImages.add(currentImages.size(), TImage.of("", TImage.FromType.OTHER));
            imageAdapter.setData(currentImages);
            jieSaoList.add(new PrizeJieSao(2, currentImages));
            jieSaoAdapter.notifyDataSetChanged();
            jieSaoRecyclerView.scrollToPosition(jieSaoAdapter.getItemCount() - 1);
        }

    }

    @RxSubscribe(code = 229, observeOnThread = EventThread.MAIN)
    public void choosePeople(PrizePeople people) {
        // A person of type 1 becomes an item of type 5. Any other type becomes type 4. Both carry
        // the account.
        if (people.getType() == 1) {//人员
            jieSaoList.add(new PrizeJieSao(5, people.getAccount()));
            jieSaoAdapter.notifyDataSetChanged();
        } else {
            jieSaoList.add(new PrizeJieSao(4, people.getAccount()));
            jieSaoAdapter.notifyDataSetChanged();
        }
        jieSaoRecyclerView.scrollToPosition(jieSaoAdapter.getItemCount() - 1);
    }

    @RxSubscribe(code = 241, observeOnThread = EventThread.MAIN)
    public void clear(String s) {
        // Removes the item at the index stored by the delete click.
        jieSaoList.remove(selectedIndex);
        jieSaoAdapter.notifyDataSetChanged();
        ToastUtils.show("已移除");
    }

    private File cameraFile;

    @Override
    protected int getTitleMode() {
        return 0;
    }

    @RxSubscribe(code = 240, observeOnThread = EventThread.MAIN)
    public void getPhotoFaile(String msg) {
        ToastUtils.show(msg);
    }

    @RxSubscribe(code = 240, observeOnThread = EventThread.MAIN)
    public void getPhotoSuc(TResult tResult) {
        // The compressed path of the taken photo becomes a type-3 item with a local file.
        cameraFile = new File(tResult.getImage().getCompressPath());
        jieSaoList.add(new PrizeJieSao(3, cameraFile));
        jieSaoAdapter.notifyDataSetChanged();
        jieSaoRecyclerView.scrollToPosition(jieSaoAdapter.getItemCount() - 1);

    }

    @Override
    public void onRequestError(String tag, String code, String e) {
        // Re-enables the save text and hides the loading view that the save set.
        titleBar.getRightTv().setEnabled(true);
        hideLoading();
        ToastUtils.show(e);
    }

    @Override
    public void onDataLoaded(String tag) {

    }

    @Override
    public void onDataEmpty(String tag) {

    }

    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        super.onActivityReenter(resultCode, data);
        reenterBundle = new Bundle(data.getExtras());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_prize_jiesao;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The helper gets the result before super, so the photo flow is not skipped.
        takePhotoHelper.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    TakePhotoHelper takePhotoHelper;

    @Override
    public void initData() {
        Intent intent = getIntent();
        // jieSaoTitle is only stored here. It is applied to the title field in onResponse once the
        // detail has loaded.
        jieSaoId = intent.getStringExtra("jieSaoId");
        initialTitle = intent.getStringExtra("jieSaoTitle");
        isCopy = intent.getBooleanExtra("isCopy", false);
        submitPresenter = new AddPrizeJieSaoPresenter(addPresenterTag, this);
        jieSaoDetailPresenter = new PrizeJieSaoDetailPresenter(detailPresenterTag, this);
        // The detail is only requested when editing. A new introduction starts from the empty list
        // set in initViews.
        if (!TextUtils.isEmpty(jieSaoId)) {
            jieSaoDetailPresenter.loadDetail(jieSaoId);
        }

    }

    @Override
    public void initListeners() {
        ClickUtils.setOnClick(titleBar.getLeftIv(), this);
        ClickUtils.setOnClick(clearIv, this);
        ClickUtils.setOnClick(addImageIv, this);
        ClickUtils.setOnClick(addTitleIv, this);
        ClickUtils.setOnClick(addCopyIv, this);
        ClickUtils.setOnClick(browseTv, this);
        ClickUtils.setOnClick(saveTv, this);
        titleEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The clear icon is shown only while the title has text.
                if (charSequence.length() > 0) {
                    clearIv.setVisibility(View.VISIBLE);
                } else {
                    clearIv.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        takePhotoHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onSaveInstanceState(Bundle icicle) {
        takePhotoHelper.onSaveInstanceState(icicle);
        super.onSaveInstanceState(icicle);
    }


    @Override
    public void onResponse(String tag, Object info) {
        // A save result closes the screen. Code 227 carries "" for a new introduction, and for an
        // edit it carries the literal text "jieSaoId", not the id value.
        if (TextUtils.equals(addPresenterTag, tag)) {
            hideLoading();
            titleBar.getRightTv().setEnabled(true);
            ToastUtils.show("保存成功");
            RxBus.getDefault().post(227, TextUtils.isEmpty(jieSaoId)?"":"jieSaoId");
            finish();
        } else if (TextUtils.equals(detailPresenterTag, tag)) {
            // Each type-2 item gets a placeholder list with one empty TImage per "|"-separated URL
            // in its data. totalImageCount adds up the URLs of all groups.
            jieSaoList = (List) info;
            titleEditText.setText(initialTitle);
            for (int pos = 0; pos < jieSaoList.size(); pos++) {
                if (jieSaoList.get(pos).getType() == 2) {
                     currentImages = new ArrayList<>();
                    for (int pos2 = 0; pos2 < jieSaoList.get(pos).getData().split("\\|").length; pos2++) {
                        currentImages.add(TImage.of("", TImage.FromType.OTHER));
                    }
                    imageGroups.add(currentImages);
                    //把所有小图加一起
                    totalImageCount += jieSaoList.get(pos).getData().split("\\|").length;
                    groupIndexes.add(pos);

                }

                // Downloads start only after the last item has been scanned, when every group is
                // known. Without groups, the list goes straight to the adapter.
                if (pos == jieSaoList.size() - 1) {
                    if(imageGroups.size()>0){
                        for (int pg = 0; pg < imageGroups.size(); pg++) {
                            //先把所有的小图批量下载，下载完成后，更新所有的imageGroups，然后统一更新列表
                            if (imageGroups.get(pg).size() > 0) {
                                // The URLs are split again from the item's data, so slot index pg2
                                // matches the placeholder at the same position.
                                String[] urls = jieSaoList.get(groupIndexes.get(pg)).getData().split("\\|");
                                for (int pg2 = 0; pg2 < urls.length; pg2++) {
                                    String imgUrl = urls[pg2];
                                    if (imgUrl.startsWith("http")) {
                                        int finalPg = pg;
                                        int finalPg1 = pg2;
                                        loadedImageCount = 0;
                                        Observable.just(imgUrl)
                                                .map(new Function<String, File>() {
                                                    @Override
                                                    public File apply(String s) throws Exception {
                                                        File f = ImageLoader.getInstance().downloadFile(s);
                                                        if (f == null) {
                                                            f = new File("");
                                                        }
                                                        return f;
                                                    }
                                                })
                                                .subscribeOn(Schedulers.newThread())//网络请求线程为子线程
                                                .observeOn(AndroidSchedulers.mainThread())
                                                .compose(AddPrizeJieSaoActivity.this.bindUntilEvent(ActivityEvent.DESTROY))
                                                .subscribe(new Consumer<File>() {
                                                    @Override
                                                    public void accept(File file) throws Exception {
                                                        if (file != null && file.exists()) {
                                                            // The file is copied into the "wssh" folder of the
                                                            // external cache under
                                                            // "<millis>_<group>_<slot>.png", so names do not
                                                            // collide between slots.
                                                            File sd = getExternalCacheDir();
                                                            File saveDir = new File(sd, "wssh");
                                                            if (!saveDir.exists()) {
                                                                saveDir.mkdirs();
                                                            }
                                                            String fileName = System.currentTimeMillis() + "_" + finalPg + "_" + finalPg1 + ".png";
                                                            File targetFile = new File(saveDir, fileName);
                                                            // The picture is copied into the "wssh" folder of the app's
                                                            // external cache, the path the block keeps; on Android 10
                                                            // and later it is also written through MediaStore as JPEG
                                                            // at quality 50.
                                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                                                Uri uri = null;
                                                                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                                                                    uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                                                                } else {
                                                                    uri = MediaStore.Images.Media.INTERNAL_CONTENT_URI;
                                                                }
                                                                ContentValues values = FileUtils.getImageContentValues(AddPrizeJieSaoActivity.this);

                                                                Uri insertUri = getContentResolver().insert(uri, values);
                                                                OutputStream outputStream = null;
                                                                try {
                                                                    outputStream = getContentResolver().openOutputStream(insertUri);
                                                                } catch (FileNotFoundException e) {
                                                                    throw new RuntimeException(e);
                                                                }


                                                                BitmapFactory.decodeFile(file.getAbsolutePath()).compress(Bitmap.CompressFormat.JPEG,
                                                                        50, outputStream);
                                                                outputStream.close();
                                                                values.clear();
                                                                values.put(MediaStore.Images.Media.IS_PENDING, 0);
                                                                getContentResolver().update(insertUri, values, null, null);
                                                            }
                                                            FileUtils.copyFile(file, targetFile);


                                                            // Replacing by slot index keeps the URL order
                                                            // whatever order the downloads finish in.
                                                            imageGroups.get(finalPg).set(finalPg1, TImage.of(targetFile.getPath(), TImage.FromType.OTHER));
                                                            loadedImageCount++;
                                                            // 当全部下载完成后再更新UI
                                                            if (loadedImageCount >= totalImageCount) {
                                                                fillImageGroups();
                                                            }
                                                        } else {
                                                            // A failure is counted too, so the rebuild still
                                                            // runs. The failed slot keeps its empty placeholder.
                                                            hideLoading();
                                                            showToast(R.string.base_info_error_img_hint2);
                                                            loadedImageCount++;
                                                            if (loadedImageCount >= totalImageCount) {
                                                                fillImageGroups();
                                                            }
                                                        }
                                                    }
                                                });

                                    }


                                }


                            }
                        }
                    }else{
                        if (imageAdapter == null) {
                            imageAdapter = new SmallImageAdapter(AddPrizeJieSaoActivity.this, AddPrizeJieSaoActivity.this);
                        }
                        jieSaoAdapter.setData(jieSaoList);
                    }


                } else {
                    // For every item before the last, the adapter is given the list again, so the
                    // loaded items show before the downloads finish.
                    if (imageAdapter == null) {
                        imageAdapter = new SmallImageAdapter(AddPrizeJieSaoActivity.this, AddPrizeJieSaoActivity.this);
                    }
                    jieSaoAdapter.setData(jieSaoList);
                }

            }

        }
    }


    /**
     * After the downloads, each group drops its empty slots and gets an add slot if it holds fewer
     * than 3. The group is then attached as the item's fileList and data is cleared, so a later
     * save treats it as local files. For example, 3 URLs with one failure give [a, c, empty],
     * while 3 successes give no add slot.
     */
    private void fillImageGroups() {
        for (int pos = 0; pos < imageGroups.size(); pos++) {
            // Slots whose download failed stay empty and are dropped here.
            for (int k = imageGroups.get(pos).size() - 1; k >= 0; k--) {
                if (TextUtils.isEmpty(((TImage) imageGroups.get(pos).get(k)).getOriginalPath())) {
                    imageGroups.get(pos).remove(k);
                }
            }
            if (imageGroups.get(pos).size() < 3) {
                imageGroups.get(pos).add(TImage.of("", TImage.FromType.OTHER));
            }
            jieSaoList.get(groupIndexes.get(pos)).setFileList(imageGroups.get(pos));
            jieSaoList.get(groupIndexes.get(pos)).setData("");
        }
        if (imageAdapter == null) {
            imageAdapter = new SmallImageAdapter(this, this);
        }
        jieSaoAdapter.setData(jieSaoList);
    }

    boolean cameraPermissionGranted = false;
    boolean takingPhoto = false;
    List<TImage> currentImages = new ArrayList<>();

    /**
     * Compresses the picked images to at most 200 KB with the longer screen side as the pixel
     * limit, keeping the raw image. Loading is shown until the compression finishes.
     */
    @RxSubscribe(code = 247, observeOnThread = EventThread.MAIN)
    public void photoSelect(ArrayList<Image> images) {
        showLoading(R.string.loading_hint, true);
        ArrayList<TImage> lists = TUtils.getTImagesWithImages(images, TImage.FromType.OTHER);
        int width = DensityUtil.getScreenWidth();
        int height = DensityUtil.getScreenHeight();
        CompressImageImpl.of(this, new CompressConfig.Builder()
                        .setMaxSize(200 * 1024)
                        .setMaxPixel(width < height ? height : width)
                        .enableReserveRaw(true)
                        .create(),
                lists, new CompressImage.CompressListener() {
                    @Override
                    public void onCompressFailed(ArrayList<TImage> images, String msg) {
                        hideLoading();
                        ToastUtils.show("图片有误，请重新选择");
                    }

                    @Override
                    public void onCompressSuccess(ArrayList<TImage> images) {
                        hideLoading();
                        // The fresh list is replaced at once by the item's own list, so the
                        // changes apply in place.
                        List<TImage> currentImages = new ArrayList<>();
                        currentImages = jieSaoList.get(selectedIndex).getFileList();
                        // The new images are inserted before the trailing add slot. If the group
                        // then holds more than 3 entries, the last one (the add slot) is removed.
                        // For example, [a, empty] plus 2 picked gives [a, x, y, empty], which
                        // becomes [a, x, y].
                        currentImages.addAll(jieSaoList.get(selectedIndex).getFileList().size() - 1, images);
                        jieSaoList.get(selectedIndex).setFileList(currentImages);
                        int total = jieSaoList.get(selectedIndex).getFileList().size();
                        if (total > 3) {
                            jieSaoList.get(selectedIndex).getFileList().remove(total - 1);
                        }
                        jieSaoAdapter.notifyDataSetChanged();
                    }
                }).compress();

    }


    @RxSubscribe(code = 246, observeOnThread = EventThread.MAIN)
    public void takePhotoResult(int code) {
        // The camera writes to a millisecond-named PNG under the cache "temp" folder, and the
        // folder is created first if needed.
        File file = new File(getExternalCacheDir(), "/temp/" + System.currentTimeMillis() + ".png");
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        Uri imageUri = Uri.fromFile(file);
        // Compression is set to 200 before either the camera or the picker starts. Code 0 takes a
        // photo and code 1 picks.
        takePhotoHelper.configCompress(200);
        takePhotoHelper.configTakePhoto();
        if (code == 0) {
            takePhotoHelper.takePhoto(imageUri);
        } else if (code == 1) {
            // The picker limit is 4 − currentImages.size().
            takePhotoHelper.pickPhotos(4 - currentImages.size());
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //反注册
        RxBus.getDefault().unregister(this);
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // The helper is created first because onActivityResult, onRequestPermissionsResult and
        // onSaveInstanceState all call it. Its results are posted on code 240.
        takePhotoHelper = new TakePhotoHelper(this);
        takePhotoHelper.onCreate(savedInstanceState);
        takePhotoHelper.setRxBusCode(240);
        // Registering here lets the @RxSubscribe methods receive events from the dialogs, the
        // picker and the photo helper.
        RxBus.getDefault().register(this);
        titleBar = findViewById(R.id.public_title_fl);
        titleEditText = findViewById(R.id.title_et);
        clearIv = findViewById(R.id.clear_iv);
        addImageIv = findViewById(R.id.add_img_iv);
        addTitleIv = findViewById(R.id.add_title_iv);
        addCopyIv = findViewById(R.id.add_copy_iv);
        jieSaoRecyclerView = findViewById(R.id.jiesao_rv);
        browseTv = findViewById(R.id.browse_tv);
        saveTv = findViewById(R.id.save_tv);
        titleBar.setTitleTv("设置抽奖介绍");
        ShapeUtils.setShapeBackground(saveTv, 0.0F, 0, 4, R.color.color_fa5151);
        jieSaoAdapter = new PrizeJieSaoAdapter(this, this);
        LinearLayoutManager lmanager = new LinearLayoutManager(this);
        jieSaoRecyclerView.setHasFixedSize(false);
        jieSaoRecyclerView.setLayoutManager(lmanager);
        jieSaoRecyclerView.setAdapter(jieSaoAdapter);
        // The adapter starts with the empty list. A detail load replaces it through setData in
        // onResponse.
        jieSaoAdapter.setData(jieSaoList);

    }
}
