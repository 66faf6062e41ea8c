/*
 * Lists qualification types fetched by ZiZhiListPresenter and opens BrandAuthActivity for the one
 * the user taps. initView builds the presenter, the pull-to-refresh header and the list, then
 * issues the first request; each pull repeats the request through onRefresh. A successful result
 * replaces zizhiList, is saved through QualificationTypeDao and is handed to the adapter.
 * onLoadFinished closes both the refresh and load-more states.
 */
package com.brarolia.mzzj.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.brarolia.mzzj.R;
import com.brarolia.mzzj.bean.ZiZhiBean;
import com.brarolia.mzzj.database.dao.QualificationTypeDao;
import com.brarolia.mzzj.presenter.ZiZhiListPresenter;
import com.brarolia.mzzj.view.adapter.ZiZhiAdapter;
import com.brarolia.mzzj.view.base.BaseActivity2;
import com.brarolia.mzzj.view.dialog.MoreMenuDialog;
import com.brarolia.mzzj.util.AppManager;
import com.brarolia.mzzj.util.ClickUtils;
import com.brarolia.mzzj.util.ShapeUtils;
import com.brarolia.mzzj.util.ToastUtils;
import com.brarolia.mzzj.ui.widget.refresh.header.MzzjRefreshHeader;

import java.util.ArrayList;
import java.util.List;

public class ChooseZiZhiActivity extends BaseActivity2 implements OnRefreshListener {

    ImageView backIv;
    ImageView closeIv;
    ImageView moreIv;
    TextView titleText;
    LinearLayout titleRightLayout;
    SmartRefreshLayout refreshLayout;
    RecyclerView recyclerView;
    ZiZhiAdapter adapter;
    private ZiZhiBean selectedBean;
    ZiZhiListPresenter zizhiPresenter;
    List<ZiZhiBean> zizhiList = new ArrayList<>();

    /**
     * Tag given to the presenter. Unlike the subject screen, onRequestSuccess here does not check
     * the tag.
     */
    String presenterTag = "ZiZhiListPresenter";


    @Override
    public void onViewClick(View v, Object data) {
        int id = v.getId();
        if (id == R.id.close_iv) {
            AppManager.getInstance().finishToActivity(MainActivity.class);
        } else if (id == R.id.back_iv) {
            finish();
        } else if (id == R.id.title_more_iv) {
            new MoreMenuDialog(this).show();
        } else if (id == R.id.rl) {
            selectedBean = (ZiZhiBean) data;
            Intent intent = new Intent(this, BrandAuthActivity.class);
            intent.putExtra("ziZhiId", selectedBean.getId());
            intent.putExtra("ziZhiName", selectedBean.getTitle());
            startActivity(intent);
        }
    }

    @Override
    public void onRequestFail(String TAG, String resultCode, String msg) {
        // Failures only show the message; the adapter keeps whatever list it last received.
        ToastUtils.showToast(msg);
    }

    @Override
    public void onLoadFinished(String TAG) {
        // Both states are finished, so whichever gesture started the load is closed.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    @Override
    public void onRequestSuccess(String TAG, Object data) {
        // The new list replaces the old one instead of being appended to it. The cast assumes the
        // presenter returns a List of ZiZhiBean.
        zizhiList = (List<ZiZhiBean>) data;
        // The list is written to the local table before it is displayed.
        QualificationTypeDao.getInstance().insert(zizhiList);
        adapter.setData(zizhiList);
    }

    @Override
    public void onHint(String TAG) {

    }


    /**
     * Left empty because initView already issues the first request.
     */
    @Override
    public void loadData() {

    }

    @Override
    public void bindClickListeners() {
        ClickUtils.setDebounceClick(backIv, this);
        ClickUtils.setDebounceClick(closeIv, this);
        ClickUtils.setDebounceClick(moreIv, this);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setStatusBar(true, true, findViewById(R.id.vStatusBar));
        zizhiPresenter = new ZiZhiListPresenter(presenterTag, this);
        backIv = findViewById(R.id.back_iv);
        closeIv = findViewById(R.id.close_iv);
        moreIv = findViewById(R.id.title_more_iv);
        titleText = findViewById(R.id.title_tv);
        titleRightLayout = findViewById(R.id.title_right_ll);
        titleText.setText("选择资质类型");
        ShapeUtils.setShape(titleRightLayout, 1f, R.color.color_20969696, 25, R.color.color_ffffff);
        refreshLayout = findViewById(R.id.myswiperefresh);
        recyclerView = findViewById(R.id.zizhi_rv);
        refreshLayout.setRefreshHeader(new MzzjRefreshHeader(this));
        RefreshHeader refreshHeader = refreshLayout.getRefreshHeader();
        // The instanceof check limits the title call to the custom header type.
        if (refreshHeader instanceof MzzjRefreshHeader) {
            ((MzzjRefreshHeader) refreshHeader).setTitle("MZZJ");
        }
        refreshLayout.setPrimaryColorsId(R.color.color_00000000, R.color.color_000000);
        refreshLayout.setOnRefreshListener(this);
        adapter = new ZiZhiAdapter(this, this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // The first load starts only after the adapter is attached, so onRequestSuccess has an
        // adapter to fill.
        zizhiPresenter.request();
    }

    @Override
    protected int getTitleBarType() {
        return 0;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_choose_zizhi;
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Recreates the presenter if it is missing before the list is requested again.
        if (zizhiPresenter == null) {
            zizhiPresenter = new ZiZhiListPresenter(presenterTag, this);
        }
        zizhiPresenter.request();
    }
}
