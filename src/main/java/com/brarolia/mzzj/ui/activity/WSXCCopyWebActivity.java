/*
 * Shows a shop album page in a WebView and injects script that uses the page's own jQuery ($) to
 * put a checkbox on each listing, so the user can pick up to 100 listings and hand them to
 * WsGoodSettingActivity. shouldInterceptRequest watches every resource request to decide when to
 * inject again: scheduleRadioInit runs a three-tick timer that calls addRadio, and the page script
 * reports back through bridge objects (selected count, limit reached, shop name, submitted JSON).
 * The Java side and the page share the flags needsRadioInit, isThemeDetail and allSelected, plus
 * the page's checkedData object and the localStorage key checkIds, which records listings already
 * moved. RxBus events 133, 131 and 130 save that record, reload the page, or clear the record.
 * finish wipes web caches and cookies, but keeps any file named checkIds.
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
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.type.CollectionType;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.brarolia.mzzj.R;
import com.brarolia.mzzj.app.AMTApplication;
import com.brarolia.mzzj.bean.WSXCBean;
import com.brarolia.mzzj.bean.WSXCBeanBack;
import com.brarolia.mzzj.bean.WsUrlSearchBean;
import com.brarolia.mzzj.data.db.HistoryDbManager;
import com.brarolia.mzzj.view.base.BaseActivity2;
import com.brarolia.mzzj.util.ActivityUtils;
import com.brarolia.mzzj.util.ClickUtils;
import com.brarolia.mzzj.util.ShapeUtils;
import com.brarolia.mzzj.util.ToastUtils;
import com.brarolia.mzzj.rxbus.EventThread;
import com.brarolia.mzzj.rxbus.RxBus;
import com.brarolia.mzzj.rxbus.RxSubscribe;
import com.brarolia.mzzj.ui.widget.ProgressWebView;
import com.brarolia.mzzj.ui.widget.PublicTitle;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class WSXCCopyWebActivity extends BaseActivity2 {
    /**
     * Relative name appended to getFilesDir() in clearWebCache; the leading slash is needed
     * because it is joined by plain string concatenation.
     */
    private static final String CACHE_DIR_NAME = "/webcache";
    PublicTitle titleBar;
    /**
     * Page address from the launching Intent. It is loaded in initView and is also the key
     * ShopNameInterface uses to find the history row to rename.
     */
    String url;

    ProgressWebView webView;

    TextView selectAllButton;
    TextView moveButton;

    /**
     * Mirrors whether the last select-all tap selected or cleared. checkAllRadio flips it, and
     * resetSelectState or the album-list branch of shouldInterceptRequest clears it.
     */
    boolean allSelected = false;
    /**
     * Starts as the Intent's "name" extra. ShopNameInterface fills it from the page when it is
     * empty, and scheduleRadioInit asks the page for it only while it is still empty.
     */
    String shopName;

    /**
     * Set when a theme-detail request is seen. While true, the stylesheet-triggered branches in
     * shouldInterceptRequest do not schedule checkbox injection.
     */
    boolean isThemeDetail = false;
    /**
     * Only the most recent timer started by scheduleRadioInit is kept here; disposeTimer disposes
     * this one in onDestroy.
     */
    Disposable timerSubscription;

    /**
     * When true, the next addRadio run injects the stylesheet and resets the page-side checkedData
     * to {}. addRadio clears it after doing so, and page-change branches in shouldInterceptRequest
     * set it again.
     */
    private boolean needsRadioInit = true;

    /**
     * Called from shouldInterceptRequest, which is off the main thread, so the name fetch is
     * posted to the UI thread. The timer runs addRadio once per tick: interval(0, 1s).take(3)
     * emits 0, 1, 2 (mapped to 3, 2, 1) at roughly 0s, 1s and 2s. Completion then calls it once
     * more, giving four runs, so listings that render late still get checkboxes. initCheckbox
     * skips items that already have one, so repeat runs add no duplicates.
     */
    private void scheduleRadioInit(final WebView webView, final boolean reselect) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(shopName)) {
                    // Reads the innerHTML of the first element carrying those classes and passes
                    // it to the "shopName" bridge, ShopNameInterface.getName.
                    webView.loadUrl("javascript:window.shopName.getName(document.getElementsByClassName('word-break ellipsis-two text-center')[0].innerHTML);");
                }
            }
        });
        timerSubscription = Observable.interval(0, 1, TimeUnit.SECONDS)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .take(3)
                .map(new Function<Long, Long>() {
                    @Override
                    public Long apply(@NonNull Long aLong) {
                        return 3 - aLong;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) {
                        addRadio(reselect);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        addRadio(reselect);
                    }
                }, new Action() {
                    @Override
                    public void run() {
                        addRadio(reselect);
                    }
                });
    }

    /**
     * Returns the bottom bar to its no-selection look: select-all icon normal, move button
     * disabled with count 0 and the faded background. It posts to the UI thread, so it can be
     * called from the request-interception thread.
     */
    private void resetSelectState() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                allSelected = false;
                selectAllButton.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.select_all_normal, 0, 0, 0);
                moveButton.setEnabled(false);
                moveButton.setText("开始搬家(0)");
                ShapeUtils.setShapeBackground(moveButton, 0f, 0, 6, R.color.color_501d1d1d);
            }
        });
    }

    private void disposeTimer() {
        if (timerSubscription != null && !timerSubscription.isDisposed()) {
            timerSubscription.dispose();
            timerSubscription = null;
        }
    }

    @Override
    public void onFailure(String msg) {

    }

    @Override
    public void onResult(String msg, String code, String data) {

    }

    @Override
    public void onRetry() {

    }

    @Override
    public void onError(String msg) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wsxccopy_web;
    }

    @Override
    protected int getToolbarId() {
        return 0;
    }

    /**
     * Injects and runs a page function that removes checkIds from localStorage. Called by
     * delHistory(String) just before a reload, so every listing becomes selectable again.
     */
    @JavascriptInterface
    private void delHistory() {
        this.runOnUiThread(new Runnable() { // 从运行在后台的线程中，并将结果发布回主线程

            @Override
            public void run() {
                webView.loadUrl("javascript:" + "function delCheckedHistory() {" +
                        "window.localStorage.removeItem('checkIds')" +
                        "};");
                webView.loadUrl("javascript:" + "delCheckedHistory();");
            }

        });
    }

    /**
     * Runs on the UI thread: optionally injects the stylesheet and a fresh checkedData, then
     * defines the page functions and runs initCheckbox. initCheckbox walks each listing child by
     * index. A child with an href is rebuilt as a style1 anchor with that href as data-href. Each
     * child without a .checkRadio gets a checkbox whose data-num is its index. The checkbox is
     * disabled if the part of the href after '#theme_detail' is already in checkIds, and hidden
     * (opacity 0) and disabled if the item contains a video. It then binds handleCheckboxEvent to
     * the checkbox's change event.
     */
    @JavascriptInterface
    private void addRadio(boolean reselect) {
        // handleCheckboxEvent: on check, if checkedData already holds 100 keys it calls
        // maxValue.hasMax and stops. Otherwise it gathers a title and image list: style1 items
        // give data-original images and the title of their parent, and other items have their
        // first .w-1-2 clicked to open a mask, which is hidden again and read for data-src images.
        // It stores the result under the checkbox's data-num. On uncheck it deletes that key.
        // Either way it reports the key count through checkCount.
        this.runOnUiThread(new Runnable() {
            // checkAllCbs: keys are the selected indices sorted numerically, and lastKey is the
            // highest one, or 100 when nothing above 100 is chosen. With no selection, lastKey =
            // 100 and the loop clicks indices 99 down to 0. With only index 150 chosen, it clicks
            // 149 down to 150 - 100 - 1 = 49. If fewer than 100 are then chosen, it clicks items
            // from lastKey onward until 100 is reached, and at exactly 100 it shows the limit
            // toast.
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void run() {
                // 第一步加载最终需要引入的css
                if (reselect) {
                    // A reselect call (from the stylesheet-triggered branches) forces
                    // re-injection, which also empties checkedData.
                    needsRadioInit = true;
                }
                if (needsRadioInit) {
                    needsRadioInit = false;
                    // Adds the stylesheet that styles checkWrap/checkRadio and declares
                    // checkedData. Because this var statement runs again on every
                    // re-initialisation, earlier selections in the page are discarded, which is
                    // why resetSelectState follows when reselect is true.
                    webView.loadUrl("javascript:" +
                                    "var style = document.createElement('link');" +
                                    "style.href = 'https://static.example/static/css/move.css';" +
                                    "style.rel = 'stylesheet';" +
                                    "style.type = 'text/css';" +
                                    "document.getElementsByTagName('head')[0].appendChild(style);" +
                                    "var checkedData = {};" +
                                    ""
                    );
                }
                // 添加列表的radio
                webView.loadUrl("javascript:function handleCheckboxEvent() {" +
                        "var isChecked = $(this).prop('checked');" +
                        "var currentNum = $(this).data('num');" +
                        "var currentCheck = $('.weui_cells.weui_cells_access .f-flex.weui_padding').children('.f-flex-1').children().eq(currentNum);" +
                        "if (isChecked) {" +
                        "if (Object.keys(checkedData).length >= 100) {" +
                        "window.maxValue.hasMax();" +
                        "return;" +
                        "};" +
                        "var data = {" +
                        "title: ''," +
                        "imgs: []" +
                        "};" +
                        "if (currentCheck.hasClass('style1')) {" +
                        "var imgs = currentCheck.find('img[data-original]');" +
                        "for(var i = 0; i < imgs.length; i++) {" +
                        "if (i == 0) {" +
                        "data.title = $(imgs[i]).parents('.clear.w-1-4.relative').prop('title');" +
                        "}" +
                        "data.imgs.push($(imgs[i]).data('original'));" +
                        "};" +
                        "} else {" +
                        "currentCheck.find('.w-1-2').eq(0).trigger('click');" +
                        "$('.weui_mask.f-flex').css('display', 'none');" +
                        "var imgs = $('.weui_mask.f-flex').find('img');" +
                        "for(var i = 0; i < imgs.length; i++) {" +
                        "data.imgs.push(imgs[i].getAttribute('data-src'));" +
                        "};" +
                        "data.title = currentCheck.find('div[title]').attr('title');" +
                        "}" +
                        "checkedData[currentNum] = data;" +
                        "$(this).parent().addClass('checked');" +
                        "} else {" +
                        "delete checkedData[currentNum];" +
                        "$(this).parent().removeClass('checked');" +
                        "}" +
                        "var checkCount = Object.keys(checkedData).length;" +
                        "updateCheckedCount(checkCount)" +
                        "};" +
                        // 更新选中数
                        "function updateCheckedCount(count) {" +
                        "window.checkCount.updateCheckedCount(count);" +
                        "};" +
                        // 点击全选框时
                        "function checkAllCbs() {" +
                        "var keys = Object.keys(checkedData).sort((a,b) => a - b);" +
                        "var allItems = $('.checkRadio');" +
                        "var lastKey = keys[keys.length-1];" +
                        "lastKey = lastKey && lastKey > 100 ? lastKey : 100;" +
                        "for (var m = lastKey - 1; m >= lastKey - 100 - keys.length; m--) {" +
                        "if (m < 0) {" +
                        "break;" +
                        "};" +
                        "if (!$('.checkRadio').eq(m).prop('checked')) { $('.checkRadio').eq(m).click();" +
                        "$('.checkRadio').eq(m).parent().addClass('checked');" +
                        "};" +
                        "}" +
                        // 循环选中
                        "if (Object.keys(checkedData).length < 100) {" +
                        "var restArr = allItems.slice(lastKey);" +
                        "for (var o = 0; o < restArr.length; o++) { " +
                        "if (Object.keys(checkedData).length >= 100) {" +
                        "break;" +
                        "}; " +
                        "if (!$(restArr[o]).prop('checked')) { $(restArr[o]).click();" +
                        "$(restArr[o]).parent().addClass('checked');" +
                        "};" +
                        "};" +
                        "};" +
                        " if (Object.keys(checkedData).length === 100) { window.maxValue.hasMax();" +
                        "};" +
                        "}" +
                        // 循环取消选中
                        "function cancelCheckAllCbs(i, v) {" +
                        "if($(v).prop('checked')) {" +
                        "$(v).parent().removeClass('checked');" +
                        "$(v).click()" +
                        "}" +
                        "}" +
                        "function initCheckbox() {" +
                        "var childrens = $('.weui_cells.weui_cells_access .f-flex.weui_padding').children('.f-flex-1').children();" +
                        "var storeInLocal = JSON.parse(window.localStorage.getItem('checkIds') || '[]');" +
                        "for(var i = 0; i < childrens.length; i++) {" +
                        "var attrHref = $(childrens[i]).data('href') || $(childrens[i]).attr('href');" +
                        "var currentEle = $(childrens[i]);" +
                        "$(childrens[i]).css('align-items', 'center');" +
                        "var flag = false;" +
                        "if ($(childrens[i]).attr('href')) {" +
                        "var str = '<a class=\"f-flex f-flex-wrap style1\" data-href=';" +
                        "str += $(childrens[i]).attr('href');" +
                        "str += '>';" +
                        "str += '<div class=\"clear w-1-4 relative style2\" >';" +
                        "str += '<div class=\"w-1-1\">';" +
                        "str += '<div class=\"style3\">';" +
                        "str += '<div>';" +
                        "str += '<img class=\"lazy style4\" data-original=';" +
                        "str += $(childrens[i]).find('.w-1-1 img').data('original');" +
                        "str += ' src=';" +
                        "str += $(childrens[i]).find('.w-1-1 img').data('original');" +
                        "str += ' >';" +
                        "str += '</div></div></div></div></a>';" +
                        "currentEle = $(str);" +
                        "flag = true;" +
                        "}" +
                        "if(!currentEle.find('.checkRadio').length) {" +
                        "var str = '';" +
                        "if (attrHref && storeInLocal.indexOf(attrHref.split('#theme_detail')[1]) != -1 ) {" +
                        " str += '<span class=\"checkWrap disable\" ><input type=checkbox class=checkRadio data-num=';" +
                        "} else if (currentEle.find('video').length){" +
                        " str += '<span class=\"checkWrap\"  style=\"opacity:0\"><input type=checkbox class=checkRadio data-num=';" +
                        "}else {" +
                        "str += '<span class=checkWrap><input type=checkbox class=checkRadio data-num=';" +
                        "};" +
                        "str += i;" +
                        "str += ' data-href=';" +
                        "str += attrHref;" +
                        "if (attrHref && storeInLocal.indexOf(attrHref.split('#theme_detail')[1]) != -1 || currentEle.find('video').length) {" +
                        " str += ' disabled';" +
                        "};" +
                        "str += ' /></span>';" +
                        "currentEle.prepend(str);" +
                        "if (flag) {" +
                        "$(childrens[i]).replaceWith(currentEle);" +
                        "}" +
                        "$('input[data-num='+i+']').change(handleCheckboxEvent);" +
                        "}" +
                        "}" +
                        "};" +
                        "");
                // 调用初始化radio
                webView.loadUrl("javascript:initCheckbox();");
                // Keeps the native counter and icons in step with the emptied checkedData from the
                // re-injection above.
                if (reselect) {
                    resetSelectState();
                }
            }
        });
    }

    /**
     * checkStatus is spliced into the script unquoted, so "1" becomes the number 1 and matches
     * status === 1, which runs checkAllCbs. Any other value unchecks every checked .checkRadio by
     * clicking it, which also removes it from checkedData through handleCheckboxEvent.
     */
    @JavascriptInterface
    private void checkAllRadio(final String checkStatus) {
        this.runOnUiThread(new Runnable() { // 从运行在后台的线程中，并将结果发布回主线程

            @Override
            public void run() {
                webView.loadUrl("javascript:"
                        + "function handleCheckEvent(status) {" + "if (status === 1) {" + "checkAllCbs();" + "} else { " + "$.each($('.checkRadio'), cancelCheckAllCbs)" + "};" + "};");
                webView.loadUrl("javascript:" + "handleCheckEvent(" + checkStatus + ");");
                // The assignment flips allSelected before the test: false becomes true and shows
                // the pressed icon; true becomes false and shows the normal icon. onViewClicked
                // has already chosen "1" or "0" from the old value.
                if (allSelected ^= true) {
                    selectAllButton.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.select_all_pressed, 0, 0, 0);
                } else {
                    selectAllButton.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.select_all_normal, 0, 0, 0);
                }
            }

        });

    }

    @JavascriptInterface
    private void hideBottom() {
        this.runOnUiThread(new Runnable() { // 从运行在后台的线程中，并将结果发布回主线程

            @Override
            public void run() {
                webView.loadUrl("javascript:"
                        + "function hideBottom() {" + "$('.fixed-bar.bottom').css('display', 'none')" + "};");
                webView.loadUrl("javascript:" + "hideBottom();");
            }

        });

    }

    @JavascriptInterface
    private void saveMove() {
        this.runOnUiThread(new Runnable() { // 从运行在后台的线程中，并将结果发布回主线程

            @Override
            public void run() {
                webView.loadUrl("javascript:"
                        + "function moveBtnClick() {" + "var checkboxArr = $('.checkRadio');" + "var storeInLocal = JSON.parse(window.localStorage.getItem('checkIds') || '[]');" + "var checkedId = Object.keys(checkedData);" + "for (var j = 0; j < checkedId.length; j++) {" + "var id = checkboxArr.eq(checkedId[j]).data('href').split('#theme_detail')[1];" + "storeInLocal.indexOf(id) === -1 && storeInLocal.push(id);" + "};" + "window.localStorage.setItem('checkIds', JSON.stringify(storeInLocal))" + "};");
                webView.loadUrl("javascript:" + "moveBtnClick();");
            }

        });
    }

    @JavascriptInterface
    private void listenNativeSubmit() {
        this.runOnUiThread(new Runnable() { // 从运行在后台的线程中，并将结果发布回主线程

            @Override
            public void run() {
                // The page serialises the values of checkedData (title plus imgs per listing) as a
                // JSON array and passes it to the "checkData" bridge,
                // CheckDataInterface.listenNativeSubmit2.
                webView.loadUrl("javascript:"
                        + "function listenNativeSubmit() {" + "window.checkData.listenNativeSubmit2(JSON.stringify(Object.values(checkedData)));};");
                webView.loadUrl("javascript:" + "listenNativeSubmit();");
            }

        });
    }

    /**
     * 传递数据监听
     */
    final class CheckDataInterface {
        /**
         * Runs on the WebView bridge thread. Jackson maps the JSON array to WSXCBeanBack objects,
         * and each becomes a WSXCBean with the image list as photos, the title as content, and the
         * first non-empty image as cover; if no image is non-empty, no cover is set. The list is
         * stored in AMTApplication for WsGoodSettingActivity, which is then started. On a parse
         * IOException the stack trace is printed and nothing is started.
         */
        @JavascriptInterface
        public void listenNativeSubmit2(String txt) {
            ObjectMapper mapper = new ObjectMapper();

            CollectionType javaType = mapper.getTypeFactory().constructCollectionType(ArrayList.class, WSXCBeanBack.class);
            ArrayList<WSXCBeanBack> list = null;
            try {
                list = mapper.readValue(txt, javaType);
                ArrayList<WSXCBean> copyList = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    WSXCBean wsxcBean = new WSXCBean();
                    wsxcBean.setPhoto(list.get(i).getImgs());
                    wsxcBean.setContent(list.get(i).getTitle());
                    // Finds the first non-empty URL, because list entries may be blank strings.
                    if (list.get(i).getImgs().size() > 0) {
                        for (int j = 0; j < list.get(i).getImgs().size(); j++) {
                            if (!TextUtils.isEmpty(list.get(i).getImgs().get(j))) {
                                wsxcBean.setCover_img(list.get(i).getImgs().get(j));
                                break;
                            }
                        }
                    }
                    copyList.add(wsxcBean);
                }
                AMTApplication.setCopyList(copyList);
                ActivityUtils.startActivity(WSXCCopyWebActivity.this, WsGoodSettingActivity.class, false);
            } catch (IOException ioException) {
                ioException.printStackTrace();
            }
        }
    }

    final class ShopNameInterface {
        @android.webkit.JavascriptInterface
        public void getName(String name) {
            if (!TextUtils.isEmpty(name)) {
                shopName = name;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (titleBar != null) titleBar.setTitleTv(name);
                    }
                });
                WsUrlSearchBean wsUrlSearchBean = (WsUrlSearchBean) HistoryDbManager.getInstance().queryByUrl(url).get(0);
                wsUrlSearchBean.setName(name);
                HistoryDbManager.getInstance().insert(wsUrlSearchBean);
            }
        }
    }

    final class CheckCountInterface {
        @JavascriptInterface
        public void updateCheckedCount(String count) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (Integer.parseInt(count) > 0) {
                        moveButton.setEnabled(true);
                        moveButton.setText("开始搬家(" + count + ")");
                        ShapeUtils.setShapeBackground(moveButton, 0f, 0, 6, R.color.color_1d1d1d);
                    } else {
                        moveButton.setEnabled(false);
                        moveButton.setText("开始搬家(0)");
                        ShapeUtils.setShapeBackground(moveButton, 0f, 0, 6, R.color.color_501d1d1d);
                    }
                }
            });

        }
    }

    final class HasMoveInterface {
        @JavascriptInterface
        public void hasMove() {
            ToastUtils.show("你已经搬过这条记录了");
        }
    }

    final class MaxValueInterface {
        @JavascriptInterface
        public void hasMax() {
            // Called by handleCheckboxEvent when a check would exceed 100, and by checkAllCbs when
            // exactly 100 are chosen.
            ToastUtils.show("一次最多搬100条记录");
        }
    }

    private class ProgressChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Once a shop-detail page reports full progress, asks the page for its shop name
            // through the same script scheduleRadioInit uses, so the title is filled even when no
            // interception branch fires.
            if (newProgress == 100 && view.getUrl().contains(".szwego.com/static/index.html#/shop_detail")) {
                view.loadUrl("javascript:window.shopName.getName(document.getElementsByClassName('word-break ellipsis-two text-center')[0].innerHTML);");
            }
            super.onProgressChanged(view, newProgress);
        }

    }

    /**
     * Clears session cookies and the WebView database files. It then recursively deletes the whole
     * cache directory, the files-dir webcache folder, and cache/webviewCache if each still exists.
     * deleteFileRecursive spares any entry named checkIds.
     */
    public void clearWebCache() {
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().startSync();
        CookieManager.getInstance().removeSessionCookie();
        try {
            this.deleteDatabase("webview.db");
            this.deleteDatabase("webviewCache.db");
        } catch (Exception e) {
            e.printStackTrace();
        }

        this.deleteFileRecursive(this.getApplicationContext().getCacheDir().getAbsoluteFile());
        File appCacheDir = new File(this.getFilesDir().getAbsolutePath() + CACHE_DIR_NAME);
        File webviewCacheDir = new File(this.getCacheDir().getAbsolutePath() + "/webviewCache");

        if (webviewCacheDir.exists()) {
            this.deleteFileRecursive(webviewCacheDir);
        }

        if (appCacheDir.exists()) {
            this.deleteFileRecursive(appCacheDir);
        }
    }

    /**
     * Depth-first delete that skips any file or directory named checkIds. A directory still
     * holding a spared checkIds file is not empty, so File.delete on it does nothing and the
     * directory remains. A missing path only logs an error.
     */
    public void deleteFileRecursive(File fileOrDirectory) {
        Log.i("TAG", "delete file path=" + fileOrDirectory.getAbsolutePath());

        if (fileOrDirectory.exists()) {
            if (fileOrDirectory.isFile()) {
                if (!TextUtils.equals(fileOrDirectory.getName(), "checkIds"))
                    fileOrDirectory.delete();
            } else if (fileOrDirectory.isDirectory()) {
                File[] childFile = fileOrDirectory.listFiles();
                for (int i = 0; i < childFile.length; i++) {
                    deleteFileRecursive(childFile[i]);
                }
            }
            if (!TextUtils.equals(fileOrDirectory.getName(), "checkIds"))
                fileOrDirectory.delete();
        } else {
            Log.e("TAG", "delete file no exists " + fileOrDirectory.getAbsolutePath());
        }

    }

    /**
     * 返回上一页
     */
    public void goBackPage() {
        // Navigation helpers are no-ops (or false) before initView assigns webView.
        if (webView == null) return;

        webView.goBack();
    }

    /**
     * 是否可以返回上一页
     */
    public boolean canGoBackPage() {
        if (webView == null) return false;

        return webView.canGoBack();
    }

    @Override
    public void onViewClicked(View v, Object data) {
        int id = v.getId();
        // The title's back arrow walks back through the WebView history first and closes the
        // activity only when there is nothing left.
        if (id == R.id.public_title_left) {
            if (canGoBackPage()) {
                goBackPage();
            } else finish();
        } else if (id == R.id.public_title_right) {
            // The first argument, 130, is the same code that delHistory(String) subscribes to on
            // RxBus.
            showConfirmDialog(130, getString(R.string.del_move_history), getString(R.string.dialog_cancel), getString(R.string.dialog_sure), "2", true, 8);
        } else if (id == R.id.select_all_tv) {
            // Sends the opposite of the current state: "1" selects when nothing was bulk-selected,
            // and "0" clears when everything was.
            checkAllRadio(allSelected ? "0" : "1");
        } else if (id == R.id.move_tv) {
            listenNativeSubmit();
        }
    }

    @Override
    public void bindListeners() {
        ClickUtils.bindClick(titleBar.getLeftIv(), this);
        ClickUtils.bindClick(titleBar.getRightTv(), this);
        ClickUtils.bindClick(moveButton, this);
        ClickUtils.bindClickListener(selectAllButton, this);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Registers before the page loads so the 130, 131 and 133 subscribers below are live by
        // the time the user can act.
        RxBus.getDefault().register(this);
        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        shopName = intent.getStringExtra("name");

        titleBar = findViewById(R.id.public_title_fl);
        selectAllButton = findViewById(R.id.select_all_tv);
        moveButton = findViewById(R.id.move_tv);
        webView = findViewById(R.id.pw);
        if (!TextUtils.isEmpty(shopName)) {
            titleBar.setTitleTv(shopName);
        }
        titleBar.setRightText(0, "恢复");
        moveButton.setEnabled(false);
        ShapeUtils.setShapeBackground(moveButton, 0f, 0, 6, R.color.color_501d1d1d);
        WebSettings webSettings = webView.getSettings();
        if (webSettings != null) {
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            webSettings.setJavaScriptEnabled(true);
            webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
            // DOM storage is needed because checkIds lives in the page's localStorage.
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            webSettings.setDomStorageEnabled(true);
            webSettings.setDatabaseEnabled(true);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // 判断android版本号，该属性只适用于android 4.1以上版本
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        } else {
            Method allowUniversalAccessFromFileURLsMethod = null;
            try {
                allowUniversalAccessFromFileURLsMethod = webView.getSettings().getClass().getMethod("setAllowUniversalAccessFromFileURLs", boolean.class);
                if (allowUniversalAccessFromFileURLsMethod != null) {
                    allowUniversalAccessFromFileURLsMethod.invoke(webView.getSettings(), false);
                }
            } catch (NoSuchMethodException noSuchMethodException) {
                noSuchMethodException.printStackTrace();
            } catch (InvocationTargetException invocationTargetException) {
                invocationTargetException.printStackTrace();
            } catch (IllegalAccessException illegalAccessException) {
                illegalAccessException.printStackTrace();
            }
        }
        // Remote inspection of the WebView is enabled only when the app is built debuggable.
        WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);

        // The names here must match the window.* objects the injected script calls: checkCount,
        // checkData, shopName, hasMove and maxValue.
        webView.addJavascriptInterface(new CheckCountInterface(), "checkCount");
        webView.addJavascriptInterface(new CheckDataInterface(), "checkData");
        webView.addJavascriptInterface(new ShopNameInterface(), "shopName");
        webView.addJavascriptInterface(new HasMoveInterface(), "hasMove");
        webView.addJavascriptInterface(new MaxValueInterface(), "maxValue");
        webView.setWebChromeClient(new ProgressChromeClient());
        webView.setWebViewClient(new WebViewClient() {
            /**
             * Notify the host application that a page has finished loading. This method
             * is called only for main frame. When onPageFinished() is called, the
             * rendering picture may not be updated yet.
             *
             * @param view The webview initiating the callback.
             * @param url  The url of the page.
             */
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            /**
             * 发生 SSL 证书错误时调用
             *
             * @param view
             * @param handler
             * @param error
             */
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // The load is cancelled on any certificate error. The mixed-content setting
                // applied afterwards does not resume it.
                handler.cancel();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    view.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
                }
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // Runs off the main thread for every resource request. The first matching branch
                // wins, so the album-list checks come before the general shop_detail and
                // theme_detail checks.
                hideBottom();
                // The new-items album list starts injection without reselect, so existing
                // selections in checkedData survive, but the select-all flag and icon are reset.
                if (url.contains(".szwego.com/album/personal/new")) {
                    isThemeDetail = false;
                    scheduleRadioInit(view, false);
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            //特殊处理
                            allSelected = false;
                            selectAllButton.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.select_all_normal, 0, 0, 0);
                        }
                    });
                } else if (url.contains(".szwego.com/album/personal/all")) {
                    // The other album tabs only mark injection as needed and reset the bar;
                    // nothing is scheduled until a later stylesheet request comes in.
                    needsRadioInit = true;
                    resetSelectState();
                } else if (url.contains(".szwego.com/album/personal/video")) {
                    needsRadioInit = true;
                    resetSelectState();
                } else if (url.contains(".szwego.com/album/personal/image")) {
                    needsRadioInit = true;
                    resetSelectState();
                } else if (url.contains("shop_detail")) {
                    needsRadioInit = true;
                    isThemeDetail = false;
                } else if (url.contains("theme_detail")) {
                    needsRadioInit = true;
                    isThemeDetail = true;
                } else if (url.contains("weui-bb8822dbac.css")) {
                    // Loading this stylesheet means fresh content has rendered, so checkboxes are
                    // injected again with reselect, except on theme-detail pages.
                    if (!isThemeDetail)
                        scheduleRadioInit(view, true);
                } else if (url.contains("tdui-d91bb8aee2.css")) {
                    if (!isThemeDetail)
                        scheduleRadioInit(view, true);
                } else if (url.contains("swiper-41c9a71eed.min.4.0.2.css")) {
                    if (!isThemeDetail)
                        scheduleRadioInit(view, true);
                }
                return super.shouldInterceptRequest(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // A link to another host opens in the browser, away from this page's bridges; a
                // redirect of the page being loaded stays here.
                if (!request.isRedirect() && !TextUtils.equals(request.getUrl().getHost(), Uri.parse(view.getUrl()).getHost())) {
                    startActivity(new Intent(Intent.ACTION_VIEW, request.getUrl()));
                    return true;
                }
                view.loadUrl(request.getUrl().toString());
                return false;
            }
        });
        final Map<String, String> map = new HashMap<>();
        // Sends a no-cache header on the first load only; later navigations use the
        // LOAD_CACHE_ELSE_NETWORK mode set above.
        map.put("Cache-control", "no-cache");
        webView.loadUrl(url, map);
    }

    @RxSubscribe(code = 133, observeOnThread = EventThread.MAIN)
    public void save(String url) {
        saveMove();
        if (webView != null) {
            webView.reload();
        }
    }

    @RxSubscribe(code = 131, observeOnThread = EventThread.MAIN)
    public void refreshUrl(String url) {
        if (webView != null) {
            webView.reload();
        }
    }

    @RxSubscribe(code = 130, observeOnThread = EventThread.MAIN)
    public void delHistory(String msg) {
        // Calls the private no-argument delHistory to clear checkIds, then reloads so every entry
        // is re-enabled.
        delHistory();
        if (webView != null) {
            webView.reload();
        }
    }

    @Override
    public void finish() {
        // Clears the shared copy state and the web caches, history, form data and page before the
        // activity closes, so a reopened screen starts fresh. Files named checkIds are kept.
        AMTApplication.resetCopyState();
        clearWebCache();
        webView.clearHistory();
        webView.clearFormData();
        webView.clearCache(true);
        webView.loadUrl("about:blank");
        super.finish();
    }

    @Override
    public void onBackPressed() {
        if (canGoBackPage()) {
            goBackPage();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCallback(String msg, Object data) {

    }

    @Override
    public void onDestroy() {
        // Unregisters from RxBus and stops the injection timer before the WebView is torn down, so
        // no late callback reaches a destroyed view.
        RxBus.getDefault().unregister(this);
        disposeTimer();
        try {
            if (webView != null) {
                webView.setVisibility(View.GONE);
                // The WebView is detached from its parent before destroy(); any exception during
                // teardown is swallowed so super.onDestroy still runs.
                if (webView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) webView.getParent()).removeView(webView);
                }
                webView.destroy();
            }
        } catch (Exception e) {

        }
        super.onDestroy();
    }

}
