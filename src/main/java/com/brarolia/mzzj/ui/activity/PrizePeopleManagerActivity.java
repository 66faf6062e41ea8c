/*
 * Lists prize initiators in pages of 10 from a list presenter and shows them in a RecyclerView
 * inside a SmartRefreshLayout, with pull-to-refresh, load-more and an empty view that retries on
 * tap. Both presenters report back through onStart, onSuccess and onError, and the tag string
 * passed to each presenter tells the callbacks apart. Deleting a row opens a confirm dialog with
 * code 244; the RxBus subscriber for 244 calls the delete presenter, and a successful delete
 * reloads page 1. When the intent extra "isChoose" is true, a title-bar confirm button posts the
 * selected person on RxBus code 229 and closes the screen. The activity registers on RxBus in
 * initData and unregisters in onDestroy.
 */
package com.brarolia.mzzj.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.brarolia.mzzj.R;
import com.brarolia.mzzj.bean.PrizePeople;
import com.brarolia.mzzj.presenter.DelPrizePeoplePresenter;
import com.brarolia.mzzj.presenter.PrizePeopleListPresenter;
import com.brarolia.mzzj.common.adapter.PrizePeopleAdapter;
import com.brarolia.mzzj.view.base.BaseActivity2;
import com.brarolia.mzzj.util.ActivityUtils;
import com.brarolia.mzzj.util.ClickUtils;
import com.brarolia.mzzj.util.DensityUtil;
import com.brarolia.mzzj.util.ShapeUtils;
import com.brarolia.mzzj.util.ToastUtils;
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
 * 发起人管理
 */
public class PrizePeopleManagerActivity extends BaseActivity2 implements OnRefreshListener {

    PublicTitle publicTitle;
    RelativeLayout addPeopleLayout;
    RecyclerView recyclerView;
    SmartRefreshLayout refreshLayout;
    NestedScrollView emptyLayout;
    TextView emptyTv;

    PrizePeopleAdapter peopleAdapter;
    
    //当前选中状态的人
    private PrizePeople selectedPeople;

    //待删除的人
    private PrizePeople delPeople;

    /**
     * Starts at 1. A load-more request bumps it before sending, and an empty or failed load-more
     * steps it back so the next attempt asks for the same page again.
     */
    int pageNo = 1;

    /**
     * 加载更多时返回不足一页，即已没有更多数据
     */
    boolean hasMore;

    /**
     * 是否正在加载更多数据
     */
    boolean isLoadMore = false;
    /**
     * Every call to loadData in this class passes false here, so in onSuccess the check isLoadMore
     * && !isRefresh comes down to isLoadMore alone.
     */
    boolean isRefresh = false;

    /**
     * Holds the rows handed to the adapter. A first-page load replaces it with the returned list,
     * and a load-more appends to it. The check handler walks it to clear every check flag.
     */
    List<PrizePeople> peopleList = new ArrayList<>();

    DelPrizePeoplePresenter delPresenter;
    /**
     * The tag is passed to the presenter and compared in onSuccess and onError to tell a delete
     * response from a list response.
     */
    String delPresenterTag = "DelPrizePeoplePresenter";
    PrizePeopleListPresenter listPresenter;
    String listPresenterTag = "PrizePeopleListPresenter";

    /**
     * Read once from the intent. It decides whether the confirm button shows and is passed to the
     * adapter.
     */
    boolean isChoose = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_prize_people_manager;
    }

    @Override
    protected int getExtraLayoutId() {
        return 0;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the register in initData so that posts with codes 244 and 254 no longer reach
        // this finished activity.
        RxBus.getDefault().unregister(this);
    }

    /**
     * 加载发起人列表
     *
     * @param isLoadMore
     * @param isRefresh
     */
    private void loadData(boolean isLoadMore, boolean isRefresh) {
        // The flags outlive this call so that onSuccess and onError can tell which kind of request
        // a response belongs to. For example, from page 1 a load-more moves pageNo to 2 and sends
        // page=2, limit=10. A plain load resets pageNo to 1.
        this.isLoadMore = isLoadMore;
        this.isRefresh = isRefresh;
        if (isLoadMore) {
            //加载更多
            pageNo++;
        } else if (!isRefresh) {
            pageNo = 1;
        }
        Map<String, String> map = new HashMap<>();
        map.put("page", "" + pageNo);
        map.put("limit", "10");
        // The result arrives later through onSuccess or onError, not as a return value.
        listPresenter.loadList(map);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        isChoose = getIntent().getBooleanExtra("isChoose", false);
        peopleAdapter = new PrizePeopleAdapter(this,this,isChoose);
        publicTitle = findViewById(R.id.public_title_fl);
        addPeopleLayout = findViewById(R.id.add_people_rl);
        recyclerView = findViewById(R.id.people_rv);
        refreshLayout = findViewById(R.id.myswiperefresh);
        emptyLayout = findViewById(R.id.nestedscrollview_empty);
        emptyTv = findViewById(R.id.public_empty_view);
        publicTitle.setTitleTv("发起人管理");
        publicTitle.setDefaultStyle();
        // The confirm text is shown only in choose mode. The background shape below is applied in
        // both cases.
        if(isChoose){
            publicTitle.setRightTv(0,"确定");
            publicTitle.getRightTv().setTextSize(13);
            publicTitle.getRightTv().setTextColor(getResources().getColor(R.color.color_ffffff));
            publicTitle.getRightTv().setPadding(DensityUtil.dp2px(14),DensityUtil.dp2px(8),
                    DensityUtil.dp2px(14),DensityUtil.dp2px(8));
            publicTitle.getRightTv().setVisibility(View.VISIBLE);
        }else {
            publicTitle.getRightTv().setVisibility(View.GONE);
        }
        ShapeUtils.setShapeBackground(publicTitle.getRightTv(),0,0,3, R.color.color_f44c4c);
        
        refreshLayout.setRefreshHeader(new MzzjRefreshHeader(this));
        RefreshHeader refreshHeader = refreshLayout.getRefreshHeader();
        // The cast is guarded, so the title text is set only when the installed header really is a
        // MzzjRefreshHeader.
        if(refreshHeader instanceof MzzjRefreshHeader){
            ((MzzjRefreshHeader) refreshHeader).setTitleText("MZZJ");
        }
        refreshLayout.setPrimaryColorsId(R.color.color_00000000, R.color.color_000000);
        refreshLayout.setRefreshFooter(new MzzjRefreshFooter(this));
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                loadData(true, false);
            }
        });
        // A pull-down refresh goes through onRefresh, which reloads page 1.
        refreshLayout.setOnRefreshListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(peopleAdapter);
    }

    @Override
    public void initData() {
        RxBus.getDefault().register(this);
        delPresenter = new DelPrizePeoplePresenter(delPresenterTag,this);
        listPresenter = new PrizePeopleListPresenter(listPresenterTag,this);
        // The presenters are created just above, and loadData needs listPresenter, so the first
        // page-1 load must come after them.
        loadData(false, false);
    }

    @Override
    public void initListener() {
        ClickUtils.setOnClick(publicTitle.getLeftIv(), this);
        ClickUtils.setOnClick(publicTitle.getRightTv(),this);
        ClickUtils.setOnClick(addPeopleLayout,this);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        loadData(false, false);
    }

    @Override
    public void onStart(String tag) {
        // Stops both the refresh and load-more indicators as soon as any presenter request starts.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    @Override
    public void onFinish(String tag) {

    }

    @Override
    public void onError(String tag, String errorCode, String errorMsg) {
        // Responses that arrive after the activity has started finishing are dropped, so no views
        // are touched.
        if (isFinishing())
            return;
        if (TextUtils.equals(tag, listPresenterTag)) {
            // A failed first page swaps the list for the empty view. A failed load-more keeps what
            // is shown, steps the page back and toasts.
            if (!isLoadMore) {
                refreshLayout.finishRefresh(false);
                showEmpty(tag);
            } else {
                refreshLayout.finishLoadMore(false);
                pageNo--;
                showToast(errorMsg);
            }
        }else {
            // A failed delete only shows a toast, and the list stays as it is.
            showToast(errorMsg);
        }
    }

    @Override
    public void onSuccess(String tag, Object result) {
        if (isFinishing())
            return;
        if (TextUtils.equals(tag, listPresenterTag)) {
            // This is an unchecked cast. Responses tagged with the list tag are treated as a page
            // of PrizePeople.
            List<PrizePeople> pagePeople = (List<PrizePeople>) result;
            // An empty or null first page shows the empty view and stops here. An empty load-more
            // steps pageNo back and carries on with an empty list, so the adapter still gets its
            // flags.
            if (pagePeople == null || pagePeople.isEmpty()) {
                if (!isLoadMore) {
                    refreshLayout.finishRefresh(true);
                    showEmpty(tag);
                    return;
                }
                refreshLayout.finishLoadMore(true);
                pageNo--;
                if (pagePeople == null) {
                    pagePeople = new ArrayList<>();
                }
            }
            // This is true only for a load-more page with fewer than 10 rows. For example, a
            // load-more returning 4 rows gives hasMore true and hasFoot false, while a first page
            // of 4 rows gives hasMore false and hasFoot true.
            hasMore = pagePeople != null && pagePeople.size() < 10 && isLoadMore;

            if (isLoadMore && !isRefresh) {
                peopleList.addAll(pagePeople);
            } else {
                peopleList = pagePeople;
            }
            boolean hasData = true;
            // If a load-more from page 2 comes back empty, pageNo steps back to 1 and the page
            // size is 0, so hasData becomes false. A first page of 7 rows also gives false.
            if (pageNo == 1 && pagePeople.size() < 10)
                hasData = false;
            showList(peopleList, isLoadMore, false, hasData, !hasMore);
        }else if(TextUtils.equals(tag, delPresenterTag)){
            // Clears the selection, because the deleted row may have been selected, then reloads
            // from page 1.
            ToastUtils.show("已删除");
            selectedPeople = null;
            onRefresh(refreshLayout);
        }
    }

    /**
     * 显示数据列表
     *
     * @param people
     */
    private void showList(List<PrizePeople> people, boolean loadMore, boolean hasHead, boolean hasData, boolean hasFoot) {
        // showList and showEmpty flip the same two views in opposite directions.
        refreshLayout.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
        peopleAdapter.setData(people, loadMore, hasHead, hasData, hasFoot);
    }

    /**
     * 显示空白区
     *
     * @param tag
     */
    public void showEmpty(String tag) {
        emptyTv.setText(R.string.no_data);
        emptyLayout.setVisibility(View.VISIBLE);
        // The empty text becomes a retry button: a tap reaches onViewClick as public_empty_view
        // and reloads page 1.
        ClickUtils.setOnClick(emptyTv, this);
        refreshLayout.setVisibility(View.GONE);
    }

    @Override
    public void onViewClick(View view, Object obj) {
        int id = view.getId();
        if(id == R.id.public_title_left){
            finish();
        }else if(id == R.id.public_title_right){
            // A row or check tap sets selectedPeople, so either of them satisfies this check.
            if(selectedPeople==null){
                ToastUtils.show("请选择发起人");
                return;
            }
            // The selected PrizePeople is posted with code 229 before the screen closes.
            RxBus.getDefault().post(229,selectedPeople);
            finish();
        }else if(id == R.id.public_empty_view){
            onRefresh(refreshLayout);
        }else if(id == R.id.add_people_rl){
            ActivityUtils.startActivity(this,AddPrizePeopleActivity.class,false);
        }else if(id == R.id.people_rl){
            // A row tap only records the selection. It changes no check flags and does not redraw.
            selectedPeople = (PrizePeople) obj;
        }else if(id == R.id.check_iv){
            selectedPeople = (PrizePeople) obj;
            // Clears every row's flag first, so that only the tapped row ends up checked after the
            // redraw.
            for(int i=0; i<peopleList.size(); i++){
                peopleList.get(i).setCheck(false);
            }
            selectedPeople.setCheck(true);
            peopleAdapter.notifyDataSetChanged();
        }else if(id == R.id.edit_tv){
            PrizePeople editPeople = (PrizePeople) obj;
            Intent intent = new Intent(this, AddPrizePeopleActivity.class);
            // The tapped row is passed under "people" for editing. The add button opens the same
            // screen without this extra.
            intent.putExtra("people",editPeople);
            startActivity(intent);
        }else if(id == R.id.del_tv){
            // The row is remembered because the dialog's answer comes back later, through the
            // RxBus code 244 handled by clear().
            delPeople = (PrizePeople) obj;
            showConfirmDialog(244,"确定要删除发起人吗？",getString(R.string.dialog_cancel),
                    getString(R.string.dialog_sure),"2",true, 8);
        }
    }

    @RxSubscribe(code = 244, observeOnThread = EventThread.MAIN)
    public void clear(String tag) {
        // Deletes the row stored by the last delete tap, using its id.
        delPresenter.delete(delPeople.getId());
    }
    
    /**
     * Any RxBus post with code 254 reloads page 1 on the main thread.
     */
    @RxSubscribe(code = 254, observeOnThread = EventThread.MAIN)
    public void refresh(String tag) {
        onRefresh(refreshLayout);
    }
}
