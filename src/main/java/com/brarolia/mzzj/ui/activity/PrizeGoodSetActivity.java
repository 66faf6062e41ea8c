/*
 * Edits up to three prizes and then uploads them together. Each Prize keeps a TImage list whose
 * first entry is the cover and whose later entries form a gallery, which ends in an empty-path
 * placeholder that serves as the add slot while room remains. initViews builds these lists from
 * each prize's pipe-separated photo string. Clicks in onViewClick store the target in
 * currentIndex, currentPrize and imageIndex, then open dialogs or other screens; their results
 * come back as RxBus events with matching codes and are applied to that stored target. Saving
 * checks each prize, collects local or downloaded image files under keys img1, img2 and so on,
 * sends them with the prizes as JSON through UploadPresenter2, and posts the returned ids on code
 * 228.
 */
package com.brarolia.mzzj.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.darsh.multipleimageselect.models.Image;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.brarolia.mzzj.R;
import com.brarolia.mzzj.bean.Prize;
import com.brarolia.mzzj.presenter.UploadPresenter2;
import com.brarolia.mzzj.common.adapter.PrizeListAdapter;
import com.brarolia.mzzj.view.base.BaseActivity2;
import com.brarolia.mzzj.common.dialog.CollarTypeDialog;
import com.brarolia.mzzj.common.dialog.NumberInputDialog;
import com.brarolia.mzzj.util.DensityUtil;
import com.brarolia.mzzj.util.ToastUtils;
import com.brarolia.mzzj.util.ClickUtils;
import com.brarolia.mzzj.util.ShapeUtils;
import com.brarolia.mzzj.util.ImageLoader;
import com.brarolia.mzzj.util.PermissionUtils;
import com.brarolia.mzzj.rxbus.EventThread;
import com.brarolia.mzzj.rxbus.RxBus;
import com.brarolia.mzzj.rxbus.RxSubscribe;
import com.brarolia.mzzj.ui.view.TakePhotoHelper;
import com.brarolia.mzzj.ui.widget.PublicTitle;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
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
 * 奖品设置
 */
public class PrizeGoodSetActivity extends BaseActivity2 {

    PublicTitle title;
    RelativeLayout addGoodRl;
    RecyclerView recyclerView;
    TextView saveTv;
    PrizeListAdapter adapter;
    /**
     * Replaced in initViews by the intent's list, or by a single blank prize; adapter positions
     * and currentIndex index into this list.
     */
    List<Prize> prizes = new ArrayList<>();
    String presenterTag = "PrizeJiangPresenter";
    UploadPresenter2 uploadPresenter;
    /**
     * currentIndex is the prize position that later dialog and RxBus callbacks act on; imageIndex
     * is a position within the gallery, that is the image list after its first (cover) entry.
     */
    private int currentIndex, imageIndex;
    TakePhotoHelper pickHelper;
    private File photoFile;
    /**
     * Set to true only after code 250 reports a grant; until then, image taps request permissions
     * instead of opening the picker.
     */
    private boolean permissionGranted = false;
    /**
     * Prize that cover, gallery-replacement and pickup-method results are written to; a click must
     * set it before those events arrive.
     */
    private Prize currentPrize;
    /**
     * Chooses whether changeImg replaces the cover (true, set by the two cover buttons) or the
     * gallery entry at imageIndex (false, set by gallery taps).
     */
    boolean editingCover = false;
    /**
     * Once any edit action runs, back and the title's left button ask for confirmation instead of
     * finishing at once.
     */
    boolean modified = false;
    private int collarType = 0;//0未选择  1快递邮寄  2联系发起人

    /**
     * Returns a key-sorted TreeMap copy of the upload files, or null when the map is null or
     * empty.
     */
    public Map<String, File> sortMapByKey(Map<String, File> map) {
        if (map == null || map.isEmpty()) {
            return null;
        }
        Map<String, File> sortMapBy = new TreeMap<>(new StringKeyComparator());
        sortMapBy.putAll(map);
        return sortMapBy;
    }

    /**
     * String compare
     */
    class StringKeyComparator implements Comparator<String> {

        /**
         * Uses natural String order, comparing character by character; with keys img2 and img10,
         * the '1' in img10 is lower than '2', so img10 sorts first.
         */
        @Override
        public int compare(String lhs, String rhs) {
            return lhs.compareTo(rhs);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_set_prize_good;
    }

    @Override
    protected int getToolbarLayoutId() {
        return 0;
    }

    @Override
    public void onViewClick(View v, Object o) {
        int vId = v.getId();
        // Leaving with edits shows a dialog with code 237, the code closePrize subscribes to.
        if (vId == R.id.public_title_left) {
            if (modified)
                showConfirmDialog(237, "确定要放弃编辑奖项吗？", "继续编辑", "确定放弃", "2", false, 8);
            else finish();
        } else if (vId == R.id.save_tv) {
            // Each prize needs an image (more than one list entry, or a non-empty photo string), a
            // non-empty name of at most 120 characters after trimming, a count above zero and
            // pickup method 1 or 2. The first failure shows a toast and aborts the save.
            for (int i = 0; i < prizes.size(); i++) {
                if (prizes.get(i).getTImageList() == null ||
                        (prizes.get(i).getTImageList().size() <= 1 && TextUtils.isEmpty(prizes.get(i).getPhoto()))) {
                    ToastUtils.show("请选择奖项图片");
                    return;
                } else if (TextUtils.isEmpty(prizes.get(i).getPrize_name())) {
                    ToastUtils.show("请输入奖品名称");
                    return;
                } else if (prizes.get(i).getPrize_name().trim().length() > 120) {
                    ToastUtils.show("奖品名称超过字数限制");
                    return;
                } else if (prizes.get(i).getPrize_number() <= 0) {
                    ToastUtils.show("请输入奖品数量");
                    return;
                } else if (prizes.get(i).getCollar_prize() == 1 || prizes.get(i).getCollar_prize() == 2) {

                } else {
                    ToastUtils.show("请选择领奖方式");
                    return;
                }
            }
            // Checked after the loop because an empty list passes the loop untouched.
            if (prizes.isEmpty()) {
                ToastUtils.show("请添加奖项");
                return;
            }
            showLoading(R.string.loading_hint, false);
            //计算一共多少张图片
            int imageCount = 0;
            // Counts the files the upload waits for. A list longer than one entry leaves its
            // trailing placeholder out of the count, so [cover, a, placeholder] counts 2. A
            // nine-entry list whose entry 8 has a path is full and counts all nine. A list of one
            // entry counts the parts of the photo string instead, so 'x|y' counts 2.
            for (int i = 0; i < prizes.size(); i++) {
                if (prizes.get(i).getTImageList() != null && prizes.get(i).getTImageList().size() > 1) {
                    if (prizes.get(i)
                            .getTImageList().size() != 9) {
                        imageCount = imageCount
                                + prizes.get(i).getTImageList().size() - 1;
                    } else {
                        if (TextUtils
                                .isEmpty(prizes.get(i).getTImageList()
                                        .get(8).getOriginalPath())) {
                            imageCount = imageCount
                                    + prizes
                                    .get(i).getTImageList()
                                    .size() - 1;
                        } else {
                            imageCount = imageCount
                                    + prizes
                                    .get(i).getTImageList()
                                    .size();
                        }
                    }
                } else {
                    imageCount = imageCount
                            + prizes.get(i).getPhoto()
                            .split("\\|").length;
                }
            }
            Log.e("dev", imageCount + "===lastP");
            // k numbers the keys across all prizes, so keys never repeat between prizes.
            int k = 1;

            /*上传图片*/
            final LinkedHashMap<String, File> map = new LinkedHashMap<String, File>();
            String key;
            // Every list entry, placeholder included, takes the next key and appends it to the
            // prize's img string, joined by '|'; only entries with a path add a file. For [cover,
            // a, placeholder] followed by [cover2, placeholder], the img strings become
            // img1|img2|img3 and img4|img5, while files go under img1, img2 and img4.
            for (int i = 0; i < prizes.size(); i++) {
                key = "img" + k;
                Log.e("dev", "最外层循环key===" + key);
                // img is rebuilt from empty on each save, so keys from an earlier attempt are not
                // carried over.
                prizes.get(i).setImg("");
                for (int j = 0; j < prizes.get(i).getTImageList().size(); j++) {
                    if (TextUtils.equals("null", prizes.get(i).getImg())
                            || TextUtils.isEmpty(prizes.get(i).getImg())) {
                        prizes.get(i).setImg("");
                    }
                    final String fileKey = "img" + k;
                    k++;
                    String imgKeys;
                    if (TextUtils.isEmpty(prizes.get(i).getImg())) {
                        imgKeys = prizes.get(i).getImg() + "img" + (k - 1);
                    } else {
                        imgKeys = prizes.get(i).getImg() + "|img"
                                + (k - 1);
                    }
                    Log.e("dev", "内层循环s===" + imgKeys);

                    prizes.get(i).setImg(imgKeys);
                    String imgPath = prizes.get(i).getTImageList().get(j).getOriginalPath();
                    if (TextUtils.isEmpty(imgPath)) {
                        continue;
                    } else if (imgPath.startsWith("http")) {
                        final int finalImageCount = imageCount;
                        Observable.just(imgPath)
                                .map(new Function<String, File>() {
                                    @Override
                                    public File apply(String url) {
                                        File file = ImageLoader.getInstance().downloadFile(url);
                                        // A failed download yields a File with an empty path,
                                        // which does not exist, so accept reports the error
                                        // instead of storing it.
                                        if (file == null) {
                                            return new File("");
                                        } else {
                                            return file;
                                        }
                                    }
                                })
                                .subscribeOn(Schedulers.newThread())
                                .observeOn(AndroidSchedulers.mainThread())
                                .compose(PrizeGoodSetActivity.this.<File>bindUntilEvent(ActivityEvent.DESTROY))
                                .subscribe(new Consumer<File>() {
                                    @Override
                                    public void accept(File file) {
                                        if (file == null || !file.exists()) {
                                            hideLoading();
                                            PrizeGoodSetActivity.this.showToast(R.string.base_info_error_img_hint2);
                                        } else {
                                            map.put(fileKey, file);
                                            // This callback is posted to the main thread, so it
                                            // runs only after the key loop in onViewClick has
                                            // finished. Whichever put brings the map up to
                                            // imageCount, here or in the local-file branch,
                                            // serialises the prizes with their img keys and starts
                                            // the upload.
                                            if (map.size() >= finalImageCount) {
                                                ObjectMapper objectMapper = new ObjectMapper();
                                                String json = null;
                                                // If serialisation throws, the stack trace is
                                                // printed and data is sent as null.
                                                try {
                                                    json = objectMapper.writeValueAsString(prizes);
                                                } catch (JsonProcessingException e) {
                                                    e.printStackTrace();
                                                }
                                                Map<String, String> params = new HashMap<String, String>();
                                                params.put("data", json);
                                                uploadPresenter.upload(sortMapByKey(map), params);
                                            }
                                        }
                                    }
                                });
                    } else {
                        File file = new File(imgPath);
                        map.put(fileKey, file);
                        Log.e("dev", "文件类型key===" + fileKey);
                        Log.e("dev", "文件类型s===" + prizes.get(i).getImg());
                        // With only local files, this threshold is reached synchronously inside
                        // the loop, at the last entry that has a path.
                        if (map.size() >= imageCount) {
                            ObjectMapper objectMapper = new ObjectMapper();
                            String json = null;
                            try {
                                json = objectMapper.writeValueAsString(prizes);
                            } catch (JsonProcessingException e) {
                                e.printStackTrace();
                            }
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("data", json);
                            uploadPresenter.upload(sortMapByKey(map), params);
                        }
                    }
                }
            }

        } else if (vId == R.id.change_iv) {//修改封面
            // Both cover buttons send the first list entry (the cover, or the empty entry of a new
            // prize) to ChangePrizeGoodImageActivity; editingCover makes changeImg put the result
            // back at position 0.
            modified = true;
            editingCover = true;
            currentPrize = (Prize) o;
            //图片处理
            Intent intent = new Intent(this,
                    ChangePrizeGoodImageActivity.class);
            intent.putExtra("image", (Serializable) currentPrize
                    .getTImageList().get(0));
            startActivity(intent);
        } else if (vId == R.id.add_photo_iv) {
            // Same path as the change-cover button.
            modified = true;
            editingCover = true;
            currentPrize = (Prize) o;
            //图片处理
            Intent intent = new Intent(this,
                    ChangePrizeGoodImageActivity.class);
            intent.putExtra("image", (Serializable) currentPrize
                    .getTImageList().get(0));
            startActivity(intent);
        } else if (vId == R.id.type_tv) {//领奖方式选择
            // The dialog opens on the current pickup method; the choice comes back on code 242 to
            // check, which writes it into currentPrize.
            modified = true;
            currentPrize = (Prize) o;
            CollarTypeDialog collarTypeDialog = new CollarTypeDialog(PrizeGoodSetActivity.this, 242, currentPrize.getCollar_prize());
            collarTypeDialog.show();
        } else if (vId == R.id.add_good_rl) {
            // At most three prizes; a new prize starts with a single empty entry, shown as the
            // empty cover slot.
            if (prizes.size() >= 3) {
                ToastUtils.show("最多添加三个奖项");
                return;
            }
            modified = true;
            Prize newPrize = new Prize();
            List<TImage> tImages = new ArrayList<>();
            tImages.add(TImage.of("", TImage.FromType.OTHER));
            newPrize.setTImageList(tImages);
            prizes.add(newPrize);
            adapter.notifyDataSetChanged();
        } else if (vId == R.id.up_iv) {//上移
            // Removes the prize and reinserts it at currentIndex - 1; from index 2 it lands at 1,
            // and the prize that was at 1 shifts to 2.
            currentIndex = (Integer) o;
            modified = true;
            Prize prizeUp = prizes.get((Integer) o);
            prizes.remove(prizeUp);
            adapter.notifyDataSetChanged();
            prizes.add(currentIndex - 1, prizeUp);
            adapter.notifyDataSetChanged();
        } else if (vId == R.id.down_iv) {//下移
            // Removing first shifts later prizes down, so inserting at currentIndex + 1 puts it
            // after the prize that followed it; from index 0 it ends at 1.
            currentIndex = (Integer) o;
            Prize prizeDown = prizes.get((Integer) o);
            modified = true;
            prizes.remove(prizeDown);
            adapter.notifyDataSetChanged();
            prizes.add(currentIndex + 1, prizeDown);
            adapter.notifyDataSetChanged();
        } else if (vId == R.id.del_iv) {//删除
            // Only the index is stored here; the prize is removed by clear when the dialog's code
            // 253 comes back.
            currentIndex = (Integer) o;
            modified = true;
            showConfirmDialog(253, "确定要删除奖项吗？", this.getString(R.string.dialog_cancel), "删除", "2", true, 8);
        } else if (vId == R.id.public_image_view_cancel) {
            // The tag is 'prizeIndex|galleryIndex'. Removal goes through subList(1, size), so the
            // gallery index skips the cover. When one to eight entries remain, a placeholder is
            // appended only if the last entry has a path; otherwise one is always appended.
            // Removing from a full nine-entry list leaves eight and restores the add slot.
            String position = (String) o;
            modified = true;
            currentIndex = Integer.parseInt(position.split("\\|")[0]);
            imageIndex = Integer.parseInt(position.split("\\|")[1]);
            prizes.get(currentIndex).getTImageList().subList(1, prizes.get(currentIndex).getTImageList().size()).remove(Integer.parseInt(position.split("\\|")[1]));
            if (prizes.get(currentIndex).getTImageList().size() > 0 && prizes.get(currentIndex).getTImageList().size() < 9) {
                if (!TextUtils.isEmpty(prizes.get(currentIndex).getTImageList().get(prizes.get(currentIndex).getTImageList().size() - 1).getOriginalPath())) {
                    prizes.get(currentIndex).getTImageList().add(TImage.of("", TImage.FromType.OTHER));
                }
            } else {
                prizes.get(currentIndex).getTImageList().add(TImage.of("", TImage.FromType.OTHER));
            }
            adapter.notifyDataSetChanged();//删除图片刷新
        } else if (vId == R.id.public_image_view) {
            // A tap on the last gallery position with an empty path is the add slot and opens the
            // picker. Any other gallery tap opens that image for replacement. A list with no
            // gallery also opens the picker.
            editingCover = false;
            modified = true;
            String position = (String) o;
            currentIndex = Integer.parseInt(position.split("\\|")[0]);
            imageIndex = Integer.parseInt(position.split("\\|")[1]);
            currentPrize = prizes.get(currentIndex);
            if (prizes.get(currentIndex).getTImageList().size() > 1) {
                if (imageIndex == prizes.get(currentIndex).getTImageList().subList(1, prizes.get(currentIndex).getTImageList().size()).size() - 1 &&
                        TextUtils.isEmpty(prizes.get(currentIndex).getTImageList().subList(1, prizes.get(currentIndex).getTImageList().size()).get(Integer.parseInt(position.split("\\|")[1])).getOriginalPath())) {
                    //添加和照相
                    if (permissionGranted) {
                        Intent intent = new Intent(PrizeGoodSetActivity.this, PhotoActivity.class);
                        // num is how many gallery photos may still be added, eight minus those
                        // present; [cover, a, placeholder] has size 3, giving 7.
                        intent.putExtra("num", 10 - prizes.get(currentIndex).getTImageList().size());
                        intent.putExtra("rxBusCode", 247);
                        PrizeGoodSetActivity.this.startActivity(intent);
                    } else {
                        // API 33 and later ask for READ_MEDIA_IMAGES instead of
                        // WRITE_EXTERNAL_STORAGE; the answer arrives on code 250 at
                        // camera_permission.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            PermissionUtils.request(PrizeGoodSetActivity.this, 250, "android.permission.READ_MEDIA_IMAGES", "android.permission.CAMERA");
                        } else
                            PermissionUtils.request(PrizeGoodSetActivity.this, 250, "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA");
                    }
                } else {
                    //图片处理
                    Intent intent = new Intent(PrizeGoodSetActivity.this, ChangePrizeGoodImageActivity.class);
                    intent.putExtra("image", (Serializable) prizes.get(currentIndex).getTImageList().subList(1, prizes.get(currentIndex).getTImageList().size()).get(Integer.parseInt(position.split("\\|")[1])));
                    PrizeGoodSetActivity.this.startActivity(intent);
                }
            } else {
                if (permissionGranted) {
                    Intent intent = new Intent(PrizeGoodSetActivity.this, PhotoActivity.class);
                    // A single-entry list gives 10 - 1 = 9.
                    intent.putExtra("num", 10 - prizes.get(currentIndex).getTImageList().size());
                    intent.putExtra("rxBusCode", 247);
                    PrizeGoodSetActivity.this.startActivity(intent);
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        PermissionUtils.request(PrizeGoodSetActivity.this, 250, "android.permission.READ_MEDIA_IMAGES", "android.permission.CAMERA");
                    } else
                        PermissionUtils.request(PrizeGoodSetActivity.this, 250, "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA");
                }
            }

        } else if (vId == R.id.add_tv) {
            // currentIndex tells addJiang which prize the added result replaces.
            currentIndex = (Integer) o;
            modified = true;
            Intent intent = new Intent(PrizeGoodSetActivity.this, AddPrizeGoodAutoActivity.class);
            intent.putExtra("isJiang", true);
            startActivity(intent);
        } else if (vId == R.id.num_et) {
            currentIndex = (Integer) o;
            modified = true;
            // The dialog starts with the current count; the entered value returns on code 278 to
            // peopleNum.
            NumberInputDialog dialog = new NumberInputDialog(PrizeGoodSetActivity.this, 278, "" + prizes.get(currentIndex).getPrize_number());
            dialog.show();
        } else if (vId == R.id.manual_tv) {
            currentIndex = (Integer) o;
            modified = true;
            addGood(1);
        }
    }

    /**
     * Opens the automatic add screen for 0 and the manual one for 1; other values do nothing. It
     * is called directly from the manual button and also runs on RxBus code 232.
     */
    @RxSubscribe(code = 232, observeOnThread = EventThread.MAIN)
    public void addGood(int type) {
        if (type == 0) {
            Intent intent = new Intent(this, AddPrizeGoodAutoActivity.class);
            intent.putExtra("isJiang", true);
            startActivity(intent);
        } else if (type == 1) {
            Intent intent = new Intent(this, AddPrizeGoodManualActivity.class);
            intent.putExtra("isJiang", true);
            startActivity(intent);
        }
    }

    /**
     * Replaces the prize at currentIndex with the added prize and clears its cover file. The image
     * list is built from the photo string, with a placeholder appended while it has fewer than
     * nine entries: 'a|b' gives [a, b, placeholder], and an empty string gives [empty,
     * placeholder].
     */
    @RxSubscribe(code = 233, observeOnThread = EventThread.MAIN)
    public void addJiang(Prize prize) {
        prize.setCoverImageFile(null);
        String[] photos = prize.getPhoto().split("\\|");
        List<TImage> tImages = new ArrayList<>();
        for (int i = 0; i < photos.length; i++) {
            tImages.add(TImage.of(photos[i], TImage.FromType.OTHER));
            if (i == photos.length - 1) {
                if (tImages.size() < 9)
                    tImages.add(tImages.size(), TImage.of("", TImage.FromType.OTHER));
                prize.setTImageList(tImages);
                prizes.set(currentIndex, prize);
                adapter.notifyDataSetChanged();
            }
        }
    }


    @Override
    public void bindListeners() {
        ClickUtils.bindClick(title.getLeftIv(), this);
        ClickUtils.bindClick(saveTv, this);
        ClickUtils.bindLayoutClick(addGoodRl, this);
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // The photo helper is given code 231, the code getPhotoSuc and getPhotoFaile subscribe to.
        pickHelper = new TakePhotoHelper(this);
        pickHelper.onCreate(savedInstanceState);
        pickHelper.setRxBusCode(231);
        // An absent list leads to one blank prize below.
        prizes = (List<Prize>) getIntent().getSerializableExtra("list");
        // Registered here and unregistered in onDestroy, so RxBus callbacks stop with this
        // activity.
        RxBus.getDefault().register(this);
        title = findViewById(R.id.public_title_fl);
        addGoodRl = findViewById(R.id.add_good_rl);
        recyclerView = findViewById(R.id.good_rv);
        saveTv = findViewById(R.id.save_tv);
        title.setTitleTv("设置奖项");
        ShapeUtils.setShape(saveTv, 0.0F, 0, 4, R.color.color_fa5151);
        adapter = new PrizeListAdapter(this, this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setFocusableInTouchMode(false);
        recyclerView.setFocusable(false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
        if (prizes == null) {
            prizes = new ArrayList<>();
            Prize newPrize = new Prize();
            List<TImage> tImages = new ArrayList<>();
            tImages.add(TImage.of("", TImage.FromType.OTHER));
            newPrize.setTImageList(tImages);
            prizes.add(newPrize);
            adapter.setData(prizes);
        } else {
            for (int i = 0; i < prizes.size(); i++) {
                List<TImage> tImages = new ArrayList<>();
                // Rebuilds each incoming prize's image list from its pipe-separated photo string,
                // adding a placeholder when there are fewer than nine photos. A string made only
                // of separators splits into no parts and gets a single empty entry.
                String[] photos = prizes.get(i).getPhoto().split("\\|");
                if (photos.length <= 0) {
                    List<TImage> tImageList = new ArrayList<>();
                    tImageList.add(tImageList.size(), TImage.of("", TImage.FromType.OTHER));
                    prizes.get(i).setTImageList(tImageList);
                } else {
                    for (int j = 0; j < photos.length; j++) {
                        tImages.add(TImage.of(photos[j], TImage.FromType.OTHER));
                        if (j == photos.length - 1) {
                            if (tImages.size() < 9)
                                tImages.add(tImages.size(), TImage.of("", TImage.FromType.OTHER));
                            prizes.get(i).setTImageList(tImages);
                        }
                    }
                }
                // The adapter receives the list only after its last prize has been rebuilt; an
                // empty incoming list is handed to it after the loop.
                if (i == prizes.size() - 1) {
                    adapter.setData(prizes);
                }
            }
            if (prizes.isEmpty()) {
                adapter.setData(prizes);
            }
        }
    }

    /**
     * Code 0 takes a photo into a new timestamped .png in the temp folder of the external cache;
     * code 1 picks one image from the gallery; other codes do neither. The helper gets size 200
     * and is prepared before either call.
     */
    @RxSubscribe(code = 230, observeOnThread = EventThread.MAIN)
    public void takeResult(final int resultCode) {
        //指定存放拍照后图片的位置
        //在应用外部缓存目录下的temp目录中创建，后缀是.png
        final File file = new File(getExternalCacheDir(), "/temp/" + System.currentTimeMillis() + ".png");
        // The temp directory is created first so the photo has a folder to be written to.
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        //指定拍照后图片放在指定uri
        final Uri imageUri = Uri.fromFile(file);
        pickHelper.setSize(200);
        pickHelper.prepare();
        if (resultCode == 0) {
            pickHelper.takePhoto(imageUri);
        } else if (resultCode == 1) {
            pickHelper.pickFromGallery(1);
        }
    }

    /**
     * 获取图片成功
     *
     * @param result
     */
    @RxSubscribe(code = 231, observeOnThread = EventThread.MAIN)
    public void getPhotoSuc(TResult result) {
        photoFile = new File(result.getImage().getCompressPath());
        if (currentPrize.getTImageList().size() > 1) {
            currentPrize.getTImageList().remove(0);
            currentPrize.getTImageList().add(0, TImage.of(result.getImage().getCompressPath(), TImage.FromType.OTHER));
        } else {
            currentPrize.getTImageList().add(0, TImage.of(result.getImage().getCompressPath(), TImage.FromType.OTHER));
        }
        adapter.notifyDataSetChanged();
    }


    /**
     * Shares code 231 with getPhotoSuc; this one takes a String message and shows it as a toast.
     */
    @RxSubscribe(code = 231, observeOnThread = EventThread.MAIN)
    public void getPhotoFaile(String msg) {
        ToastUtils.show(msg);
    }

    @Override
    public void initPresenter() {
        uploadPresenter = new UploadPresenter2(presenterTag, this);
    }

    /**
     * Removes the prize at the index stored by the delete click, once the confirm dialog posts
     * code 253.
     */
    @RxSubscribe(code = 253, observeOnThread = EventThread.MAIN)
    public void clear(String tag) {
        prizes.remove(currentIndex);
        adapter.notifyDataSetChanged();
        ToastUtils.show("已删除");
    }

    @RxSubscribe(code = 237, observeOnThread = EventThread.MAIN)
    public void closePrize(String tag) {
        PrizeGoodSetActivity.this.finish();
    }

    /**
     * Joins the returned prize ids with commas, so ids 5 and 9 give '5,9', then posts the string
     * on code 228 and closes. An empty result posts an empty string.
     */
    @Override
    public void returnPrizeIds(String tag, Object result) {
        List<Prize> prizeList = (List<Prize>) result;
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < prizeList.size(); i++) {
            if (i == prizeList.size() - 1) {
                sb.append(prizeList.get(i).getId());
            } else {
                sb.append(prizeList.get(i).getId());
                sb.append(",");
            }
        }
        RxBus.getDefault().post(228, sb.toString());
        finish();
    }

    @Override
    public void onUploadCancel(String tag) {

    }

    /**
     * Ends the loading state started by save and shows the message.
     */
    @Override
    public void onUploadError(String tag, String key, String msg) {
        hideLoading();
        ToastUtils.show(msg);
    }

    @Override
    public void onUploadProgress(String tag) {

    }

    /**
     * Stores the entered count for the prize at currentIndex; an empty entry becomes 0, which save
     * then rejects. Only that row is refreshed.
     */
    @RxSubscribe(code = 278, observeOnThread = EventThread.MAIN)
    public void peopleNum(String num) {
        if (!TextUtils.isEmpty(num)) {
            prizes.get(currentIndex).setPrize_number(Integer.parseInt(num));
        } else {
            prizes.get(currentIndex).setPrize_number(0);
        }
        adapter.notifyItemChanged(currentIndex);
    }

    /**
     * '1' means granted: the flag is kept and the picker opens with the same remaining-count rule
     * as a gallery tap. Otherwise a dialog with code 297 offers the settings screen.
     */
    @RxSubscribe(code = 250, observeOnThread = EventThread.MAIN)
    public void camera_permission(String s) {
        if ("1".equals(s)) {
            permissionGranted = true;
            Intent intent = new Intent(this, PhotoActivity.class);
            intent.putExtra("num", 10 - prizes.get(currentIndex).getTImageList().size());
            intent.putExtra("rxBusCode", 247);
            this.startActivity(intent);
        } else {
            showConfirmDialog(297, "相册跟相机权限被拒绝,是否去设置", this.getString(R.string.dialog_cancel), this.getString(R.string.admin_setting), "2", true, 8);
        }
    }

    /**
     * Takes the picker's selection, compresses it and inserts it before the list's last entry, the
     * add slot. More than nine selected images drop only the last one.
     */
    @RxSubscribe(code = 247, observeOnThread = EventThread.MAIN)
    public void photoSelect(ArrayList<Image> images) {
        showLoading(R.string.loading_hint, true);
        int selectedCount = images.size();
        if (selectedCount > 9) {
            images.remove(selectedCount - 1);
        }
        //图片压缩
        ArrayList<TImage> originalTImages = TUtils.getTImagesWithImages(images, TImage.FromType.OTHER);
        int screenWidth = DensityUtil.getScreenWidth();
        int screenHeight = DensityUtil.getScreenHeight();
        // Compression aims for at most 200 KB and a longest side no larger than the screen's
        // longer dimension.
        CompressConfig config = new CompressConfig.Builder().setMaxSize(200 * 1024).setMaxPixel(screenWidth < screenHeight ? screenHeight : screenWidth).enableReserveRaw(true).create();
        CompressImageImpl.of(this, config, originalTImages, new CompressImage.CompressListener() {
            @Override
            public void onCompressSuccess(ArrayList<TImage> images) {
                hideLoading();
                // Inserting at size - 1 keeps the placeholder last; if the list then exceeds nine
                // entries, the last entry is dropped. [cover, 6 photos, placeholder] plus 2 gives
                // ten entries and loses the placeholder. Plus 1 gives nine with the placeholder
                // kept at entry 8, the case save's count checks.
                prizes.get(currentIndex).getTImageList().addAll(prizes.get(currentIndex).getTImageList().size() - 1, images);
                int imageCount = prizes.get(currentIndex).getTImageList().size();
                if (imageCount > 9) {
                    prizes.get(currentIndex).getTImageList().remove(imageCount - 1);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onCompressFailed(ArrayList<TImage> images, String msg) {
                hideLoading();
                ToastUtils.show("图片有误，请重新选择");
            }
        }).compress();
    }

    /**
     * Maps the dialog's label to pickup method 1 or 2 on currentPrize and in collarType; any other
     * label changes nothing.
     */
    @RxSubscribe(code = 242, observeOnThread = EventThread.MAIN)
    public void check(String type) {
        if (TextUtils.equals("快递邮寄", type)) {
            collarType = 1;
            currentPrize.setCollar_prize(1);
            adapter.notifyDataSetChanged();
        } else if (TextUtils.equals("联系发起人", type)) {
            collarType = 2;
            currentPrize.setCollar_prize(2);
            adapter.notifyDataSetChanged();
        }
    }
    /**
     * Applies an edited image path. With editingCover set, it replaces entry 0, or is inserted
     * before the lone entry. Otherwise it swaps the gallery entry at imageIndex through subList(1,
     * size), so position 0 there is the first entry after the cover.
     */
    @RxSubscribe(code = 277, observeOnThread = EventThread.MAIN)
    public void changeImg(String path) {
        photoFile = new File(path);
        if (editingCover) {
            if (currentPrize.getTImageList().size() > 1) {
                currentPrize.getTImageList().remove(0);
                currentPrize.getTImageList().add(0, TImage.of(path, TImage.FromType.OTHER));
            } else {
                currentPrize.getTImageList().add(0, TImage.of(path, TImage.FromType.OTHER));
            }
        } else {
            currentPrize.getTImageList().subList(1, currentPrize.getTImageList().size()).remove(imageIndex);
            currentPrize.getTImageList().subList(1, currentPrize.getTImageList().size()).add(imageIndex, TImage.of(path, TImage.FromType.OTHER));
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.getDefault().unregister(this);
    }

    /**
     * Same discard confirmation as the title's back button.
     */
    @Override
    public void onBackPressed() {
        if (modified) showConfirmDialog(237, "确定要放弃编辑奖项吗？", "继续编辑", "确定放弃", "2", false, 8);
        else finish();
    }

    /**
     * Results go to the photo helper before the base class, so camera and gallery results reach
     * it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        pickHelper.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Permission results are forwarded to the photo helper the same way, as is saved state below.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        pickHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        pickHelper.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

}
