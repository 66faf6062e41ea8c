/*
 * Lists the help articles of one catalogue entry: initData asks ArticleListPresenter for the
 * entry's articles by its "id" argument, and onRequestSuccess turns each returned Agreement into a
 * tappable text row in listLayout.
 */
package com.brarolia.mzzj.base.fragment;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarolia.mzzj.R;
import com.brarolia.mzzj.bean.Agreement;
import com.brarolia.mzzj.presenter.ArticleListPresenter;
import com.brarolia.mzzj.ui.activity.WebViewActivity2;
import com.brarolia.mzzj.util.ClickUtils;
import com.brarolia.mzzj.view.base.BaseFragment;

import java.util.List;

/**
 * One page of HelpActivity: the articles of one catalogue entry (arguments id, name, type,
 * position), one row each; a row opens the article in WebViewActivity2 (type 11, the catalogue
 * type as helpType).
 */
public class HelpDetailFragment extends BaseFragment {
    /**
     * Set in initView; onRequestSuccess appends to it, so the rows from each answer are added to
     * those already there.
     */
    private LinearLayout listLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_help_detail;
    }

    @Override
    public void initView(View view) {
        listLayout = view.findViewById(R.id.help_list_ll);
    }

    @Override
    public void initData() {
        // Reads the arguments HelpActivity set; for a fragment created without arguments,
        // getArguments() is null here.
        new ArticleListPresenter("ArticleListPresenter", this).getArticleList(getArguments().getString("id"));
    }

    @Override
    public void onRequestSuccess(String tag, Object data) {
        // Casts the presenter's data to a list of Agreement, whatever the tag is.
        for (Agreement article : (List<Agreement>) data) {
            // Inflated with listLayout for its layout params but not attached, because addView
            // below attaches it.
            TextView row = (TextView) LayoutInflater.from(getContext())
                    .inflate(R.layout.item_help_article, listLayout, false);
            row.setText(article.getTitle());
            ClickUtils.setOnClick(row, (v, d) -> open(article));
            listLayout.addView(row);
        }
    }

    private void open(Agreement article) {
        Intent intent = new Intent(getContext(), WebViewActivity2.class);
        intent.putExtra("type", 11);
        intent.putExtra("helpType", getArguments().getInt("type"));
        intent.putExtra("id", article.getId());
        intent.putExtra("title", article.getTitle());
        startActivity(intent);
    }
}
