/*
 * Shows the accounts saved in the local UserInfoDao store and lets the user pick one to log in as,
 * add another, or delete one. initData registers with RxBus and hands the stored list to the
 * adapter. A row tap only records and highlights currentUser. The right title button then sends a
 * login request tagged loginTag, and onRequestSuccess saves the returned user to SpUtils, the
 * application and the DAO before opening MainActivity. Deletion opens a confirm dialog with code
 * 146, the same RxBus code that clear subscribes to. Both actions act on currentUser, and the
 * RxBus registration is released in onDestroy.
 */
package com.brarolia.mzzj.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brarolia.mzzj.R;
import com.brarolia.mzzj.app.AMTApplication;
import com.brarolia.mzzj.bean.UserInfo;
import com.brarolia.mzzj.db.dao.UserInfoDao;
import com.brarolia.mzzj.presenter.LoginPresenter2;
import com.brarolia.mzzj.view.adapter.SwitchAccountAdapter;
import com.brarolia.mzzj.view.base.BaseActivity2;
import com.brarolia.mzzj.util.ActivityUtils;
import com.brarolia.mzzj.util.ClickUtils;
import com.brarolia.mzzj.util.DensityUtil;
import com.brarolia.mzzj.util.ShapeUtils;
import com.brarolia.mzzj.util.SpUtils;
import com.brarolia.mzzj.util.ToastUtils;
import com.brarolia.mzzj.rxbus.EventThread;
import com.brarolia.mzzj.rxbus.RxBus;
import com.brarolia.mzzj.rxbus.RxSubscribe;
import com.brarolia.mzzj.ui.widget.PublicTitle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @description：切换账号
 */
public class ChangeAccountActivity extends BaseActivity2 {
    PublicTitle titleBar;
    RelativeLayout addAccountLayout;//添加账号按钮
    RecyclerView accountRecyclerView;
    SwitchAccountAdapter accountAdapter;
    List<UserInfo> accountList = new ArrayList<>();
    LoginPresenter2 loginPresenter;
    /**
     * Tag given to LoginPresenter2 so that the request callbacks can tell the login result apart
     * from other requests.
     */
    String loginTag = "login";

    /**
     * Account last tapped in the list or picked for deletion. It is null until a row is tapped and
     * is set back to null after each deletion, and the login button refuses to proceed while it is
     * null.
     */
    private UserInfo currentUser;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_account;
    }

    @Override
    protected int getTitleStyle() {
        return 0;
    }

    @Override
    public void onRequestStart(String tag) {
    }

    @Override
    public void onRequestEnd(String tag) {
    }

    @Override
    public void onRequestSuccess(String tag, Object result) {
        // Results that arrive after the activity has started finishing are dropped, so no
        // preferences are written and no screen is opened after leaving.
        if (isFinishing()) {
            return;
        }
        // Only the login result is handled. The new token, VIP flags, login flag and user id are
        // stored before MainActivity is opened, so the next screen sees the new account.
        if (TextUtils.equals(loginTag, tag)) {
            UserInfo userInfo = (UserInfo) result;
            SpUtils.put("KEY_TOKEN", userInfo.getToken());
            AMTApplication.setUserInfo(userInfo);
            UserInfoDao.getInstance().insert(userInfo);
            SpUtils.put("KEY_IS_VIP", userInfo.getIs_vip());
            SpUtils.put("KEY_IS_DK", userInfo.getDk_is_vip());
            SpUtils.put("KEY_IS_LOGIN", true);
            SpUtils.put("KEY_LOGIN_USERID", userInfo.getUserId());
            ActivityUtils.startActivity(this, MainActivity.class, true);
            ToastUtils.showSuccess("登录成功");
        }
    }

    @Override
    public void onRequestFailed(String tag, String status, String msg) {
        if (isFinishing()) {
            return;
        }
        // Either a status of "-2" from any request or any failure of the login request clears the
        // login state and sends the user to LoginActivity. KEY_TOKEN is not cleared here, so it
        // keeps the token written when login was tapped.
        if (TextUtils.equals("-2", status) | TextUtils.equals(loginTag, tag)) {
            SpUtils.put("KEY_IS_LOGIN", false);
            AMTApplication.setUserInfo(null);
            SpUtils.put("KEY_LOGIN_USERID", "0");
            ActivityUtils.startActivity(this, LoginActivity.class, true);
        }
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // The adapter is given the stored logged-in user id, or "0" when none is stored.
        accountAdapter = new SwitchAccountAdapter(this, this, (String) SpUtils.get("KEY_LOGIN_USERID", "0"));
        titleBar = (PublicTitle) findViewById(R.id.public_title_fl);
        addAccountLayout = (RelativeLayout) findViewById(R.id.add_account_rl);
        accountRecyclerView = (RecyclerView) findViewById(R.id.account_rv);
        titleBar.setRight(0, "确定");
        titleBar.getRightTv().setTextColor(getResources().getColor(R.color.color_ffffff));
        titleBar.getRightTv().setPadding(DensityUtil.dp2px(16.0F), DensityUtil.dp2px(8.0F), DensityUtil.dp2px(16.0F), DensityUtil.dp2px(8.0F));
        titleBar.setTitleTv("切换账号");
        titleBar.applyStyle();


        ShapeUtils.setRoundBackground(titleBar.getRightTv(), 0.0F, 0, 4, R.color.color_f44c4c);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        accountRecyclerView.setHasFixedSize(false);
        accountRecyclerView.setLayoutManager(manager);
        accountRecyclerView.setAdapter(accountAdapter);
    }

    @Override
    public void initData() {
        // Registration has to happen before the dialog can deliver code 146, otherwise clear never
        // runs.
        RxBus.getDefault().register(this);
        accountList = UserInfoDao.getInstance().query();
        accountAdapter.setData(accountList);
    }

    @Override
    public void initListeners() {
        ClickUtils.bindClick(titleBar.getLeftIv(), this);
        ClickUtils.bindClick(titleBar.getRightTv(), this);
        ClickUtils.bindClick(addAccountLayout, this);
    }
    @RxSubscribe(code = 146, observeOnThread = EventThread.MAIN)
    public void clear(String string) {
        //删除账号
        UserInfoDao.getInstance().deleteByUserId(currentUser.getUserId());
        accountList.remove(currentUser);
        ToastUtils.show("已删除");
        // When the deleted account is the one logged in, the whole login state is cleared, events
        // 23 and 30 are posted, and the user is sent to LoginActivity. Otherwise the list is only
        // redrawn without the removed entry.
        if (TextUtils.equals(currentUser.getUserId(), (CharSequence) SpUtils.get("KEY_LOGIN_USERID", "0"))) {
            //删除的是当前登录账号
            SpUtils.put("KEY_IS_LOGIN", false);
            SpUtils.put("KEY_TOKEN", "");
            AMTApplication.setUserInfo(null);
            SpUtils.put("KEY_LOGIN_USERID", "0");
            AMTApplication.setLoggedIn(false);
            RxBus.getDefault().post(23, "");
            RxBus.getDefault().post(30, "");
            ActivityUtils.startActivity(this, LoginActivity.class, true);
            ChangeAccountActivity.this.finish();
        } else {
            accountAdapter.notifyDataSetChanged();
        }
        currentUser=null;
    }
    @Override
    public void onClick(View v, Object t) {
        int id = v.getId();
        if (id == R.id.public_title_left) {
            finish();
        } else if (id == R.id.public_title_right) {//确定登录按钮
            if (currentUser==null) {
                ToastUtils.show("请选择您要登录的账号");
                return;
            }
            // Logging in again as the account that is already active is refused with a toast.
            if (TextUtils.equals(currentUser.getUserId(), (CharSequence) SpUtils.get("KEY_LOGIN_USERID", "0"))) {
                //选中的是当前登录账号
                ToastUtils.show("当前账号已登录,请选择其他账号进行登录");
                return;
            }
            // The selected account's saved token is written as KEY_TOKEN before the login request
            // is sent.
            SpUtils.put("KEY_TOKEN", currentUser.getToken());
            loginPresenter = new LoginPresenter2(loginTag, this);
            Map<String, String> map = new HashMap<>();
            map.put("user_id", currentUser.getUserId());
            loginPresenter.request(map);
        } else if (id == R.id.add_account_rl) {//添加账号
            ActivityUtils.startActivity(this, AccountActivity.class, false);
        } else if (id == R.id.account_rl) {
            // A row tap only selects the account and redraws the highlight; the login request
            // waits for the right title button.
            currentUser = (UserInfo) t;
            accountAdapter.setSelectedUserId(currentUser.getUserId());
            accountAdapter.notifyDataSetChanged();
        } else if (id == R.id.clear_account_tv) {
            // currentUser is set before the dialog opens because clear reads it once deletion is
            // confirmed.
            currentUser = (UserInfo) t;
            showConfirmDialog(146, getString(R.string.clear_account_hint), getString(R.string.dialog_cancel), getString(R.string.clear_sure),
                    "2", true, 8);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.getDefault().unregister(this);
    }
}
