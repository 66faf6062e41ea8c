/*
 * Shows the signed-in user's trends as a paged list with pull-to-refresh, load-more and keyword
 * search, and lets the user mark at most one trend. Saving either posts a Prize built from that
 * trend on RxBus (when the "isJiang" extra is true) or asks AddPrizeGoodAutoPresenter to import it
 * by id. loadTrendList records what kind of request it sends in pageIndex, isNextPage and
 * isSamePage. The presenter then answers in onSuccess or onError, identified by tag, and those
 * methods read the same fields to decide whether to replace, append or roll back. Clicks from the
 * title bar, search box, empty view and adapter rows all arrive in onClick(View, Object).
 */
package com.brarolia.mzzj.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.app.SharedElementCallback;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.brarolia.mzzj.R;
import com.brarolia.mzzj.app.AMTApplication;
import com.brarolia.mzzj.bean.Prize;
import com.brarolia.mzzj.bean.Trend;
import com.brarolia.mzzj.presenter.AddPrizeGoodAutoPresenter;
import com.brarolia.mzzj.presenter.UserTrendPresenter2;
import com.brarolia.mzzj.common.adapter.TrendListAdapter;
import com.brarolia.mzzj.view.base.BaseActivity2;
import com.brarolia.mzzj.util.ClickUtils;
import com.brarolia.mzzj.util.DensityUtil;
import com.brarolia.mzzj.util.KeyboardUtils;
import com.brarolia.mzzj.util.ShapeUtils;
import com.brarolia.mzzj.util.ToastUtils;
import com.brarolia.mzzj.rxbus.RxBus;
import com.brarolia.mzzj.ui.widget.PublicTitle;
import com.brarolia.mzzj.ui.widget.refresh.header.MzzjRefreshHeader;
import com.brarolia.mzzj.ui.widget.MzzjRefreshFooter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the view for two presenters and as the click target for ClickUtils and TrendListAdapter;
 * callbacks from both presenters are told apart only by the tag strings below.
 */
public class AddPrizeGoodAutoActivity extends BaseActivity2 implements OnRefreshListener {
    TextView emptyTextView;
    NestedScrollView emptyScrollView;
    SmartRefreshLayout refreshLayout;
    PublicTitle titleBar;
    RecyclerView trendRecyclerView;
    RelativeLayout searchLayout;
    EditText searchEditText;
    ImageView searchClearView;
    TrendListAdapter trendAdapter;
    UserTrendPresenter2 userTrendPresenter;
    /**
     * Must equal the tag given to UserTrendPresenter2 in initData, since onSuccess and onError
     * route on it with TextUtils.equals.
     */
    String userTrendPresenterTag = "UserTrendListPresenter";
    /**
     * Rows on screen; the position passed as the click object indexes into this list. It is
     * replaced by the returned list on a first-page or same-page load and appended to on a
     * next-page load.
     */
    List<Trend> trendList = new ArrayList<>();
    /**
     * One-based page number. It is advanced before a next-page request and stepped back when that
     * page fails or comes back empty.
     */
    int pageIndex = 1;
    /**
     * Set by loadTrendList so the asynchronous callbacks know whether the reply is for a next-page
     * load or a page-1/same-page load.
     */
    boolean isNextPage = false;
    boolean isLoadingMore;
    boolean noMoreData;
    boolean isSamePage = false;
    /**
     * Holds zero or one trend, because every selection branch clears it before adding.
     */
    List<Trend> checkedTrends = new ArrayList<>();
    /**
     * Filled by onActivityReenter and consumed once by the exit shared-element callback, which
     * sets it back to null.
     */
    private Bundle reenterBundle;
    private View reenterView;
    private int currentPosition;
    /**
     * When true, loadTrendList adds the trimmed search text as "content"; the clear button resets
     * it.
     */
    private boolean isSearching = false;
    AddPrizeGoodAutoPresenter addPrizePresenter;
    String addPrizePresenterTag = "AddPrizeGoodAutoPresenter";
    /**
     * Read from the intent in initData; chooses between posting the prize on RxBus and importing
     * on the server.
     */
    boolean isJiang=false;


    /**
     * The first flag is kept in isNextPage and marks a next-page load, and the second is kept in
     * isSamePage. Both false resets to page 1, and second-only keeps the current page.
     */
    private void loadTrendList(boolean nextPage, boolean samePage) {
        isNextPage = nextPage;
        this.isSamePage = samePage;
        if (nextPage) {
            // The page number moves before the request is sent, so a failure has to undo it.
            // onError and the empty-page branch of onSuccess do that with pageIndex -= 1.
            pageIndex++;
        } else if (!samePage) {
            pageIndex = 1;
        }
        // Example: third page while searching "tea" sends user_id, page "3", limit "10", content
        // "tea". The limit of 10 is also the threshold onSuccess uses to detect the last page.
        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("user_id", AMTApplication.getUserInfo().getUserId());
        requestMap.put("page", "" + pageIndex);
        requestMap.put("limit", "" + 10);
        if (isSearching) {
            requestMap.put("content", searchEditText.getText().toString().trim());
        }
        // The reply comes back later through onSuccess or onError with userTrendPresenterTag.
        userTrendPresenter.getTrendList(requestMap);
    }

    private void showTrendList(List<Trend> trendList, boolean isLoadMore, boolean isRefresh, boolean hasMore, boolean enableLoadMore) {
        // Swaps the empty view back out, since a previous empty or failed load may have hidden the
        // list.
        refreshLayout.setVisibility(View.VISIBLE);
        emptyScrollView.setVisibility(View.GONE);
        trendAdapter.setData(trendList, isLoadMore, isRefresh, hasMore, enableLoadMore);

    }

    /**
     * The message depends on isSearching, so an empty search reads differently from having no
     * trends at all.
     */
    public void showEmptyView(String tag) {
        if (isSearching) {
            emptyTextView.setText(R.string.no_search);
            emptyTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            emptyTextView.setText(R.string.no_trend);
            emptyTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        emptyScrollView.setVisibility(View.VISIBLE);
        // Tapping the empty text reaches the public_empty_view branch of onClick, which runs
        // onRefresh and reloads page 1.
        ClickUtils.setOnClick(emptyTextView, this);
        refreshLayout.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v, Object object) {
        // The object argument is the row position for clicks coming from adapter rows; title and
        // search clicks don't use it.
        if (v.getId() == R.id.public_empty_view) {
            onRefresh(refreshLayout);
        } else if (v.getId() == R.id.search_clear_iv) {//清除搜索
            // isSearching is reset before the reload, so the request no longer carries the
            // "content" filter.
            isSearching = false;
            searchEditText.setText("");
            loadTrendList(false, false);
        } else if (v.getId() == R.id.public_title_right) {//完成
            // Only the first entry is used, which is the whole selection since checkedTrends never
            // holds more than one trend.
            if (checkedTrends.size() > 0) {
                Prize prize=new Prize();
                prize.setPrize_name(checkedTrends.get(0).getDynamic_title());
                if(!TextUtils.isEmpty(checkedTrends.get(0).getDynamic_img())){
                    prize.setPhoto(checkedTrends.get(0).getDynamic_img());
                }
                // With isJiang, the prize goes back on RxBus event 233 and the screen closes
                // without a server call. Otherwise the import result arrives in onSuccess under
                // addPrizePresenterTag.
                if(isJiang) {
                    // hand the prize back through the bus instead of importing it
                    com.brarolia.mzzj.rxbus.RxBus.getDefault().post(233, prize);
                    finish();
                }else{
                    addPrizePresenter.importTrend(checkedTrends.get(0).getId());
                }
            } else {
                ToastUtils.show("请选择要导入的动态");
            }
        } else if (v.getId() == R.id.public_title_left) {//返回
            finish();
        } else if (v.getId() == R.id.check_iv) { //选中
            // Toggle with single choice: tapping the marked row unmarks it and leaves nothing
            // selected. Tapping another row unmarks every row first. Example: row 0 is marked and
            // row 2 is tapped, so row 0 becomes false, row 2 becomes true, and checkedTrends
            // becomes [row 2].
            checkedTrends.clear();
            Trend trend = trendList.get((int) object);
            if (trend.isCheck()) {
                trend.setCheck(false);
                checkedTrends.remove(trend);
            } else {
                for (int i = 0; i < trendList.size(); i++) {
                    trendList.get(i).setCheck(false);
                }
                trend.setCheck(true);
                checkedTrends.add(trend);
            }
            // The save button is enabled only while a trend is chosen: white text on red when
            // enabled, grey on light grey when disabled, matching the initial state set in
            // initData.
            if (checkedTrends.size() > 0) {
                titleBar.getRightTv().setTextColor(getResources().getColor(R.color.color_ffffff));
                ShapeUtils.setShape(titleBar.getRightTv(), 0, 0, 3, R.color.color_f44c4c);
                titleBar.getRightTv().setEnabled(true);
            } else {
                titleBar.getRightTv().setTextColor(getResources().getColor(R.color.color_9c9c9c));
                ShapeUtils.setShape(titleBar.getRightTv(), 0, 0, 3, R.color.color_ededed);
                titleBar.getRightTv().setEnabled(false);
            }
            // The check marks live on the Trend objects, so the whole list is redrawn to show the
            // new state.
            trendAdapter.notifyDataSetChanged();
        } else if (v.getId() == R.id.trend_rl) {//选中一行跟头像是不同事件
            checkedTrends.clear();
            Trend trend = trendList.get((int) object);
            if (trend.isCheck()) {
                trend.setCheck(false);
                checkedTrends.remove(trend);
            } else {
                for (int i = 0; i < trendList.size(); i++) {
                    trendList.get(i).setCheck(false);
                }
                trend.setCheck(true);
                checkedTrends.add(trend);
            }
            if (checkedTrends.size() > 0) {
                titleBar.getRightTv().setTextColor(getResources().getColor(R.color.color_ffffff));
                ShapeUtils.setShape(titleBar.getRightTv(), 0, 0, 3, R.color.color_f44c4c);
                titleBar.getRightTv().setEnabled(true);
            } else {
                titleBar.getRightTv().setTextColor(getResources().getColor(R.color.color_9c9c9c));
                ShapeUtils.setShape(titleBar.getRightTv(), 0, 0, 3, R.color.color_ededed);
                titleBar.getRightTv().setEnabled(false);
            }
            trendAdapter.notifyDataSetChanged();
        } else if (v.getId() == R.id.public_image_view) {
            checkedTrends.clear();
            Trend trend = trendList.get((int) object);
            if (trend.isCheck()) {
                trend.setCheck(false);
                checkedTrends.remove(trend);
            } else {
                for (int i = 0; i < trendList.size(); i++) {
                    trendList.get(i).setCheck(false);
                }
                trend.setCheck(true);
                checkedTrends.add(trend);
            }
            if (checkedTrends.size() > 0) {
                titleBar.getRightTv().setTextColor(getResources().getColor(R.color.color_ffffff));
                ShapeUtils.setShape(titleBar.getRightTv(), 0, 0, 3, R.color.color_f44c4c);
                titleBar.getRightTv().setEnabled(true);
            } else {
                titleBar.getRightTv().setTextColor(getResources().getColor(R.color.color_9c9c9c));
                ShapeUtils.setShape(titleBar.getRightTv(), 0, 0, 3, R.color.color_ededed);
                titleBar.getRightTv().setEnabled(false);
            }
            trendAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout layout) {
        // Loads page 1 and drops the current selection.
        loadTrendList(false, false);
        checkedTrends.clear();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_prize_good_auto;
    }

    @Override
    protected int getStatusBarColor() {
        return 0;
    }

    @Override
    public void showLoading(String tag) {
    }

    @Override
    public void hideLoading(String tag) {
        // Both animations are ended because this callback doesn't say whether the request was a
        // refresh or a load-more.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    @Override
    public void onError(String tag, String errCode, String errMsg) {
        // Ignores replies that arrive after the activity has started finishing, when touching its
        // views is pointless.
        if (isFinishing()) {
            return;
        }
        if (TextUtils.equals(tag, userTrendPresenterTag)) {
            // A failed page-1 load clears the selection and shows the empty view, whose tap loads
            // page 1 again. A failed next-page load keeps the rows shown, steps pageIndex back and
            // toasts.
            if (!isNextPage) {
                checkedTrends.clear();
                refreshLayout.finishRefresh(false);
                showEmptyView(tag);
            } else {
                refreshLayout.finishLoadMore(false);
                pageIndex -= 1;
                showToast(errMsg);
            }
        } else {
            // An import failure only shows the message; the screen stays open so the user can
            // retry.
            showToast(errMsg);
        }
    }

    @Override
    public void onSuccess(String tag, Object object) {
        if (TextUtils.equals(tag, userTrendPresenterTag)) {
            // Unchecked cast: the list presenter is expected to deliver a List of Trend, or null.
            List<Trend> list = (List<Trend>) object;
            if (list == null || list.isEmpty()) {
                // An empty first page clears the rows and shows the empty view. An empty next page
                // rolls pageIndex back so the next load-more asks for the same page again, then
                // carries on with an empty list so nothing is appended.
                if (!isNextPage) {
                    refreshLayout.finishRefresh(true);
                    trendList.clear();
                    showEmptyView(tag);
                    return;
                } else {
                    refreshLayout.finishLoadMore(true);
                    pageIndex -= 1;
                    if (list == null) {
                        list = new ArrayList<>();
                    }
                }
            }
            // Only a short next page ends paging. Example: page 3 returns 7 rows, so noMoreData is
            // true and load-more is turned off. A short first page never sets this flag.
            noMoreData = list != null && list.size() < 10 && isNextPage;
            if (isNextPage && !isSamePage) {
                trendList.addAll(list);
            } else {
                // On replace, trendList becomes the returned list object itself rather than a
                // copy.
                trendList = list;
            }
            // Registered again on each successful load so the callback sees the current trendList.
            // On return from a detail screen, it maps the image name at the returned index (the
            // image string split on "|") to reenterView.
            ActivityCompat.setExitSharedElementCallback(this, new SharedElementCallback() {
                @Override
                public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                    if (reenterBundle == null || reenterView == null) {
                        return;
                    }
                    int index = reenterBundle.getInt("index", 0);
                    // Names and elements are cleared first so at most one view takes part in the
                    // return transition.
                    sharedElements.clear();
                    names.clear();
                    // Skips the mapping if the view has left the hierarchy, for example after the
                    // list was rebuilt.
                    if (reenterView.getParent() == null || reenterView.getParent().getParent() == null) {
                        return;
                    }
                    sharedElements.put(trendList.get(currentPosition).getDynamic_img().split("\\|")[index], reenterView);
                    // Nulling the bundle makes the mapping happen only once per return.
                    reenterBundle = null;
                }
            });
            // Example: page 1 returns 6 rows, so hasMore is false; any page after the first, or a
            // full page of 10, gives true.
            boolean hasMore = pageIndex != 1 || list.size() >= 10;
            showTrendList(trendList, isNextPage, false, hasMore, !noMoreData);

        }else if(TextUtils.equals(addPrizePresenterTag,tag)){
            ToastUtils.show("动态导入成功");
            RxBus.getDefault().post(255,"");
            finish();
        }
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroy, so both calls must stay paired.
        RxBus.getDefault().register(this);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        trendRecyclerView = (RecyclerView) findViewById(R.id.trend_rv);
        emptyScrollView = (NestedScrollView) findViewById(R.id.nestedscrollview_empty);
        emptyTextView = (TextView) findViewById(R.id.public_empty_view);
        titleBar = (PublicTitle) findViewById(R.id.public_title_fl);
        searchLayout = (RelativeLayout) findViewById(R.id.search_rl);
        searchEditText = (EditText) findViewById(R.id.search_et);
        searchClearView = (ImageView) findViewById(R.id.search_clear_iv);
        ShapeUtils.setShape(searchLayout, 0.0F, 0, 4, R.color.color_ffffff);
    }

    @Override
    public void initData() {
        // Read before any click can reach the save branch, which depends on it.
        isJiang=getIntent().getBooleanExtra("isJiang",false);
        titleBar.setTitleTv("动态导入");
        titleBar.showRightView();
        titleBar.setRightTv(0, "保存");
        titleBar.getRightTv().setTextSize(13);
        // Save starts disabled in the grey style until a row is chosen in onClick.
        titleBar.getRightTv().setEnabled(false);
        titleBar.getRightTv().setTextColor(getResources().getColor(R.color.color_9c9c9c));
        titleBar.getRightTv().setPadding(DensityUtil.dp2px(14), DensityUtil.dp2px(8), DensityUtil.dp2px(14), DensityUtil.dp2px(8));
        ShapeUtils.setShape(titleBar.getRightTv(), 0, 0, 3, R.color.color_ededed);
        // The presenters are built with the tag fields so callbacks route correctly, and they must
        // exist before loadTrendList runs at the end of this method.
        userTrendPresenter = new UserTrendPresenter2(userTrendPresenterTag, this);
        addPrizePresenter=new AddPrizeGoodAutoPresenter(addPrizePresenterTag,this);

        refreshLayout.setRefreshHeader(new MzzjRefreshHeader(this));
        RefreshHeader header = refreshLayout.getRefreshHeader();
        if (header instanceof MzzjRefreshHeader) {
            MzzjRefreshHeader refreshHeader = (MzzjRefreshHeader) header;
            refreshHeader.setTitle("MZZJ");
        }
        refreshLayout.setPrimaryColorsId(R.color.color_00000000, R.color.color_000000);
        refreshLayout.setRefreshFooter(new MzzjRefreshFooter(this));
        // Pulling up requests the next page; onSuccess appends it and onError rolls pageIndex
        // back.
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadTrendList(true, false);
            }
        });
        refreshLayout.setOnRefreshListener(this);
        trendAdapter = new TrendListAdapter(this, this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        trendRecyclerView.setHasFixedSize(false);
        trendRecyclerView.setLayoutManager(layoutManager);
        trendRecyclerView.setAdapter(trendAdapter);
        loadTrendList(false, false);
    }

    @Override
    public void initListener() {
        ClickUtils.setOnClick(titleBar.getLeftIv(), this);
        ClickUtils.setOnClick(titleBar.getRightTv(), this);
        ClickUtils.setOnClick(searchClearView, this);
        // Only shows or hides the clear icon; typing does not start a search until an editor
        // action.
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() > 0) {
                    searchClearView.setVisibility(View.VISIBLE);
                } else {
                    searchClearView.setVisibility(View.GONE);
                }
            }
        });
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                boolean handled = false;
                // Accepts the search or send action, IME_NULL, or an Enter key event, so both soft
                // and hardware keyboards can submit.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_NULL
                        || actionId == EditorInfo.IME_ACTION_SEND || (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    handled = true;
                }

                if (handled) {
                    // Text of only spaces passes this check, but loadTrendList trims it, so the
                    // request carries an empty "content".
                    if (TextUtils.isEmpty(searchEditText.getText().toString())) {
                        ToastUtils.show(getResources().getString(R.string.input_keywords));
                    } else {
                        KeyboardUtils.hideKeyboard(searchEditText);
                        // The flag is set before loading so the request includes the search text
                        // and an empty result shows the no-search message.
                        isSearching = true;
                        loadTrendList(false, false);
                    }
                }
                // Returning true consumes the action, so the keyboard's default handling does not
                // also run.
                return handled;
            }
        });
    }
    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        super.onActivityReenter(resultCode, data);
        // Keeps the returned extras, including "index", for the exit shared-element callback
        // registered in onSuccess; the intent returned here is expected to be non-null.
        reenterBundle = new Bundle(data.getExtras());
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call in initView so the bus stops delivering events to this
        // destroyed activity.
        com.brarolia.mzzj.rxbus.RxBus.getDefault().unregister(this);
    }
}
