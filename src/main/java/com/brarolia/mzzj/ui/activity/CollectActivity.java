/*
 * Shows the trends saved in one collection folder, whose id arrives as the "collectId" extra, in a
 * paged pull-to-refresh list. loadPage builds a page/limit/folder_id request for
 * CollectListPresenter, and its answer comes back through onRequestSuccess or onFailure, matched
 * by listTag, which either append to or replace `trends` before handing it to the adapter. Row
 * clicks arrive in onViewClick and store the chosen trend in selectedTrend, which the RxBus
 * handlers (registered in initViews, unregistered in onDestroy) later read to save its images or
 * open a mini program. Image saving walks imageUrls one index at a time, each finished download
 * starting the next. A shared-element exit callback, fed by onActivityReenter, maps the image the
 * viewer returns on back onto the tapped view.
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
import com.bumptech.glide.request.target.Target;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.brarolia.mzzj.R;
import com.brarolia.mzzj.app.AMTApplication;
import com.brarolia.mzzj.bean.Trend;
import com.brarolia.mzzj.presenter.DynamicFavoritesPresenter;
import com.brarolia.mzzj.presenter.CollectListPresenter;
import com.brarolia.mzzj.common.adapter.CollectAdapter;
import com.brarolia.mzzj.view.base.BaseActivity2;
import com.brarolia.mzzj.view.dialog.TipDialog;
import com.brarolia.mzzj.view.dialog.CopyHintDialog;
import com.brarolia.mzzj.util.FileUtils;
import com.brarolia.mzzj.util.ClipboardUtils;
import com.brarolia.mzzj.util.ToastUtils;
import com.brarolia.mzzj.util.ClickUtils;
import com.brarolia.mzzj.util.ActivityUtils;
import com.brarolia.mzzj.util.WxUtils;
import com.brarolia.mzzj.util.ChannelUtils;
import com.brarolia.mzzj.util.SpUtils;
import com.brarolia.mzzj.util.DensityUtil;
import com.brarolia.mzzj.rxbus.EventThread;
import com.brarolia.mzzj.rxbus.RxBus;
import com.brarolia.mzzj.rxbus.RxSubscribe;
import com.brarolia.mzzj.ui.widget.PublicTitle;
import com.brarolia.mzzj.ui.widget.MzzjRefreshFooter;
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
 * 收藏的动态
 */
public class CollectActivity extends BaseActivity2 implements OnRefreshListener {

    //控件
    RecyclerView recyclerView;
    SmartRefreshLayout refreshLayout;
    CollectAdapter adapter;
    TextView emptyView;
    NestedScrollView emptyContainer;
    PublicTitle titleBar;
    DynamicFavoritesPresenter favoritesPresenter;
    //数据
    List<Trend> trends = new ArrayList<>();
    CollectListPresenter collectListPresenter;
    /**
     * 1-based page number sent with every list request. Load-more raises it, and it is stepped
     * back when a load-more fails or returns no rows.
     */
    int page = 1;
    /**
     * Records which kind of request is outstanding, so the response callbacks know whether to
     * append or replace and which refresh indicator to finish.
     */
    boolean isLoadingMore = false;
    boolean isRefreshing = false;
    /**
     * True only after a load-more page that brought fewer than 10 rows. It is passed to the
     * adapter as the last argument of setData.
     */
    boolean noMoreData;
    //网络请求或其他需要tag
    String listTag = "CollectListPresenter";
    String favoritesTag = "DynamicFavoritesPresenter";
    //加载中
    boolean refreshing;
    /**
     * Adapter position and view of the last tapped image, kept so the exit shared-element callback
     * can map the returning image back onto it.
     */
    private int clickedPosition;
    private View clickedView;
    /**
     * Copy of the extras received in onActivityReenter. It stays non-null only until the exit
     * callback has used its index once.
     */
    private Bundle returnBundle;
    boolean isCancelling = true;
    /**
     * Trend of the last contact or share click. The permission and mini-program handlers read it,
     * so they depend on such a click having come first.
     */
    private Trend selectedTrend;
    /**
     * Image URLs of selectedTrend after splitting on '|'. downloadImages indexes into this list by
     * position.
     */
    List<String> imageUrls;
    private String text;
    private String url;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_collect;
    }

    @Override
    protected int getTitleLayoutId() {
        // The title bar is looked up inside the main layout in initViews, so no separate title
        // layout id is supplied.
        return 0;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // Registers before any view work so the @RxSubscribe methods below receive events. The
        // matching unregister is in onDestroy.
        RxBus.getDefault().register(this);
        refreshLayout = findViewById(R.id.myswiperefresh);
        recyclerView = findViewById(R.id.attention_rv);
        emptyContainer = findViewById(R.id.nestedscrollview_empty);
        emptyView = findViewById(R.id.public_empty_view);
        titleBar = findViewById(R.id.public_title_fl);
    }

    @Override
    public void initData() {
        titleBar.setTitleTv("收藏");
        collectListPresenter = new CollectListPresenter(listTag, this);


        //刷新
        refreshLayout.setRefreshHeader(new MzzjRefreshHeader(this));
        com.scwang.smart.refresh.layout.api.RefreshHeader refreshHeader = refreshLayout.getRefreshHeader();
        // The title is set only when the header really is the MzzjRefreshHeader installed just
        // above.
        if (refreshHeader instanceof MzzjRefreshHeader) {
            ((MzzjRefreshHeader) refreshHeader).setTitle("MZZJ");
        }
        refreshLayout.setPrimaryColorsId(R.color.color_00000000, R.color.color_000000);
        refreshLayout.setRefreshFooter(new MzzjRefreshFooter(this));

        //上拉加载更多
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // loadPage(true, false) raises page before sending, so each pull-up asks for the
                // next page.
                loadPage(true, false);
            }
        });
        refreshLayout.setEnableLoadMore(true);
        //下拉刷新监听
        refreshLayout.setOnRefreshListener(this);

        //recyclerview
        adapter = new CollectAdapter(this, true, this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // First request: isLoadMore false resets page to 1.
        loadPage(false, false);

    }


    @Override
    public void initListeners() {
        // The back icon is routed to onViewClick, which finishes the activity.
        ClickUtils.bindClick(titleBar.getLeftIv(), this);
    }

    /**
     * 下载图片
     *
     * @param position
     */
    private void downloadImages(int position, String text) {

        showLoadingDialog(R.string.loading_hint, false);
        Observable
                .create(new ObservableOnSubscribe<File>() {
                    @Override
                    public void subscribe(ObservableEmitter<File> emitter) {
                        File file = null;
                        try {
                            // The Glide download request's get() blocks until the file is cached,
                            // which is why subscribe runs on the io scheduler.
                            file = Glide.with(CollectActivity.this)
                                    .load(imageUrls.get(position))
                                    .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                                    .get();
                            emitter.onNext(file);
                        } catch (Exception e) {
                            ToastUtils.show("下载失败,请稍后再试");
                            dismissLoadingDialog();
                            e.printStackTrace();
                            emitter.onComplete();
                        }
                    }
                })
                .subscribeOn(Schedulers.io()) //指定 subscribe() 发生在 IO 线程
                .observeOn(Schedulers.newThread()) //指定 Subscriber 的回调发生在新线程
                .subscribe(
                        new Consumer<File>() {
                            @Override
                            public void accept(File file) {

                                //获取外部存储的根目录
                                File parent = Environment.getExternalStorageDirectory();
                                // A "mzzj" folder under the external storage root is created on
                                // demand. The File built from it is only written on the pre-Q
                                // path.
                                File saveDir = new File(parent, "mzzj");
                                if (!saveDir.exists()) {
                                    saveDir.mkdirs();
                                }
                                //设置文件路径
                                String fileName = System.currentTimeMillis() + ".png";


                                //获取一个File
                                File download = new File(saveDir, fileName);

                                //android10以上单独处理
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                    String status = Environment.getExternalStorageState();
                                    Uri tableUri;
                                    // 判断是否有SD卡。
                                    if (status.equals(Environment.MEDIA_MOUNTED)) {
                                        tableUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;    // 获取外部存储Uri
                                    } else {
                                        tableUri = MediaStore.Images.Media.INTERNAL_CONTENT_URI;
                                    }
                                    ContentValues values = FileUtils.createImageValues(CollectActivity.this);   // 使用ContentValues对共享内存的数据进行管理。
                                    Uri uri = CollectActivity.this.getContentResolver().insert(tableUri, values);
                                    OutputStream os = null;

                                    try {
                                        os = getContentResolver().openOutputStream(uri);
                                    } catch (FileNotFoundException e) {
                                        throw new RuntimeException(e);
                                    }
                                    // The downloaded file is decoded and re-encoded as a JPEG at
                                    // quality 50 into the MediaStore stream. The original bytes
                                    // are not copied on this path.
                                    Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                                    bitmap.compress(Bitmap.CompressFormat.JPEG, 50, os);
                                    try {
                                        os.close();
                                    } catch (IOException e) {
                                        throw new RuntimeException(e);
                                    }
                                    // Setting IS_PENDING to 0 after the stream is closed publishes
                                    // the finished row, so galleries see a complete image.
                                    values.clear();
                                    values.put(MediaStore.Images.Media.IS_PENDING, 0);
                                    getContentResolver().update(uri, values, null, null);
                                } else {
                                    // Below Android 10, the cached file is copied unchanged, and a
                                    // media-scanner broadcast makes the gallery index it.
                                    FileUtils.copyFile(file, download);
                                    //通知更新相册
                                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(download)));
                                }


                                // Reaching the last index ends the chain, so the success message
                                // is shown once for the whole set.
                                if (position == imageUrls.size() - 1) {
                                    dismissLoadingDialog();
                                    // This consumer runs on a thread from Schedulers.newThread(),
                                    // which has no Looper. prepare() gives it one so the toast and
                                    // dialog can be created. loop() then keeps this thread
                                    // handling their messages until the dialog is closed, which
                                    // quits the looper.
                                    Looper.prepare();
                                    ToastUtils.show("下载成功并复制文字到剪贴板");
                                    //复制链接的弹窗
                                    CopyHintDialog hintDialog = new CopyHintDialog(CollectActivity.this);
                                    hintDialog.setOnDismissListener(dialog -> Looper.myLooper().quitSafely());
                                    hintDialog.showDialog();
                                    //复制文字
                                    ClipboardUtils.copyText(CollectActivity.this, text);
                                    Looper.loop();

                                } else {
                                    // Each next image starts a fresh Observable, so the images are
                                    // downloaded strictly one after another.
                                    downloadImages(position + 1, text);
                                }

                            }
                        },

                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) {
                                // After an error, the chain still advances so one bad URL does not
                                // stop the rest. On the last index, only the loading dialog is
                                // closed, without the success message.
                                if (position == imageUrls.size() - 1) {
                                    dismissLoadingDialog();
                                } else {
                                    downloadImages(position + 1, text);
                                }
                            }
                        }

                );
    }


    /**
     * 加载列表数据
     *
     * @param isLoadMore
     */
    private void loadPage(boolean isLoadMore, boolean isRefresh) {
        // Example with page = 3: loadPage(true, false) sends 4, loadPage(false, false) sends 1,
        // and loadPage(false, true) sends 3 again.
        isLoadingMore = isLoadMore;
        isRefreshing = isRefresh;
        if (isLoadMore) {
            page++;
        } else if (!isRefresh) {
            page = 1;
        }
        Map<String, String> params = new HashMap<>();
        params.put("page", page + "");
        params.put("limit", "10");
        // collectId is the extra CollectPacketActivity puts when a folder row is tapped.
        params.put("folder_id", getIntent().getStringExtra("collectId"));
        collectListPresenter.request(params);

    }

    /**
     * 显示列表
     */
    private void showTrends(List<Trend> trends, boolean insertTop, boolean isDel, boolean hasBottomMargin, boolean hasDivider) {
        // Reverses showEmptyView, so the list and the empty container are never visible together
        // after either call.
        refreshLayout.setVisibility(View.VISIBLE);
        emptyContainer.setVisibility(View.GONE);
        adapter.setData(trends, insertTop, isDel, hasBottomMargin, hasDivider);
    }

    /**
     * 显示空页面
     */
    public void showEmptyView(String type) {
        emptyView.setText(R.string.no_collect);
        emptyView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        emptyContainer.setVisibility(View.VISIBLE);
        // Binding the empty view routes its tap to onViewClick, which reloads from page 1.
        ClickUtils.bindClick(emptyView, this);
        refreshLayout.setVisibility(View.GONE);
    }


    /**
     * Bus event 46 carries "1" when storage access was allowed. Any other value shows a confirm
     * dialog tagged 47 that offers the settings screen.
     */
    @RxSubscribe(code = 46, observeOnThread = EventThread.MAIN)
    public void write_neicun_permission(String isAllowd) {
        if ("1".equals(isAllowd)) {
            //允许
            imageUrls = Arrays.asList(selectedTrend.getDynamic_img().split("\\|"));
            downloadImages(0, selectedTrend.getDynamic_title());
        } else {
            showConfirmDialog(47, "存储权限被拒绝,是否去设置",
                    getString(R.string.dialog_cancel), getString(R.string.admin_setting), "2", true, 8);
        }

    }

    @Override
    public void onViewClick(View view, Object object) {
        int i = view.getId();
        if (i == R.id.public_title_left) {
            finish();


        } else if (i == R.id.public_empty_view) {
            onRefresh(refreshLayout);


        } else if (i == R.id.trend_iv) {
            //查看大图
            clickedPosition = (int) object;
            clickedView = view;
            Intent intent = new Intent(this, TouchImageViewActivity.class);
            intent.putExtra("images", trends.get(clickedPosition).getDynamic_img());
            intent.putExtra("position", 0);
            intent.putExtra("trend", trends.get(clickedPosition));
            intent.putExtra("isUserTrend", false);
            // The first image URL is used as the transition name, matching index 0, the default
            // that the exit callback falls back to.
            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(this, view, trends.get(clickedPosition).getDynamic_img().split("\\|")[0]);
            ContextCompat.startActivity(this, intent, options.toBundle());
        } else if (i == R.id.content_tv || i == R.id.trend_rl) {
            //动态详情
            Trend trend = (Trend) object;

            Intent intent = new Intent(this, TrendDetailActivity.class);
            intent.putExtra("trendId", trend.getId());
            startActivity(intent);

        } else if (i == R.id.name_tv || i == R.id.head_iv) {

            //跳转用户详情
            Trend trend = (Trend) object;
            Intent detail = new Intent(this, UserDetailActivity.class);
            detail.putExtra("userId", trend.getUser_id());
            startActivity(detail);

        } else if (i == R.id.contact_tv) {
            //联系商家
            selectedTrend = (Trend) object;
            // The chat or copy decision depends on the build channel. The "oppo" channel requires
            // membership, non-members are sent to the VIP screen, and other channels go straight
            // to the comparison or the copy.
            if (TextUtils.equals(ChannelUtils.getChannel(), "oppo")) {
                //判断是否高级用户
                if (AMTApplication.getUserInfo().getIs_member() == 1) {

                    // Only a user whose id equals the stored SPECIAL_ID_NUM gets the in-app chat.
                    // Everyone else gets the merchant's WeChat id copied.
                    if (TextUtils.equals(AMTApplication.getUserInfo().getUserId(), (String) SpUtils.get("SPECIAL_ID_NUM", ""))) {
                        Intent intent = new Intent(this, ChatActivity.class);
                        intent.putExtra("name", selectedTrend.getNickname());
                        intent.putExtra("userId", selectedTrend.getUser_id());
                        startActivity(intent);

                    } else {

                        ClipboardUtils.copyText(this, selectedTrend.getWx());
                        // Event 295 is posted with the merchant's user id before the tip dialog is
                        // shown.
                        RxBus.getDefault().post(295, selectedTrend.getUser_id());
                        new TipDialog(this, "商家微信号已复制成功", "立即前往微信添加").showDialog();
                    }
                } else {
                    ActivityUtils.startActivity(this, VipCenterActivity.class, false);
                }


            } else if (TextUtils.equals(ChannelUtils.getChannel(), "vivo")) {

                // On "vivo", in-app chat is offered only when the installed version name equals
                // the stored VERSION_SERVICE value.
                if (TextUtils.equals(DensityUtil.getVersionName(this), (String) SpUtils.get("VERSION_SERVICE", ""))) {
                    Intent intent = new Intent(this, ChatActivity.class);
                    intent.putExtra("name", selectedTrend.getNickname());
                    intent.putExtra("userId", selectedTrend.getUser_id());
                    startActivity(intent);

                } else {

                    ClipboardUtils.copyText(this, selectedTrend.getWx());
                    RxBus.getDefault().post(295, selectedTrend.getUser_id());
                    new TipDialog(this, "商家微信号已复制成功", "立即前往微信添加").showDialog();
                }
            } else {
                ClipboardUtils.copyText(this, selectedTrend.getWx());
                RxBus.getDefault().post(295, selectedTrend.getUser_id());
                new TipDialog(this, "商家微信号已复制成功", "立即前往微信添加").showDialog();
            }

        } else if (i == R.id.share_tv) {
            //分享


            selectedTrend = (Trend) object;
            // A null object from the adapter ends the click without opening the share screen.
            if (selectedTrend == null) {
                return;
            }
            Intent shareIntent = new Intent(this, OneKeyShareActivity.class);
            shareIntent.putExtra("trend", selectedTrend);
            startActivity(shareIntent);
        }
    }

    @Override
    public void onRequestFinished(String requestTag) {
        // Both indicators are stopped whatever the tag, so no spinner is left running after any
        // request.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    @Override
    public void onLoadFailure(String rxTag) {

    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        //下拉刷新的监听
        loadPage(false, false);
    }

    /**
     * 显示错误信息
     */
    @Override
    public void onFailure(String requestTag, String code, String errorMessage) {
        if (!isFinishing()) {
            // A failed first page swaps the list for the empty view. A failed load-more keeps the
            // rows already shown, steps page back and reports the message.
            if (TextUtils.equals(requestTag, listTag)) {
                if (!isLoadingMore) {
                    refreshLayout.finishRefresh(false);
                    showEmptyView(requestTag);

                } else {
                    refreshLayout.finishLoadMore(false);
                    page--;
                    showErrorMessage(errorMessage);
                }

            } else {
                showErrorMessage(errorMessage);
            }
        }
    }

    @Override
    public void onRequestSuccess(String requestTag, Object data) {
        if (!isFinishing()) {
            if (TextUtils.equals(requestTag, listTag)) {
                // Responses carrying listTag are cast to the trend list without a check.
                List<Trend> list = (List<Trend>) data;
                // For an empty response, the first page shows the empty view. A load-more instead
                // steps page back, so the next pull asks for the same page again.
                if (list == null || list.isEmpty()) {
                    if (!isLoadingMore) {
                        showEmptyView(requestTag);
                        return;
                    } else {
                        page--;
                        return;
                    }
                }
                if (!isLoadingMore) {
                    refreshLayout.finishRefresh(true);
                } else {
                    refreshLayout.setEnableLoadMore(true);

                    refreshLayout.finishLoadMore(true);
                }

                // Example: a load-more returning 6 rows sets noMoreData to true, while 10 rows, or
                // any first-page response, leaves it false.
                noMoreData = list != null && list.size() < 10 && isLoadingMore;
                // Rows are appended only for a plain load-more. A reload replaces the list object
                // with the new response.
                if (isLoadingMore && (!isRefreshing)) {
                    trends.addAll(list);
                } else {
                    trends = list;
                }

                // The exit callback is installed again on every successful load so it reads the
                // current trends list.
                ActivityCompat.setExitSharedElementCallback(this, new SharedElementCallback() {
                    @Override
                    public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                        if (returnBundle != null && clickedView != null) {
                            // The viewer's returned "index" picks which image of the tapped trend
                            // to map. For example, "a|b|c" with index 2 maps "c" onto clickedView.
                            int index = returnBundle.getInt("index", 0);
                            sharedElements.clear();
                            names.clear();

                            // Checking the parent and grandparent confirms the tapped view is
                            // still attached in the recycler before it is used as the target.
                            if (clickedView.getParent() != null && clickedView.getParent().getParent() != null) {
                                sharedElements.put(trends.get(clickedPosition).getDynamic_img().split("\\|")[index], clickedView);
                                // Clearing returnBundle makes each return map at most once, so
                                // later exits use the default transition.
                                returnBundle = null;
                            }
                        }
                    }
                });
                if (page == 1 && list.size() < 10) {
                    noMoreData = false;
                }
                // isLoadingMore fills the adapter's insertTop slot, so append-style updates are
                // signalled only for load-more pages.
                showTrends(trends, isLoadingMore, false, false, noMoreData);

            } else if (TextUtils.equals(favoritesTag, requestTag)) {
                //收藏
                if (isCancelling) {
                    ToastUtils.show("取消收藏成功");
                    selectedTrend.setIs_favorites(0);
                } else {
                    ToastUtils.showSuccess("收藏成功");
                    selectedTrend.setIs_favorites(1);
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    @RxSubscribe(code = 35, observeOnThread = EventThread.MAIN)
    public void refreshList(String refresh) {
        // Bus event 35 reloads the list from page 1.
        onRefresh(refreshLayout);
    }

    @RxSubscribe(code = 177, observeOnThread = EventThread.MAIN)
    public void oppenWxApp(String content) {
        if (selectedTrend == null) {
            return;
        }
        // The method returns early with a hint when WeChat is not installed, before any API object
        // is built.
        if (!WxUtils.isWxInstalled(CollectActivity.this)) {
            ToastUtils.show(getResources().getString(R.string.install_wx_hint));
            return;
        }
        IWXAPI wxApi = WXAPIFactory.createWXAPI(CollectActivity.this, "YOUR_WX_APP_ID");
        WXLaunchMiniProgram.Req miniProgramReq = new WXLaunchMiniProgram.Req();
        miniProgramReq.userName = "YOUR_MINI_PROGRAM_ORIGINAL_ID"; // 填小程序原始id
        // The mini-program page receives the selected trend's id as dynamicId.
        miniProgramReq.path = "pages/sub/detail/index?dynamicId=" + selectedTrend.getId();   //拉起小程序页面的可带参路径
        miniProgramReq.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 0-正式版，1-测试版，2-体验版
        wxApi.sendReq(miniProgramReq);
    }

    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        super.onActivityReenter(resultCode, data);
        // The extras are copied so the exit callback can read the image index after the viewer
        // returns.
        returnBundle = new Bundle(data.getExtras());

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering pairs with the register call in initViews.
        RxBus.getDefault().unregister(this);
    }
}
