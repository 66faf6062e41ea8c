/*
 * Inflates a layout holding one text view and changes its text from the refresh layout's
 * callbacks. The noMoreData flag, set only through setNoMoreData, gates onStateChanged and
 * onFinish, so the no-more text stays in place until the flag is cleared again.
 */
package com.brarolia.mzzj.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.brarolia.mzzj.R;
import com.brarolia.mzzj.util.DensityUtil;
import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.simple.SimpleComponent;

/**
 * The app's load-more footer: one line, "加载中…" while loading and "没有更多了" once the list
 * says there is no more data. Primary colours: the first is the background, the second the text.
 */
public class MzzjRefreshFooter extends SimpleComponent implements RefreshFooter {
    private final TextView textTv;
    /**
     * While true, state changes and finished loads leave the text as it is.
     */
    private boolean noMoreData;

    public MzzjRefreshFooter(Context context) {
        this(context, null);
    }

    public MzzjRefreshFooter(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        setGravity(Gravity.CENTER);
        setMinimumHeight(DensityUtil.dp2px(50));
        // The layout is attached to this view, so the findViewById below looks inside it.
        LayoutInflater.from(context).inflate(R.layout.view_refresh_footer, this, true);
        textTv = findViewById(R.id.refresh_footer_text);
        textTv.setText("上拉加载更多");
    }

    @Override
    public boolean setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
        textTv.setText(noMoreData ? "没有更多了" : "上拉加载更多");
        return true;
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        // Returning here keeps the no-more text from being overwritten: for example, a pull after
        // the last page still shows it.
        if (noMoreData) return;
        switch (newState) {
            case None:
            case PullUpToLoad:
                textTv.setText("上拉加载更多");
                break;
            case ReleaseToLoad:
                textTv.setText("释放立即加载");
                break;
            case Loading:
            case LoadReleased:
                textTv.setText("加载中…");
                break;
            // Any other state keeps the text the previous state left.
            default:
                break;
        }
    }

    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        // The failure text appears only when a load fails while more data remains; returning 0
        // asks for no extra delay before the footer closes.
        if (!noMoreData && !success) textTv.setText("加载失败");
        return 0;
    }

    @Override
    public void setPrimaryColors(int... colors) {
        // The length checks skip the colours that are absent: a single colour sets only the
        // background.
        if (colors.length > 0) setBackgroundColor(colors[0]);
        if (colors.length > 1) textTv.setTextColor(colors[1]);
    }
}
