/*
 * Shows membership status, prices and a list of membership benefits, and starts payment through
 * PayDialog. initData registers on RxBus, asks VipQuanYiPresenter for the benefit list, and builds
 * the price texts from values cached in SpUtils. The list comes back through onSuccess tagged with
 * presenterTag. Member state from AMTApplication.getUserInfo is applied by refreshUserInfo on
 * every onResume and again when an RxBus event with code 153 arrives, the same number that is
 * passed to PayDialog. Tapping a benefit row opens VipSecondActivity with that benefit's details.
 */
package com.brarolia.mzzj.ui.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brarolia.mzzj.R;
import com.brarolia.mzzj.app.AMTApplication;
import com.brarolia.mzzj.bean.UserInfo;
import com.brarolia.mzzj.bean.VipQuanYi;
import com.brarolia.mzzj.presenter.VipQuanYiPresenter;
import com.brarolia.mzzj.common.adapter.VipInterestsAdapter;
import com.brarolia.mzzj.view.base.BaseActivity2;
import com.brarolia.mzzj.common.dialog.PayDialog;
import com.brarolia.mzzj.util.ActivityUtils;
import com.brarolia.mzzj.util.ClickUtils;
import com.brarolia.mzzj.util.ImageLoader;
import com.brarolia.mzzj.util.ShapeUtils;
import com.brarolia.mzzj.util.SpUtils;
import com.brarolia.mzzj.rxbus.EventThread;
import com.brarolia.mzzj.rxbus.RxBus;
import com.brarolia.mzzj.rxbus.RxSubscribe;
import com.brarolia.mzzj.ui.widget.PublicTitle;
import com.brarolia.mzzj.ui.widget.ClickableMovementMethod;

import java.util.List;

public class VipCenterActivity extends BaseActivity2 {
    PublicTitle titleBar;
    TextView originalPriceTv;
    TextView currentPriceTv;
    TextView memberTimeTv;
    TextView agreementTv;
    PayDialog payDialog;
    /**
     * Price strings read from SpUtils in initData; nowPrice is also the amount handed to
     * PayDialog.
     */
    String oriPrice, nowPrice;
    UserInfo userInfo;
    ImageView headIv;
    TextView nameTv, title1Tv;
    TextView openTv, bottomOpenTv;
    RelativeLayout openRl;
    VipQuanYiPresenter vipPresenter;
    private RecyclerView interestsRv;
    private VipInterestsAdapter interestsAdapter;
    /**
     * The tag given to the presenter, compared against the action in onSuccess to recognise the
     * list result.
     */
    String presenterTag = "VipQuanYiListPresenter";

    /**
     * Needs the views found in initView. An is_member value of 1 shows the end time and the renew
     * text on both buttons, and any other value shows the not-yet-member texts. The head image and
     * nickname are set in both cases, and a null userInfo would throw on the first getter.
     */
    private void refreshUserInfo() {
        userInfo = AMTApplication.getUserInfo();
        if (userInfo.getIs_member() == 1) {
            memberTimeTv.setText("会员到期时间：" + userInfo.getMember_end_time());
            bottomOpenTv.setText("立即续费");
            openTv.setText("立即续费");
        } else {
            memberTimeTv.setText("还没开通会员哦~");
            openTv.setText("立即开通");
            bottomOpenTv.setText("立即开通");
        }
        ImageLoader.getInstance().loadImage(headIv, userInfo.getHeadImg(), 0);
        nameTv.setText(userInfo.getNickName());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_vip_center;
    }

    @Override
    protected int getStatusBarMode() {
        return 0;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        titleBar = findViewById(R.id.activity_vip_title);
        originalPriceTv = findViewById(R.id.yuanjia);
        currentPriceTv = findViewById(R.id.xianjia);
        headIv = findViewById(R.id.head_iv);
        nameTv = findViewById(R.id.name_tv);
        openRl = findViewById(R.id.activity_vip_open_rl);
        title1Tv = findViewById(R.id.title1);
        openTv = findViewById(R.id.open_tv);
        bottomOpenTv = findViewById(R.id.bottom_open_tv);
        memberTimeTv = findViewById(R.id.time_tv);
        agreementTv = findViewById(R.id.vip_hint);
        interestsRv = findViewById(R.id.activity_vip_interests_rv);
        // ClickableMovementMethod lets the ClickableSpan set below receive taps, and the
        // transparent highlight hides the press highlight over that span.
        agreementTv.setMovementMethod(new ClickableMovementMethod());
        agreementTv.setHighlightColor(getResources().getColor(android.R.color.transparent));
        setAgreementSpan("开通会员表示你已阅读并同意《会员协议》");
    }

    /**
     * content must be at least 13 characters long or setSpan throws; for the 19-character text
     * passed from initView, the span covers indices 13 to 19.
     */
    private void setAgreementSpan(String content) {
        Spannable spanStr = new SpannableString(content);
        // the text from index 13 on is the agreement title, which opens the agreement page
        spanStr.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(VipCenterActivity.this, WebViewActivity2.class);
                intent.putExtra("type", 9);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Draws the linked part in the black color resource with no underline, replacing
                // the span's default link look.
                ds.setColor(getResources().getColor(R.color.color_000000));
                ds.setUnderlineText(false);
            }
        }, 13, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        agreementTv.setText(spanStr);
    }

    @Override
    public void initData() {
        RxBus.getDefault().register(this);
        vipPresenter = new VipQuanYiPresenter(presenterTag, this);
        vipPresenter.requestList();
        titleBar.setTitleTv("会员中心");
        ShapeUtils.setShape(openTv, 0, 0, 2, R.color.color_ff8484);
        ShapeUtils.setShape(openRl, 0, 0, 2, R.color.color_ff6060);
        RxBus.getDefault().register(this);
        // The cached prices fall back to "1.00" and "299" when nothing is stored, and a stored
        // value must be a String because of the cast.
        nowPrice = (String) SpUtils.getParam("KEY_VIP_NOW_PRICE", "1.00");
        oriPrice = (String) SpUtils.getParam("KEY_VIP_ORI_PRICE", "299");
        SpannableString spannableString = new SpannableString(ActivityUtils.formatString(R.string.vip_yuanjia_money, oriPrice));
        originalPriceTv.setText(spannableString);
        // setFlags replaces all of the paint's flags, so only strike-through and anti-aliasing
        // stay set on the original-price text.
        originalPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        String price = ActivityUtils.formatString(R.string.vip_xianshi_money, nowPrice);
        Spannable wordtoSpan = new SpannableString(price);
        // The first four characters and the last character of the formatted current price are
        // drawn at 11dp in the grey color, and the middle keeps the view's own size. The string
        // needs at least four characters; for a 10-character text the spans cover 0 to 4 and 9 to
        // 10.
        wordtoSpan.setSpan(new AbsoluteSizeSpan(11, true), 0, 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        wordtoSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_3d3d3d)), 0, 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        wordtoSpan.setSpan(new AbsoluteSizeSpan(11, true), price.length() - 1, price.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        wordtoSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_3d3d3d)), price.length() - 1, price.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        currentPriceTv.setText(wordtoSpan);
        interestsAdapter = new VipInterestsAdapter(this, this);
        interestsRv.setLayoutManager(new LinearLayoutManager(this));
        // With nested scrolling off, the list does not scroll on its own inside a scrolling
        // parent.
        interestsRv.setNestedScrollingEnabled(false);
        interestsRv.setAdapter(interestsAdapter);
    }

    @Override
    public void initListener() {
        ClickUtils.setClickListener(titleBar.getLeftIv(), this);
        ClickUtils.setClickListener(openTv, this);
        ClickUtils.setClickListener(openRl, this);
    }

    @Override
    public void onViewClick(View view, Object bean) {
        if (view.getId() == R.id.public_title_left) {
            finish();
        } else if (view.getId() == R.id.open_tv || view.getId() == R.id.activity_vip_open_rl) {
            // The top button and the bottom row open the same dialog; 153 is also the event code
            // that paySuc subscribes to.
            payDialog = new PayDialog(this, nowPrice + "", "会员", 153, 3);
            payDialog.showDialog();
        } else if (view.getId() == R.id.item_vip_interests_rl) {
            VipQuanYi bean1 = (VipQuanYi) bean;
            Intent intent = new Intent(this, VipSecondActivity.class);
            intent.putExtra("content", bean1.getDetails());
            intent.putExtra("title", bean1.getName());
            startActivity(intent);
        }
    }

    @Override
    public void showLoading(String action) {

    }

    @Override
    public void hideLoading(String action) {

    }

    @Override
    public void onError(String title, String content, String tag) {

    }

    @Override
    public void onSuccess(String action, Object bean) {
        // Skips results that arrive after the screen has begun finishing, so the views of a
        // closing activity are not touched.
        if (isFinishing()) return;
        if (presenterTag.equals(action)) {
            List<VipQuanYi> lists = (List<VipQuanYi>) bean;
            // An empty list leaves the headline and adapter as they were; otherwise the headline
            // shows the count, for example 5 for five benefits, and the adapter gets the list.
            if (lists.size() > 0) {
                title1Tv.setText("开通享" + lists.size() + "大权益，预计最高节省298元");
                interestsAdapter.setData(lists);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs each time the screen comes back to the front, so member state changed elsewhere is
        // shown.
        refreshUserInfo();
    }

    @RxSubscribe(code = 153, observeOnThread = EventThread.MAIN)
    public void paySuc(String st) {
        refreshUserInfo();
    }
}
