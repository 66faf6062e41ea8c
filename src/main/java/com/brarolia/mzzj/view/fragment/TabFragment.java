package com.brarolia.mzzj.view.fragment;

import android.content.Intent;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brarolia.mzzj.R;
import com.brarolia.mzzj.ui.activity.LoginActivity;
import com.brarolia.mzzj.util.DensityUtil;
import com.brarolia.mzzj.util.SpUtils;
import com.brarolia.mzzj.view.base.BaseFragment;

/**
 * A tab page of MainActivity: its title and a column of entries, each opening a screen of the
 * page's area; an entry that needs a signed-in user opens LoginActivity while signed out.
 */
public class TabFragment extends BaseFragment {
    protected LinearLayout entries;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tab;
    }

    @Override
    public void initView(View view) {
        entries = view.findViewById(R.id.tab_entries);
        TextView title = view.findViewById(R.id.tab_title);
        if (getTitle() != 0) title.setText(getTitle());
        else title.setVisibility(View.GONE);
        addEntries();
    }

    /** The page title; none (0) for a page whose screen shows its title itself. */
    protected int getTitle() {
        return 0;
    }

    /** The page's entries, added with {@link #addEntry}. */
    protected void addEntries() {
    }

    /** Puts a list page (a child fragment) under the entries. */
    protected void addList(Fragment list) {
        getChildFragmentManager().beginTransaction().replace(R.id.tab_entries, list).commit();
    }

    protected void addEntry(String label, Class<?> screen, boolean needsLogin) {
        TextView row = new TextView(getContext());
        row.setText(label);
        row.setTextColor(getResources().getColor(R.color.color_333333));
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setBackgroundColor(getResources().getColor(R.color.color_ffffff));
        row.setPadding(DensityUtil.dp2px(16), 0, DensityUtil.dp2px(16), 0);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(50));
        params.topMargin = 1;
        entries.addView(row, params);
        row.setOnClickListener(v -> {
            boolean signedIn = (boolean) SpUtils.get("KEY_IS_LOGIN", false);
            startActivity(new Intent(getContext(), needsLogin && !signedIn ? LoginActivity.class : screen));
        });
    }
}
