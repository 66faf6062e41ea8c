/*
 * Shows the two verification choices, personal and company, and styles them from the server's
 * verification record. initView binds the views and registers with RxBus. loadData, and any bus
 * event with code 224, create an AuthDetailPresenter tagged "AuthDetailPresenter" and request the
 * record. A matching success sets isSubmitted and then enables, disables and restyles the cards by
 * record type and pass status. A failure clears isSubmitted and restores the default banner.
 * Tapping a card opens that type's form, with isSubmitted passed as the "isSubmit" extra.
 */
package com.brarolia.mzzj.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarolia.mzzj.R;
import com.brarolia.mzzj.bean.AuthDetailBean;
import com.brarolia.mzzj.presenter.AuthDetailPresenter;
import com.brarolia.mzzj.view.base.BaseActivity2;
import com.brarolia.mzzj.view.dialog.MoreMenuDialog;
import com.brarolia.mzzj.util.ActivityUtils;
import com.brarolia.mzzj.util.AppManager;
import com.brarolia.mzzj.util.ClickUtils;
import com.brarolia.mzzj.util.ShapeUtils;
import com.brarolia.mzzj.util.SpUtils;
import com.brarolia.mzzj.rxbus.EventThread;
import com.brarolia.mzzj.rxbus.RxBus;
import com.brarolia.mzzj.rxbus.RxSubscribe;

public class ChooseZhuTiActivity extends BaseActivity2 {

    RelativeLayout personalLayout;
    RelativeLayout companyLayout;
    TextView hintText;
    TextView personalNameText;
    TextView personalStatusText;
    TextView personalHintText;
    TextView companyNameText;
    TextView companyStatusText;
    TextView companyHintText;
    ImageView backIv;
    ImageView closeIv;
    ImageView moreIv;
    TextView titleText;
    LinearLayout titleRightLayout;
    AuthDetailPresenter authDetailPresenter;
    private AuthDetailBean authDetailBean;
    /**
     * True only after a successful detail response and false again after any failure; forwarded
     * unchanged as the "isSubmit" extra to either form screen.
     */
    private boolean isSubmitted = false;

    /**
     * Tag given to every AuthDetailPresenter this screen creates; onRequestSuccess ignores
     * responses carrying any other tag.
     */
    String presenterTag = "AuthDetailPresenter";


    @Override
    public void onViewClick(View v, Object data) {
        int id = v.getId();
        // q_rl is the company card and p_rl the personal card, matching the fields bound in
        // initView.
        if (id == R.id.q_rl) {
            Intent intent = new Intent(this, CompanyAuthActivity.class);
            intent.putExtra("isSubmit", isSubmitted);
            startActivity(intent);
        } else if (id == R.id.p_rl) {
            Intent intent = new Intent(this, PersonalAuthActivity.class);
            intent.putExtra("isSubmit", isSubmitted);
            startActivity(intent);
        } else if (id == R.id.close_iv) {
            // Close and back take different paths: close goes through AppManager toward
            // MainActivity, while back only finishes this screen.
            AppManager.getInstance().finishToActivity(MainActivity.class);
        } else if (id == R.id.back_iv) {
            finish();
        } else if (id == R.id.title_more_iv) {
            new MoreMenuDialog(this).show();
        }
    }

    @Override
    public void onRequestFail(String TAG, String resultCode, String msg) {
        //获取失败，视为未提交
        isSubmitted = false;
        // Only the banner is reset here. The card status texts, enabled states and shapes keep
        // whatever an earlier success set, and passing 0 for all four sides removes the banner's
        // icon.
        hintText.setText("提示：提供服务前，请务必完成如下认证");
        hintText.setTextColor(ActivityUtils.getColor(R.color.color_ff6619));
        hintText.setBackgroundColor(ActivityUtils.getColor(R.color.color_ffeee6));
        hintText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initView, so code 224 events stop reaching refreshAuth
        // once the screen is destroyed.
        RxBus.getDefault().unregister(this);
    }

    @Override
    public void onRequestSuccess(String TAG, Object data) {
        // A response whose tag differs from presenterTag is ignored, and isSubmitted and the views
        // stay unchanged.
        if (TextUtils.equals(presenterTag, TAG)) {
            // The cast assumes that a response with the matching tag always carries an
            // AuthDetailBean.
            authDetailBean = (AuthDetailBean) data;
            // Set before the status checks, so a pass_status outside 0, 1 and 2 still counts as
            // submitted while every view keeps its previous look.
            isSubmitted = true;
            // Type 1 updates the personal card's status text. Every other type value falls to the
            // company branch, not only a company code.
            if (authDetailBean.getType() == 1) {
                //个人
                if (authDetailBean.getPass_status() == 1) {
                    //失败
                    personalLayout.setEnabled(true);
                    // A rejection enables both cards and gives both the color_ffffff shape, so
                    // either type can be opened again.
                    companyLayout.setEnabled(true);
                    hintText.setText("审核不通过，请重新提交");
                    personalStatusText.setText("审核不通过");
                    personalStatusText.setTextColor(ActivityUtils.getColor(R.color.color_fa5151));
                    hintText.setTextColor(ActivityUtils.getColor(R.color.color_fa5151));
                    hintText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.auth_no, 0, 0, 0);
                    hintText.setBackgroundColor(ActivityUtils.getColor(R.color.color_10fa5151));

                    ShapeUtils.setShape(personalLayout, 0, 0, 8, R.color.color_ffffff);
                    ShapeUtils.setShape(companyLayout, 0, 0, 8, R.color.color_ffffff);
                } else if (authDetailBean.getPass_status() == 2) {
                    //成功
                    personalLayout.setEnabled(true);
                    // Once the personal record is approved, the company card is disabled and given
                    // the color_f7f7f7 shape, and only the personal card stays enabled.
                    companyLayout.setEnabled(false);
                    hintText.setText("审核通过");
                    personalStatusText.setText("审核通过");
                    personalStatusText.setTextColor(ActivityUtils.getColor(R.color.color_07c160));
                    hintText.setTextColor(ActivityUtils.getColor(R.color.color_07c160));
                    hintText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.auth_suc, 0, 0, 0);
                    hintText.setBackgroundColor(ActivityUtils.getColor(R.color.color_1007c160));
                    ShapeUtils.setShape(personalLayout, 0, 0, 8, R.color.color_ffffff);
                    ShapeUtils.setShape(companyLayout, 0, 0, 8, R.color.color_f7f7f7);
                } else if (authDetailBean.getPass_status() == 0) {
                    //审核中
                    personalLayout.setEnabled(true);
                    // Pending review locks the company card the same way as approval; only the
                    // status text, the colors and the wait icon differ.
                    companyLayout.setEnabled(false);
                    hintText.setText("审核中");
                    personalStatusText.setText("审核中");
                    personalStatusText.setTextColor(ActivityUtils.getColor(R.color.color_10aeff));
                    hintText.setTextColor(ActivityUtils.getColor(R.color.color_10aeff));
                    hintText.setBackgroundColor(ActivityUtils.getColor(R.color.color_1010aeff));
                    hintText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.auth_wait, 0, 0, 0);

                    ShapeUtils.setShape(personalLayout, 0, 0, 8, R.color.color_ffffff);
                    ShapeUtils.setShape(companyLayout, 0, 0, 8, R.color.color_f7f7f7);
                }
            } else {
                //企业
                if (authDetailBean.getPass_status() == 1) {
                    //失败
                    personalLayout.setEnabled(true);
                    // Mirrors the personal rejection branch, but writes the company status text
                    // instead.
                    companyLayout.setEnabled(true);
                    hintText.setText("审核不通过，请重新提交");
                    companyStatusText.setText("审核不通过");
                    companyStatusText.setTextColor(ActivityUtils.getColor(R.color.color_fa5151));
                    hintText.setTextColor(ActivityUtils.getColor(R.color.color_fa5151));
                    hintText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.auth_no, 0, 0, 0);
                    hintText.setBackgroundColor(ActivityUtils.getColor(R.color.color_10fa5151));
                    ShapeUtils.setShape(personalLayout, 0, 0, 8, R.color.color_ffffff);
                    ShapeUtils.setShape(companyLayout, 0, 0, 8, R.color.color_ffffff);
                } else if (authDetailBean.getPass_status() == 2) {
                    //成功
                    personalLayout.setEnabled(false);
                    // For company records, approval and pending review disable the personal card
                    // instead and put the color_f7f7f7 shape on that side.
                    companyLayout.setEnabled(true);
                    hintText.setText("审核通过");
                    companyStatusText.setText("审核通过");
                    companyStatusText.setTextColor(ActivityUtils.getColor(R.color.color_07c160));
                    hintText.setTextColor(ActivityUtils.getColor(R.color.color_07c160));
                    hintText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.auth_suc, 0, 0, 0);
                    hintText.setBackgroundColor(ActivityUtils.getColor(R.color.color_1007c160));
                    ShapeUtils.setShape(personalLayout, 0, 0, 8, R.color.color_f7f7f7);
                    ShapeUtils.setShape(companyLayout, 0, 0, 8, R.color.color_ffffff);
                } else if (authDetailBean.getPass_status() == 0) {
                    //审核中
                    personalLayout.setEnabled(false);
                    companyLayout.setEnabled(true);
                    hintText.setText("审核中");
                    companyStatusText.setText("审核中");
                    companyStatusText.setTextColor(ActivityUtils.getColor(R.color.color_10aeff));
                    hintText.setTextColor(ActivityUtils.getColor(R.color.color_10aeff));
                    hintText.setBackgroundColor(ActivityUtils.getColor(R.color.color_1010aeff));
                    hintText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.auth_wait, 0, 0, 0);


                    // Same locking as the approved company case above.
                    ShapeUtils.setShape(personalLayout, 0, 0, 8, R.color.color_f7f7f7);
                    ShapeUtils.setShape(companyLayout, 0, 0, 8, R.color.color_ffffff);
                }

            }
        }
    }

    @Override
    public void onLoadFinished(String TAG) {

    }

    /**
     * Runs on the main thread for RxBus events with code 224, but only while the screen is
     * registered between initView and onDestroy.
     */
    @RxSubscribe(code = 224, observeOnThread = EventThread.MAIN)
    public void refreshAuth(String msg) {
        // Builds a fresh presenter for each event and ignores msg. The result arrives through
        // onRequestSuccess or onRequestFail, just as the first load does.
        authDetailPresenter = new AuthDetailPresenter(presenterTag, this);
        authDetailPresenter.request();
    }

    @Override
    public void onHint(String TAG) {

    }

    @Override
    public void loadData() {
        // Same request as refreshAuth. The response handlers use views bound in initView, so those
        // views must exist before any response arrives.
        authDetailPresenter = new AuthDetailPresenter(presenterTag, this);
        authDetailPresenter.request();
    }

    @Override
    public void bindClickListeners() {
        // The cards use plain click handling, while the three title icons use the debounced
        // variant.
        ClickUtils.setClick(personalLayout, this);
        ClickUtils.setClick(companyLayout, this);
        ClickUtils.setDebounceClick(backIv, this);
        ClickUtils.setDebounceClick(closeIv, this);
        ClickUtils.setDebounceClick(moreIv, this);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setStatusBar(true, true, findViewById(R.id.vStatusBar));
        // Registering here lets refreshAuth receive events; onDestroy undoes it.
        RxBus.getDefault().register(this);
        personalLayout = findViewById(R.id.p_rl);
        companyLayout = findViewById(R.id.q_rl);
        hintText = findViewById(R.id.hint_tv);
        personalNameText = findViewById(R.id.p_name);
        personalStatusText = findViewById(R.id.p_status);
        personalHintText = findViewById(R.id.p_hint);
        companyNameText = findViewById(R.id.q_name);
        companyStatusText = findViewById(R.id.q_status);
        companyHintText = findViewById(R.id.q_hint);
        backIv = findViewById(R.id.back_iv);
        closeIv = findViewById(R.id.close_iv);
        moreIv = findViewById(R.id.title_more_iv);
        titleText = findViewById(R.id.title_tv);
        titleRightLayout = findViewById(R.id.title_right_ll);
        titleText.setText("选择主体类型");
        ShapeUtils.setShape(titleRightLayout, 1f, R.color.color_20969696, 25, R.color.color_ffffff);
        // The starting shapes match the rejected state; onRequestSuccess later switches a locked
        // card to color_f7f7f7.
        ShapeUtils.setShape(personalLayout, 0, 0, 8, R.color.color_ffffff);
        ShapeUtils.setShape(companyLayout, 0, 0, 8, R.color.color_ffffff);
        // Card titles and hints come from stored preferences, and a missing key shows the empty
        // default. The cast assumes each stored value is a CharSequence.
        personalNameText.setText((CharSequence) SpUtils.get("KEY_PERSONAL_TITLE", ""));
        personalHintText.setText((CharSequence) SpUtils.get("KEY_PERSONAL_HINT", ""));
        companyNameText.setText((CharSequence) SpUtils.get("KEY_COMPANY_TITLE", ""));
        companyHintText.setText((CharSequence) SpUtils.get("KEY_COMPANY_HINT", ""));
    }

    @Override
    protected int getTitleBarType() {
        return 0;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_choose_zhuti;
    }
}
