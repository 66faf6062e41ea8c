/*
 * Opens the given URL in a WebView with JavaScript enabled and two bridges: shopName sets the
 * title from the page, and checkData receives a JSON array of selected items, parses it to
 * WSXCBean, stores it in AMTApplication and opens WsGoodSettingActivity. The WebViewClient keeps
 * same-host navigation inside the view, hands links to other hosts to an outside viewer, and when
 * a request URL holds both index.html and shop_detail/ it loads a separate page with the shop id
 * and user id. finish and RxBus codes 131 and 133 wipe cookies, web databases and cache folders;
 * the bus events then reload the page. onDestroy unregisters from RxBus and detaches and destroys
 * the WebView.
 */
package com.brarolia.mzzj.ui.activity;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.type.CollectionType;
import com.brarolia.mzzj.R;
import com.brarolia.mzzj.app.AMTApplication;
import com.brarolia.mzzj.bean.WSXCBean;
import com.brarolia.mzzj.view.base.BaseActivity2;
import com.brarolia.mzzj.util.ActivityUtils;
import com.brarolia.mzzj.util.ClickUtils;
import com.brarolia.mzzj.rxbus.EventThread;
import com.brarolia.mzzj.rxbus.RxBus;
import com.brarolia.mzzj.rxbus.RxSubscribe;
import com.brarolia.mzzj.ui.widget.ProgressWebView;
import com.brarolia.mzzj.ui.widget.PublicTitle;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WSXCCopyWebActivity2 extends BaseActivity2 {
    ProgressWebView webView;
    PublicTitle publicTitle;
    String url;//页面URL
    String pageName;
    /**
     * Appended to the files directory in clearWebCache to find the folder to delete.
     */
    private static final String CACHE_DIR = "/webcache";//网页缓存 下的

    /**
     * goBack and canGoBack do nothing and return false when the WebView is missing, so back
     * handling falls through to closing the screen.
     */
    public void goBack() {
        if (null == webView) {
            return;
        }
        webView.goBack();
    }

    public boolean canGoBack() {
        if (null == webView) {
            return false;
        }
        return webView.canGoBack();
    }

    @Override
    protected int getToolbarId() {
        return 0;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wsxccopy_web2;
    }


    @Override
    public void onClick(View view, Object o) {

        int viewId = view.getId();
        // The title's back arrow walks the page history first and closes the screen only when
        // there is none, the same as the hardware back key.
        if (viewId == R.id.public_title_left) {//左边返回
            if (canGoBack()) {
                goBack();
            } else {
                finish();
            }
        }
    }


    /**
     * Exposed to pages as window.checkData. Its method runs on a WebView background thread, so it
     * only parses, stores and starts the next activity; on a parse error the trace is printed and
     * nothing opens.
     */
    final class NativeSubmitBridge {
        @JavascriptInterface
        public void listenNativeSubmit2(String result) {
            ObjectMapper mapper = new ObjectMapper();
            // The collection type makes Jackson build WSXCBean elements inside an ArrayList
            // instead of generic maps, which is why the cast below holds.
            CollectionType listType = mapper.getTypeFactory().constructCollectionType(ArrayList.class, WSXCBean.class);
            try {
                List<WSXCBean> list = mapper.readValue(result, listType);
                AMTApplication.setWsxcBeans((ArrayList<WSXCBean>) list);
                ActivityUtils.startActivity(WSXCCopyWebActivity2.this, WsGoodSettingActivity.class, false);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Exposed as window.shopName. An empty title is ignored; otherwise pageName updates at once
     * and the title view is changed on the UI thread, since the bridge is called off it.
     */
    final class ShopNameBridge {
        @JavascriptInterface
        public void getName(final String title) {
            if (!TextUtils.isEmpty(title)) {
                pageName = title;
                WSXCCopyWebActivity2.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (null != publicTitle) {
                            publicTitle.setTitleTv(title);
                        }
                    }
                });
            }
        }
    }

    private class ProgressChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }
    }

    /**
     * Defines a page function that serializes the values of the page's checkedData object and
     * passes them to checkData.listenNativeSubmit2, then calls it; both loads go through the UI
     * thread.
     */
    @JavascriptInterface
    private void listenNativeSubmit() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl("javascript:function listenNativeSubmit() {window.checkData.listenNativeSubmit2(JSON.stringify(Object.values(checkedData)));};");
                webView.loadUrl("javascript:listenNativeSubmit();");
            }
        });
    }

    @Override
    public void finish() {
        // Application-level and web caches are cleared and the view is blanked before the activity
        // finishes, so the next visit starts without cookies or stored pages.
        AMTApplication.clearCache();
        clearWebCache();
        webView.clearHistory();
        webView.clearFormData();
        webView.clearCache(true);
        webView.loadUrl("about:blank");
        super.finish();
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
        // The WebView is removed from its parent before destroy; any exception during teardown is
        // ignored so super.onDestroy still runs.
        RxBus.getDefault().unregister(this);
        try {
            if (null != webView) {
                webView.setVisibility(View.GONE);
                if (webView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) webView.getParent()).removeView(webView);
                }
                webView.destroy();
            }
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Codes 131 and 133 do the same work: wipe stored web data, then reload the current page.
     */
    @RxSubscribe(code = 131, observeOnThread = EventThread.MAIN)
    public void refreshUrl(String data) {
        if (null != webView) {
            clearWebCache();
            webView.clearHistory();
            webView.clearFormData();
            webView.clearCache(true);
            webView.reload();
        }
    }

    @RxSubscribe(code = 133, observeOnThread = EventThread.MAIN)
    public void refreshUrl2(String data) {
        if (null != webView) {
            clearWebCache();
            webView.clearHistory();
            webView.clearFormData();
            webView.clearCache(true);
            webView.reload();
        }
    }

    /**
     * delete 缓存文件
     */
    public void clearWebCache() {
        // createInstance must precede getInstance on CookieSyncManager; only session cookies are
        // removed, persistent ones stay.
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().startSync();
        CookieManager.getInstance().removeSessionCookie();
        //清除 cookies
        //清理 web 数据库，相当于清web cache
        try {
            // Deleting a database that does not exist returns false rather than throwing; the try
            // block covers other failures.
            this.deleteDatabase("webview.db");
            this.deleteDatabase("webviewCache.db");
        }catch (Exception e){
            e.printStackTrace();
        }
        //清理 dataDir 下的 cache 目录，其中就包括 web cache，当然也包括其他的 cache
        deleteRecursively(getApplicationContext().getCacheDir().getAbsoluteFile());

        File filesDir = new File(getFilesDir().getAbsolutePath() + CACHE_DIR);
        // The webviewCache folder sits inside the directory just walked, so it is usually gone
        // already and the exists check skips it.
        File cacheDir = new File(getCacheDir().getAbsolutePath() + "/webviewCache");
        if (cacheDir.exists()) {
            deleteRecursively(cacheDir);
        }
        if (filesDir.exists()) {
            deleteRecursively(filesDir);
        }
    }

    /**
     * 递归删除 文件/文件夹，名为 checkIds 的文件保留
     */
    public void deleteRecursively(File file) {

        Log.i("TAG", "delete file path=" + file.getAbsolutePath());
        // Children are deleted before their folder. A file named checkIds is kept, and a folder
        // still holding one is not removed because delete fails on a non-empty folder; for example
        // cache/a/checkIds keeps cache/a while cache/a/x is deleted.
        if (file.exists()) {
            if (file.isFile()) {
                // 删除文件
                if (!TextUtils.equals(file.getName(), "checkIds")) {
                    file.delete();
                }
            } else if (file.isDirectory()) {
                File files[] = file.listFiles();
                for (int i = 0; i < files.length; i++) {
                    this.deleteRecursively(files[i]);
                }
            }
            if (!TextUtils.equals(file.getName(), "checkIds")) {
                file.delete();
            }
        } else {
            Log.e("TAG", "delete file no exists " + file.getAbsolutePath());
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public void bindListeners() {
        ClickUtils.setOnClickListener(publicTitle.getLeftIv(), this);
    }

    @Override
    public void initViews(Bundle paramBundle) {
        RxBus.getDefault().register(this);
        publicTitle = findViewById(R.id.public_title_fl);
        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        pageName = intent.getStringExtra("name");
        webView = findViewById(R.id.pw);
        if (!TextUtils.isEmpty(pageName)) {
            publicTitle.setTitleTv(pageName);
        }
        WebSettings settings = webView.getSettings();
        if (settings != null) {
            // Pages get JavaScript, pop-up windows, DOM storage and databases;
            // LOAD_CACHE_ELSE_NETWORK prefers cached copies, which the no-cache header on the
            // first load and the cache wipes work against.
            settings.setJavaScriptCanOpenWindowsAutomatically(true);//允许js弹出窗口
            settings.setJavaScriptEnabled(true);
            settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
            settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            settings.setDomStorageEnabled(true);
            settings.setDatabaseEnabled(true);
        }
        // Mixed-content compatibility mode exists only from API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // When both file scheme (allowFileAccess) and JavaScript (JavaScriptEnabled) are enabled, this API enables the WebViewCore to
            // access other file scheme resources via Javascript (e.g. XMLHttpRequest and fetch API).
            webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        } else {
            try {
                // Before API 16 the setter is looked up by reflection; if it is absent the error
                // is printed and setup goes on.
                Method allowUniversalAccessFromFileURLsMethod = webView.getSettings().getClass().getMethod("setAllowUniversalAccessFromFileURLs", boolean.class);
                if (allowUniversalAccessFromFileURLsMethod != null) {
                    allowUniversalAccessFromFileURLsMethod.invoke(webView.getSettings(), false);
                }
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        // Remote debugging of page content is on only when the app is built debuggable.
        WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        // The names registered here must match the window objects the page scripts call, shopName
        // and checkData.
        webView.addJavascriptInterface(new ShopNameBridge(), "shopName");
        webView.addJavascriptInterface(new NativeSubmitBridge(), "checkData");
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            //Sdk21之后
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // A link to another host opens in the browser, away from this page's bridges; a
                // redirect of the page being loaded stays here.
                if (!request.isRedirect() && !TextUtils.equals(request.getUrl().getHost(), Uri.parse(view.getUrl()).getHost())) {
                    startActivity(new Intent(Intent.ACTION_VIEW, request.getUrl()));
                    return true;
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                    // Same-host links and redirects are loaded into this view explicitly, and
                    // returning true stops the view from loading the request a second time.
                    view.loadUrl(request.getUrl().toString());

                } else {
                    view.loadUrl(request.toString());
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Each finished page switches the view to a hardware layer.
                webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书错误时停止加载
                handler.cancel();

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    view.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
                }
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, final String url) {
                // This runs on a background thread, so the new load is posted to the UI thread.
                // The shop id is everything after the first shop_detail/; for a URL ending in
                // shop_detail/12/index.html it is 12/index.html. The original request still
                // proceeds through super.
                if (url.contains("index.html") && url.contains("shop_detail/")) {
                    WSXCCopyWebActivity2.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            webView.loadUrl("http://app.example/move.html?shopId=" + url.substring(url.indexOf("shop_detail/") + "shop_detail/".length(), url.length())
                                    +"&userId="+ AMTApplication.getUserInfo().getUserId());
                        }
                    });
                }
                return super.shouldInterceptRequest(view, url);
            }
        });
        // The no-cache header goes only with this first load; later navigations inside the view do
        // not carry it.
        Map<String, String> extraHeaders = new HashMap<String, String>();
        //禁用浏览器缓存:"Cache-control", "no-cache"
        extraHeaders.put("Cache-control", "no-cache");
        webView.loadUrl(url, extraHeaders);
    }

    /**
     * No presenter is created on this screen, so these required callbacks have nothing to handle.
     */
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
    public void onSuccess(String tag, Object data) {

    }

}
