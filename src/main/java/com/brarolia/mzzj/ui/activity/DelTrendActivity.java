/*
 * Lets the user tick several of their own posts in a paged, searchable list and delete them in one
 * request. loadTrends builds the query for the list presenter, and the reply comes back through
 * onSuccess or onFailure, matched by trendListTag; there the page is merged into trends and handed
 * to TrendAdapter. Taps from the adapter and the toolbar arrive in onViewClick, which keeps each
 * Trend's check flag, checkedTrends and the select-all label in step. The delete button opens a
 * confirm dialog with code 145, the code del subscribes to on RxBus; del sends the joined ids, and
 * a successful delete reloads from page 1. RxBus registration in initView is paired with
 * unregistration in onDestroy.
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
import com.brarolia.mzzj.app.AMTApplication;
import com.brarolia.mzzj.bean.Trend;
import com.brarolia.mzzj.presenter.BatchDelPresenter;
import com.brarolia.mzzj.presenter.UserTrendPresenter2;
import com.brarolia.mzzj.view.adapter.TrendAdapter;
import com.brarolia.mzzj.view.base.BaseActivity2;
import com.brarolia.mzzj.util.ToastUtils;
import com.brarolia.mzzj.util.ClickUtils;
import com.brarolia.mzzj.util.ShapeUtils;
import com.brarolia.mzzj.util.KeyboardUtils;
import com.brarolia.mzzj.rxbus.EventThread;
import com.brarolia.mzzj.rxbus.RxBus;
import com.brarolia.mzzj.rxbus.RxSubscribe;
import com.brarolia.mzzj.ui.widget.PublicTitle;
import com.brarolia.mzzj.ui.widget.refresh.header.MzzjRefreshHeader;
import com.brarolia.mzzj.ui.widget.MzzjRefreshFooter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 批量删除动态
 */
public class DelTrendActivity extends BaseActivity2 implements OnRefreshListener {
    /**
     * These view fields are assigned in initView and stay null until it runs.
     */
    PublicTitle titleBar;
    RelativeLayout searchLayout;
    EditText searchEditText;
    ImageView searchClearIv;
    TextView checkAllTv;
    TextView deleteTv;
    RecyclerView trendRecyclerView;
    NestedScrollView emptyScrollView;
    TextView emptyView;
    SmartRefreshLayout refreshLayout;

    TrendAdapter trendAdapter;
    UserTrendPresenter2 trendListPresenter;
    BatchDelPresenter batchDelPresenter;
    /**
     * Each presenter is built with one of these tags, and onSuccess and onFailure compare against
     * them to tell which request a reply belongs to.
     */
    String trendDelTag = "DynamicBatchDelPresenter";
    String trendListTag = "UserTrendListPresenter";

    /**
     * This is the list the adapter shows, and adapter positions index into it. A fresh load or
     * refresh replaces it with the reply list, and a load-more appends to it.
     */
    List<Trend> trends = new ArrayList<>();

    /**
     * Holds the 1-based number of the last requested page. It steps back by one when a next-page
     * request fails or returns nothing.
     */
    int page = 1;

    /**
     * These are copied from the loadTrends arguments and read back when the reply arrives, to
     * choose between replacing and appending.
     */
    boolean isLoadingMore = false;
    boolean isRefreshing = false;
    boolean pendingFlag;
    boolean noMoreData;

    /**
     * This flag drives the select-all toggle. While it is false, the next select-all tap ticks
     * every item; while it is true, the tap clears them. Unticking a single item, and every list
     * reply that gets past the empty fresh-load branch, reset it to false.
     */
    boolean allChecked = false;

    /**
     * Holds the ticked trends in the order they were ticked. These are the same objects as in
     * trends, so remove and contains depend on Trend equality; del joins their ids.
     */
    List<Trend> checkedTrends = new ArrayList<>();
    /**
     * These hold the tapped image view and its row index, so the exit shared-element callback can
     * map the returning transition back to that view.
     */
    private View sharedElementView;
    /**
     * Holds the extras handed back by the image viewer on reenter. The shared-element callback
     * consumes them once.
     */
    private Bundle reenterBundle;
    //退出动画相关
    private int clickedPosition;
    /**
     * Set when a non-empty search is submitted and cleared by the clear button. It makes
     * loadTrends send the content filter and switches the empty-state text.
     */
    private boolean isSearching = false;

    /**
     * With isLoadMore true, the next page is requested, e.g. page 1 becomes 2 before the call.
     * With both flags false, loading starts again from page 1. With only isRefresh true, the
     * current page is kept. Both flags are stored so onSuccess and onFailure know how to merge the
     * reply. The content filter is sent only while isSearching is set.
     */
    private void loadTrends(boolean isLoadMore, boolean isRefresh) {
        this.isLoadingMore = isLoadMore;
        this.isRefreshing = isRefresh;
        if (isLoadMore)
            page++;
        else {
            if (!isRefresh)
                page = 1;
        }
        Map<String, String> param = new HashMap<>();
        // limit is fixed at 10, which onSuccess compares against to judge whether a load-more page
        // was short.
        param.put("user_id", AMTApplication.getUserInfo().getUserId());
        param.put("page", page + "");
        param.put("limit", "10");
        if (isSearching)
            param.put("content", searchEditText.getText().toString().trim());
        trendListPresenter.getTrendList(param);
    }

    /**
     * Hides the empty view, shows the list, and gives the adapter the whole list together with the
     * load-mode flags.
     */
    private void showTrends(List<Trend> trends, boolean isLoadMore, boolean refreshing, boolean footerShown, boolean hasMore) {
        refreshLayout.setVisibility(View.VISIBLE);
        emptyScrollView.setVisibility(View.GONE);
        trendAdapter.setData(trends, isLoadMore, refreshing, footerShown, hasMore);

    }


    /**
     * msg is not used; the text depends only on isSearching. Binding emptyView here lets a tap on
     * it reload through the public_empty_view case.
     */
    public void showEmptyState(String msg) {
        if (isSearching) {
            emptyView.setText(R.string.no_search);
            emptyView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            emptyView.setText(R.string.no_trend);
            emptyView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        emptyScrollView.setVisibility(View.VISIBLE);
        ClickUtils.bindClick(emptyView, this);
        refreshLayout.setVisibility(View.GONE);
    }

    @Override
    public void onViewClick(View v, Object data) {
        switch (v.getId()) {
            case R.id.public_title_left:
                finish();
                break;
            case R.id.check_iv:
                // For the check box, data is the row index into trends.
                int position = (int) data;
                Trend checkTrend = trends.get(position);
                if (checkTrend.isCheck()) {
                    // Unticking any one item resets allChecked, so the next select-all tap selects
                    // again instead of clearing.
                    allChecked = false;
                    checkTrend.setCheck(false);
                    checkedTrends.remove(checkTrend);
                } else {
                    checkTrend.setCheck(true);
                    checkedTrends.add(checkTrend);
                }
                checkAllTv.setText("全选(" + checkedTrends.size() + ")");
                // The filled check icon shows only when every loaded trend is ticked, for example
                // 10 loaded and 10 ticked.
                if (trends.size() == checkedTrends.size()) {
                    checkAllTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.red_check_p, 0, 0, 0);
                } else {
                    checkAllTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.red_check_n, 0, 0, 0);
                }
                trendAdapter.notifyItemChanged(position);
                break;
            case R.id.check_num_tv:
                // When allChecked is false, each trend is ticked and added once, with contains
                // preventing duplicates. When it is true, each trend is unticked and removed.
                for (int i = 0; i < trends.size(); i++) {
                    if (allChecked) {
                        checkedTrends.remove(trends.get(i));
                        trends.get(i).setCheck(false);
                    } else {
                        if (!checkedTrends.contains(trends.get(i))) {
                            checkedTrends.add(trends.get(i));
                        }
                        trends.get(i).setCheck(true);
                    }
                }
                checkAllTv.setText("全选(" + checkedTrends.size() + ")");
                if (trends.size() == checkedTrends.size()) {
                    checkAllTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.red_check_p, 0, 0, 0);
                } else {
                    checkAllTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.red_check_n, 0, 0, 0);
                }
                trendAdapter.notifyDataSetChanged();

                // The flag is flipped after the loop so the loop reads the state from before this
                // tap.
                allChecked = !allChecked;
                break;
            case R.id.add_tv:
                if (checkedTrends.size() <= 0) {
                    ToastUtils.show("请选择要删除的动态");
                    return;
                }
                // The delete itself is not sent here. It is sent from del, which listens for this
                // dialog's code 145.
                showConfirmDialog(145, "删除后将不可恢复，确定要删除已选中的" + checkedTrends.size() + "件商品", getString(R.string.dialog_cancel), getString(R.string.dialog_sure), "2", true, 8);
                break;
            case R.id.trend_rl:
                // For a row tap, data is the Trend itself, not its index.
                Trend trend = (Trend) data;
                Intent intent = new Intent(this, TrendDetailActivity.class);
                intent.putExtra("trendId", trend.getId());
                startActivity(intent);
                break;
            case R.id.public_image_view:
                // data has the form "imageIndex|rowIndex". For example, "2|5" opens the images of
                // row 5 at picture 2 and remembers 5 as clickedPosition.
                String positions = (String) data;
                clickedPosition = Integer.parseInt(positions.split("\\|")[1]);
                sharedElementView = v;

                Intent i = new Intent(this, TouchImageViewActivity.class);
                i.putExtra("images", trends.get(Integer.parseInt(positions.split("\\|")[1])).getDynamic_img());
                i.putExtra("position", Integer.parseInt(positions.split("\\|")[0]));
                i.putExtra("trend", trends.get(clickedPosition));
                i.putExtra("isUserTrend", false);
                // The transition name is the tapped image's own entry in the row's '|'-separated
                // image list. The exit callback uses the same key.
                ActivityOptionsCompat options =
                        ActivityOptionsCompat.makeSceneTransitionAnimation(this, v,
                                trends.get(Integer.parseInt(positions.split("\\|")[1])).getDynamic_img().split("\\|")[Integer.parseInt(positions.split("\\|")[0])]);   // The String is a unique String
                // associated with the image.
                ContextCompat.startActivity(this, i, options.toBundle());

                break;
            case R.id.public_empty_view:
                onRefresh(refreshLayout);
                break;
            case R.id.search_clear_iv:
                // Clearing the search turns off the filter, empties the selection and its count,
                // and reloads from page 1.
                isSearching = false;
                searchEditText.setText("");
                checkedTrends.clear();
                checkAllTv.setText("全选");
                loadTrends(false, false);
                break;
        }

    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Registration lets del receive code 145.
        RxBus.getDefault().register(this);
        refreshLayout = findViewById(R.id.swipeRefreshLayout);
        trendRecyclerView = findViewById(R.id.trend_rv);
        emptyScrollView = findViewById(R.id.nestedscrollview_empty);
        emptyView = findViewById(R.id.public_empty_view);
        titleBar = findViewById(R.id.public_title_fl);
        checkAllTv = findViewById(R.id.check_num_tv);
        deleteTv = findViewById(R.id.add_tv);
        searchLayout = findViewById(R.id.search_rl);
        searchEditText = findViewById(R.id.search_et);
        searchClearIv = findViewById(R.id.search_clear_iv);
        ShapeUtils.setShapeBackground(searchLayout, 0.0F, 0, 4, R.color.color_ffffff);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_del_trend;
    }

    @Override
    protected int getTopOffset() {
        return 0;
    }

    @RxSubscribe(code = 145, observeOnThread = EventThread.MAIN)
    public void del(String msg) {
        StringBuffer ids = new StringBuffer();
        for (int i = 0; i < checkedTrends.size(); i++) {
            if (i == checkedTrends.size() - 1) {
                ids.append(checkedTrends.get(i).getId());
            } else {
                ids.append(checkedTrends.get(i).getId()).append("|");
            }
        }
        batchDelPresenter.batchDelete(ids.toString());
    }

    @Override
    public void onLoadFinish(String method) {
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Reloads from page 1 and clears the selection and its count in the label.
        loadTrends(false, false);
        checkedTrends.clear();
        checkAllTv.setText("全选");
    }

    @Override
    public void onRefreshFinish(String method) {
        // Both indicators are ended because the same callback serves a refresh and a load-more.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    /**
     * Nothing is touched once the activity is finishing. A failed fresh load shows the empty
     * state; a failed next-page load keeps the current list, steps page back and shows the error.
     */
    @Override
    public void onFailure(String method, String code, String msg) {
        if (isFinishing())
            return;
        if (TextUtils.equals(method, trendListTag)) {
            if (!isLoadingMore) {
                refreshLayout.finishRefresh(false);
                showEmptyState(method);
            } else {
                refreshLayout.finishLoadMore(false);
                page -= 1;
                showError(msg);
            }
        } else {
            showError(msg);
        }
    }

    @Override
    public void onActivityReenter(int requestCode, Intent data) {
        super.onActivityReenter(requestCode, data);
        // The copied extras carry the picture the viewer ended on under "index", which the exit
        // callback reads.
        reenterBundle = new Bundle(data.getExtras());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.getDefault().unregister(this);
    }

    @Override
    public void onSuccess(final String method, Object data) {
        if (TextUtils.equals(method, trendListTag)) {
            // The reply is cast without a check, so the list presenter must deliver a List of
            // Trend for this tag.
            List<Trend> list = (List<Trend>) data;
            if (list == null || list.isEmpty()) {
                // An empty fresh load clears trends and shows the empty state instead of the list.
                if (!isLoadingMore) {
                    refreshLayout.finishRefresh(true);
                    trends.clear();
                    allChecked = false;
                    showEmptyState(method);
                    return;
                } else {
                    // An empty next page is treated as the end. page steps back, so the next
                    // load-more asks for the same page again, and an empty list is appended.
                    allChecked = true;
                    page -= 1;
                    list = new ArrayList<>();
                }
            }
            allChecked = false;
            // This is true only for a load-more reply with fewer than 10 items, for example 4
            // items on page 3.
            noMoreData = list != null && (list.size() < 10 && isLoadingMore);
            // Only a plain load-more appends. A fresh load or refresh makes trends the reply list
            // object itself.
            if (isLoadingMore && !isRefreshing) {
                refreshLayout.finishLoadMore(true);
                trends.addAll(list);
            } else {
                refreshLayout.finishRefresh(true);
                trends = list;
            }

            // The select-all icon is checked again against the new list size.
            if (trends.size() == checkedTrends.size()) {
                checkAllTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.red_check_p, 0, 0, 0);
            } else {
                checkAllTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.red_check_n, 0, 0, 0);
            }


            //设置监听器
            ActivityCompat.setExitSharedElementCallback(this, new SharedElementCallback() {
                @Override
                public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                    if (reenterBundle != null && sharedElementView != null) {
                        //根据当前position设置配置参数
                        int position = reenterBundle.getInt("index", 0);
                        sharedElements.clear();
                        names.clear();
                        // The mapping is made only while the tapped view's parent and grandparent
                        // exist. Clearing reenterBundle limits it to once per return.
                        if (sharedElementView.getParent() != null && sharedElementView.getParent().getParent() != null) {
                            //此处最重要,根据Transition的名字,告诉系统按照此控件的动画进行
                            sharedElements.put(trends.get(clickedPosition).getDynamic_img().split("\\|")[position]
                                    , sharedElementView);
                            reenterBundle = null;
                        }
                    }
                }
            });

            if (page == 1 && list.size() == 0) {
            } else {
            }
            // refreshing, footerShown and hasMore are always passed as false here.
            showTrends(trends, isLoadingMore, false, false, false);


        } else if (TextUtils.equals(trendDelTag, method)) {
            ToastUtils.show("批量删除成功");
            // After a successful delete, onRefresh reloads page 1 and drops the now-stale
            // selection.
            onRefresh(refreshLayout);
        }
    }


    @Override
    public void initData() {
        titleBar.setTitleTv("批量删除");
        titleBar.initStyle();
        // The presenters are created before the first loadTrends, which calls trendListPresenter.
        trendListPresenter = new UserTrendPresenter2(trendListTag, this);
        batchDelPresenter = new BatchDelPresenter(trendDelTag, this);

        refreshLayout.setRefreshHeader(new MzzjRefreshHeader(this));
        com.scwang.smart.refresh.layout.api.RefreshHeader refreshHeader = refreshLayout.getRefreshHeader();
        if (refreshHeader instanceof MzzjRefreshHeader)
            ((MzzjRefreshHeader) refreshHeader).setTitleText("MZZJ");
        refreshLayout.setPrimaryColorsId(R.color.color_00000000, R.color.color_000000);
        refreshLayout.setRefreshFooter(new MzzjRefreshFooter(this));
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Pulling up requests the next page and appends it.
                loadTrends(true, false);
            }
        });
        refreshLayout.setOnRefreshListener(this);

        trendAdapter = new TrendAdapter(this, this);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        trendRecyclerView.setHasFixedSize(false);
        trendRecyclerView.setLayoutManager(manager);
        trendRecyclerView.setAdapter(trendAdapter);

        // The first load starts at page 1, with no filter and no refresh flag.
        loadTrends(false, false);


    }

    @Override
    public void initListener() {
        ClickUtils.bindClick(titleBar.getLeftIv(), this);
        ClickUtils.bindClick(checkAllTv, this);
        ClickUtils.bindClick(deleteTv, this);
        ClickUtils.bindClick(searchClearIv, this);
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The clear icon is visible only while the field has text.
                if (editable.length() > 0) {
                    searchClearIv.setVisibility(View.VISIBLE);
                } else {
                    searchClearIv.setVisibility(View.GONE);
                }
            }
        });

        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled, and returning true consumes it.
                // Text made only of spaces passes the empty check and is sent trimmed.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (TextUtils.isEmpty(searchEditText.getText().toString())) {
                        ToastUtils.show(getResources().getString(R.string.input_keywords));
                    } else {
                        KeyboardUtils.hideKeyboard(searchEditText);
                        isSearching = true;
                        checkedTrends.clear();
                        checkAllTv.setText("全选");
                        loadTrends(false, false);
                    }
                    return true;
                }
                return false;
            }
        });

    }
}
