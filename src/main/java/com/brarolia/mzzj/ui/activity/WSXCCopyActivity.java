/*
 * Lets the user type or pick a link, saves typed links to local history, and opens the link in
 * WSXCCopyWebActivity2. initViews finds the views and attaches the history adapter with this
 * activity as its click target, and bindListeners wires the clicks and the text watcher. initData
 * fills the history list from HistoryDbManager and creates the SupplyLinkPresenter, so it must
 * have run before a history row or the next button is tapped. Every open also sends the URL
 * through presenter.supplyLink, whose callbacks here are empty, so its outcome does not change
 * this screen.
 */
package com.brarolia.mzzj.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brarolia.mzzj.R;
import com.brarolia.mzzj.bean.WsUrlSearchBean;
import com.brarolia.mzzj.data.db.HistoryDbManager;
import com.brarolia.mzzj.presenter.SupplyLinkPresenter;
import com.brarolia.mzzj.view.adapter.WsUrlSearchAdapter;
import com.brarolia.mzzj.view.base.BaseActivity2;
import com.brarolia.mzzj.util.ClickUtils;
import com.brarolia.mzzj.util.ShapeUtils;
import com.brarolia.mzzj.ui.widget.PublicTitle;

import java.util.List;

public class WSXCCopyActivity extends BaseActivity2 {
    PublicTitle publicTitle;
    EditText urlEditText;
    RecyclerView historyRecyclerView;
    RelativeLayout historyLayout;
    TextView clearHistoryTv;
    TextView nextTv;
    WsUrlSearchAdapter historyAdapter;

    @Override
    protected int getToolbarId() {
        return 0;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wsxccopy;
    }

    @Override
    public void onClick(View view, Object o) {
        // One callback serves the title, the clear and next buttons and the adapter rows; o is
        // only read for history rows, where it carries the row's bean.
        int viewId = view.getId();

        if (viewId == R.id.public_title_left) {
            finish();
        } else if (viewId == R.id.clear_history_tv) {
            // The stored rows are deleted, but the adapter keeps its old items, so hiding the
            // whole layout is what removes them from view.
            HistoryDbManager.getInstance().clear();
            historyLayout.setVisibility(View.GONE);
        } else if (viewId == R.id.item_history_rl) {
            // Relies on WsUrlSearchAdapter passing the row's WsUrlSearchBean as o for this view
            // id.
            WsUrlSearchBean bean = (WsUrlSearchBean) o;
            Intent intent = new Intent(this, WSXCCopyWebActivity2.class);
            intent.putExtra("url", bean.getUrl());
            intent.putExtra("name", bean.getName());
            startActivity(intent);
            // The link is reported after the web screen is started; both steps use the stored URL.
            presenter.supplyLink(bean.getUrl());
        } else if (viewId == R.id.next_tv) {
            // A typed link is written to history with the current time before the web screen
            // opens, so it appears in the list the next time initData runs.
            WsUrlSearchBean bean = new WsUrlSearchBean();
            bean.setUrl(urlEditText.getText().toString().trim());
            bean.setTime(System.currentTimeMillis());
            HistoryDbManager.getInstance().insert(bean);
            Intent intent = new Intent(this, WSXCCopyWebActivity2.class);
            intent.putExtra("url", urlEditText.getText().toString().trim());
            // An empty name makes the web screen keep its layout title, since it only sets a title
            // from a non-empty name.
            intent.putExtra("name", "");
            startActivity(intent);
            presenter.supplyLink(urlEditText.getText().toString().trim());
        }
    }

    @Override
    public void initData() {
        List<WsUrlSearchBean> items = HistoryDbManager.getInstance().query();
        // The history block is shown only when at least one stored link exists; with none it stays
        // hidden.
        if (items.size() > 0) {
            historyLayout.setVisibility(View.VISIBLE);
            historyAdapter.setItems(items);
        } else {
            historyLayout.setVisibility(View.GONE);
        }
        // The tag is what the presenter hands back in onSuccess, onLoading and onError.
        presenter = new SupplyLinkPresenter(linkPresenterTag, this);
    }

    @Override
    public void bindListeners() {
        ClickUtils.setOnClickListener(publicTitle.getLeftIv(), this);
        ClickUtils.setOnClickListener(clearHistoryTv, this);
        ClickUtils.setOnClickListener(nextTv, this);

        urlEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Any character, spaces included, enables the button with the solid fill; clearing
                // the field returns it to disabled with the translucent fill.
                if (charSequence.length() > 0) {
                    nextTv.setEnabled(true);
                    ShapeUtils.setShape(nextTv, 0, 0, 6, R.color.color_1d1d1d);
                } else {
                    nextTv.setEnabled(false);
                    ShapeUtils.setShape(nextTv, 0, 0, 6, R.color.color_501d1d1d);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    public void onLoading(String tag) {

    }

    @Override
    public void onLoaded(String tag) {

    }

    @Override
    public void onError(String tag, String code, String msg) {

    }

    @Override
    public void initViews(Bundle bundles) {
        publicTitle = findViewById(R.id.public_title_fl);
        urlEditText = findViewById(R.id.url_et);
        historyRecyclerView = findViewById(R.id.history_rv);
        historyLayout = findViewById(R.id.history_rl);
        clearHistoryTv = findViewById(R.id.clear_history_tv);
        nextTv = findViewById(R.id.next_tv);
        publicTitle.setTitleTv("微商相册");
        publicTitle.setup();
        // The field starts empty, so the button starts disabled with the translucent shape, the
        // same state the watcher sets for empty text.
        nextTv.setEnabled(false);
        // Passing this as the listener routes row taps to onClick with the row's bean.
        historyAdapter = new WsUrlSearchAdapter(this, this);
        historyRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        historyRecyclerView.setHasFixedSize(false);
        historyRecyclerView.setAdapter(historyAdapter);
        ShapeUtils.setShape(nextTv, 0, 0, 6, R.color.color_501d1d1d);
    }

    SupplyLinkPresenter presenter;
    String linkPresenterTag = "SupplyLinkPresenter";

    @Override
    public void onSuccess(String tag, Object data) {


    }


}
