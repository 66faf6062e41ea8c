/*
 * Lets the user choose how a prize is claimed and, for the contact option, which person's account
 * is shown. Tapping the mode label opens CollarTypeDialog with code 242 and the current sendMode.
 * check, subscribed to 242 on RxBus, turns the chosen type into sendMode, the label and the state
 * of the done button. The add button opens PrizePeopleManagerActivity in pick mode, and
 * choosePeople, subscribed to 229, shows the picked account and enables done. Both subscriptions
 * take effect only between the register in initData and the unregister in onDestroy.
 */
package com.brarolia.mzzj.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarolia.mzzj.R;
import com.brarolia.mzzj.bean.PrizePeople;
import com.brarolia.mzzj.view.base.BaseActivity2;
import com.brarolia.mzzj.common.dialog.CollarTypeDialog;
import com.brarolia.mzzj.rxbus.EventThread;
import com.brarolia.mzzj.rxbus.RxBus;
import com.brarolia.mzzj.rxbus.RxSubscribe;
import com.brarolia.mzzj.ui.widget.PublicTitle;
import com.brarolia.mzzj.util.ClickUtils;
import com.brarolia.mzzj.util.DensityUtil;
import com.brarolia.mzzj.util.ShapeUtils;

/**
 * 领奖方式设置
 */

public class PrizeFangShiActivity extends BaseActivity2 {
    //0，未选择，1快递邮寄，2联系我领奖
    int sendMode = 0;

    PublicTitle titleBar;
    TextView sendModeTv;//领奖方式
    RelativeLayout senderLayout;//领奖人
    ImageView senderIv;
    TextView senderTv;
    TextView addTv;

    PrizePeople selectedPeople;//领奖人

    @Override
    protected int getLayoutId() {
        return R.layout.activity_prize_fangshi;
    }

    @Override
    protected int getStatusBarColor() {
        return 0;
    }

    @Override
    public void showLoading(String from) {

    }

    @Override
    public void hideLoading(String from) {

    }

    @Override
    public void onFailure(String from, String code, String errMsg) {

    }

    @Override
    public void onSuccess(String from, Object object) {

    }

    @Override
    public void onViewClick(View view, Object object) {
        int id = view.getId();
        if (id == R.id.public_title_left) {
            finish();
        } else if (id == R.id.public_title_right) {
            //点击确定
        } else if (id == R.id.check_tv) {
            //点击领奖方式，弹出领奖方式弹框
            new CollarTypeDialog(this, 242, sendMode).showDialog();
        } else if (id == R.id.add_tv) {
            //选择领奖人
            Intent it = new Intent(this, PrizePeopleManagerActivity.class);
            // isChoose opens the manager in pick mode. No activity result is read here; the chosen
            // person arrives through event 229 in choosePeople.
            it.putExtra("isChoose", true);
            startActivity(it);
        }
    }

    /**
     * 接收领奖方式选择结果
     */
    @RxSubscribe(code = 242, observeOnThread = EventThread.MAIN)
    public void check(int type) {
        // Dialog types are one lower than sendMode: type 0 sets sendMode 1 (mail), and type 1 sets
        // 2 (contact). Only mail enables the confirm button here. Contact shows the winner row and
        // disables the button while no contact is chosen, until choosePeople receives a contact.
        if (type == 0) {//0快递邮寄，1联系我领奖
            //快递邮寄
            sendMode=1;
            sendModeTv.setText("快递邮寄");
            // The contact row is hidden, but selectedPeople and its text are kept, so switching
            // back to contact keeps done enabled without picking again.
            senderLayout.setVisibility(View.GONE);
            //确定可以点击
            titleBar.getRightTv().setEnabled(true);
            titleBar.getRightTv().setTextColor(getResources().getColor(R.color.color_ffffff));
            ShapeUtils.setShape(titleBar.getRightTv(), 0, Color.TRANSPARENT, 3, R.color.color_f44c4c);
        } else if (type == 1) {
            //联系我领奖
            sendMode=2;
            sendModeTv.setText("联系我领奖");
            senderLayout.setVisibility(View.VISIBLE);
            // With a person already chosen, this branch leaves the done button in whatever state
            // it already has.
            if (selectedPeople == null) {
                titleBar.getRightTv().setEnabled(false);
                // The disabled look is grey text on a light grey background, while the enabled
                // look set elsewhere is white text on red. Text color, background and enabled
                // state change together.
                titleBar.getRightTv().setTextColor(getResources().getColor(R.color.color_9c9c9c));
                ShapeUtils.setShape(titleBar.getRightTv(), 0f, Color.TRANSPARENT, 3, R.color.color_ededed);
            }
        }
    }

    /**
     * 接收选择的领奖人
     */
    @RxSubscribe(code = 229, observeOnThread = EventThread.MAIN)
    public void choosePeople(PrizePeople prizePeople) {
        // Keeping the person lets a later switch to contact skip the disabling step in check.
        selectedPeople=prizePeople;
        senderTv.setText(prizePeople.getAccount());
        if (prizePeople.getType()==1){
            //qq
            senderIv.setImageResource(R.mipmap.qq_people_s);
        }else{
            //wx
            senderIv.setImageResource(R.mipmap.wx_people_s);
        }
        //确定可以点击
        titleBar.getRightTv().setEnabled(true);
        titleBar.getRightTv().setTextColor(getResources().getColor(R.color.color_ffffff));
        // Done is enabled whatever sendMode currently holds.
        ShapeUtils.setShape(titleBar.getRightTv(), 0, Color.TRANSPARENT, 3, R.color.color_f44c4c);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.getDefault().unregister(this);
    }

    @Override
    public void initData() {
        // Until this registration runs, events 242 and 229 do not reach check or choosePeople.
        RxBus.getDefault().register(this);
    }

    @Override
    public void initListener() {
        ClickUtils.setOnClick(titleBar.getLeftIv(), this);
        ClickUtils.setOnClick(titleBar.getRightTv(), this);
        ClickUtils.setOnClick(sendModeTv, this);
        ClickUtils.setOnClick(addTv, this);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        titleBar = findViewById(R.id.public_title_fl);
        sendModeTv = findViewById(R.id.check_tv);
        senderLayout = findViewById(R.id.faqiren_rl);
        senderIv = findViewById(R.id.faqiren_iv);
        senderTv = findViewById(R.id.faqiren_tv);
        addTv = findViewById(R.id.add_tv);

        ShapeUtils.setShape(senderLayout, 0f, Color.TRANSPARENT, 4, R.color.color_f6f6f6);

        titleBar.setRightText(0, "完成");//标题右侧的内容
        titleBar.getRightTv().setTextSize(13);
        // 右边按钮先默认为不能点击
        titleBar.getRightTv().setEnabled(false);
        titleBar.getRightTv().setTextColor(getResources().getColor(R.color.color_9c9c9c));
        titleBar.getRightTv().setPadding(DensityUtil.dp2px(14), DensityUtil.dp2px(8), DensityUtil.dp2px(14), DensityUtil.dp2px(8));
        ShapeUtils.setShape(titleBar.getRightTv(), 0f, Color.TRANSPARENT, 3, R.color.color_ededed);

        // The left button shows the cancel text with no icon, in dark grey at 14sp.
        titleBar.setLeftIcon(0, 0);
        titleBar.setLeftText(0, "取消");
        titleBar.getLeftIv().setTextColor(getResources().getColor(R.color.color_222222));
        titleBar.getLeftIv().setTextSize(14f);

        titleBar.applyStyle();


    }
}
