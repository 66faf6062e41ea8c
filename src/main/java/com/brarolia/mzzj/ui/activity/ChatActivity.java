/*
 * Shows a locally stored conversation with one user and appends messages typed into the input box.
 * initViews finds the views and registers on RxBus. bindListeners wires the back button and the
 * editor action. initData reads the userId and name extras and fills the adapter from
 * ChatDbManager. Each sent message is written to the database and the list is then re-read for
 * that userId, so after a send the screen shows what the database holds.
 */
package com.brarolia.mzzj.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brarolia.mzzj.R;
import com.brarolia.mzzj.app.AMTApplication;
import com.brarolia.mzzj.bean.ChatBean;
import com.brarolia.mzzj.data.db.ChatDbManager;
import com.brarolia.mzzj.presenter.ChatPresenter;
import com.brarolia.mzzj.common.adapter.ChatAdapter;
import com.brarolia.mzzj.view.base.BaseActivity2;
import com.brarolia.mzzj.util.ClickUtils;
import com.brarolia.mzzj.util.KeyboardUtils;
import com.brarolia.mzzj.util.StatusBarUtils;
import com.brarolia.mzzj.util.ToastUtils;
import com.brarolia.mzzj.rxbus.RxBus;
import com.brarolia.mzzj.ui.widget.PublicTitle;

import java.util.ArrayList;
import java.util.List;

public class ChatActivity extends BaseActivity2 {

    RecyclerView recyclerView;
    EditText inputEt;

    PublicTitle titleFl;
    /**
     * Tag handed to ChatPresenter to identify its callbacks.
     */
    String presenterTag = "CopyContactPresenter";
    private String userId, userName;
    ChatAdapter chatAdapter;
    ChatPresenter chatPresenter;
    /**
     * Backing list for the adapter; it is replaced by a fresh query result on load and after every
     * send.
     */
    List<ChatBean> chatList = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chat;
    }

    @Override
    protected int getTitleBarMode() {
        return 0;
    }


    @Override
    public void onViewClick(View v, Object o) {
        switch (v.getId()) {
            case R.id.public_title_left:
                finish();
                break;
            // Opens the profile of the user being chatted with, passing the same userId this
            // screen was started with.
            case R.id.head_left:
                Intent intent = new Intent(this, UserDetailActivity.class);
                intent.putExtra("userId", userId);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onLoadFinished(String activityTAG) {

    }

    @Override
    public void onTagChanged(String activityTAG) {

    }

    @Override
    public void onRequestError(String activityTAG, String ecode, String msg) {

    }

    @Override
    public void onRequestSuccess(String activityTAG, Object data) {

    }

    /**
     * Uses recyclerView and titleFl, which only initViews assigns, so initViews must have run
     * first.
     */
    @Override
    public void initData() {
        Intent intent = getIntent();
        userId = intent.getStringExtra("userId");
        userName = intent.getStringExtra("name");
        chatPresenter = new ChatPresenter(presenterTag, this);
        titleFl.setTitleTv(userName);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        chatList = ChatDbManager.getInstance().query(userId);
        chatAdapter = new ChatAdapter(this, this);
        recyclerView.setAdapter(chatAdapter);
        chatAdapter.setData(chatList);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.getDefault().unregister(this);
    }

    @Override
    public void bindListeners() {
        // Dereferences titleFl and inputEt, so the views from initViews must already be in place.
        ClickUtils.setOnClick(titleFl.getLeftIv(), this);
        inputEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Send, unspecified and search actions from the keyboard, or an Enter key event,
                // all count as a send.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || actionId == EditorInfo.IME_ACTION_UNSPECIFIED
                        || actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null
                        && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    handled = true;
                }
                if (handled) {
                    // A hardware Enter key arrives as a down event and an up event. Only the down
                    // event sends; the others are consumed so the message is not sent twice.
                    if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
                        return true;
                    }
                    // Empty input only shows a hint, and nothing is stored.
                    if (TextUtils.isEmpty(inputEt.getText().toString())) {
                        ToastUtils.showToast(getResources().getString(R.string.input_keywords));
                    } else {
                        //隐藏软件盘
                        KeyboardUtils.hideKeyboard(inputEt);
                        //输入的文本信息
                        ChatDbManager.getInstance().insert(new ChatBean(AMTApplication.getUserInfo().getHeadImg(), inputEt.getText().toString(), userId, System.currentTimeMillis() + "", 2));
                        chatList.add(new ChatBean(AMTApplication.getUserInfo().getHeadImg(), inputEt.getText().toString(), userId, System.currentTimeMillis() + "", 2));
                        // Reloads the list from the database for this user, so the adapter shows
                        // the stored messages, including the one just inserted.
                        chatList = ChatDbManager.getInstance().query(userId);
                        chatAdapter.setData(chatList);
                        inputEt.setText("");
                    }
                    //消耗事件
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroy.
        RxBus.getDefault().register(this);
        recyclerView = (RecyclerView) findViewById(R.id.chat_rv);
        titleFl = (PublicTitle) findViewById(R.id.public_title_fl);
        titleFl.hideRight();
        titleFl.hideDivider();
        inputEt = (EditText) findViewById(R.id.et);
        titleFl.setPadding(0, 0, 0, 0);
        StatusBarUtils.setColor(this, R.color.color_ffffff);
        StatusBarUtils.setLightMode(this, true);
    }
}
