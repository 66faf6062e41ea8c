/*
 * Shows a paged list of trends filtered by the category id passed in the launching intent, lets
 * the user tick trends one by one or with a select-all toggle, and submits the ticked ids to that
 * category. Every load goes through loadTrends, which sets the page number and the
 * loadingMore/refreshing flags before the request; onRequestSuccess and onRequestFailed read those
 * flags when the presenter answers, to decide between replacing the list, appending to it or
 * showing the empty view. Selection is held both in selectedTrends and in each Trend's check flag.
 * Refresh, search and clearing the search each empty selectedTrends. A successful add posts two
 * RxBus events and closes the screen. Tapping an image opens a viewer with a shared-element
 * transition, and onActivityReenter plus the exit callback map the return animation back to the
 * last image shown.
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
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.app.SharedElementCallback;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.brarolia.mzzj.R;
import com.brarolia.mzzj.bean.Trend;
import com.brarolia.mzzj.presenter.AddTrendPresenter;
import com.brarolia.mzzj.presenter.UserTrendPresenter;
import com.brarolia.mzzj.view.adapter.TrendAdapter2;
import com.brarolia.mzzj.view.base.BaseActivity2;
import com.brarolia.mzzj.util.ClickUtils;
import com.brarolia.mzzj.util.KeyboardUtils;
import com.brarolia.mzzj.util.ShapeUtils;
import com.brarolia.mzzj.util.ToastUtils;
import com.brarolia.mzzj.rxbus.RxBus;
import com.brarolia.mzzj.ui.widget.PublicTitle;
import com.brarolia.mzzj.ui.widget.refresh.header.MzzjRefreshHeader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.brarolia.mzzj.ui.widget.MzzjRefreshFooter;

public class AddTrendActivity extends BaseActivity2 implements OnRefreshListener {
    PublicTitle titleBar;
    SmartRefreshLayout refreshLayout;
    NestedScrollView emptyScroll;
    TextView emptyView;
    RecyclerView trendRecycler;
    TextView checkNumTv;
    TextView addTv;
    /**
     * Rows handed to the adapter; a first-page response replaces this reference with the response
     * list, and a load-more response appends to it.
     */
    List<Trend> trendList = new ArrayList<>();
    TrendAdapter2 trendAdapter;
    /**
     * True only after a load-more returned fewer than 10 items; passed negated to the adapter as
     * the load-more success flag.
     */
    boolean noMoreData;
    /**
     * One-based page sent with each request; load-more raises it before the request, and a failed
     * or empty load-more steps it back.
     */
    int page = 1;
    /**
     * Set by loadTrends for the request in flight and read by the response handlers to choose
     * between appending and replacing.
     */
    boolean loadingMore = false;
    boolean refreshing = false;
    UserTrendPresenter userTrendPresenter;

    /**
     * Response callbacks compare the request tag with these strings to tell list responses from
     * add responses.
     */
    String userTrendTag = "UserTrendListPresenter";

    String classId;
    boolean loading;
    String addTrendTag = "AddClassTrendPresenter";
    AddTrendPresenter addTrendPresenter;

    /**
     * State of the select-all toggle, flipped after each tap is applied, so true means the next
     * tap deselects everything.
     */
    boolean allChecked = false;
    /**
     * Trends to submit, kept in tap order; their ids are joined in this order.
     */
    List<Trend> selectedTrends = new ArrayList<>();

    RelativeLayout searchLayout;
    EditText searchEdit;
    /**
     * While true, loadTrends adds the trimmed search text as the content parameter.
     */
    private boolean searching = false;
    ImageView searchClearIv;
    /**
     * Number of trends in the current list whose is_add is 1, recounted before each selection
     * change. Selection counts are compared with the list size minus this number.
     */
    int addedCount = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_trend;
    }

    @Override
    protected int getTitleType() {
        return 0;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        RxBus.getDefault().register(this);
        refreshLayout = findViewById(R.id.swipeRefreshLayout);
        trendRecycler = findViewById(R.id.trend_rv);
        emptyScroll = findViewById(R.id.nestedscrollview_empty);
        emptyView = findViewById(R.id.public_empty_view);
        titleBar = findViewById(R.id.public_title_fl);
        checkNumTv = findViewById(R.id.check_num_tv);
        addTv = findViewById(R.id.add_tv);
        searchLayout = findViewById(R.id.search_rl);
        searchEdit = findViewById(R.id.search_et);
        searchClearIv = findViewById(R.id.search_clear_iv);
        ShapeUtils.setShapeBackground(searchLayout, 0f, 0, 4, R.color.color_ffffff);
    }

    @Override
    public void initListener() {
        ClickUtils.setOnClickListener(titleBar.getLeftIv(), this);
        ClickUtils.setOnClickListener(checkNumTv, this);
        ClickUtils.setOnClickListener(addTv, this);
        ClickUtils.setOnClickListener(searchClearIv, this);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon is visible only while the box holds text.
                if (s.length() > 0) {
                    searchClearIv.setVisibility(View.VISIBLE);
                } else {
                    searchClearIv.setVisibility(View.GONE);
                }
            }
        });
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed; returning false leaves other editor actions
                // to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // An empty query only shows a prompt and sends no request.
                    if (TextUtils.isEmpty(searchEdit.getText().toString())) {
                        ToastUtils.showToast(getResources().getString(R.string.input_keywords));
                    } else {
                        KeyboardUtils.hideKeyboard(searchEdit);
                        // The flag must be set before loadTrends so the request carries the query.
                        // The selection is dropped because the list is about to be replaced.
                        searching = true;
                        loadTrends(false, false);
                        selectedTrends.clear();
                        checkNumTv.setText("全选");
                    }
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void initData() {
        // Used both as the list filter and as the target category of the add request.
        classId = this.getIntent().getStringExtra("fenLeiId");
        titleBar.setTitleTv("批量添加");
        addTrendPresenter = new AddTrendPresenter(addTrendTag, this);
        userTrendPresenter = new UserTrendPresenter(userTrendTag, this);
        refreshLayout.setRefreshHeader(new MzzjRefreshHeader(this));
        com.scwang.smart.refresh.layout.api.RefreshHeader refreshHeader = refreshLayout.getRefreshHeader();
        if (refreshHeader instanceof MzzjRefreshHeader) {
            ((MzzjRefreshHeader) refreshHeader).setTitleText("MZZJ");
        }
        refreshLayout.setPrimaryColorsId(R.color.color_00000000, R.color.color_000000);
        refreshLayout.setRefreshFooter(new MzzjRefreshFooter(this));
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadTrends(true, false);
            }
        });
        // Pull-down goes to onRefresh, which reloads page 1 and clears the selection.
        refreshLayout.setOnRefreshListener(this);
        trendAdapter = new TrendAdapter2(this, this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        trendRecycler.setHasFixedSize(false);
        trendRecycler.setLayoutManager(layoutManager);
        trendRecycler.setAdapter(trendAdapter);
        // First page load; its result arrives in onRequestSuccess.
        loadTrends(false, false);
    }

    @Override
    public void onViewClick(View view, Object data) {
        int id = view.getId();
        // Tapping the empty view retries the first page.
        if (id == R.id.public_empty_view) {
            onRefresh(refreshLayout);
        } else if (id == R.id.search_clear_iv) {
            // Clearing the search drops the query and the selection and reloads the unfiltered
            // first page.
            searching = false;
            searchEdit.setText("");
            loadTrends(false, false);
            selectedTrends.clear();
            checkNumTv.setText("全选");
        } else if (id == R.id.add_tv) {
            // Ids are joined with '|' between them and no trailing separator; for example,
            // selected ids 5, 9 and 12 give "5|9|12".
            StringBuffer ids = new StringBuffer();
            if (selectedTrends.size() <= 0) {
                ToastUtils.showToast("请选择要添加的动态");
                return;
            }
            for (int i = 0; i < selectedTrends.size(); i++) {
                if (i == selectedTrends.size() - 1) {
                    ids.append(selectedTrends.get(i).getId());
                } else {
                    ids.append(selectedTrends.get(i).getId());
                    ids.append("|");
                }
            }
            addTrendPresenter.addTrends(ids.toString(), classId);
        } else if (id == R.id.check_num_tv) {
            // Select-all walks the whole list, counting already-added trends. When allChecked is
            // false, it adds every trend with is_add 0 that is not yet selected and sets every
            // check flag; when allChecked is true, it removes and unchecks every trend.
            addedCount = 0;
            for (int i = 0; i < trendList.size(); i++) {
                if (trendList.get(i).getIs_add() == 1) {
                    addedCount++;
                }
                if (allChecked) {
                    selectedTrends.remove(trendList.get(i));
                    trendList.get(i).setCheck(false);
                } else {
                    if (!selectedTrends.contains(trendList.get(i)) && trendList.get(i).getIs_add() == 0) {
                        selectedTrends.add(trendList.get(i));
                    }
                    trendList.get(i).setCheck(true);
                }
            }
            checkNumTv.setText("全选(" + selectedTrends.size() + ")");
            // Example: with 10 trends of which 3 are already added, selecting the other 7 gives 10
            // - 3 == 7, which shows the checked icon.
            if ((trendList.size() - addedCount) == selectedTrends.size()) {
                checkNumTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.red_check_p, 0, 0, 0);
            } else {
                checkNumTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.red_check_n, 0, 0, 0);
            }
            trendAdapter.notifyDataSetChanged();
            // Flipped only after the list is updated, so the next tap does the opposite.
            allChecked = !allChecked;
        } else if (id == R.id.public_title_left) {
            finish();
        } else if (id == R.id.check_iv) {
            // Here data is the adapter position of the tapped checkbox.
            int position = (int) data;
            Trend trend = trendList.get(position);
            addedCount = 0;
            for (int i = 0; i < trendList.size(); i++) {
                if (trendList.get(i).getIs_add() == 1) {
                    addedCount++;
                }
            }
            if (trend.isCheck()) {
                // Unchecking any row resets allChecked, so the next select-all tap selects instead
                // of clearing.
                allChecked = false;
                trend.setCheck(false);
                selectedTrends.remove(trend);
            } else {
                trend.setCheck(true);
                selectedTrends.add(trend);
            }
            checkNumTv.setText("全选(" + selectedTrends.size() + ")");
            if ((trendList.size() - addedCount) == selectedTrends.size()) {
                checkNumTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.red_check_p, 0, 0, 0);
            } else {
                checkNumTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.red_check_n, 0, 0, 0);
            }
            // Only the tapped row is redrawn.
            trendAdapter.notifyItemChanged(position);
        } else if (id == R.id.trend_rl) {
            Trend trend = (Trend) data;
            Intent intent = new Intent(this, TrendDetailActivity.class);
            intent.putExtra("trendId", trend.getId());
            startActivity(intent);
        } else if (view.getId() == R.id.public_image_view) {
            // data is "imageIndex|trendPosition"
            String positions = (String) data;
            // For example, "2|4" means image 2 of the trend at position 4. The position and view
            // are stored for the shared-element exit callback.
            clickedPosition = Integer.parseInt(positions.split("\\|")[1]);
            clickedView = view;
            Intent intent = new Intent(this, TouchImageViewActivity.class);
            intent.putExtra("images", trendList.get(Integer.parseInt(positions.split("\\|")[1])).getDynamic_img());
            intent.putExtra("position", Integer.parseInt(positions.split("\\|")[0]));
            intent.putExtra("trend", trendList.get(clickedPosition));
            intent.putExtra("isUserTrend", false);
            // The transition name is the entry at the image index in the trend's '|'-separated
            // dynamic_img string, so the viewer must use the same name for the transition to
            // match.
            ContextCompat.startActivity(this, intent,
                    ActivityOptionsCompat.makeSceneTransitionAnimation(this,
                            view, trendList.get(Integer.parseInt(positions.split("\\|")[1])).getDynamic_img().split("\\|")[Integer.parseInt(positions.split("\\|")[0])]).toBundle());
        }
    }

    /**
     * Load-more increments page, and any call with isRefresh false resets it to 1. Every call in
     * this class passes isRefresh false, so refreshing always ends up false.
     */
    private void loadTrends(boolean loadMore, boolean isRefresh) {
        loadingMore = loadMore;
        refreshing = isRefresh;
        if (loadMore) {
            page++;
        } else if (!isRefresh) {
            page = 1;
        }
        Map<String, String> params = new HashMap<>();
        params.put("dynamic_class_label_id", classId);
        params.put("page", page + "");
        // The fixed limit of 10 pairs with the size < 10 checks used for noMoreData and
        // isRefreshSuccess.
        params.put("limit", "10");
        if (searching) {
            params.put("content", searchEdit.getText().toString().trim());
        }

        userTrendPresenter.loadUserTrends(params);
    }

    @Override
    public void onRequestStart(String tag) {
    }

    /**
     * Reloads page 1, empties the selection and resets the select-all label.
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        loadTrends(false, false);
        selectedTrends.clear();
        checkNumTv.setText("全选");
    }

    /**
     * Stops both the refresh and load-more indicators so neither keeps spinning.
     */
    @Override
    public void onLoadError(String msg) {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    @Override
    public void onRequestFailed(String requestTag, String errorCode, String errorMsg) {
        // Responses arriving after the activity starts finishing are ignored.
        if (!this.isFinishing()) {
            if (TextUtils.equals(requestTag, userTrendTag)) {
                // A failed first page switches to the empty view. A failed load-more keeps the
                // current list, steps the page back and shows the message.
                if (!loadingMore) {
                    refreshLayout.finishRefresh(false);
                    showEmpty(requestTag);
                } else {
                    refreshLayout.finishLoadMore(false);
                    --page;
                    showMessage(errorMsg);
                }
            } else {
                // Failures of the add request only show the message.
                showMessage(errorMsg);
            }
        }
    }

    /**
     * Swaps the empty view for the list; the adapter decides how to apply the flags.
     */
    private void showTrendList(List<Trend> trends, boolean isLoadMore, boolean isRefresh, boolean isRefreshSuccess, boolean isLoadMoreSuccess) {
        refreshLayout.setVisibility(View.VISIBLE);
        emptyScroll.setVisibility(View.GONE);
        trendAdapter.setData(trends, isLoadMore, isRefresh, isRefreshSuccess, isLoadMoreSuccess);
    }

    /**
     * Also makes the empty view clickable, and that tap retries through onRefresh.
     */
    public void showEmpty(String tag) {
        emptyView.setText(R.string.no_data);
        emptyScroll.setVisibility(View.VISIBLE);
        ClickUtils.setOnClickListener(emptyView, this);
        refreshLayout.setVisibility(View.GONE);
    }

    @Override
    public void onRequestSuccess(String requestTag, Object response) {
        // List responses that are null or empty split two ways. On a first page the list is
        // cleared and the empty view is shown. On a load-more the indicator stops, page steps back
        // and an empty list is appended, which leaves the rows unchanged.
        if (TextUtils.equals(requestTag, userTrendTag)) {
            List<Trend> list = (List<Trend>) response;
            if (list == null || list.isEmpty()) {
                if (!loadingMore) {
                    trendList.clear();
                    allChecked = false;
                    refreshLayout.finishRefresh(true);
                    showEmpty(requestTag);
                    return;
                } else {
                    refreshLayout.finishLoadMore(true);
                    allChecked = true;
                    --page;
                    if (list == null) {
                        list = new ArrayList<>();
                    }
                }
            }
            allChecked = false;
            // Example: a load-more that returns 4 items sets this to true, so the adapter is told
            // load-more did not succeed.
            noMoreData = (list != null && list.size() < 10 && loadingMore);
            if (loadingMore && !refreshing) {
                trendList.addAll(list);
            } else {
                trendList = list;
            }
            // The checked icon is shown only when the selection count equals the whole list size.
            if (trendList.size() == selectedTrends.size()) {
                checkNumTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.red_check_p, 0, 0, 0);
            } else {
                checkNumTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.red_check_n, 0, 0, 0);
            }
            // Map the shared element back to the image that was shown last in the viewer
            ActivityCompat.setExitSharedElementCallback(this, new SharedElementCallback() {
                @Override
                public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                    // After returning from the viewer, reenterBundle holds the index of the image
                    // shown last. The default mapping is replaced with that image's name and the
                    // stored view. This only happens while the view is still attached to a parent
                    // and grandparent, and the bundle is then cleared, so later exits use the
                    // default mapping.
                    if (reenterBundle != null && clickedView != null) {
                        int index = reenterBundle.getInt("index", 0);
                        sharedElements.clear();
                        names.clear();
                        if (clickedView.getParent() != null && clickedView.getParent().getParent() != null) {
                            sharedElements.put(trendList.get(clickedPosition).getDynamic_img().split("\\|")[index], clickedView);
                            reenterBundle = null;
                        }
                    }
                }
            });
            // True when the page is past 1 or the response is full. Example: a first page of 7
            // items gives false, and a first page of 10 gives true.
            boolean isRefreshSuccess = page != 1;
            if (list.size() >= 10) {
                isRefreshSuccess = true;
            }
            // The refresh argument is always false here.
            showTrendList(trendList, loadingMore, false, isRefreshSuccess, !noMoreData);
        } else if (TextUtils.equals(addTrendTag, requestTag)) {
            // After a successful add, codes 150 and 156 are posted with an empty payload for other
            // subscribers, and then the screen closes.
            ToastUtils.showToast("添加成功");
            RxBus.getDefault().post(150, "");
            RxBus.getDefault().post(156, "");
            finish();
        }
    }

    /**
     * Stored by the image click and read by the exit shared-element callback.
     */
    private Bundle reenterBundle;
    private int clickedPosition;
    private View clickedView;

    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        super.onActivityReenter(resultCode, data);
        // Copies the viewer's result extras so the exit callback can read the last shown image
        // index.
        reenterBundle = new Bundle(data.getExtras());
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the RxBus registration in initView.
        RxBus.getDefault().unregister(this);
    }
}
