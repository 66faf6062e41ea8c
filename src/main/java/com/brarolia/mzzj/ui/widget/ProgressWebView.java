package com.brarolia.mzzj.ui.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import com.brarolia.mzzj.R;
import com.brarolia.mzzj.util.DensityUtil;

/**
 * A WebView with a thin progress bar along its top that fills while a page loads and hides when
 * it is done. A WebChromeClient set by the screen still receives the callbacks screens override
 * (onProgressChanged, onReceivedTitle).
 */
@SuppressWarnings("deprecation")
public class ProgressWebView extends WebView {
    private final ProgressBar progressBar;
    private WebChromeClient screenClient;

    public ProgressWebView(Context context) {
        this(context, null);
    }

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        progressBar.setProgressTintList(ColorStateList.valueOf(getResources().getColor(R.color.color_ff6060)));
        addView(progressBar, new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(2), 0, 0));
        super.setWebChromeClient(new ProgressClient());
    }

    /** Keeps the screen's client; the progress bar is updated before its callbacks run. */
    @Override
    public void setWebChromeClient(WebChromeClient client) {
        screenClient = client;
        super.setWebChromeClient(new ProgressClient());
    }

    private class ProgressClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            progressBar.setProgress(newProgress);
            progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            if (screenClient != null) {
                screenClient.onProgressChanged(view, newProgress);
            } else {
                super.onProgressChanged(view, newProgress);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            if (screenClient != null) screenClient.onReceivedTitle(view, title);
        }
    }
}
