/*
 * Shows a paged list of the user's shared trends and acts on taps within it. initView binds the
 * views and registers with the bus. initData wires the refresh layout and adapter and asks for
 * page one. TrendPresenter replies tagged shareListTag arrive in onRequestSuccess or
 * onRequestError, which fill the list or show the empty view. Bus events reload the list (code
 * 30), save the selected trend's images once storage permission is answered (49), or open a mini
 * program for it (175). An image tap starts a shared-element transition, and the index handed back
 * in onActivityReenter picks which image maps back on return.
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
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.brarolia.mzzj.R;
import com.brarolia.mzzj.app.AMTApplication;
import com.brarolia.mzzj.bean.Trend;
import com.brarolia.mzzj.presenter.DynamicFavoritesPresenter;
import com.brarolia.mzzj.presenter.TrendPresenter;
import com.brarolia.mzzj.common.adapter.CollectAdapter;
import com.brarolia.mzzj.view.base.BaseActivity2;
import com.brarolia.mzzj.view.dialog.ContactDialog;
import com.brarolia.mzzj.view.dialog.CopyHintDialog;
import com.brarolia.mzzj.util.ActivityUtils;
import com.brarolia.mzzj.util.ChannelUtils;
import com.brarolia.mzzj.util.ClickUtils;
import com.brarolia.mzzj.util.ClipboardUtils;
import com.brarolia.mzzj.util.FileUtils;
import com.brarolia.mzzj.util.SpUtils;
import com.brarolia.mzzj.util.ToastUtils;
import com.brarolia.mzzj.util.WxUtils;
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
 * Lists the current user's shared trends ten per page and routes every item tap. onRefresh(...) reloads
 * page one. It is reused for the empty-view tap and for the code-30 bus event.
 */
public class ShareActivity extends BaseActivity2 implements OnRefreshListener {
    TrendPresenter trendPresenter;
    List<Trend> trends = new ArrayList<>();
    /**
     * Page number sent to the server. It starts at 1, grows by one per load-more, and is stepped
     * back when a load-more fails or comes back empty.
     */
    int page = 1;
    /**
     * loadingMore and refreshing hold the mode of the latest loadTrends call only. The reply
     * handlers read them to choose between appending and replacing.
     */
    boolean loadingMore = false;
    boolean refreshing = false;
    boolean pendingFlag;
    /**
     * Recomputed on every successful non-empty page and sent to the adapter, negated, as its
     * enable-load-more flag.
     */
    boolean noMoreData;
    SmartRefreshLayout refreshLayout;
    RecyclerView recyclerView;
    TextView emptyView;
    NestedScrollView emptyScrollView;
    CollectAdapter trendAdapter;
    PublicTitle title;
    List<String> imageUrls;
    /**
     * Action strings compared in the request callbacks to tell which presenter replied.
     */
    String shareListTag = "ShareListPresenter";
    String favoritesTag = "DynamicFavoritesPresenter";
    DynamicFavoritesPresenter trendHelper;
    /**
     * Set by an image tap so the exit shared-element callback can find the tapped row and view
     * again when the viewer returns.
     */
    private int clickedPosition;
    private View clickedView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_collect;
    }

    @Override
    protected int getTitleLayoutId() {
        return 0;
    }

    @Override
    public void onViewClick(View view, Object data) {
        // Dispatches on view id. For most ids data is the row's Trend, but for trend_iv it is the
        // adapter position.
        int viewId = view.getId();
        if (viewId == R.id.public_empty_view) {
            onRefresh(refreshLayout);
        } else if (viewId == R.id.head_iv || viewId == R.id.name_tv) {
            Trend trend = (Trend) data;
            Intent intent = new Intent(this, UserDetailActivity.class);
            intent.putExtra("userId", trend.getUser_id());
            startActivity(intent);
        } else if (viewId == R.id.public_title_left) {
            finish();
        } else if (viewId == R.id.contact_tv) {
            selectedTrend = (Trend) data;
            // On the "oppo" channel contact is gated. Non-members go to the VIP centre, a member
            // whose id equals the stored SPECIAL_ID_NUM opens chat directly, and other members get
            // the contact dialog. Every other channel always gets the dialog.
            if (TextUtils.equals(ChannelUtils.getChannel(), "oppo")) {
                if (AMTApplication.getUserInfo().getIs_member() == 1) {
                    if (TextUtils.equals(AMTApplication.getUserInfo().getUserId(), (String) SpUtils.get("SPECIAL_ID_NUM", ""))) {
                        Intent intent = new Intent(this, ChatActivity.class);
                        intent.putExtra("name", selectedTrend.getNickname());
                        intent.putExtra("userId", selectedTrend.getUser_id());
                        startActivity(intent);
                    } else {
                        new ContactDialog(this, selectedTrend.getUser_id(), selectedTrend.getHead_img(), selectedTrend.getNickname(), selectedTrend.getSign(), selectedTrend.getWx(), selectedTrend.getTel(), selectedTrend.getQq()).show();
                    }
                } else {
                    ActivityUtils.startActivity(this, VipCenterActivity.class, false);
                }
            } else {
                new ContactDialog(this, selectedTrend.getUser_id(), selectedTrend.getHead_img(), selectedTrend.getNickname(), selectedTrend.getSign(), selectedTrend.getWx(), selectedTrend.getTel(), selectedTrend.getQq()).show();
            }
        } else if (viewId == R.id.share_tv) {
            // Stored for the later bus handlers (codes 49 and 175), which act on whichever trend
            // was last tapped here.
            selectedTrend = (Trend) data;
            if (selectedTrend == null) {
                return;
            }
            Intent intent = new Intent(this, OneKeyShareActivity.class);
            intent.putExtra("trend", selectedTrend);
            startActivity(intent);
        } else if (viewId == R.id.trend_iv) {
            // This is the adapter position; the Trend itself is looked up in trends.
            clickedPosition = (int) data;
            clickedView = view;
            Intent intent = new Intent(this, TouchImageViewActivity.class);
            intent.putExtra("images", trends.get(clickedPosition).getDynamic_img());
            intent.putExtra("position", 0);
            intent.putExtra("isUserTrend", false);
            intent.putExtra("trend", trends.get(clickedPosition));
            // The transition name is the first "|"-separated image URL, e.g. "a.jpg|b.jpg" gives
            // "a.jpg". The exit callback builds names with the same split.
            ContextCompat.startActivity(this, intent, ActivityOptionsCompat.makeSceneTransitionAnimation(this, view, trends.get(clickedPosition).getDynamic_img().split("\\|")[0]).toBundle());
        } else if (viewId == R.id.trend_rl || viewId == R.id.content_tv) {
            Trend trend = (Trend) data;
            Intent intent = new Intent(this, TrendDetailActivity.class);
            intent.putExtra("trendId", trend.getId());
            startActivity(intent);
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Both flags false, so loadTrends resets page to 1 and the reply replaces the whole list.
        loadTrends(false, false);
    }


    @Override
    public void onRequestFinish(String action) {
        // Both indicators are stopped whatever the action was, so neither a pull nor a load-more
        // spinner is left running.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    @Override
    public void onRequestStart(String action) {

    }

    @Override
    public void onRequestError(String action, String errCode, String msg) {
        // Replies that arrive after finishing are dropped so no torn-down view is touched. A
        // failed first page shows the empty view. A failed load-more keeps the current list, steps
        // page back and toasts.
        if (!isFinishing()) {
            // Only list-request failures change the list UI. Any other action just toasts.
            if (TextUtils.equals(action, shareListTag)) {
                if (!loadingMore) {
                    refreshLayout.finishRefresh(false);
                    showEmptyView(action);
                } else {
                    refreshLayout.finishLoadMore(false);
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
        // Keeps the viewer's returned extras so the exit callback can read the "index" the user
        // ended on. The callback clears it after one use.
        reenterBundle = new Bundle(data.getExtras());
    }

    private Bundle reenterBundle;


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register in initView so bus events stop reaching a destroyed activity.
        RxBus.getDefault().unregister(this);
    }


    /**
     * Modes: (true, any) asks for the next page, (false, false) asks for page 1, (false, true)
     * keeps page and re-asks for it. For example, page 2 with a load-more sends page=3.
     */
    private void loadTrends(boolean loadMore, boolean refresh) {
        loadingMore = loadMore;
        refreshing = refresh;
        if (loadMore) {
            page += 1;
        } else if (!refresh) {
            page = 1;
        }
        Map<String, String> map = new HashMap<>();
        map.put("page", page + "");
        // The page size of 10 matches the "fewer than 10" test in onRequestSuccess that detects
        // the last page.
        map.put("limit", "10");
        trendPresenter.getShareList(map);
    }


    @Override
    public void onRequestSuccess(String action, Object t) {
        if (!isFinishing()) {
            if (TextUtils.equals(action, shareListTag)) {
                // An empty reply on page one shows the empty view. On a load-more it undoes the
                // page increment, so the next load-more asks for the same page again.
                List<Trend> list = (List) t;
                if (list == null || list.isEmpty()) {
                    if (!loadingMore) {
                        refreshLayout.finishRefresh(true);
                        showEmptyView(action);
                        return;
                    } else {
                        refreshLayout.finishLoadMore(true);
                        page -= 1;
                        return;
                    }
                }
                //没有更多数据了的
                noMoreData = list != null && list.size() < 10 && loadingMore;
                // Rows are appended only in a plain load-more. Otherwise the reply list becomes
                // the new trends list.
                if (loadingMore && !refreshing) {
                    trends.addAll(list);
                } else {
                    trends = list;
                }
                // The callback is set again on each successful page and reads trends,
                // clickedPosition and reenterBundle at the time the transition runs.
                ActivityCompat.setExitSharedElementCallback(this, new SharedElementCallback() {
                    @Override
                    public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                        //这里其实就是将项目的图片隐藏，换成从拖拽页面返回时item的图片，就是做了一个图片交换的操作，所以两张图片必须是有规律的，也就是说从详情回到主页必须与跳转时你点击的item对应
                        if (reenterBundle != null && clickedView != null) {

                            int index = reenterBundle.getInt("index", 0);//从拖拽页面传递回 “当前页” 。
                            // Both are cleared so the default mapping is dropped and at most the
                            // one element put below is shared.
                            sharedElements.clear();
                            names.clear();


                            // The tapped view is remapped only while it still has a parent and a
                            // grandparent. The name comes from the returned index, e.g. index 1 of
                            // "a|b|c" gives "b".
                            if (clickedView.getParent() != null && clickedView.getParent().getParent() != null) {
                                //通过图片地址设置当前共享元素
                                sharedElements.put(trends.get(clickedPosition).getDynamic_img().split("\\|")[index], clickedView);
                                // Cleared after use, so a later exit with no new reenter leaves
                                // the default mapping alone.
                                reenterBundle = null;
                            }
                        }
                    }
                });
                // For example, page 1 with 7 rows gives false, page 1 with 10 rows gives true, and
                // any later page gives true.
                boolean isLastPage = page != 1 || list.size() >= 10;
                // Arguments go to the adapter by position: loadingMore, false, the value above,
                // and whether load-more stays enabled.
                showTrends(trends, loadingMore, false, isLastPage, !noMoreData);
            } else if (TextUtils.equals(favoritesTag, action)) {
                ToastUtils.show("取消收藏成功");
                // Code 30 is also subscribed by refreshList here, so this reloads page one after
                // an unfavourite.
                RxBus.getDefault().post(30, "");
            }
        }
    }


    private void showTrends(List<Trend> trendList, boolean isLastPage, boolean noMoreData, boolean isLoadFirstPage, boolean enableLoadMore) {
        refreshLayout.setVisibility(View.VISIBLE);
        emptyScrollView.setVisibility(View.GONE);
        // The four flags reach the adapter in the order they arrive, whatever this method's
        // parameter names say.
        trendAdapter.setData(trendList, isLastPage, noMoreData, isLoadFirstPage, enableLoadMore);
    }

    public void showEmptyView(String tag) {
        emptyView.setText(R.string.no_share);
        emptyView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        emptyScrollView.setVisibility(View.VISIBLE);
        // A tap on the empty view comes back through onViewClick as public_empty_view and reloads
        // page one.
        ClickUtils.setOnClick(emptyView, this);
        refreshLayout.setVisibility(View.GONE);
    }

    @Override
    public void initData() {
        // The presenter must exist before the first loadTrends at the end of this method.
        trendPresenter = new TrendPresenter(shareListTag, this);
        refreshLayout.setRefreshHeader(new MzzjRefreshHeader(this));//自定义头部
        com.scwang.smart.refresh.layout.api.RefreshHeader header = refreshLayout.getRefreshHeader();
        if (header instanceof MzzjRefreshHeader) {
            ((MzzjRefreshHeader) header).setTitleText("MZZJ");
        }
        refreshLayout.setPrimaryColorsId(R.color.color_00000000, R.color.color_000000);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setRefreshFooter(new MzzjRefreshFooter(this));
        // Pull-to-refresh goes to onRefresh (page one); the footer's load-more asks for the next
        // page.
        refreshLayout.setOnLoadMoreListener(layout -> loadTrends(true, false));
        trendAdapter = new CollectAdapter(this, false, this);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(trendAdapter);
        loadTrends(false, false);
    }

    @Override
    public void initListener() {
        ClickUtils.setOnClick(title.getLeftIv(), this);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Registering here lets the @RxSubscribe methods below receive events until onDestroy
        // unregisters.
        RxBus.getDefault().register(this);
        refreshLayout = findViewById(R.id.myswiperefresh);
        recyclerView = findViewById(R.id.attention_rv);
        emptyScrollView = findViewById(R.id.nestedscrollview_empty);
        emptyView = findViewById(R.id.public_empty_view);
        title = findViewById(R.id.public_title_fl);
        title.setTitleTv("我的转发记录");
    }

    private Trend selectedTrend;

    @RxSubscribe(code = 30, observeOnThread = EventThread.MAIN)
    public void refreshList(String msg) {
        onRefresh(refreshLayout);
    }


    @RxSubscribe(code = 49, observeOnThread = EventThread.MAIN)
    public void write_neicun_permission(String msg) {
        // "1" means permission was granted. The "|"-separated URLs of the last selected trend are
        // then saved in order, starting at index 0. Any other value offers the settings dialog
        // instead.
        if ("1".equals(msg)) {
            imageUrls = Arrays.asList(selectedTrend.getDynamic_img().split("\\|"));
            downloadImages(0, selectedTrend.getDynamic_title());
        } else {
            showDialog(48, "存储权限被拒绝,是否去设置", getString(R.string.dialog_cancel), getString(R.string.admin_setting), "2", true, 8);
        }
    }

    @RxSubscribe(code = 175, observeOnThread = EventThread.MAIN)
    public void oppenWxApp(String msg) {
        // Nothing happens if no trend has been tapped yet.
        if (selectedTrend == null) return;
        if (!WxUtils.isWxInstalled(this)) {
            ToastUtils.show(getResources().getString(R.string.install_wx_hint));
            return;
        }
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = "YOUR_MINI_PROGRAM_ID"; // 填小程序原始id
        // The trend id travels as the dynamicId query parameter of the page path.
        req.path = "pages/sub/detail/index" + "?dynamicId=" + selectedTrend.getId();                  //拉起小程序页面的带参路径
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;  // 正式版
        api.sendReq(req);
    }


    /**
     * 异步下载图片
     */
    private void downloadImages(final int index, String text) {
        // Saves imageUrls one at a time. Each call downloads one index on an io thread, stores it,
        // then calls itself for the next index. For three URLs the calls run for 0, 1 and 2, and
        // only the last shows the dialog and copies the text.
        showLoading(R.string.loading_hint, false);
        Observable.create(
                new ObservableOnSubscribe<File>() {

                    @Override
                    public void subscribe(ObservableEmitter<File> e) {
                        try {
                            // Glide's get() blocks, which this io-scheduled subscribe can do.
                            File file = Glide.with(ShareActivity.this).load(imageUrls.get(index)).downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
                            e.onNext(file);
                        } catch (Exception exception) {
                            // After a failure the emitter completes with no file, so neither
                            // consumer below runs and no further index is fetched.
                            ToastUtils.show("下载失败,请稍后再试");
                            dismissLoading();
                            exception.printStackTrace();
                            e.onComplete();
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.newThread())
                .subscribe(
                        new Consumer<File>() {
                            @Override
                            public void accept(File path) {
                                // This file path is built on every call but used only in the pre-Q
                                // branch.
                                File appDir = Environment.getExternalStorageDirectory();
                                File mzzjDir = new File(appDir, "mzzj");
                                //创建二级文件夹
                                if (!mzzjDir.exists()) {
                                    mzzjDir.mkdirs();
                                }
                                String fileName = System.currentTimeMillis() + ".png";//根据时间戳创建文件名
                                File file = new File(mzzjDir, fileName);
                                // On Android Q and later the image goes through MediaStore: insert
                                // a row, write the bitmap as JPEG at quality 50, then set
                                // IS_PENDING to 0 on the row.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                    Uri SAVE_REALLY_URL = null;
                                    if (Environment.getExternalStorageState().equals(
                                            android.os.Environment.MEDIA_MOUNTED)) {
                                        // 外部存储卡
                                        SAVE_REALLY_URL = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                                    } else {
                                        // 系统存储空间
                                        SAVE_REALLY_URL = MediaStore.Images.Media.INTERNAL_CONTENT_URI;
                                    }
                                    ContentValues values = FileUtils.createImageValues(ShareActivity.this);
                                    final Uri result = getContentResolver().insert(SAVE_REALLY_URL, values);
                                    OutputStream outputStream = null;
                                    try {
                                        outputStream = getContentResolver().openOutputStream(result);
                                    } catch (FileNotFoundException e) {
                                        throw new RuntimeException(e);
                                    }
                                    Bitmap bitmap = BitmapFactory.decodeFile(path.getAbsolutePath());
                                    bitmap.compress(Bitmap.CompressFormat.JPEG, 50, outputStream);
                                    try {
                                        outputStream.close();
                                    } catch (IOException e) {
                                        throw new RuntimeException(e);
                                    }
                                    values.clear();
                                    values.put(MediaStore.Images.Media.IS_PENDING, 0);
                                    getContentResolver().update(result, values, null, null);
                                } else {
                                    // Before Q the downloaded file is copied into the mzzj folder,
                                    // and a scan broadcast makes it visible to the gallery.
                                    FileUtils.copyFile(path, file);
                                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                                }
                                if (index == imageUrls.size() - 1) {
                                    dismissLoading();
                                    // This consumer runs on a new thread with no looper. prepare()
                                    // gives it one so the toast and dialog can be created, and
                                    // loop() keeps the thread serving them until the dialog closes.
                                    Looper.prepare();
                                    ToastUtils.show("下载成功并复制文字到剪贴板");
                                    CopyHintDialog hintDialog = new CopyHintDialog(ShareActivity.this);
                                    // Quitting the looper on dismiss ends Looper.loop() below, so
                                    // the worker thread can finish.
                                    hintDialog.setOnDismissListener(dialog -> Looper.myLooper().quitSafely());
                                    hintDialog.show();
                                    ClipboardUtils.copyText(ShareActivity.this, text);
                                    Looper.loop();//消息循环队列
                                } else {
                                    downloadImages(index + 1, text);
                                }
                            }
                        },
                        throwable -> {
                            //失败不管
                            if (index == imageUrls.size() - 1) {
                                // A failed save still moves on: the last index only dismisses
                                // loading (no dialog or copy), and any other index goes to the
                                // next URL.
                                dismissLoading();
                            } else {
                                downloadImages(index + 1, text);
                            }
                        });
    }
}
