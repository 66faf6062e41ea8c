package com.brarolia.mzzj.ui.widget.refresh.header;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.brarolia.mzzj.R;
import com.brarolia.mzzj.util.DensityUtil;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.simple.SimpleComponent;

/**
 * The app's pull-to-refresh header: a small title line (screens set "MZZJ") over the pull state.
 * Primary colours: the first is the background, the second the text colour.
 */
public class MzzjRefreshHeader extends SimpleComponent implements RefreshHeader {
    private final TextView titleTv;
    private final TextView stateTv;

    public MzzjRefreshHeader(Context context) {
        this(context, null);
    }

    public MzzjRefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        setMinimumHeight(DensityUtil.dp2px(60));
        LayoutInflater.from(context).inflate(R.layout.view_refresh_header, this, true);
        titleTv = findViewById(R.id.refresh_header_title);
        stateTv = findViewById(R.id.refresh_header_state);
        stateTv.setText("下拉刷新");
    }

    /** Sets the title line. */
    public void setHeaderText(String text) {
        titleTv.setText(text);
    }

    public void setTitle(String text) {
        setHeaderText(text);
    }

    public void setTitleText(String text) {
        setHeaderText(text);
    }

    public void setText(String text) {
        setHeaderText(text);
    }

    public void setLabel(String text) {
        setHeaderText(text);
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        switch (newState) {
            case None:
            case PullDownToRefresh:
                stateTv.setText("下拉刷新");
                break;
            case ReleaseToRefresh:
                stateTv.setText("释放立即刷新");
                break;
            case Refreshing:
            case RefreshReleased:
                stateTv.setText("正在刷新…");
                break;
            default:
                break;
        }
    }

    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        stateTv.setText(success ? "刷新完成" : "刷新失败");
        return 500;
    }

    @Override
    public void setPrimaryColors(int... colors) {
        if (colors.length > 0) setBackgroundColor(colors[0]);
        if (colors.length > 1) {
            titleTv.setTextColor(colors[1]);
            stateTv.setTextColor(colors[1]);
        }
    }
}
