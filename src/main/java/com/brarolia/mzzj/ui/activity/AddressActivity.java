/*
 * Lists the user's shipping addresses. When launched with "isPrize" true, tapping a row returns
 * that address to the caller; otherwise the tap opens it for editing. The whole list is fetched in
 * one request at start and again whenever RxBus code 262 arrives, and this class posts that code
 * itself after a delete. Deletion runs as a chain of RxBus events. The row's more icon stores
 * selectedAddress and opens an action sheet that answers on code 263. Its delete item opens a
 * confirm dialog that answers on code 264, and that handler sends the delete request. A failed or
 * empty list load switches to the empty state.
 */
package com.brarolia.mzzj.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brarolia.mzzj.R;
import com.brarolia.mzzj.bean.AddressBean;
import com.brarolia.mzzj.presenter.AddressListPresenter;
import com.brarolia.mzzj.presenter.DelAddressPresenter;
import com.brarolia.mzzj.view.adapter.AddressAdapter;
import com.brarolia.mzzj.view.base.BaseActivity2;
import com.brarolia.mzzj.common.dialog.ActionSheetDialog;
import com.brarolia.mzzj.util.ActivityUtils;
import com.brarolia.mzzj.util.ClickUtils;
import com.brarolia.mzzj.util.ToastUtils;
import com.brarolia.mzzj.rxbus.EventThread;
import com.brarolia.mzzj.rxbus.RxBus;
import com.brarolia.mzzj.rxbus.RxSubscribe;
import com.brarolia.mzzj.ui.widget.PublicTitle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddressActivity extends BaseActivity2 {

    PublicTitle titleBar;
    RecyclerView addressRecycler;
    AddressAdapter addressAdapter;
    /**
     * When true, a row tap returns the address as the activity result instead of opening the
     * editor.
     */
    boolean selectMode;
    List<AddressBean> addressList = new ArrayList<>();
    AddressListPresenter addressPresenter;
    String getAddressTag = "getAddressTag";
    RelativeLayout addAddressLayout;
    TextView hintTv;
    TextView emptyView;
    RelativeLayout emptyLayout;
    DelAddressPresenter delAddressPresenter;
    String delAddressTag = "DelAddressPresenter";
    /**
     * The row whose more icon was tapped last; read by the code 263 and 264 handlers.
     */
    private AddressBean selectedAddress;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_address;
    }

    @Override
    protected int getTitleType() {
        return 0;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        selectMode = this.getIntent().getBooleanExtra("isPrize", false);
        delAddressPresenter = new DelAddressPresenter(delAddressTag, this);
        titleBar = findViewById(R.id.public_title_fl);
        addressRecycler = findViewById(R.id.address_rv);
        emptyView = findViewById(R.id.public_empty_view);
        hintTv = findViewById(R.id.hint_tv);
        emptyLayout = findViewById(R.id.public_empty_view_rl);
        addAddressLayout = findViewById(R.id.add_address_rl);
        emptyView.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
        if (selectMode) {
            hintTv.setVisibility(View.VISIBLE);
            titleBar.setTitleTv("选择收货地址");
        } else {
            hintTv.setVisibility(View.GONE);
            titleBar.setTitleTv("我的收货地址");
        }
        addressAdapter = new AddressAdapter(this, this);
        addressRecycler.setLayoutManager(new LinearLayoutManager(this));
        addressRecycler.setAdapter(addressAdapter);
        // refreshAddress repeats this null check, so either path can create the presenter.
        if (addressPresenter == null) {
            addressPresenter = new AddressListPresenter(getAddressTag, this);
        }
        Map<String, String> params = new HashMap<>();
        params.put("page", "1");
        // A limit of Integer.MAX_VALUE with page 1 requests every address at once; this screen has
        // no load-more.
        params.put("limit", Integer.MAX_VALUE + "");
        addressPresenter.loadAddresses(params);
    }

    @Override
    public void initData() {
        // Subscribes the @RxSubscribe methods; onDestroy unregisters them.
        RxBus.getDefault().register(this);
    }

    @Override
    public void initListener() {
        ClickUtils.setOnClickListener(titleBar.getLeftIv(), this);
        ClickUtils.setOnClickListener(addAddressLayout, this);
    }

    @Override
    public void onRequestFailed(String tag, String code, String msg) {
        // A failed list load shows the empty state along with the message, while a failed delete
        // only shows the message.
        if (TextUtils.equals(tag, getAddressTag)) {
            showEmptyState();
            ToastUtils.showToast(msg);
        } else if (TextUtils.equals(tag, delAddressTag)) {
            ToastUtils.showToast(msg);
        }
    }

    @Override
    public void onLoadError(String tag) {
        hideLoading();
    }

    @Override
    public void onRequestStart(String tag) {
        // Shows a blocking loading dialog at request start; onLoadError hides it.
        showLoading(R.string.loading_hint, true);
    }

    @Override
    public void onRequestSuccess(String tag, Object response) {
        if (TextUtils.equals(tag, getAddressTag)) {
            List<AddressBean> addressBeans = (List<AddressBean>) response;
            // A null or empty response shows the empty state and keeps the previous addressList.
            if (addressBeans == null || addressBeans.isEmpty()) {
                showEmptyState();
                return;
            }
            this.addressList = addressBeans;
            showList();
            addressAdapter.setData(addressList);
        } else if (TextUtils.equals(tag, delAddressTag)) {
            // Posting 262 reaches refreshAddress on this same activity, so the list reloads after
            // the delete.
            RxBus.getDefault().post(262, "");
            ToastUtils.showToast("删除成功");
        }
    }

    @RxSubscribe(code = 264, observeOnThread = EventThread.MAIN)
    public void delAddress(String id) {
        if (selectedAddress == null) {
            return;
        }
        delAddressPresenter.deleteAddress(selectedAddress.getId());
    }

    @RxSubscribe(code = 262, observeOnThread = EventThread.MAIN)
    public void refreshAddress(String address) {
        if (addressPresenter == null) {
            addressPresenter = new AddressListPresenter(getAddressTag, this);
        }
        Map<String, String> params = new HashMap<>();
        params.put("page", "1");
        params.put("limit", Integer.MAX_VALUE + "");
        addressPresenter.loadAddresses(params);
    }

    @Override
    public void onViewClick(View view, Object data) {
        int id = view.getId();
        if (id == R.id.public_title_left) {
            finish();
        } else if (id == R.id.add_address_rl) {
            ActivityUtils.startActivity(this, EditAddressActivity.class, false);
        } else if (id == R.id.rl) {
            AddressBean bean = (AddressBean) data;
            // Puts the bean into the launching intent and returns it with RESULT_OK.
            if (selectMode) {
                Intent intent = getIntent();
                intent.putExtra("address", bean);
                setResult(RESULT_OK, intent);
                finish();
            } else {
                Intent it = new Intent(this, EditAddressActivity.class);
                it.putExtra("addressBean", bean);
                it.putExtra("isEdit", true);
                startActivity(it);
            }
        } else if (id == R.id.address_more_iv) {
            selectedAddress = (AddressBean) data;
            showMoreDialog();
        }
    }

    private void showMoreDialog() {
        String[] items = getResources().getStringArray(R.array.address_more);
        // the chosen item is posted back on RxBus code 263
        ActionSheetDialog dialog = new ActionSheetDialog(this, items, 5, 263);
        dialog.show();
    }

    @RxSubscribe(code = 263, observeOnThread = EventThread.MAIN)
    public void more(int position) {
        // Item 0 opens the editor for selectedAddress. Item 1 asks for confirmation, which answers
        // on code 264.
        if (position == 0) {
            Intent it = new Intent(this, EditAddressActivity.class);
            it.putExtra("addressBean", selectedAddress);
            it.putExtra("isEdit", true);
            startActivity(it);
        } else if (position == 1) {
            showConfirmDialog(264, getString(R.string.del_address_hint), getString(R.string.dialog_cancel), "确认删除", "2", true, 8);
        }
    }

    private void showEmptyState() {
        // The hint is hidden here even in select mode, and the empty view's drawables are removed
        // before the text is set.
        emptyLayout.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.VISIBLE);
        hintTv.setVisibility(View.GONE);
        addressRecycler.setVisibility(View.GONE);
        emptyView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        emptyView.setText("暂无收货地址~");
    }

    public void showList() {
        // The hint returns only in select mode, reversing what showEmptyState hid.
        if (selectMode) {
            hintTv.setVisibility(View.VISIBLE);
        }
        emptyView.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
        addressRecycler.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initData.
        RxBus.getDefault().unregister(this);
    }
}
