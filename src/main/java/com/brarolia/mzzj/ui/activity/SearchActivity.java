/*
 * Search screen for trend posts: the user types a keyword, taps a history tag or picks a photo,
 * and results come back in a paged pull-to-refresh list. Text searches are saved to search
 * history, then initData builds page, limit and content parameters and hands them to one of two
 * presenters, chosen by isShop. The presenter callbacks (showLoading, onLoadSuccess, onLoadFailed,
 * hideLoading) fill the list, and on failure they roll the page counter back. RxBus events,
 * registered in initView and removed in onDestroy, deliver permission results, picked photos,
 * refresh requests and mini program launches. The trend, imageParths and page fields are shared by
 * click handlers, event subscribers and the download chain, so later steps depend on the item
 * clicked last.
 */
package com.brarolia.mzzj.ui.activity;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.app.SharedElementCallback;
import androidx.core.content.ContextCompat;

import co.lujun.androidtagview.TagContainerLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.darsh.multipleimageselect.models.Image;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.brarolia.mzzj.R;
import com.brarolia.mzzj.app.AMTApplication;
import com.brarolia.mzzj.bean.SearchBean;
import com.brarolia.mzzj.bean.Trend;
import com.brarolia.mzzj.db.dao.SearchHistoryManager;
import com.brarolia.mzzj.presenter.UserTrendPresenter2;
import com.brarolia.mzzj.presenter.ShopTrendPresenter;
import com.brarolia.mzzj.view.adapter.TrendListAdapter3;
import com.brarolia.mzzj.view.base.BaseActivity2;
import com.brarolia.mzzj.view.dialog.TipDialog;
import com.brarolia.mzzj.view.dialog.LoadingDialogUtils;
import com.brarolia.mzzj.view.dialog.CopyHintDialog;
import com.brarolia.mzzj.util.FileUtils;
import com.brarolia.mzzj.util.ClipboardUtils;
import com.brarolia.mzzj.util.ToastUtils;
import com.brarolia.mzzj.util.ClickUtils;
import com.brarolia.mzzj.util.ShapeUtils;
import com.brarolia.mzzj.util.ActivityUtils;
import com.brarolia.mzzj.util.WxUtils;
import com.brarolia.mzzj.util.KeyboardUtils;
import com.brarolia.mzzj.util.ChannelUtils;
import com.brarolia.mzzj.util.PermissionUtils;
import com.brarolia.mzzj.util.SpUtils;
import com.brarolia.mzzj.util.DensityUtil;
import com.brarolia.mzzj.rxbus.EventThread;
import com.brarolia.mzzj.rxbus.RxBus;
import com.brarolia.mzzj.rxbus.RxSubscribe;
import com.brarolia.mzzj.ui.widget.PublicSwipeRecyclerView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.devio.takephoto.compress.CompressConfig;
import org.devio.takephoto.compress.CompressImage;
import org.devio.takephoto.compress.CompressImageImpl;
import org.devio.takephoto.model.TImage;
import org.devio.takephoto.uitl.TUtils;

public class SearchActivity extends BaseActivity2 implements OnRefreshListener {
    PublicSwipeRecyclerView swipes;
    /**
     * 1-based page number sent to the server. It goes up before a load-more request and comes back
     * down when that request fails or returns nothing.
     */
    int page = 1;
    /**
     * Records whether the request in flight is a load-more, so onLoadSuccess knows whether to
     * append or replace and onLoadFailed knows whether to roll back page.
     */
    boolean isLoadMore = false;
    /**
     * Backing list for the adapter. A load-more appends to it, any other load replaces it.
     */
    List<Trend> trends;
    TrendListAdapter3 trendListAdapter;
    /**
     * Image URLs of the current trend, split on '|'. downloadImg walks this list by index.
     */
    List<String> imageParths;
    /**
     * Set when a load-more page comes back with fewer than 10 items. The adapter is then told
     * there is nothing further to load.
     */
    boolean noMore;
    /**
     * Index in trends of the post whose image opened the viewer, kept so the return transition can
     * find its image URL.
     */
    private int position;
    private View sourceView;
    /**
     * Extras handed back by the image viewer on re-entry. The shared-element callback uses them
     * once and then clears them.
     */
    private Bundle exitMapBundle;
    ShopTrendPresenter shopTrendPresenter;
    UserTrendPresenter2 userTrendPresenter;
    /**
     * Tags passed to the two presenters. They are echoed back as flag in the loading callbacks,
     * although the callbacks shown here do not branch on them.
     */
    String shopTrendTag = "ShopTrendListPresenter";
    String userTrendTag = "UserTrendListPresenter";
    LinearLayout layoutSearch;
    ImageView ivBack;
    TextView tvSearch;
    private EditText etSearch;
    private ImageView ivSearchPic;
    private LinearLayout layoutSearchHistory;
    TagContainerLayout tagsHistory;
    ImageView ivHistoryTrash;
    private ImageView ivSearchClear;
    /**
     * Chooses between the image-search request (search) and the text request (initData) when
     * loading more or refreshing, and between a dialog and the list spinner for loading UI.
     */
    boolean isSearchByPic = false;
    /**
     * When true, initData adds the trimmed text of the search box as content. When false it loads
     * an unfiltered list.
     */
    boolean isSearch = false;
    /**
     * Set once the permission event with code 20 reports success, so later taps on the picture
     * icon open the picker directly.
     */
    boolean isCameraPermitted = false;
    /**
     * Last post clicked. The contact, share, storage-permission and mini-program handlers read it,
     * so it must be set by an item click before those run.
     */
    private Trend trend;
    private String userId;
    /**
     * Dialog shown only for image search. It is created lazily in showLoading and nulled again in
     * hideLoading.
     */
    private Dialog loadingDialog;

    /**
     * Saves the images of the current trend one at a time: imgPos is the index into imageParths,
     * and each step starts the next on success or error. Example with three URLs: indexes 0 and 1
     * recurse, and index 2 shows the copy dialog and puts content on the clipboard.
     */
    private void downloadImg(final int imgPos, final String content) {
        showLoadingDialog(R.string.loading_hint, false);
        Observable.create(new ObservableOnSubscribe<File>() {
            @Override
            public void subscribe(ObservableEmitter<File> subscriber) {
                try {
                    // Blocking Glide download to a cached file at original size. This is allowed
                    // here because subscribe runs on the io scheduler.
                    File file = Glide.with(SearchActivity.this)
                            .load(imageParths.get(imgPos))
                            .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                            .get();
                    // Only one item is emitted, and the consumer below then chains the next index
                    // itself.
                    subscriber.onNext(file);
                } catch (Exception e) {
                    ToastUtils.show("下载失败,请稍后再试");
                    dismissLoadingDialog();
                    e.printStackTrace();
                    // On failure the stream completes without emitting, so neither consumer runs,
                    // and the remaining images are not attempted.
                    subscriber.onComplete();
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.newThread())
                .subscribe(new Consumer<File>() {
                    @Override
                    public void accept(File file) {
                        // 下载完成后，将图片保存到系统图库
                        // 1. 创建一个新的文件
                        File pubDire = Environment.getExternalStorageDirectory();
                        // Target folder under external storage. Only the pre-Q branch below writes
                        // to it.
                        File saveDire = new File(pubDire, "mzzj");//创建保存图片的文件夹
                        if (!saveDire.exists()) {
                            saveDire.mkdirs();
                        }
                        // Millisecond timestamp name. Two images saved in the same millisecond
                        // would share a name.
                        String imageName = System.currentTimeMillis() + ".png"; // 图片名称，可以根据实际情况生成唯一的名称
                        File destFile = new File(saveDire, imageName);

                        // 2. 保存图片到系统图库
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            //步骤一：创建存储图片的文件
                            Uri uri = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ?
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.INTERNAL_CONTENT_URI;
                            //步骤二：设置文件参数
                            ContentValues values = FileUtils.createImageValues(SearchActivity.this);
                            //步骤三：向系统相册插入数据
                            Uri insert = getContentResolver().insert(uri, values);//生成的文件夹和文件都存放在insert
                            //步骤四：设置输出流
                            OutputStream outputStream = null;
                            try {
                                outputStream = getContentResolver().openOutputStream(insert);
                            } catch (FileNotFoundException e) {
                                throw new RuntimeException(e);
                            }
                            // Decodes the downloaded file and writes it as JPEG at quality 50,
                            // whatever its original format, even though the name chosen above ends
                            // in .png.
                            BitmapFactory.decodeFile(file.getAbsolutePath()).compress(Bitmap.CompressFormat.JPEG, 50, outputStream);
                            try {
                                outputStream.close();
                            } catch (IOException e) {
                                throw new RuntimeException(e);
                            }
                            //步骤五：更新数据
                            values.clear();
                            // IS_PENDING 0 publishes the inserted entry to other apps.
                            values.put(MediaStore.Images.Media.IS_PENDING, 0);
                            getContentResolver().update(insert, values, null, null);
                        } else {
                            // Before Q the file is copied directly, and a media-scanner broadcast
                            // makes the gallery pick it up.
                            FileUtils.copyFile(file, destFile);
                            // 3. 通知系统扫描该文件
                            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(destFile)));
                        }
                        // Only the last index finishes the chain. Any other index hands off to the
                        // next download, which shows the loading dialog again.
                        if (imgPos == imageParths.size() - 1) {
                            dismissLoadingDialog();
                            // This consumer runs on a Schedulers.newThread() thread, which has no
                            // Looper. The toast and dialog need one, so a Looper is prepared and
                            // run on this thread until the dialog is closed.
                            Looper.prepare();
                            ToastUtils.show("下载成功并复制文字到剪贴板");
                            CopyHintDialog hintDialog = new CopyHintDialog(SearchActivity.this);
                            // Quitting the Looper when the dialog closes lets Looper.loop below
                            // return, so this worker thread can end.
                            hintDialog.setOnDismissListener(dialog -> Looper.myLooper().quitSafely());
                            hintDialog.showDialog();
                            ClipboardUtils.copy(SearchActivity.this, content);
                            Looper.loop();
                        } else {
                            //递归调用
                            downloadImg(imgPos + 1, content);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // The error path follows the same index rule as success, so one failed
                        // image does not stop the rest.
                        if (imgPos == imageParths.size() - 1) {
                            dismissLoadingDialog();
                        } else {
                            downloadImg(imgPos + 1, content);
                        }
                    }
                });
    }

    /**
     * Text and list loading. With isLoadMore the page is incremented. With neither flag it resets
     * to 1. With only isRefresh it stays as is. Both presenters are created on first use.
     */
    private void initData(boolean isLoadMore, boolean isRefresh) {
        this.isLoadMore = isLoadMore;
        if (isLoadMore) {
            page++;
        } else if (!isRefresh) {
            page = 1;
        }
        if (userTrendPresenter == null) userTrendPresenter = new UserTrendPresenter2(userTrendTag, this);
        if (shopTrendPresenter == null) shopTrendPresenter = new ShopTrendPresenter(shopTrendTag, this);
        // A true isShop sends the request through the user-trend presenter with the caller's
        // user_id. Otherwise the shop-trend presenter is used with no user filter.
        if (isShop) {
            HashMap<String, String> params = new HashMap<>();
            params.put("page", page + "");
            params.put("limit", "10");
            params.put("user_id", userId);
            if (isSearch) {
                params.put("content", etSearch.getText().toString().trim());
            }
            userTrendPresenter.getTrendList(params);
        } else {
            HashMap<String, String> params = new HashMap<>();
            params.put("page", page + "");
            params.put("limit", "10");
            if (isSearch) {
                params.put("content", etSearch.getText().toString().trim());
            }
            shopTrendPresenter.getTrendList(params);
        }
    }

    /**
     * Image-search counterpart of initData: it shows the result list and sends imgCode_s as
     * content instead of the text box, with the same page rules.
     */
    private void search(boolean isLoadMore, boolean isRefresh) {
        layoutSearchHistory.setVisibility(View.GONE);
        swipes.setVisibility(View.VISIBLE);
        this.isLoadMore = isLoadMore;
        if (isLoadMore) {
            page++;
        } else if (!isRefresh) {
            page = 1;
        }
        if (userTrendPresenter == null) userTrendPresenter = new UserTrendPresenter2(userTrendTag, this);
        if (shopTrendPresenter == null) shopTrendPresenter = new ShopTrendPresenter(shopTrendTag, this);
        if (isShop) {
            HashMap<String, String> params = new HashMap<>();
            params.put("page", page + "");
            params.put("limit", "10");
            params.put("user_id", userId);
            params.put("content", imgCode_s);
            userTrendPresenter.getTrendList(params);
        } else {
            HashMap<String, String> params = new HashMap<>();
            params.put("page", page + "");
            params.put("limit", "10");
            params.put("content", imgCode_s);
            shopTrendPresenter.getTrendList(params);
        }
    }

    /**
     * Base64 of the last picked photo, set in photoSelect after compression.
     */
    private String imgCode_s;
    /**
     * Mirrors the search box text via afterTextChanged, or a tapped history tag.
     */
    private String keyword;

    /**
     * Saves keyword with the current time to history, switches to text mode and loads page 1.
     * Callers set isSearch first so the query text is included.
     */
    private void toSearch() {
        layoutSearchHistory.setVisibility(View.GONE);
        swipes.setVisibility(View.VISIBLE);
        SearchBean search = new SearchBean();
        search.setKeywords(keyword);
        search.setTime(System.currentTimeMillis());
        SearchHistoryManager.getInstance().insert(search);
        isSearchByPic = false;
        initData(false, false);
    }

    /**
     * Hides the list and shows the no-results view. Tapping it goes back through onItemClick to
     * onRefresh.
     */
    private void showEmpty() {
        swipes.setRefreshLayoutVisibility(View.INVISIBLE);
        swipes.showEmptyView(0, getString(R.string.no_search));
        swipes.setEmptyViewOnClick(this);
    }

    public void showResult() {
        swipes.setEmptyViewVisibility(View.INVISIBLE);
        swipes.setRefreshLayoutVisibility(View.VISIBLE);
    }

    @Override
    public void onItemClick(View view, Object data) {
        int viewID = view.getId();
        if (viewID == R.id.back_iv) {
            finish();
        } else if (viewID == R.id.head_iv || viewID == R.id.name_tv) {
            trend = (Trend) data;
            Intent intent = new Intent(this, UserDetailActivity.class);
            intent.putExtra("userId", trend.getUser_id());
            startActivity(intent);
        } else if (viewID == R.id.iv_search_clear) {
            // Clearing the box fires afterTextChanged, which hides the clear icon. The history
            // tags are then rebuilt from storage so entries added since bindData appear.
            etSearch.setText("");
            //清空给啊输入框，取消搜索，等待输入
            isSearch = false;
            ivSearchPic.setVisibility(View.VISIBLE);
            swipes.setVisibility(View.GONE);
            List<SearchBean> list = SearchHistoryManager.getInstance().query();
            // An empty history hides the whole section, including the trash icon.
            if (list.size() > 0) {
                layoutSearchHistory.setVisibility(View.VISIBLE);
                List<String> datas = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    datas.add(list.get(i).getKeywords());
                }
                tagsHistory.setTags(datas);
                tagsHistory.setOnTagClickListener(new co.lujun.androidtagview.TagView.OnTagClickListener() {
                    @Override
                    public void onTagClick(int i, String s) {
                        keyword = s;
                        etSearch.setText(keyword);
                        //光标置于尾部
                        etSearch.setSelection(keyword.length());
                        isSearch = true;
                        toSearch();
                    }

                    @Override
                    public void onTagCrossClick(int i) {

                    }

                    @Override
                    public void onTagLongClick(int i, String s) {

                    }
                });
            } else {
                layoutSearchHistory.setVisibility(View.GONE);
            }
        } else if (viewID == R.id.search_pic_iv) {
            // The picked picture is searched on SearchImgActivity, so this screen's list and its
            // paging stay in text mode.
            if (isCameraPermitted) {
                Intent intent = new Intent(this, PhotoActivity.class);
                intent.putExtra("num", 1);
                // The picker reports its selection as RxBus code 17, which photoSelect handles.
                intent.putExtra("rxBusCode", 17);
                startActivity(intent);
            } else {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
                    PermissionUtils.requestPermissions(SearchActivity.this, 20, android.Manifest.permission.READ_MEDIA_IMAGES, android.Manifest.permission.CAMERA);
                } else {
                    PermissionUtils.requestPermissions(SearchActivity.this, 20, android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA);
                }
            }
        } else if (viewID == R.id.iv_search_trash) {
            // Removes stored history only. Tags already shown are hidden together with their
            // section.
            SearchHistoryManager.getInstance().deleteAll();
            layoutSearchHistory.setVisibility(View.GONE);
        } else if (viewID == R.id.trend_rl || viewID == R.id.content_tv) {
            trend = (Trend) data;
            Intent intent = new Intent(this, TrendDetailActivity.class);
            intent.putExtra("trendId", trend.getId());
            startActivity(intent);
        } else if (viewID == R.id.public_empty_view) {
            // Retry from the empty view always reloads in text mode, page 1.
            onRefresh(swipes.getSmartRefreshLayout());
        } else if (viewID == R.id.contact_tv) {
            trend = (Trend) data;
            // For this distribution channel, members (is_member 1) whose id matches the stored
            // special id get in-app chat. Other members get the merchant ID copied and a prompt
            // dialog, and non-members are sent to the VIP center.
            if (TextUtils.equals(ChannelUtils.getChannel(), "oppo")) {
                int is_member = AMTApplication.getUserInfo().getIs_member();
                if (is_member == 1) {
                    if (TextUtils.equals(AMTApplication.getUserInfo().getUserId(), (String) SpUtils.get("SPECIAL_ID_NUM", ""))) {
                        Intent intent = new Intent(this, ChatActivity.class);
                        intent.putExtra("name", trend.getNickname());
                        intent.putExtra("userId", trend.getUser_id());
                        startActivity(intent);
                    } else {
                        ClipboardUtils.copy(this, trend.getWx());
                        // Event 295 carries the merchant's user id to whatever subscribes to it.
                        RxBus.getDefault().post(295, trend.getUser_id());
                        TipDialog tipDialog = new TipDialog(this, "商家微信号已复制成功", "立即前往微信添加");
                        tipDialog.showDialog();
                    }
                } else {
                    ActivityUtils.startActivity(this, VipCenterActivity.class, false);
                }
            } else if (TextUtils.equals(ChannelUtils.getChannel(), "vivo")) {
                // For this channel, in-app chat is offered only when the installed version name
                // equals the stored service version. Otherwise the same copy-and-prompt path is
                // used.
                if (TextUtils.equals(DensityUtil.getVersionName(this), (String) SpUtils.get("VERSION_SERVICE", ""))) {
                    Intent intent = new Intent(this, ChatActivity.class);
                    intent.putExtra("name", trend.getNickname());
                    intent.putExtra("userId", trend.getUser_id());
                    startActivity(intent);
                } else {
                    ClipboardUtils.copy(this, trend.getWx());
                    RxBus.getDefault().post(295, trend.getUser_id());
                    TipDialog tipDialog = new TipDialog(this, "商家微信号已复制成功", "立即前往微信添加");
                    tipDialog.showDialog();
                }
            } else {
                ClipboardUtils.copy(this, trend.getWx());
                RxBus.getDefault().post(295, trend.getUser_id());
                TipDialog tipDialog = new TipDialog(this, "商家微信号已复制成功", "立即前往微信添加");
                tipDialog.showDialog();
            }
        } else if (viewID == R.id.search_tv) {
            // The emptiness check uses untrimmed text, so a box holding only spaces still
            // searches, and initData then sends an empty trimmed content.
            if (TextUtils.isEmpty(etSearch.getText().toString())) {
                ToastUtils.show(getResources().getString(R.string.input_keywords));
            } else {
                KeyboardUtils.hideKeyboard(etSearch);
                isSearch = true;
                toSearch();
            }
        } else if (viewID == R.id.share_tv) {
            trend = (Trend) data;
            if (trend == null) {
                return;
            }
            Intent intent = new Intent(this, OneKeyShareActivity.class);
            intent.putExtra("trend", trend);
            startActivity(intent);
        } else if (viewID == R.id.trend_iv) {
            // Here data is the adapter position, not a Trend.
            position = (int) data;
            sourceView = view;
            //过渡
            Intent intent = new Intent(this, TouchImageViewActivity.class);
            intent.putExtra("images", trends.get(position).getDynamic_img());
            intent.putExtra("position", 0);
            intent.putExtra("isUserTrend", false);
            intent.putExtra("trend", trends.get(position));
            // The transition name is the first URL of the post's '|' separated images, and the
            // viewer opens at index 0. Example: a post "a.jpg|b.jpg" shares under "a.jpg".
            ContextCompat.startActivity(this, intent,
                    ActivityOptionsCompat
                            .makeSceneTransitionAnimation(this, view, trends.get(position).getDynamic_img().split("\\|")[0])
                            .toBundle());
        }
    }

    @RxSubscribe(code = 20, observeOnThread = EventThread.MAIN)
    public void camera_permission(String data) {
        if ("1".equals(data)) {
            isCameraPermitted = true;
            Intent intent = new Intent(this, PhotoActivity.class);
            intent.putExtra("num", 1);
            intent.putExtra("rxBusCode", 17);
            startActivity(intent);
        } else {
            showConfirmDialog(297, "相册跟相机权限被拒绝,是否去设置", getString(R.string.dialog_cancel), getString(R.string.admin_setting), "2", true, 8);
        }
    }

    @Override
    protected int getTitleId() {
        // Returning 0 means no title resource for the base class.
        return 0;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        RxBus.getDefault().register(this);//注册当前类
        setStatusBar(true, true, findViewById(R.id.vStatusBar));
        layoutSearch = findViewById(R.id.search_ll);
        ivBack = findViewById(R.id.back_iv);
        tvSearch = findViewById(R.id.search_tv);
        etSearch = findViewById(R.id.search_et);
        ivSearchPic = findViewById(R.id.search_pic_iv);
        layoutSearchHistory = findViewById(R.id.ll_search_history);
        tagsHistory = findViewById(R.id.activity_mylabel_tag);
        ivHistoryTrash = findViewById(R.id.iv_search_trash);
        ivSearchClear = findViewById(R.id.iv_search_clear);
        //设置属性
        ShapeUtils.setShape(layoutSearch, 0.0F, 0, 2, R.color.color_f7f8fa);
        swipes = findViewById(R.id.public_swipe_recyclerview);
        trendListAdapter = new TrendListAdapter3(this, this);
        swipes.setOnRefreshListener(this);
        swipes.setRecyclerViewAdapter(trendListAdapter);
        swipes.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Load-more repeats whichever request type produced the current list, with page
                // incremented.
                if (isSearchByPic) {
                    search(true, false);
                } else {
                    initData(true, false);
                }

            }
        });
    }

    @Override
    public void bindData() {
        Intent intent = getIntent();
        isShop = intent.getBooleanExtra("isShop", false);
        userId = intent.getStringExtra("userId");
        List<SearchBean> list = SearchHistoryManager.getInstance().query();
        if (list.size() > 0) {
            layoutSearchHistory.setVisibility(View.VISIBLE);
            List<String> datas = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                datas.add(list.get(i).getKeywords());
            }
            tagsHistory.setTags(datas);
            tagsHistory.setOnTagClickListener(new co.lujun.androidtagview.TagView.OnTagClickListener() {
                @Override
                public void onTagClick(int i, String s) {
                    // Unlike the tag listener set after clearing the box, this one hides the
                    // keyboard before searching.
                    KeyboardUtils.hideKeyboard(etSearch);
                    keyword = s;
                    etSearch.setText(keyword);
                    //光标置于尾部
                    etSearch.setSelection(keyword.length());
                    isSearch = true;
                    toSearch();
                }

                @Override
                public void onTagCrossClick(int i) {

                }

                @Override
                public void onTagLongClick(int i, String s) {

                }
            });
        } else {
            layoutSearchHistory.setVisibility(View.GONE);
        }
    }

    @Override
    public void initListener() {
        ClickUtils.setOnClick(ivBack, this);
        ClickUtils.setOnClick(ivSearchPic, this);
        ClickUtils.setOnClick(tvSearch, this);
        ClickUtils.setOnClick(ivHistoryTrash, this);
        ClickUtils.setOnClick(ivSearchClear, this);
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Search, send, unspecified actions or a hardware Enter key all submit. Returning
                // true consumes the event so the IME does not act on it too.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_ACTION_SEND
                        || actionId == EditorInfo.IME_ACTION_UNSPECIFIED
                        || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode())) {
                    // 发送搜索
                    if (TextUtils.isEmpty(etSearch.getText().toString())) {
                        ToastUtils.show(getResources().getString(R.string.input_keywords));
                    } else {
                        KeyboardUtils.hideKeyboard(etSearch);
                        isSearch = true;
                        toSearch();
                    }
                    return true;
                }
                return false;
            }
        });
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The picture icon is hidden in both cases. Only the clear icon follows the text,
                // and INVISIBLE keeps its space in the layout.
                keyword = s.toString();
                if (TextUtils.isEmpty(keyword)) {
                    ivSearchPic.setVisibility(View.GONE);
                    ivSearchClear.setVisibility(View.INVISIBLE);
                } else {
                    ivSearchPic.setVisibility(View.GONE);
                    ivSearchClear.setVisibility(View.VISIBLE);
                }
            }
        });//监听内容变化
        Handler handler = new Handler();
        // The delay gives the view time to be laid out before focus is requested and the soft
        // keyboard is toggled open.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                etSearch.setFocusable(true);
                etSearch.setFocusableInTouchMode(true);
                etSearch.requestFocus();
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 200);

    }

    @RxSubscribe(code = 30, observeOnThread = EventThread.MAIN)
    public void refreshTrend(String userId) {
        if (isSearchByPic) {
            search(false, false);
        } else {
            onRefresh(swipes.getSmartRefreshLayout());
        }
    }

    @RxSubscribe(code = 17, observeOnThread = EventThread.MAIN)
    public void photoSelect(ArrayList<Image> changedImages) {
        showLoadingDialog(R.string.loading_hint, true);
        ArrayList<TImage> images = TUtils.getTImagesWithImages(changedImages, TImage.FromType.OTHER);
        int height = DensityUtil.getScreenHeight();
        int width = DensityUtil.getScreenWidth();
        CompressConfig config = new CompressConfig.Builder()
                .setMaxSize(204800)
                .setMaxPixel(height < width ? width : height)
                .enableReserveRaw(true)
                .create();
        CompressImageImpl.of(this, config, images, new CompressImage.CompressListener() {
            @Override
            public void onCompressSuccess(ArrayList<TImage> compressedImages) {
                dismissLoadingDialog();
                // An empty compress path means compression produced no file, so the original is
                // encoded instead.
                if (TextUtils.isEmpty(images.get(0).getCompressPath())) {
                    imgCode_s = ActivityUtils.imageToBase64(images.get(0).getOriginalPath());
                } else {
                    imgCode_s = ActivityUtils.imageToBase64(images.get(0).getCompressPath());
                }
                Intent intent = new Intent(SearchActivity.this, SearchImgActivity.class);
                intent.putExtra("userId", "");
                intent.putExtra("isShop", false);
                intent.putExtra("base64ImgCode", imgCode_s);
                startActivity(intent);
            }

            @Override
            public void onCompressFailed(ArrayList<TImage> failedImages, String msg) {
                dismissLoadingDialog();
                ToastUtils.show("图片有误，请重新选择");
            }
        }).compress();
    }

    @RxSubscribe(code = 44, observeOnThread = EventThread.MAIN)
    public void write_neicun_permission(String data) {
        if ("1".equals(data)) {
            imageParths = Arrays.asList(trend.getDynamic_img().split("\\|"));
            downloadImg(0, trend.getDynamic_title());
        } else {
            showConfirmDialog(45, "存储权限被拒绝,是否去设置", getString(R.string.dialog_cancel), getString(R.string.admin_setting), "2", true, 8);
        }
    }

    @Override
    public void hideLoading(String flag) {
        if (isSearchByPic) {
            if (!isFinishing()) {
                if (loadingDialog != null) {
                    try {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    } catch (Throwable e) {

                    }
                }
            }
        } else {
            swipes.stopRefresh();
        }
    }

    @Override
    public void showLoading(String flag) {
        if (isSearchByPic) {
            if (loadingDialog == null) {
                loadingDialog = LoadingDialogUtils.createDialog(SearchActivity.this, R.string.search_img_loading_hint, false);
            }
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        } else {
            swipes.setRefreshing(true);
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        isSearchByPic = false;
        initData(false, false);
    }

    @Override
    public void onLoadFailed(String flag, String code, String msg) {
        // Both refresh and load-more are finished as failed, because either may be active.
        swipes.getSmartRefreshLayout().finishRefresh(false);
        swipes.getSmartRefreshLayout().finishLoadMore(false);
        // A failed load-more undoes its increment, e.g. page 4 back to 3. A failed first load
        // shows the empty view.
        if (isLoadMore) {
            page--;
        } else {
            showEmpty();
        }
        ToastUtils.show(msg);
    }

    @Override
    public void onLoadSuccess(String flag, Object result) {
        List<Trend> list = (List<Trend>) result;
        if (list == null || list.isEmpty()) {
            if (!isLoadMore) {
                swipes.getSmartRefreshLayout().finishRefresh(true);
                showEmpty();
                return;
            } else {
                swipes.getSmartRefreshLayout().finishLoadMore(true);
                page--;
                return;
            }
        }
        // Example: a load-more returning 7 items sets noMore. A first page of 7 does not, because
        // isLoadMore is false.
        noMore = list != null && list.size() < 10 && isLoadMore;
        if (isLoadMore && trends != null) {
            trends.addAll(list);
        } else {
            trends = list;
        }
        this.showResult();
        // Re-registered on every successful load. On return from the image viewer it remaps the
        // shared element to the image index the viewer reported.
        ActivityCompat.setExitSharedElementCallback(this, new SharedElementCallback() {
            @Override
            public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                if (exitMapBundle != null && sourceView != null) {//获取你想跳转回去的那个视图
                    int position = exitMapBundle.getInt("index", 0);//获取返回时的图片下标
                    sharedElements.clear();
                    names.clear();
                    // The parent checks skip the mapping when the source view is no longer
                    // attached, for example after the list was rebuilt.
                    if (sourceView.getParent() != null && sourceView.getParent().getParent() != null) {
                        sharedElements.put(trends.get(SearchActivity.this.position).getDynamic_img().split("\\|")[position], sourceView);
                        exitMapBundle = null;
                    }
                }
            }
        });
        // Footer shows on any page after the first, or when page 1 came back full. Example: page 1
        // with 6 items shows no footer.
        boolean footerShown = page != 1 || list.size() >= 10;
        trendListAdapter.setData(trends, isLoadMore, false, footerShown, !noMore);
    }

    @RxSubscribe(code = 179, observeOnThread = EventThread.MAIN)
    public void oppenWxApp(String dynamicId) {
        if (trend == null) return;
        //步骤一：判断是否已安装微信客户端
        if (!WxUtils.isWxInstalled(SearchActivity.this)) {
            ToastUtils.show(getResources().getString(R.string.install_wx_hint));
            return;
        }
        IWXAPI wxapi = WXAPIFactory.createWXAPI(SearchActivity.this, "YOUR_WX_APP_ID");
        WXLaunchMiniProgram.Req wxRequest = new WXLaunchMiniProgram.Req();
        wxRequest.userName = "YOUR_MINI_PROGRAM_ID";
        wxRequest.path = "pages/sub/detail/index?dynamicId=" + trend.getId();
        // In the WeChat SDK, type 0 is the released mini program.
        wxRequest.miniprogramType = 0;
        wxapi.sendReq(wxRequest);
    }

    /**
     * Read from the intent in bindData. It picks the presenter and parameter set in initData and
     * search.
     */
    boolean isShop = false;
    List<String> hotKeywords = new ArrayList<>(Arrays.asList(
            "行李箱", "紫色aj", "板鞋", "耐克", "女aj", "匡威", "椰子",
            "短袖", "空军", "欧文", "北卡蓝", "篮球", "拖鞋", "aj男"));

    @Override
    public void onActivityReenter(int requestCode, Intent data) {
        super.onActivityReenter(requestCode, data);
        exitMapBundle = new Bundle(data.getExtras());
    }

    @Override
    public void onDestroy() {
        // Unregisters first so no RxBus event reaches this activity while it is being torn down.
        RxBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
