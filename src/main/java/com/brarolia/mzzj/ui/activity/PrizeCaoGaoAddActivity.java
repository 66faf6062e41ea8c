/*
 * Shows the user's lottery drafts page by page, lets them pick one and imports it. loadPrizes
 * builds each page request, adding the search text while a search is active.
 * PrizeCaoGaoListPresenter answers through onSuccess or onFailure under listTag, and onSuccess
 * either merges the page into prizes for the adapter or falls back to the empty view. Tapping a
 * row's check icon makes that draft the only checked one. The confirm button fetches the chosen
 * draft through PrizeDetailPresenter2, and its answer under detailTag is posted on RxBus as event
 * 226 before the screen closes. page, isLoadingMore and keepExistingList are set by each load and
 * read back when its answer arrives.
 */
package com.brarolia.mzzj.ui.activity;

import android.graphics.Color;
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
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.brarolia.mzzj.R;
import com.brarolia.mzzj.bean.Prize;
import com.brarolia.mzzj.base.adapter.PrizeCaoGaoAdapter;
import com.brarolia.mzzj.view.base.BaseActivity2;
import com.brarolia.mzzj.presenter.PrizeCaoGaoListPresenter;
import com.brarolia.mzzj.presenter.PrizeDetailPresenter2;
import com.brarolia.mzzj.rxbus.RxBus;
import com.brarolia.mzzj.ui.widget.PublicTitle;
import com.brarolia.mzzj.ui.widget.refresh.header.MzzjRefreshHeader;
import com.brarolia.mzzj.util.ClickUtils;
import com.brarolia.mzzj.util.DensityUtil;
import com.brarolia.mzzj.util.KeyboardUtils;
import com.brarolia.mzzj.util.ShapeUtils;
import com.brarolia.mzzj.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.brarolia.mzzj.ui.widget.MzzjRefreshFooter;

/**
 * 抽奖草稿选择页
 */
public class PrizeCaoGaoAddActivity extends BaseActivity2 implements OnRefreshListener {

    SmartRefreshLayout refreshLayout;
    boolean hasMore;
    boolean noMoreData;
    RecyclerView recyclerView;
    TextView emptyView;
    NestedScrollView emptyScrollView;
    PublicTitle titleBar;
    PrizeCaoGaoAdapter adapter;
    /**
     * 统一管理当前选中的抽奖草稿，保证单选
     */
    private Prize selectedPrize;

    PrizeCaoGaoListPresenter listPresenter;
    PrizeDetailPresenter2 importPresenter;
    /**
     * Page number of the last request, starting at 1. A load-more raises it, and an empty or
     * failed load-more steps it back down.
     */
    int page = 1;
    boolean isLoadingMore = false;
    /**
     * Copied from the last loadPrizes call. When isLoadingMore is false and this is true, the page
     * number is kept instead of being reset to 1.
     */
    boolean keepExistingList = false;
    /**
     * Rows handed to the adapter. A first page replaces it and each load-more page extends it, and
     * the check loop in onViewClick walks it to clear old ticks.
     */
    List<Prize> prizes = new ArrayList<>();
    /**
     * These tags go to the two presenters and are compared in onSuccess and onFailure to tell list
     * answers from import answers.
     */
    String listTag = "PrizeCaoGaoListPresenter";
    String detailTag = "PrizeDetailPresenter";
    RelativeLayout searchLayout;
    EditText searchEditText;
    ImageView searchClearView;
    /**
     * Set when a search is submitted and cleared only by the clear button. While it is set, every
     * list request carries the current box text, and the empty view shows the no-result message.
     */
    private boolean isSearching = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_prize_good_manager;
    }

    @Override
    protected int getStatusBarColor() {
        return 0;
    }

    @Override
    public void showLoading(String from) {

    }

    /**
     * Stops both the pull-to-refresh and the load-more animations, whatever tag is passed, so
     * whichever one is running ends.
     */
    @Override
    public void hideLoading(String tag) {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }


    /**
     * 是否需要加载更多内容
     * keepExistingList 是否保留当前列表
     */
    private void loadPrizes(boolean isLoadingMore, boolean keepExistingList) {
        this.isLoadingMore = isLoadingMore;
        this.keepExistingList = keepExistingList;
        Map<String, String> params = new HashMap<>();
        // Example: after the first page (page 1), a load-more asks for page 2, while a refresh, a
        // new search or a clear goes back to page 1.
        if (isLoadingMore) {
            ++page;
        } else {
            if (!keepExistingList) {
                page = 1;
            }
        }
        params.put("page", "" + page);
        // Pages hold 10 rows, and onSuccess compares each answer against the same 10 to decide
        // whether more pages exist.
        params.put("limit", "10");
        //检测是否在搜索
        if (isSearching) {
            // The text is read at request time, so a load-more after editing the box without
            // submitting sends the edited text.
            params.put("content", searchEditText.getText().toString().trim());
        }
        listPresenter.getList(params);
    }

    /**
     * 展示列表内容
     */
    private void showPrizeList(List<Prize> prizes, boolean isLoadMore, boolean loadMoreError, boolean hasMore, boolean canLoadMore) {
        refreshLayout.setVisibility(View.VISIBLE);
        emptyScrollView.setVisibility(View.GONE);
        adapter.setData(prizes, isLoadMore, loadMoreError, hasMore, canLoadMore);
    }

    //展示空内容
    public void showEmptyView(String from) {
        // Only the message differs between a search with no hits and an empty draft box; both
        // clear the compound drawables.
        if (isSearching){
            emptyView.setText(R.string.no_search);
            emptyView.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
        }else{
            emptyView.setText("暂时还没有草稿");
            emptyView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        emptyScrollView.setVisibility(View.VISIBLE);
        // Tapping the empty view reaches onViewClick, which reloads page 1 through onRefresh.
        ClickUtils.setOnClick(emptyView, this);
        refreshLayout.setVisibility(View.GONE);
    }

    @Override
    public void initData() {
        RxBus.getDefault().register(this);
        listPresenter = new PrizeCaoGaoListPresenter(listTag, this);
        importPresenter = new PrizeDetailPresenter2(detailTag, this);
        // The first page loads only after both presenters exist, because loadPrizes calls
        // listPresenter.
        loadPrizes(false, false);
    }

    @Override
    public void initListener() {
        ClickUtils.setOnClick(titleBar.getLeftIv(), this);
        ClickUtils.setOnClick(titleBar.getRightTv(), this);
        ClickUtils.setOnClick(searchClearView, this);
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Shows the clear icon while the box holds text and hides it once the box is
                // empty.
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

                // Accepts the keyboard's send, search or unspecified action, or an Enter key
                // event. Returning true consumes the action even when the box is empty and only a
                // hint is shown.
                if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_UNSPECIFIED || actionId == EditorInfo.IME_ACTION_SEARCH ||
                        (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // This emptiness check uses the untrimmed text, while the request sends the
                    // trimmed text.
                    if (TextUtils.isEmpty(searchEditText.getText().toString())) {
                        ToastUtils.show(getResources().getString(R.string.input_keywords));
                    } else {
                        // 点击搜索，收起键盘
                        KeyboardUtils.hideKeyboard(searchEditText);
                        isSearching = true;  // 标记正在搜索
                        // A submitted search starts again from page 1 and replaces the list.
                        loadPrizes(false, false);
                    }
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        adapter = new PrizeCaoGaoAdapter(this, this, true);

        titleBar = findViewById(R.id.public_title_fl);
        recyclerView = findViewById(R.id.people_rv);
        refreshLayout = findViewById(R.id.myswiperefresh);
        emptyScrollView = findViewById(R.id.nestedscrollview_empty);
        emptyView = findViewById(R.id.public_empty_view);
        searchLayout = findViewById(R.id.search_rl);
        searchEditText = findViewById(R.id.search_et);
        searchClearView = findViewById(R.id.search_clear_iv);

        titleBar.setTitleTv("抽奖草稿箱");
        titleBar.applyStyle();
        // The right title button is the confirm action that imports the checked draft.
        titleBar.setRightText(0, "确定");//标题右侧的内容
        titleBar.getRightTv().setTextSize(13);
        titleBar.getRightTv().setTextColor(getResources().getColor(R.color.color_ffffff));
        titleBar.getRightTv().setPadding(DensityUtil.dp2px(14), DensityUtil.dp2px(8), DensityUtil.dp2px(14), DensityUtil.dp2px(8));
        ShapeUtils.setShape(titleBar.getRightTv(), 0f, Color.TRANSPARENT, 3, R.color.color_f44c4c);

        refreshLayout.setRefreshHeader(new MzzjRefreshHeader(this));
        // The header is read back and titled only when it is a MzzjRefreshHeader.
        com.scwang.smart.refresh.layout.api.RefreshHeader header = refreshLayout.getRefreshHeader();
        if (header instanceof MzzjRefreshHeader) {
            ((MzzjRefreshHeader) header).setTitleText("MZZJ");
        }
        refreshLayout.setPrimaryColorsId(R.color.color_00000000, R.color.color_000000);
        refreshLayout.setRefreshFooter(new MzzjRefreshFooter(this));
        // Pulling up requests the next page; pulling down goes through onRefresh and reloads page
        // 1.
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                loadPrizes(true, false);
            }
        });
        refreshLayout.setOnRefreshListener(this);

        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(mLinearLayoutManager);
        recyclerView.setAdapter(adapter);

        ShapeUtils.setShape(searchLayout, 0f, Color.TRANSPARENT, 4, R.color.color_ffffff);

    }

    @Override
    public void onSuccess(String from, Object object) {
        // Answers that arrive after finish() has begun are ignored.
        if (!isFinishing()) {
            if (TextUtils.equals(from, listTag)) {
                // A null answer becomes an empty list, so it takes the empty branch below instead
                // of failing on the cast.
                List<Prize> pagePrizes = object == null ? new ArrayList<Prize>() : (List<Prize>) object;
                // Any answer that is not a load-more drops the previous choice, so confirm asks
                // for a new one. Load-more answers keep it.
                if (!isLoadingMore) {
                    selectedPrize = null;
                }
                if (pagePrizes == null || pagePrizes.isEmpty()) {
                    if (!isLoadingMore) {
                        refreshLayout.finishRefresh(true);
                        showEmptyView(from);
                        return;
                    } else {
                        // An empty load-more keeps the current rows, steps page back and carries
                        // on, so the list is redrawn with further loading switched off.
                        refreshLayout.finishLoadMore(true);
                        --page;
                    }
                }
                // Example: a load-more that returns 4 rows sets noMoreData, and the adapter gets
                // canLoadMore false. A first load clears it.
                if (pagePrizes != null && pagePrizes.size() < 10 && isLoadingMore) {
                    noMoreData = true;
                } else {
                    noMoreData = false;
                }

                // Load-more pages are appended; any other answer makes the new page the whole
                // list.
                if (isLoadingMore && !keepExistingList) {
                    prizes.addAll(pagePrizes);
                } else {
                    prizes = pagePrizes;
                }
                boolean hasMorePages = true;
                // Example: a first load of 7 rows reports no further pages, while a full first
                // page of 10, or any later page, reports more. An empty load-more that stepped
                // page back to 1 also lands here with 0 rows.
                if (page == 1 && pagePrizes.size() < 10) {
                    hasMorePages = false;
                }

                showPrizeList(prizes, isLoadingMore, false, hasMorePages, !noMoreData);
            } else if (TextUtils.equals(from, detailTag)) {
                //获取抽奖详情
                Prize prize = (Prize) object;
                ToastUtils.show("导入成功");
                RxBus.getDefault().post(226, prize);
                finish();
            }
        }
    }

    @Override
    public void onFailure(String from, String code, String errMsg) {
        if (!isFinishing()) {
            if (TextUtils.equals(from, listTag)) {
                // A failed first load drops the choice and shows the same empty view as an empty
                // result, so a tap on it retries. A failed load-more steps page back, keeps the rows
                // already shown and reports the error.
                if (!isLoadingMore) {
                    selectedPrize = null;
                    refreshLayout.finishRefresh(false);
                    showEmptyView(from);
                } else {
                    --page;
                    refreshLayout.finishLoadMore(false);
                    showError(errMsg);
                }
            } else {
                // A failed import shows the error and leaves both the screen and the current
                // choice as they were.
                showError(errMsg);
            }
        }
    }

    @Override
    public void onViewClick(View view,Object object) {
        int id = view.getId();
        if (id == R.id.public_title_left) {
            finish();
        } else if (id == R.id.public_title_right) {
            if(selectedPrize==null){//检查选中项
                ToastUtils.show("请选择要导入的草稿");
                return;
            }
            // Only the id is sent. The imported content comes from the detail answer, not from the
            // list row.
            importPresenter.getDetail(selectedPrize.getId());
        } else if (id == R.id.search_clear_iv) {
            // Search mode ends before the box is emptied, so the reload asks for page 1 without a
            // content parameter.
            isSearching = false;
            searchEditText.setText("");
            loadPrizes(false, false);
        } else if (id == R.id.public_empty_view) {
            onRefresh(refreshLayout);
        } else if (id == R.id.check_iv) {
            // The adapter passes the tapped row's Prize as object.
            selectedPrize= (Prize) object;
            // 先清空其他的
            for (int i = 0; i < prizes.size(); i++) {
                prizes.get(i).setCheck(false);
            }
            // 再设置当前的
            selectedPrize.setCheck(true);
            // Every row is redrawn because the previously ticked row can be anywhere in the list.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register in initData, so this activity leaves the bus once it is
        // destroyed.
        RxBus.getDefault().unregister(this);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshlayout) {
        loadPrizes(false, false);
    }
}
