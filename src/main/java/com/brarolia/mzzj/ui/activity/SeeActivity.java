/*
 * Lists the user's browsed trends, fetched 10 per page through SeeListPresenter into a
 * RecyclerView inside a SmartRefreshLayout, and routes taps on each row. loadTrends sets the page
 * number and the mode flags before each request. The presenter answers through onSuccess or
 * onError with a tag, and those callbacks read the same flags to decide between appending,
 * replacing, showing the empty view or rolling the page back. RxBus codes 30, 49 and 174 trigger a
 * reload, image saving after a storage-permission answer, and opening a WeChat mini program; the
 * activity registers in initView and unregisters in onDestroy. selectedTrend is set by a contact
 * or share tap, and the code 49 and 174 handlers read it later.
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
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.app.SharedElementCallback;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.target.Target;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.brarolia.mzzj.R;
import com.brarolia.mzzj.app.AMTApplication;
import com.brarolia.mzzj.bean.Trend;
import com.brarolia.mzzj.common.adapter.CollectAdapter;
import com.brarolia.mzzj.view.base.BaseActivity2;
import com.brarolia.mzzj.view.dialog.CopyHintDialog;
import com.brarolia.mzzj.view.dialog.TipDialog;
import com.brarolia.mzzj.presenter.DynamicFavoritesPresenter;
import com.brarolia.mzzj.presenter.SeeListPresenter;
import com.brarolia.mzzj.util.ActivityUtils;
import com.brarolia.mzzj.util.ChannelUtils;
import com.brarolia.mzzj.util.ClickUtils;
import com.brarolia.mzzj.util.ClipboardUtils;
import com.brarolia.mzzj.util.DensityUtil;
import com.brarolia.mzzj.util.FileUtils;
import com.brarolia.mzzj.util.SpUtils;
import com.brarolia.mzzj.util.ToastUtils;
import com.brarolia.mzzj.util.WxUtils;
import com.brarolia.mzzj.rxbus.EventThread;
import com.brarolia.mzzj.rxbus.RxBus;
import com.brarolia.mzzj.rxbus.RxSubscribe;
import com.brarolia.mzzj.ui.widget.MzzjRefreshFooter;
import com.brarolia.mzzj.ui.widget.PublicTitle;
import com.brarolia.mzzj.ui.widget.refresh.header.MzzjRefreshHeader;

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

/**
 * Shows the browsed trends in pages of 10 and handles item clicks: profile, detail, image viewer,
 * contact, share. It also saves the selected trend's images one by one. Its own onRefresh override
 * reloads from page 1.
 */
public class SeeActivity extends BaseActivity2 implements OnRefreshListener {
    PublicTitle titleBar;
    SmartRefreshLayout refreshLayout;
    CollectAdapter adapter;
    boolean isRefreshing;
    boolean hasMore;
    SeeListPresenter presenter;
    DynamicFavoritesPresenter favoritesPresenter;
    RecyclerView recyclerView;
    TextView emptyView;
    NestedScrollView emptyContainer;
    /**
     * Backing list handed to the adapter. A first load or refresh replaces it, a load-more appends
     * to it, and image taps index into it with clickedPosition.
     */
    List<Trend> trends = new ArrayList<>();
    /**
     * 当前请求页数
     */
    int page = 1;
    /**
     * Mode of the request in flight. Presenter callbacks carry only a tag, so onSuccess and
     * onError read these flags to know what the response was for.
     */
    boolean isLoadingMore = false;
    boolean isRefresh = false;
    /**
     * Compared with the tag in presenter callbacks to tell list responses from favorites
     * responses.
     */
    String listTag = "SeeListPresenter";
    String favoritesTag = "DynamicFavoritesPresenter";
    /**
     * Extras handed back on return from the image viewer. The exit shared-element callback reads
     * "index" from them and nulls the field after one successful mapping.
     */
    private Bundle reenterExtras;
    /**
     * Thumbnail view and list position of the last image tap, kept so the return transition can
     * map back onto the same view.
     */
    private View clickedView;
    private int clickedPosition;
    /**
     * Trend of the last contact or share tap; the RxBus handlers for codes 49 and 174 act on it.
     */
    private Trend selectedTrend;
    /**
     * selectedTrend's image string split on '|'; saveImage walks this list by index.
     */
    List<String> imageUrls;

    /**
     * 保存图片
     */
    private void saveImage(int position, String title) {
        // The loading dialog stays up across the whole chain of calls and is hidden only at the
        // last index or when a download fails.
        showLoading(R.string.loading_hint, false);

        // Each call handles one URL: it downloads on the io scheduler, writes the file on a new
        // thread, then either recurses with position + 1 or finishes. For example, with 3 URLs the
        // calls run for 0, 1 and 2 in turn, and only the call for index 2 shows the success
        // dialog.
        Observable.create(new ObservableOnSubscribe<File>() {
            @Override
            public void subscribe(ObservableEmitter<File> emitter) {
                try {
                    FutureTarget<File> future = Glide.with(SeeActivity.this)
                            .load(imageUrls.get(position))
                            .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
                    // future.get() blocks until Glide has the original-size file, which is why
                    // this runs on the io scheduler.
                    File file = future.get();
                    emitter.onNext(file);
                } catch (Exception e) {
                    ToastUtils.show("下载失败,请稍后再试");
                    hideLoading();
                    e.printStackTrace();
                    // Completing without a value triggers neither consumer, so the chain ends at
                    // this index and later images are not attempted.
                    emitter.onComplete();
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(Schedulers.newThread())
                .subscribe(new Consumer<File>() {
                    @Override
                    public void accept(final File file) {

                        // 构建目标文件
                        File externalStorageDir = Environment.getExternalStorageDirectory();
                        File myDir = new File(externalStorageDir, "mzzj");
                        if (!myDir.exists()) {
                            myDir.mkdirs();
                        }

                        // A millisecond timestamp is used as the file name. Only the pre-Q branch
                        // writes to destinationFile.
                        String fileName = System.currentTimeMillis() + ".png";
                        File destinationFile = new File(myDir, fileName);

                        // From Android 10 (Q) on, the image goes through MediaStore instead of a
                        // file path. The code inserts a row, streams the bytes into it, then sets
                        // IS_PENDING to 0 so the entry is published.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            //适配
                            Uri picturesUri;
                            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                                //判断是否有外存储  //如果有 就用外部存储
                                picturesUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                            } else {
                                //否则使用内部存储
                                picturesUri = MediaStore.Images.Media.INTERNAL_CONTENT_URI;
                            }

                            ContentValues values = FileUtils.createImageValues(SeeActivity.this);
                            Uri insert = getContentResolver().insert(picturesUri, values);
                            OutputStream outputStream = null;
                            try {
                                outputStream = getContentResolver().openOutputStream(insert);
                            } catch (FileNotFoundException e) {
                                throw new RuntimeException(e);
                            }

                            // The downloaded file is decoded and re-encoded as JPEG at quality 50,
                            // not copied byte for byte.
                            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, outputStream);
                            try {
                                outputStream.close();
                            } catch (IOException e) {
                                throw new RuntimeException(e);
                            }

                            values.clear();
                            values.put(MediaStore.Images.Media.IS_PENDING, 0);
                            getContentResolver().update(insert, values, null, null);
                        } else {
                            // Before Q, the cached file is copied into the mzzj folder, and the
                            // media-scanner broadcast makes it show in the gallery.
                            FileUtils.copyFile(file, destinationFile);
                            // 通过广播使其刷新
                            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(destinationFile)));
                        }

                        // Only the last index finishes the batch. Looper.prepare is needed because
                        // this worker thread has no Looper and the toast and dialog need one.
                        // Looper.loop() then blocks this thread until the dialog is closed.
                        if(position == imageUrls.size() - 1){
                            hideLoading();
                            Looper.prepare();
                            ToastUtils.show("下载成功并复制文字到剪贴板");
                            CopyHintDialog hintDialog = new CopyHintDialog(SeeActivity.this);
                            hintDialog.setOnDismissListener(dialog -> Looper.myLooper().quitSafely());
                            hintDialog.showDialog();
                            // The trend title goes to the clipboard once, with the final image.
                            ClipboardUtils.copy(SeeActivity.this, title);
                            Looper.loop();
                        }else{
                            saveImage(position + 1, title);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // A failure while writing one image skips it. The chain moves on to the
                        // next index, and at the last index it only hides the loading dialog.
                        if(position == imageUrls.size() - 1){
                            hideLoading();
                        } else {
                            saveImage(position + 1, title);
                        }
                    }
                });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_collect;
    }

    @Override
    public void initData() {
        // refreshLayout and recyclerView must already have been found by initView, because this
        // method configures them and then starts the first load.
        presenter = new SeeListPresenter(listTag, this);
        this.refreshLayout.setRefreshHeader(new MzzjRefreshHeader(this));
        RefreshHeader header = this.refreshLayout.getRefreshHeader();
        if (header instanceof MzzjRefreshHeader) {
            ((MzzjRefreshHeader) header).setTitle("MZZJ");
        }
        this.refreshLayout.setPrimaryColorsId(R.color.color_00000000, R.color.color_000000);
        this.refreshLayout.setRefreshFooter(new MzzjRefreshFooter(this));
        // Scrolling to the footer requests the next page; loadTrends(true, false) increments page
        // before sending.
        this.refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadTrends(true, false);
            }
        });
        this.refreshLayout.setEnableLoadMore(true);
        // Pull-to-refresh goes to this activity's onRefresh, which reloads from page 1.
        this.refreshLayout.setOnRefreshListener(this);
        // The adapter receives this activity as its click handler, so row taps arrive in
        // onViewClick with the Trend, or the position for image taps.
        adapter = new CollectAdapter(this, false, this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
        loadTrends(false, false);
    }

    @Override
    public void initListener() {
        ClickUtils.setClickListener(titleBar.getLeftIv(), this);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Registration lets the @RxSubscribe methods below receive codes 30, 49 and 174 until
        // onDestroy unregisters.
        RxBus.getDefault().register(this);
        refreshLayout = findViewById(R.id.myswiperefresh);
        recyclerView = findViewById(R.id.attention_rv);
        emptyContainer = findViewById(R.id.nestedscrollview_empty);
        emptyView = findViewById(R.id.public_empty_view);
        titleBar = findViewById(R.id.public_title_fl);
        titleBar.setTitleTv("浏览");
    }

    /**
     * Load-more increments page. A plain load resets it to 1. isRefresh=true leaves it as is, so
     * the current page is requested again. For example, after page 2 a load-more sends page=3, and
     * a pull-to-refresh sends page=1.
     */
    private void loadTrends(boolean isLoadMore, boolean isRefresh) {
        this.isLoadingMore = isLoadMore;
        this.isRefresh = isRefresh;
        if (isLoadMore) {
            this.page++;
        } else if (!isRefresh) {
            this.page = 1;
        }
        // The presenter takes every parameter as a string, including the fixed page size of 10.
        Map<Object, Object> map = new HashMap<>();
        map.put("page", this.page + "");
        map.put("limit", "10");
        presenter.request(map);
    }


    @Override
    protected int getTopOffset() {
        return 0;
    }

    /**
     * The argument is ignored. The empty text becomes clickable, and a tap on it reaches
     * onViewClick, which reloads the list.
     */
    public void showEmpty(String empty) {
        emptyView.setText(R.string.no_trend);
        emptyView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        emptyContainer.setVisibility(View.VISIBLE);
        ClickUtils.setClickListener(emptyView, this);
        refreshLayout.setVisibility(View.GONE);
    }

    /**
     * Swaps the empty view back out and passes the list and flags straight to the adapter.
     */
    private void showTrends(List<Trend> trends, boolean hasLoadedFirst, boolean isDoLike, boolean isDelete, boolean isNotifyAll) {
        refreshLayout.setVisibility(View.VISIBLE);
        emptyContainer.setVisibility(View.GONE);
        adapter.setData(trends, hasLoadedFirst, isDoLike, isDelete, isNotifyAll);
    }

    @Override
    public void onViewClick(View view, Object object) {
        // Dispatches on the tapped view's id. object is the row's Trend, except for trend_iv,
        // where it is the row position.
        int id = view.getId();
        if (id == R.id.public_empty_view) {
            onRefresh(refreshLayout);
        } else if (id == R.id.head_iv || id == R.id.name_tv) {
            Trend trend = (Trend) object;
            Intent intent = new Intent(SeeActivity.this, UserDetailActivity.class);
            intent.putExtra("userId", trend.getUser_id());
            startActivity(intent);
        } else if (id == R.id.public_title_left) {
            finish();
        } else if (id == R.id.contact_tv) {
            // Channel and stored values choose between in-app chat and copying the WeChat id. On
            // oppo, non-members are sent to VipCenterActivity, and members get chat only if their
            // id equals SPECIAL_ID_NUM. On vivo, chat opens only when the app version name equals
            // VERSION_SERVICE. Any other case takes the copy path.
            selectedTrend = ((Trend) object);
            if (TextUtils.equals(ChannelUtils.getChannel(), "oppo")) {
                if (AMTApplication.getUserInfo().getIs_member() == 1) {
                    if (TextUtils.equals(AMTApplication.getUserInfo().getUserId(), (String) SpUtils.get("SPECIAL_ID_NUM", ""))) {
                        Intent intent = new Intent(this, ChatActivity.class);
                        intent.putExtra("name", selectedTrend.getNickname());
                        intent.putExtra("userId", selectedTrend.getUser_id());
                        startActivity(intent);
                    } else {
                        ClipboardUtils.copy(this, selectedTrend.getWx());
                        // The copy path also posts code 295 with the trend owner's id.
                        RxBus.getDefault().post(295, selectedTrend.getUser_id());
                        new TipDialog(this, "商家微信号已复制成功", "立即前往微信添加").showDialog();
                    }
                } else {
                    ActivityUtils.startActivity(this, VipCenterActivity.class, false);
                }
            } else if (TextUtils.equals(ChannelUtils.getChannel(), "vivo")) {
                if (TextUtils.equals(DensityUtil.getVersionName(this), (String) SpUtils.get("VERSION_SERVICE", ""))) {
                    Intent intent = new Intent(this, ChatActivity.class);
                    intent.putExtra("name", selectedTrend.getNickname());
                    intent.putExtra("userId", selectedTrend.getUser_id());
                    startActivity(intent);
                } else {
                    ClipboardUtils.copy(this, selectedTrend.getWx());
                    RxBus.getDefault().post(295, selectedTrend.getUser_id());
                    new TipDialog(this, "商家微信号已复制成功", "立即前往微信添加").showDialog();
                }
            } else {
                ClipboardUtils.copy(this, selectedTrend.getWx());
                RxBus.getDefault().post(295, selectedTrend.getUser_id());
                new TipDialog(this, "商家微信号已复制成功", "立即前往微信添加").showDialog();
            }
        } else if (id == R.id.share_tv) {
            selectedTrend = (Trend) object;
            if (null == selectedTrend) {
                return;
            }

            Intent intent = new Intent(this, OneKeyShareActivity.class);
            intent.putExtra("trend", selectedTrend);
            startActivity(intent);
        } else if (id == R.id.trend_iv) {
            // The position and view are kept for the exit shared-element callback set in
            // onSuccess.
            clickedPosition = (int) object;
            clickedView = view;

            Intent intent = new Intent(this, TouchImageViewActivity.class);
            intent.putExtra("images", trends.get(clickedPosition).getDynamic_img());
            intent.putExtra("position", 0);
            intent.putExtra("isUserTrend", false);
            intent.putExtra("trend", trends.get(clickedPosition));
            // The transition name is the first URL of the '|'-separated image string, matching the
            // viewer's starting position of 0.
            ContextCompat.startActivity(this, intent, ActivityOptionsCompat.makeSceneTransitionAnimation(this, view, trends.get(clickedPosition).getDynamic_img().split("\\|")[0]).toBundle());
        } else if (id == R.id.trend_rl || id == R.id.content_tv) {
            Trend trend = (Trend) object;
            Intent intent = new Intent(SeeActivity.this, TrendDetailActivity.class);
            intent.putExtra("trendId", trend.getId());
            startActivity(intent);
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        loadTrends(false, false);
    }

    @Override
    public void onComplete(String tag) {

    }

    @Override
    public void onLoadMoreFinish(String tag) {
        // Both animations are finished, whichever one is running.
        this.refreshLayout.finishRefresh();
        this.refreshLayout.finishLoadMore();
    }

    @Override
    public void onError(String tag, String type, String msg) {
        // Responses that arrive while the activity is finishing are dropped so no views are
        // touched.
        if (!isFinishing()) {
            if (TextUtils.equals(tag, listTag)) {
                // A failed first load shows the empty view. A failed load-more undoes the page
                // increment, so the next attempt asks for the same page; for example, page 3
                // fails, page goes back to 2, and the next load-more requests 3 again.
                if (!isLoadingMore) {
                    refreshLayout.finishRefresh(false);
                    showEmpty(tag);
                } else {
                    this.refreshLayout.finishLoadMore(false);
                    page -= 1;
                    showToast(msg);
                }
            } else {
                showToast(msg);
            }
        }
    }

    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        super.onActivityReenter(resultCode, data);
        // The viewer's extras are copied so the exit callback can read "index" when the transition
        // maps its shared elements.
        reenterExtras = new Bundle(data.getExtras());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.getDefault().unregister(this);
    }

    /**
     * Code 30 reloads from page 1. This activity posts it itself after a favorites success.
     */
    @RxSubscribe(code = 30, observeOnThread = EventThread.MAIN)
    public void refreshList(String code) {
        onRefresh(refreshLayout);
    }

    @Override
    public void onSuccess(String tag, Object info) {
        if (!isFinishing()) {
            if (TextUtils.equals(tag, listTag)) {
                List<Trend> newTrends = (List<Trend>) info;

                // An empty first load shows the empty view and stops here. An empty load-more
                // rolls the page back and continues with an empty list, so the footer is finished
                // and the adapter gets the unchanged data.
                if (null == newTrends || newTrends.isEmpty()) {
                    if (!isLoadingMore) {
                        refreshLayout.finishRefresh(true);
                        showEmpty(tag);
                        return;
                    } else {
                        page -= 1;
                        if (null == newTrends) {
                            newTrends = new ArrayList<>();
                        }
                    }
                }
                if (!isLoadingMore) {
                    this.refreshLayout.finishRefresh(true);
                } else {
                    this.refreshLayout.setEnableLoadMore(true);
                    this.refreshLayout.finishLoadMore(true);
                }
                hasMore = newTrends != null && newTrends.size() < 10 && isLoadingMore;
                // Load-more appends to the existing list; any other load replaces it with the new
                // page.
                if (isLoadingMore && !isRefresh) {
                    trends.addAll(newTrends);
                } else {
                    trends = newTrends;
                }

                // The exit callback is set again on each success. On return from the image viewer,
                // it maps the image name at the returned "index" to the tapped thumbnail so the
                // animation lands there. For example, index 2 of "a|b|c" maps "c".
                ActivityCompat.setExitSharedElementCallback(this, new SharedElementCallback() {
                    @Override
                    public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                        if (reenterExtras == null || clickedView == null) {
                            return;
                        }
                        int index = reenterExtras.getInt("index", 0);
                        sharedElements.clear();
                        names.clear();
                        // The mapping is skipped while the tapped view has no parent and
                        // grandparent. reenterExtras is then kept for the next call.
                        if (clickedView.getParent() != null && clickedView.getParent().getParent() != null) {
                            sharedElements.put(
                                    trends.get(clickedPosition).getDynamic_img().split("\\|")[index],
                                    clickedView);
                            reenterExtras = null;
                        }
                    }
                });

                if (page == 1 && newTrends.size() < 10) {
                    hasMore = false;
                }
                // isLoadingMore is passed as hasLoadedFirst, so the adapter can tell an appended
                // page from a first page.
                showTrends(trends, isLoadingMore, false, false, false);
            } else if (TextUtils.equals(favoritesTag, tag)) {
                ToastUtils.show("取消收藏成功");
                RxBus.getDefault().post(30, "");
            }

        }

    }

    @RxSubscribe(code = 49, observeOnThread = EventThread.MAIN)
    public void write_neicun_permission(String pass) {
        if ("1".equals(pass)) {
            imageUrls = Arrays.asList(selectedTrend.getDynamic_img().split("\\|"));
            saveImage(0, selectedTrend.getDynamic_title());
        } else {
            super.showConfirmDialog(48, "存储权限被拒绝,是否去设置", getString(R.string.dialog_cancel), getString(R.string.admin_setting), "2", true, 8);
        }
    }

    @RxSubscribe(code = 174, observeOnThread = EventThread.MAIN)
    public void oppenWxApp(String pass) {
        // This returns without action when no contact or share tap has set selectedTrend yet, or
        // when WeChat is not installed.
        if (selectedTrend == null) {
            return;
        }
        if (!WxUtils.isWxInstalled(this)) {
            ToastUtils.show(getResources().getString(R.string.install_wx_hint));
            return;
        }
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = "YOUR_MINI_PROGRAM_ID"; // 小程序原始id
        // The trend id goes into the mini-program path; for example, id 42 opens
        // "pages/sub/detail/index?dynamicId=42".
        req.path = "pages/sub/detail/index?dynamicId=" + selectedTrend.getId();
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }
}
