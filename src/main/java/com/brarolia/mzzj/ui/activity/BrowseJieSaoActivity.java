/*
 * Shows a read-only preview of a prize's introduction blocks in a list, under a coloured title
 * bar. The blocks come either from the intent's "list" extra, converted here into
 * Prize.TemplateBean items, or, when that extra is absent, from JieSaoDetailPresenter using the id
 * of the "PrizeJieSao" extra, with the result converted in onRequestSuccess. initData relies on
 * initView having run first, because it uses the adapter and the list set there.
 */
package com.brarolia.mzzj.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brarolia.mzzj.R;
import com.brarolia.mzzj.bean.Prize;
import com.brarolia.mzzj.bean.PrizeJieSao;
import com.brarolia.mzzj.presenter.JieSaoDetailPresenter;
import com.brarolia.mzzj.view.adapter.JieSaoPreviewAdapter;
import com.brarolia.mzzj.view.base.BaseActivity2;
import com.brarolia.mzzj.util.ClickUtils;
import com.brarolia.mzzj.rxbus.RxBus;
import com.brarolia.mzzj.ui.widget.PublicTitle;

import java.util.ArrayList;
import java.util.List;

public class BrowseJieSaoActivity extends com.brarolia.mzzj.view.base.BaseActivity2 {
    PublicTitle publicTitle;
    JieSaoPreviewAdapter previewAdapter;
    RecyclerView recyclerView;

    JieSaoDetailPresenter detailPresenter;

    private PrizeJieSao prizeJieSao;

    String detailPresenterTag = "PrizeJieSaoDetailPresenter";

    /**
     * Replaced by the "list" extra in initView; a null value there is what triggers the server
     * fetch.
     */
    private List<PrizeJieSao> jieSaoList = new ArrayList<>();

    @Override
    public void onViewClick(View view, Object object) {
        switch (view.getId()) {
            case R.id.public_title_left: {
                finish();
                break;
            }
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.getDefault().unregister(this);
    }

    @Override
    public void onRequestEnd(String action) {
    }

    @Override
    public void onRequestStart(String action) {

    }

    /**
     * A failed fetch is ignored, so the preview stays without data and no message is shown.
     */
    @Override
    public void onRequestError(String action, String code, String msg) {

    }

    @Override
    public void onRequestSuccess(String action, Object result) {
        if (TextUtils.equals(detailPresenterTag, action)) {
            // Server items keep their data and type unchanged, without the per-type handling that
            // items passed in through the intent get.
            jieSaoList = (List<PrizeJieSao>) result;
            List<Prize.TemplateBean> prizeJieSaoList = new ArrayList<>();
            for (int i = 0; i < jieSaoList.size(); i++) {
                Prize.TemplateBean bean = new Prize.TemplateBean();
                bean.setData(jieSaoList.get(i).getData());
                bean.setType(jieSaoList.get(i).getType());
                prizeJieSaoList.add(bean);
            }
            previewAdapter.setData(prizeJieSaoList);
        }
    }
    @Override
    protected int getTitleBarId() {
        return 0;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_browse_jiesao;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        Intent intent = getIntent();
        prizeJieSao = (PrizeJieSao) intent.getSerializableExtra("PrizeJieSao");
        jieSaoList = (List<PrizeJieSao>) intent.getSerializableExtra("list");
        publicTitle = findViewById(R.id.public_title_fl);
        recyclerView = findViewById(R.id.jiesao_rv);

        publicTitle.getTitleTv().setTextColor(getResources().getColor(R.color.color_ffffff));
        publicTitle.setTitleTv("抽奖介绍预览");
        publicTitle.setBackground(R.color.color_e9564f);
        publicTitle.setIcons(R.mipmap.prize_detail_back, 0);

        previewAdapter = new JieSaoPreviewAdapter(this, this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setHasFixedSize(false);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setAdapter(previewAdapter);
    }

    @Override
    public void initData() {
        // Registered here and unregistered in onDestroy.
        RxBus.getDefault().register(this);
        if (jieSaoList != null) {
            if (jieSaoList.size() > 0) {

                // The adapter is given the growing list after each entry is added, so the final
                // call carries all of them.
                List<Prize.TemplateBean> prizeJieSaoList = new ArrayList<>();
                for (int i = 0; i < jieSaoList.size(); i++) {
                    Prize.TemplateBean bean = new Prize.TemplateBean();
                    // A type 2 item with empty data is built from its file list: the original
                    // paths are joined with "|" and one entry is added at the last file, e.g. a,
                    // b, c gives "a|b|c". An empty last path is left out, so a, b, "" gives
                    // "a|b|". A type 2 item that already has data, or has no files, adds no entry.
                    if (jieSaoList.get(i).getType() == 2) {
                        StringBuffer paths = new StringBuffer();
                        if (TextUtils.isEmpty(jieSaoList.get(i).getData())) {
                            for (int j = 0; j < jieSaoList.get(i).getFileList().size(); j++) {
                                if (j == jieSaoList.get(i).getFileList().size() - 1) {
                                    if (!TextUtils.isEmpty(jieSaoList.get(i).getFileList().get(j).getOriginalPath())) {
                                        paths.append(jieSaoList.get(i).getFileList().get(j).getOriginalPath());
                                        bean.setData(paths.toString());
                                        bean.setType(jieSaoList.get(i).getType());
                                        prizeJieSaoList.add(bean);
                                        previewAdapter.setData(prizeJieSaoList);
                                    } else {
                                        bean.setData(paths.toString());
                                        bean.setType(jieSaoList.get(i).getType());
                                        prizeJieSaoList.add(bean);
                                        previewAdapter.setData(prizeJieSaoList);
                                    }
                                } else {
                                    paths.append(jieSaoList.get(i).getFileList().get(j).getOriginalPath());
                                    paths.append("|");
                                }
                            }
                        }
                    } else if (jieSaoList.get(i).getType() == 3) {
                        // A type 3 item shows its local file, or the URL of one loaded from the server.
                        bean.setData(jieSaoList.get(i).getFile() == null ? jieSaoList.get(i).getData() : jieSaoList.get(i).getFile().getAbsolutePath());
                        bean.setType(jieSaoList.get(i).getType());
                        prizeJieSaoList.add(bean);
                        previewAdapter.setData(prizeJieSaoList);
                    } else {
                        bean.setData(jieSaoList.get(i).getData());
                        bean.setType(jieSaoList.get(i).getType());
                        prizeJieSaoList.add(bean);
                        previewAdapter.setData(prizeJieSaoList);
                    }
                }

            } else {
                // An empty passed-in list shows an empty preview instead of fetching.
                ArrayList<Prize.TemplateBean> prizeJieSaoList = new ArrayList<>();
                previewAdapter.setData(prizeJieSaoList);
            }
        } else {
            // Without a passed-in list the blocks are loaded by the id of the PrizeJieSao extra,
            // so that extra has to be present in this case.
            detailPresenter = new JieSaoDetailPresenter(detailPresenterTag, this);
            detailPresenter.getDetail(prizeJieSao.getId());

        }
    }

    @Override
    public void initClickListeners() {
        ClickUtils.setClickListener(publicTitle.getLeftIv(), this);
    }


}
