/*
 * Shows a searchable list of brands read from BrandDao and returns the one the user taps to
 * whoever listens on RxBus code 225. initView does the first load with an empty search key. After
 * that, SearchTextWatcher re-runs the same query on every edit. Both paths replace the brands
 * field and pass it to the adapter, so a tapped position always indexes the list currently on
 * screen. The side letter bar jumps the list by asking the adapter for a letter's position, and
 * the empty view is shown in place of the list and letter bar whenever a query returns null or
 * nothing.
 */
package com.brarolia.mzzj.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brarolia.mzzj.R;
import com.brarolia.mzzj.bean.Brand;
import com.brarolia.mzzj.common.adapter.BrandAdapter;
import com.brarolia.mzzj.view.base.BaseActivity2;
import com.brarolia.mzzj.view.dialog.MoreMenuDialog;
import com.brarolia.mzzj.database.dao.BrandDao;
import com.brarolia.mzzj.rxbus.RxBus;
import com.brarolia.mzzj.ui.widget.GridSpacingDecoration;
import com.brarolia.mzzj.ui.widget.SideLetterBar;
import com.brarolia.mzzj.util.ActivityUtils;
import com.brarolia.mzzj.util.AppManager;
import com.brarolia.mzzj.util.ClickUtils;
import com.brarolia.mzzj.util.ShapeUtils;

import java.util.ArrayList;
import java.util.List;

public class SelectBrandActivity extends BaseActivity2 implements SideLetterBar.OnLetterChangedListener {
    SideLetterBar letterBar;
    ImageView backIv;
    ImageView closeIv;
    ImageView moreIv;
    TextView titleTv;
    LinearLayout titleRightLl;
    LinearLayout searchLl;
    EditText searchEt;
    ImageView searchClearIv;
    RecyclerView recyclerView;
    BrandAdapter adapter;
    private LinearLayoutManager layoutManager;
    RelativeLayout emptyView;
    private TextView letterOverlayTv;
    /**
     * Holds the result of the latest query. onViewClick reads tapped rows from it by adapter
     * position, so it must stay the same list last passed to adapter.setData.
     */
    List<Brand> brands = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_brand;
    }

    @Override
    protected int getTitleMode() {
        return 0;
    }

    @Override
    public void onViewClick(View v, Object obj) {
        // Handles taps on brand rows, which the adapter reports with this activity as listener, as
        // well as the title-bar and search-clear buttons wired in initListener.
        switch (v.getId()) {
            case R.id.item_brand:
                // For brand rows, the adapter supplies the row position as obj.
                int position = (int) obj;
                // Entries with an empty id are ignored: nothing is posted and the screen stays
                // open.
                if (TextUtils.isEmpty(brands.get(position).getId())) {
                    return;
                }
                // Hands the chosen Brand object to RxBus subscribers of code 225, then closes so
                // the caller regains focus.
                RxBus.getDefault().post(225, brands.get(position));
                finish();
                break;
            case R.id.close_iv:
                AppManager.getInstance().backToActivity(MainActivity.class);
                break;
            case R.id.back_iv:
                finish();
                break;
            case R.id.title_more_iv:
                MoreMenuDialog moreMenuDialog = new MoreMenuDialog(this);
                moreMenuDialog.show();
                break;
            case R.id.iv_search_clear:
                // Clearing the text fires SearchTextWatcher, which hides this icon and reloads the
                // list with an empty key.
                searchEt.setText("");
                break;
        }
    }

    @Override
    public void onLetterChanged(String letter) {
        // The letter bar reports a letter, and the adapter maps it to a row index that is then
        // scrolled to without animation.
        int position = adapter.getPositionForLetter(letter);
        recyclerView.scrollToPosition(position);
    }

    @Override
    public void initListener() {
        ClickUtils.setOnClickListener(backIv, this);
        ClickUtils.setOnClickListener(closeIv, this);
        ClickUtils.setOnClickListener(moreIv, this);
        ClickUtils.setOnClickListener(searchClearIv, this);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        //初始化沉浸式状态栏
        setStatusBar(true, true, findViewById(R.id.vStatusBar));

        backIv = findViewById(R.id.back_iv);
        closeIv = findViewById(R.id.close_iv);
        moreIv = findViewById(R.id.title_more_iv);
        titleTv = findViewById(R.id.title_tv);
        titleRightLl = findViewById(R.id.title_right_ll);
        searchLl = findViewById(R.id.ll_search);
        titleTv.setText("品牌");
        searchEt = findViewById(R.id.search_et);
        recyclerView = findViewById(R.id.recycler);
        letterBar = findViewById(R.id.letterbar);
        letterOverlayTv = findViewById(R.id.tv_letter_overlay);
        searchClearIv = findViewById(R.id.iv_search_clear);
        emptyView = findViewById(R.id.public_empty_view_rl);

        ShapeUtils.setShape(titleRightLl, 1, R.color.color_20969696, 25, R.color.color_ffffff);
        ShapeUtils.setShape(searchLl, 0, 0, 4, R.color.color_f7f7f7);

        // The bar drives onLetterChanged and shows the touched letter in the overlay view.
        letterBar.setOnLetterChangedListener(this);
        letterBar.setOverlay(letterOverlayTv);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);

        GridSpacingDecoration decoration = new GridSpacingDecoration(this, 0, 1, ActivityUtils.getColor(R.color.color_e5e5e5));
        decoration.setDrawLast(false);
        recyclerView.addItemDecoration(decoration);
        searchEt.addTextChangedListener(new SearchTextWatcher());
        // The activity is passed twice, as context and as the row-click listener that routes to
        // onViewClick.
        adapter = new BrandAdapter(this, this);
        recyclerView.setAdapter(adapter);

        // The same query with an empty key is what the search watcher runs after the box is
        // cleared, so both paths show the same list.
        brands = BrandDao.getInstance().queryBrands("");
        // A null result is treated like an empty one, so neither case reaches adapter.setData.
        if (brands != null && brands.size() > 0) {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            letterBar.setVisibility(View.VISIBLE);
            adapter.setData(brands);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            letterBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public void onLoadFinish(String action) {

    }

    @Override
    public void onLoadStart(String action) {

    }

    @Override
    public void onEvent(String code, Object data) {

    }

    @Override
    public void onCheckFail(String action, String statecode, String Message) {

    }


    /**
     * @des 搜索
     */
    class SearchTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Runs after every edit, including programmatic ones such as setText(""), and shows
            // the clear icon only while there is text.
            if (editable.length() > 0) {
                searchClearIv.setVisibility(View.VISIBLE);
            } else {
                searchClearIv.setVisibility(View.GONE);
            }
            String searchKey = editable.toString();
            // Queries the DAO again for each keystroke and replaces the brands field, so earlier
            // positions refer to the new list from here on.
            brands = BrandDao.getInstance().queryBrands(searchKey);
            if (brands != null && brands.size() > 0) {
                emptyView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                letterBar.setVisibility(View.VISIBLE);
                adapter.setData(brands);
            } else {
                emptyView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                letterBar.setVisibility(View.GONE);
            }
        }
    }
}
