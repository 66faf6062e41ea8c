/*
 * Shows an HTML document fetched from the server inside a web view, chosen by the integer "type"
 * extra of the launching intent. initData reads the extras, sets the title and web settings
 * through init, builds three presenters that call back into this activity, and sends one request:
 * agreement ids for types 1 to 9, a notice detail for type 10 and an article detail for type 11.
 * onSuccess takes the result as an Agreement and loads its content as HTML, and onError retries
 * once using the retried flag. Back, from the title bar or the system key, steps through web
 * history before leaving.
 */
package com.brarolia.mzzj.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;

import com.brarolia.mzzj.R;
import com.brarolia.mzzj.bean.Agreement;
import com.brarolia.mzzj.listener.DialogClickListener;
import com.brarolia.mzzj.presenter.AgreementPresenter;
import com.brarolia.mzzj.presenter.ArticleDetailsPresenter;
import com.brarolia.mzzj.presenter.NoticeDetailPresenter;
import com.brarolia.mzzj.view.base.BaseActivity2;
import com.brarolia.mzzj.util.ClickUtils;
import com.brarolia.mzzj.util.ToastUtils;
import com.brarolia.mzzj.ui.widget.ProgressWebView;
import com.brarolia.mzzj.ui.widget.PublicTitle;

public class WebViewActivity2 extends BaseActivity2 implements DialogClickListener {
    PublicTitle titleBar;
    private ProgressWebView webView;
    AgreementPresenter agreementPresenter;

    NoticeDetailPresenter noticePresenter;
    ArticleDetailsPresenter articlePresenter;
    private String title;
    /**
     * Stays 0 when the intent has no "type" extra; the title then comes from the "title" extra and
     * no request is sent.
     */
    private int type=0;
    private int helpType=0;
    private String contentId;
    /**
     * Set on the first onError and never reset, so each activity instance retries at most once.
     */
    private boolean retried;
    /**
     * These tags are passed to the presenters; onSuccess and onError here do not read the tag they
     * get back.
     */
    String agreementTag = "GetAgreementTag";
    String noticeTag = "GetNoticeDetailPresenter";
    String articleTag = "ArticleDetailsPresenter";

    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        // Types 1 to 9 get fixed titles, and types 3 and 5 share one string resource. Any other
        // value, including 0, 10 and 11, uses the "title" extra, which is null when the extra is
        // absent.
        if(type==1){
            titleBar.setTitleTv(getString(R.string.user_agreement));
        }else if(type==2){
            titleBar.setTitleTv(getString(R.string.user_private));
        }else if(type==3){
            titleBar.setTitleTv(getString(R.string.setting_about));
        }else if(type==4){
            titleBar.setTitleTv("入驻协议");
        }else if(type==5){
            titleBar.setTitleTv(getString(R.string.setting_about));
        }else if(type==6){
            titleBar.setTitleTv("应用权限说明");
        }else if(type==7){
            titleBar.setTitleTv("第三方SDK目录");
        }else if(type==8){
            titleBar.setTitleTv("个人信息保护指引");
        }else if(type==9){
            titleBar.setTitleTv("会员协议");
        }else {
            titleBar.setTitleTv(title);
        }
        // initData calls init before any request is sent, so these settings are in place before
        // content is loaded.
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
            //支持中文，否则页面中的中文显示乱码
            webSettings.setDefaultTextEncodingName("UTF-8");
        }
    }

    /**
     * 网页回退
     */
    public void goBack() {
        // webView is assigned only in initView, so before that this does nothing.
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

    @Override
    public void onClick(View view, Object t) {
        int viewId = view.getId();
        // Only the title bar's left icon is handled. It steps back in page history first and
        // finishes only when there is no history.
        if (viewId == R.id.public_title_left) {
            if (canGoBack()) {
                goBack();
            } else {
                finish();
            }
        }
    }

    /**
     * On the first error this issues the same request initData made for the current type, so the
     * two type-to-request mappings must be kept alike. Types outside 1 to 11 send nothing. A
     * second error shows its message and asks no more.
     */
    @Override
    public void onError(String tag, String code, String message) {
        if (retried) {
            ToastUtils.show(message);
            return;
        }
        retried = true;
        if(type==1){
            agreementPresenter.getAgreement("123");
        }else if(type==2){
            agreementPresenter.getAgreement("126");
        }else if(type==3){
            agreementPresenter.getAgreement("121");
        }else if(type==4){
            agreementPresenter.getAgreement("127");
        }else if(type==5){
            agreementPresenter.getAgreement("");
        }else if(type==6){
            agreementPresenter.getAgreement("128");
        }else if(type==7){
            agreementPresenter.getAgreement("129");
        }else if(type==8){
            agreementPresenter.getAgreement("127");
        }else if(type==9){
            agreementPresenter.getAgreement("130");
        }else if(type==10){
            noticePresenter.getNoticeDetail(contentId);
        }else if(type==11){
            articlePresenter.getArticleDetails(""+helpType,contentId);
        }
    }

    @Override
    public void onBackPressed() {
        // The system back key follows the same order as the title bar's left icon.
        if (canGoBack()) {
            goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Any exception from hiding or destroying the view is swallowed so super.onDestroy always runs.
     */
    @Override
    public void onDestroy() {
        try {
            if (webView != null) {
                webView.setVisibility(View.GONE);
                webView.destroy();
            }
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    @Override
    public void onSuccess(String tag, Object data) {
        // Every response, whichever presenter sent it, is cast to Agreement. Its content string is
        // loaded as text/html with a null base URL and a null history URL.
        Agreement agreement = (Agreement) data;
        webView.loadDataWithBaseURL(null,agreement.getContent(), "text/html",  "utf-8", null);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_webview;
    }

    @Override
    protected int getToolbarType() {
        return 0;
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        // The extras must be read before init, because init chooses the title from type and title.
        type = intent.getIntExtra("type", 0);
        title = intent.getStringExtra("title");
        helpType = intent.getIntExtra("helpType", 0);
        contentId = intent.getStringExtra("id");
        // titleBar and webView are set in initView, so this relies on initView having run first.
        titleBar.init();
        init();
        // Presenters are built after init and before the request, and onError reuses them for its
        // retry.
        agreementPresenter = new AgreementPresenter(agreementTag, this);
        noticePresenter = new NoticeDetailPresenter(noticeTag, this);
        articlePresenter = new ArticleDetailsPresenter(articleTag, this);
        // onError repeats this type-to-request mapping. Types 4 and 8 both ask for "127".
        if(type==1){
            agreementPresenter.getAgreement("123");
        }else if(type==2){
            agreementPresenter.getAgreement("126");
        }else if(type==3){
            agreementPresenter.getAgreement("121");
        }else if(type==4){
            agreementPresenter.getAgreement("127");
        }else if(type==5){
            agreementPresenter.getAgreement("");
        }else if(type==6){
            agreementPresenter.getAgreement("128");
        }else if(type==7){
            agreementPresenter.getAgreement("129");
        }else if(type==8){
            agreementPresenter.getAgreement("127");
        }else if(type==9){
            agreementPresenter.getAgreement("130");
        }else if(type==10){
            // Type 10 sends contentId from the "id" extra. Type 11 sends helpType as text with the
            // same contentId, so helpType 3 is sent as "3".
            noticePresenter.getNoticeDetail(contentId);
        }else if(type==11){
            articlePresenter.getArticleDetails(""+helpType,contentId);
        }
    }

    @Override
    public void initListener() {
        // Only the left icon gets a listener, which matches the single case handled in onClick.
        ClickUtils.setOnClick(titleBar.getLeftIv(), this);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        titleBar = findViewById(R.id.public_title_fl);

        webView = findViewById(R.id.webview);

    }


    /**
     * Both loading callbacks are empty, so presenter loading events have no visible effect here.
     */
    @Override
    public void showLoading(String action) {

    }

    @Override
    public void hideLoading(String action) {

    }
}
