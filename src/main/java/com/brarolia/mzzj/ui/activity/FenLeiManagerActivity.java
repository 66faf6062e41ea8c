/*
 * Lists the current user's categories and lets them be added, edited, deleted, pinned to the top
 * or reordered by drag. initData starts the list request, registers on RxBus and wires the
 * RecyclerView to an ItemTouchHelper; onSuccess then shows either the list or the empty view.
 * Pinning and dragging both upload the whole order as JSON through SortFenLeiPresenter, and
 * isTopping records which of the two is running; only a pin reply reloads the list. A successful
 * delete and RxBus event 150 also reload it, and event 147 carries a drag's positions.
 */
package com.brarolia.mzzj.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.brarolia.mzzj.R;
import com.brarolia.mzzj.app.AMTApplication;
import com.brarolia.mzzj.bean.FenLei;
import com.brarolia.mzzj.bean.FenLeiAddSucBean;
import com.brarolia.mzzj.presenter.DelFenLeiPresenter;
import com.brarolia.mzzj.presenter.GetFenLeiListPresenter;
import com.brarolia.mzzj.presenter.SortFenLeiPresenter;
import com.brarolia.mzzj.common.adapter.FenLeiAdapter;
import com.brarolia.mzzj.view.base.BaseActivity2;
import com.brarolia.mzzj.util.ActivityUtils;
import com.brarolia.mzzj.util.ClickUtils;
import com.brarolia.mzzj.util.ToastUtils;
import com.brarolia.mzzj.rxbus.EventThread;
import com.brarolia.mzzj.rxbus.RxBus;
import com.brarolia.mzzj.rxbus.RxSubscribe;
import com.brarolia.mzzj.ui.widget.DragItemCallback;
import com.brarolia.mzzj.ui.widget.PublicTitle;

import java.util.ArrayList;
import java.util.List;

/**
 * @work 分类管理页面
 */
public class FenLeiManagerActivity extends BaseActivity2 {

    PublicTitle titleBar;

    NestedScrollView emptyView;
    RecyclerView fenLeiRv;
    RelativeLayout addFenLeiRl;
    LinearLayout contentLl;

    FenLeiAdapter fenLeiAdapter;
    GetFenLeiListPresenter fenLeiListPresenter;
    DelFenLeiPresenter deletePresenter;
    SortFenLeiPresenter sortPresenter;

    String getListTag = "GetFenLeiListPresenter";
    String deleteTag = "DelFenLeiPresenter";
    String sortTag = "SortFenLeiPresenter";

    private List<FenLei> fenLeiList; // 分类的列表数据源

    /**
     * Assigned the same list object as fenLeiList, so reordering through it also reorders
     * fenLeiList.
     */
    private List<FenLei> workingList;// 操作的数据源（同fenLeiList）

    /**
     * Checked in onSuccess: a sort reply refreshes the list and shows a toast only while this is
     * true.
     */
    boolean isTopping = false; // 用来标识是（置顶操作）还是（拖拽的排序操作）
    /**
     * Rebuilt before each upload, with one bean per category holding only its id, in list order.
     */
    private List<FenLeiAddSucBean> sortBeans = new ArrayList<>(); // 排序的list列表（上传数据的时候用）

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fenlei_manager;
    }

    @Override
    protected int getTitleBarMode() {
        return 0;
    }

    /**
     * Hides the content while keeping its layout space, and shows the empty view. Used both for an
     * empty list and for a failed list request.
     */
    public void showEmptyView(String tag) {
        contentLl.setVisibility(View.INVISIBLE);
        // 显示空
        emptyView.setVisibility(View.VISIBLE);
        ClickUtils.setClickListener(emptyView, this);
    }

    @Override
    public void onClick(View v, Object o) {
        int id = v.getId();
        if (id == R.id.public_title_left) {
            finish();
        } else if (id == R.id.add_fenlei_rl) {//新增分类
            ActivityUtils.startActivity(this, AddFenLeiActivity.class, false);
        } else if (id == R.id.tv_delete) { //删除分类
            FenLei fenLei = (FenLei) o;
            // The delete and sort presenters are each created on first use and reused afterwards.
            if (deletePresenter == null) {
                deletePresenter = new DelFenLeiPresenter(deleteTag, this);
            }
            deletePresenter.deleteFenLei(fenLei.getId());
        } else if (id == R.id.tv_top) { //置顶
            // 置顶直接更改提交
            isTopping = true;
            // Finds the tapped id. If it is already first, nothing is sent. If it is not found,
            // position stays 0, the order is unchanged, and the order is still uploaded.
            workingList = fenLeiList;
            FenLei fenLei = (FenLei) o;
            int position = 0;
            // The loop scans the whole list. If the first element matches, it returns at once;
            // among other duplicate ids, the last match wins.
            for (int j = 0; j < workingList.size(); j++) {
                if (TextUtils.equals(workingList.get(j).getId(), fenLei.getId())) {
                    if (j == 0) {
                        // 已经是第一个了，无需再置顶
                        return;
                    }
                    position = j;
                }
            }
            // 更改顺序
            workingList.add(0,workingList.remove(position));
            sortBeans = new ArrayList<>();
            for (int j = 0; j < workingList.size(); j++) {
                FenLeiAddSucBean bean = new FenLeiAddSucBean();
                bean.setId(workingList.get(j).getId());
                sortBeans.add(bean);
            }
            // The beans are written as a JSON array in the new order, e.g. three beans for c, a,
            // b.
            ObjectMapper objectMapper = new ObjectMapper();
            String jsonStr = null;
            try {
                jsonStr = objectMapper.writeValueAsString(sortBeans);
            } catch (JsonProcessingException e) {
                e.printStackTrace();
            }
            // 开始上传
            if (sortPresenter == null) { // 分类排序
                sortPresenter = new SortFenLeiPresenter(sortTag, this);
            }
            sortPresenter.sortFenLei(jsonStr);
        }else if(id==R.id.fenlei_rl) {//编辑分类
            FenLei fenLei = (FenLei) o;
            Intent intent = new Intent(this, AddFenLeiActivity.class);
            intent.putExtra("fenlei", fenLei);
            startActivity(intent);
        }


    }

    @Override
    public void onStart(String tag) {

    }

    @Override
    public void onEnd(String tag) {

    }

    @Override
    public void onError(String tag, String errorCode, String message) {
        ToastUtils.show(message);
        // A failed list request leaves the empty view showing. Other failures also go to the base
        // class's showError, after the toast.
        if (TextUtils.equals(tag, getListTag)) {
            showEmptyView(tag);
        } else {
            showError(message);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        RxBus.getDefault().unregister(this);
    }

    @Override
    public void onSuccess(String tag, Object data) {

        if (TextUtils.equals(getListTag, tag)) { // 获取列表成功
            // The list reply is cast unchecked. A null or empty list shows the empty view and does
            // not update the adapter's rows.
            fenLeiList = (List<FenLei>) data;
            workingList = fenLeiList;
            if (fenLeiList == null || fenLeiList.isEmpty()) {
                // 显示空
                showEmptyView(tag);
                return;
            }
            contentLl.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            fenLeiAdapter.setData(fenLeiList);
        } else if (TextUtils.equals(deleteTag, tag)) { // 删除分类成功
            // 重新获取分类列表
            ToastUtils.show("删除成功");
            fenLeiListPresenter.getFenLeiList(AMTApplication.getUserInfo().getUserId());
        } else if (TextUtils.equals(sortTag, tag) && isTopping) { //置顶
            // 重新获取分类列表
            ToastUtils.show("置顶成功");
            fenLeiListPresenter.getFenLeiList(AMTApplication.getUserInfo().getUserId());
        }
    }

    /**
     * Event 150 requests the list again for the current user.
     */
    @RxSubscribe(code = 150, observeOnThread = EventThread.MAIN)
    public void refresh(String s) {
        fenLeiListPresenter.getFenLeiList(AMTApplication.getUserInfo().getUserId());
    }

    @RxSubscribe(code = 147, observeOnThread = EventThread.MAIN)
    public void sort(String s) {
        isTopping = false; // 表示拖拽操作了
        // The payload is "from,to"; for example, "3,1" gives from 3 and to 1. A malformed string
        // makes parseInt throw, and an index outside the list makes get throw.
        String[] data = s.split(",");// [from+","+to]
        int from = Integer.parseInt(data[0]);
        int to = Integer.parseInt(data[1]);
        workingList = fenLeiList;
        String toId = workingList.get(to).getId();
        String fromId = workingList.get(from).getId();
        workingList.get(from).setId(fromId);
        workingList.get(to).setId(toId);

        // The upload takes fenLeiList's order as it stands when the event arrives.
        sortBeans = new ArrayList<>();
        for (int i = 0; i < workingList.size(); i++) {
            FenLeiAddSucBean bean = new FenLeiAddSucBean();
            bean.setId(workingList.get(i).getId());
            sortBeans.add(bean);
        }
        ObjectMapper objectMapper = new ObjectMapper();
        String jsonStr = null;
        try {
            jsonStr = objectMapper.writeValueAsString(sortBeans);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
        // 开始上传
        if (sortPresenter == null) { // 分类排序
            sortPresenter = new SortFenLeiPresenter(sortTag, this);
        }
        sortPresenter.sortFenLei(jsonStr);
    }

    @Override
    public void initData() {

        fenLeiListPresenter = new GetFenLeiListPresenter(getListTag, this);
        fenLeiListPresenter.getFenLeiList(AMTApplication.getUserInfo().getUserId());
        RxBus.getDefault().register(this);
        // 2.设置Recyclerview的相关属性
        LinearLayoutManager manager = new LinearLayoutManager(this);
        fenLeiRv.setHasFixedSize(true);
        fenLeiRv.setLayoutManager(manager);
        // The adapter reports taps to onClick, which expects the tapped FenLei as the second
        // argument for the delete, pin and edit ids.
        fenLeiAdapter = new FenLeiAdapter(this, this);
        fenLeiRv.setAdapter(fenLeiAdapter);

        // 2.初始化DragItemCallback,给Recyclerview设置触摸监听
        DragItemCallback dragItemCallback = new DragItemCallback();
        dragItemCallback.setAdapter(fenLeiAdapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(dragItemCallback);
        itemTouchHelper.attachToRecyclerView(fenLeiRv);
        //在这里拖拽监听，设置点击view开始拖拽
        fenLeiAdapter.setOnDragStartListener(new FenLeiAdapter.OnDragStartListener() {
            @Override
            public void onDragStart(FenLeiAdapter.ViewHolder viewHolder) {
                itemTouchHelper.startDrag(viewHolder);
            }
        });

    }

    @Override
    public void initListener() {

        ClickUtils.setClickListener(titleBar.getLeftIv(), this);

        ClickUtils.setClickListener(addFenLeiRl,this);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        titleBar = (PublicTitle) findViewById(R.id.public_title_fl);
        addFenLeiRl = (RelativeLayout) findViewById(R.id.add_fenlei_rl);
        emptyView = findViewById(R.id.nestedscrollview_empty);
        fenLeiRv = findViewById(R.id.fenlei_rv);
        contentLl = findViewById(R.id.content_ll);
        titleBar.setTitleTv("分类管理");
    }


}
