/*
 * Opens the web address from the "url" extra in a web view under a custom title bar. initView
 * binds the views and styles the right-hand button group, and initData reads the url and title,
 * configures the web view in init, then loads the address. Links stay in the same web view,
 * certificate errors cancel the load, and long presses are consumed. The back icon and the system
 * back key step through page history before finishing, the close icon goes to MainActivity through
 * AppManager, and the more icon opens a MoreMenuDialog.
 */
package com.brarolia.mzzj.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarolia.mzzj.R;
import com.brarolia.mzzj.listener.DialogClickListener;
import com.brarolia.mzzj.common.base.BaseActivity;
import com.brarolia.mzzj.view.dialog.MoreMenuDialog;
import com.brarolia.mzzj.util.AppManager;
import com.brarolia.mzzj.util.ClickUtils;
import com.brarolia.mzzj.util.ShapeUtils;
import com.brarolia.mzzj.ui.widget.ProgressWebView;

public class WebViewLinkActivity extends BaseActivity implements DialogClickListener {

    TextView titleText;
    ImageView backButton;
    ImageView closeButton;
    ImageView moreButton;
    LinearLayout rightLayout;
    private ProgressWebView webView;
    private static final String WEB_CACHE_PATH = "/webcache";
    private String title,url;

    /**
     * Builds a javascript: URL that runs in the current page. It sets every img element's maxWidth
     * to 100% with auto height, so wide images shrink to the page width and keep their aspect
     * ratio.
     */
    private void injectImageScaling() {
        String injection = "javascript:" +
                "(function(){" +
                "var objs = document.getElementsByTagName('img'); " +
                "for(var i=0;i<objs.length;i++) " +
                " {" +
                "var img = objs[i]; " +
                "      img.style.maxWidth = '100%'; img.style.height = 'auto';  " +
                "}" +
                "})()";
        webView.loadUrl(injection);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        titleText.setText(title);
        WebSettings webSettings = webView.getSettings();
        if (webSettings != null) {
            webSettings.setJavaScriptEnabled(true);  //设置使用够执行JS脚本
            webSettings.setBuiltInZoomControls(false);  //设置内置的缩放控件。若为false，则该WebView不可缩放
            //缓存模式
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            //开启javascript
            webSettings.setJavaScriptEnabled(true);
            //开启 database storage API 功能
            webSettings.setDatabaseEnabled(true);
            //开启 DOM storage API 功能
            webSettings.setDomStorageEnabled(true);
        }
        // setMixedContentMode exists only from API 21, which is why the call is guarded.
        // MIXED_CONTENT_ALWAYS_ALLOW lets an https page load http resources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // Cancelling on any SSL error stops that load, so a page with a certificate
                // problem is not shown.
                sslErrorHandler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press, so the web view's default long-press
                // handling never runs.
                return true;
            }
        });
    }
    /**
     * 网页回退
     */
    public void goBack() {
        if (webView == null) {
            return;
        }
        webView.goBack();// 返回前一个页面
    }
    /**
     * 是否可以后退
     */
    public boolean canGoBack() {
        if (webView == null) {
            return false;
        }
        return webView.canGoBack();
    }
    public void loadUrl() {
        // onDestroy sets webView to null, so calling this after destroy does nothing.
        if (webView == null) {
            return;
        }
        webView.loadUrl(url);
    }

    @Override
    public void onClick(View view, Object t) {
        int viewId = view.getId();
        // The close icon skips the page history and hands navigation to AppManager with
        // MainActivity as the target.
        if (viewId == R.id.close_iv) {
            AppManager.getInstance().backToActivity(MainActivity.class);
        } else if (viewId == R.id.back_iv) {
            if (canGoBack()) {
                goBack();
            } else {
                finish();
            }
        } else if (viewId == R.id.title_more_iv) {
            MoreMenuDialog moreMenuDialog = new MoreMenuDialog(this);
            moreMenuDialog.show();
        }
    }


    @Override
    public void onBackPressed() {
        if (canGoBack()) {
            goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        try {
            if (webView != null) {
                webView.setVisibility(View.GONE);
                // Loading is stopped before destroy. The field is then cleared so that later calls
                // to goBack, canGoBack or loadUrl hit their null guards.
                webView.stopLoading();
                webView.destroy();
                webView = null;
            }
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_webview_link;
    }

    @Override
    protected int getToolbarType() {
        return 0;
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        title = intent.getStringExtra("title");
        //加载需要显示的网页
        init();
        // init runs first so the settings and clients are attached before the first page loads.
        loadUrl();
    }

    @Override
    public void initListener() {
        ClickUtils.setClickListener(backButton, this);
        ClickUtils.setClickListener(closeButton, this);
        ClickUtils.setClickListener(moreButton, this);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        initStatusBar(true,true,findViewById(R.id.vStatusBar));
        backButton=findViewById(R.id.back_iv);
        closeButton=findViewById(R.id.close_iv);
        moreButton=findViewById(R.id.title_more_iv);
        titleText=findViewById(R.id.title_tv);
        rightLayout=findViewById(R.id.title_right_ll);
        ShapeUtils.setShape(rightLayout, 1f, R.color.color_20969696, 25, R.color.color_ffffff);
        webView = findViewById(R.id.webview);

    }
}
