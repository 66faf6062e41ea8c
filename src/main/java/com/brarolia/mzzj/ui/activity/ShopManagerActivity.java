/*
 * Runs the merchant's shop management screen: a profile header, view counts, shortcut entries and
 * one reminder banner. initData registers with RxBus and fires the shop setting and shop
 * management requests. Each presenter gets a tag, and onDataLoaded compares that tag to decide
 * which views a response fills. onResume requests message data every time the screen comes back,
 * and that response picks the banner and the auth badge. RxBus events re-issue requests or re-read
 * the cached user info, and onDestroy unregisters. Most click targets first check isVip and show a
 * dialog instead of navigating.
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
import com.brarolia.mzzj.app.AMTApplication;
import com.brarolia.mzzj.bean.MessageBean;
import com.brarolia.mzzj.bean.ShopManagerBean;
import com.brarolia.mzzj.bean.ShopSettingBean;
import com.brarolia.mzzj.bean.UserInfo;
import com.brarolia.mzzj.presenter.IndexImgPresenter;
import com.brarolia.mzzj.presenter.MessagePresenter;
import com.brarolia.mzzj.presenter.ShopManagementPresenter;
import com.brarolia.mzzj.presenter.ShopSettingPresenter2;
import com.brarolia.mzzj.view.base.BaseActivity2;
import com.brarolia.mzzj.view.dialog.TipDialog;
import com.brarolia.mzzj.component.dialog.ActionDialog;
import com.brarolia.mzzj.util.ClickUtils;
import com.brarolia.mzzj.util.ShapeUtils;
import com.brarolia.mzzj.util.ImageLoader;
import com.brarolia.mzzj.util.ActivityUtils;
import com.brarolia.mzzj.rxbus.EventThread;
import com.brarolia.mzzj.rxbus.RxBus;
import com.brarolia.mzzj.rxbus.RxSubscribe;

//管理界面
public class ShopManagerActivity extends BaseActivity2 {
    /**
     * These views are bound by findViewById in initView; initData, setListeners and the RxBus
     * handlers all dereference them, so initView has to run first.
     */
    ImageView backIv;// 返回
    ImageView headIv;// 头像
    TextView nameTv;// 昵称
    TextView accountTv;// 帐号
    TextView changeAccountTv;// 切换帐号
    RelativeLayout hintRl;// 提示
    TextView hintTv;//提示文字
    TextView hintRightTv;//动作按钮
    TextView timeTv;// 时间
    TextView signTv;// 签名

    TextView publishTv;// 发布
    TextView moveTv;// 搬运
    LinearLayout bottomLl;

    RelativeLayout num1Rl;// 今天浏览量
    RelativeLayout num2Rl;// 昨天浏览量
    RelativeLayout num3Rl;// 总浏览量

    TextView num1Tv;// 今天浏览量
    TextView num2Tv;// 昨天浏览量
    TextView num3Tv;// 总浏览量

    TextView publishNumTv;// 发布数量
    TextView refreshNumTv;// 刷新数量

    TextView seeShopTv;// 查看店铺
    TextView shopSettingTv;// 店铺设置
    TextView classManagerTv;// 分类管理
    TextView pictureManagerTv;// 图片管理
    LinearLayout quanyiLl;// 权益
    TextView supportTv;// 担保
    TextView quanyiTv;// 权益
    TextView authTv;// 认证
    ShopManagementPresenter shopManagementPresenter;
    UserInfo userInfo;
    ShopSettingPresenter2 shopSettingPresenter;

    /**
     * Each tag is handed to its presenter and matched with TextUtils.equals in onDataLoaded to
     * route the response; the strings only need to differ from one another.
     */
    String shopManagementTag = "ShopManagementShowPresenter";
    String shopSettingTag = "ShopSetingShowPresenter";

    private IndexImgPresenter indexImgPresenter;
    private String indexImgTag = "IndexImgPresenter";
    /**
     * Filled from the shop setting response and later passed to ChoiceShopSettingActivity; it
     * stays null until that response arrives.
     */
    private String sellName;
    private String marketName;
    MessagePresenter messagePresenter;
    String messageTag = "MessagePresenter";


    /**
     * Re-reads the user info from AMTApplication on every call, so a change stored there is seen
     * on the next click; any nonzero is_vip counts as VIP, so 1 or 2 both return true and only 0
     * returns false.
     */
    private boolean isVip() {
        userInfo = AMTApplication.getUserInfo();
        if (userInfo.getIs_vip() != 0)
            return true;
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_shop_manager;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // 状态栏
        setStatusBar(true, true, findViewById(R.id.vStatusBar));

        backIv =  findViewById(R.id.back_iv);

        headIv =  findViewById(R.id.head_iv);
        nameTv =  findViewById(R.id.name_tv);
        accountTv =  findViewById(R.id.account_tv);
        changeAccountTv =  findViewById(R.id.change_account_tv);

        timeTv =  findViewById(R.id.time_tv);
        signTv =  findViewById(R.id.sign_tv);

        publishTv =  findViewById(R.id.publish_tv);
        moveTv =  findViewById(R.id.move_tv);
        bottomLl =  findViewById(R.id.bottom_ll);
        ShapeUtils.setRoundBackground(bottomLl, 0, 0, 50, R.color.color_ff6060);


        num1Rl = findViewById(R.id.num1_rl);
        num2Rl = findViewById(R.id.num2_rl);
        num3Rl = findViewById(R.id.num3_rl);

        num1Tv =  findViewById(R.id.num1_tv);
        num2Tv =  findViewById(R.id.num2_tv);
        num3Tv =  findViewById(R.id.num3_tv);

        publishNumTv =  findViewById(R.id.publish_num);
        refreshNumTv =  findViewById(R.id.refresh_num);

        seeShopTv =  findViewById(R.id.see_shop_tv);
        shopSettingTv =  findViewById(R.id.shop_setting_tv);
        classManagerTv =  findViewById(R.id.class_manager);
        pictureManagerTv =  findViewById(R.id.picture_manager);
        quanyiLl =  findViewById(R.id.quanyi_ll);
        supportTv =  findViewById(R.id.support_tv);
        quanyiTv =  findViewById(R.id.quanyi_tv);
        authTv =  findViewById(R.id.auth_tv);
        ShapeUtils.setRoundBackground(quanyiTv, 0, 0, 2, R.color.color_fff4f4);
        ShapeUtils.setRoundBackground(authTv, 0, 0, 2, R.color.color_fff4f4);
        ShapeUtils.setRoundBackground(supportTv, 0, 0, 2, R.color.color_fff4f4);
        hintRl =  findViewById(R.id.hint_rl);
        hintTv =  findViewById(R.id.hint_tv);
        hintRightTv =  findViewById(R.id.hint_right_tv);
    }

    @Override
    public void initData() {
        // Registration here is paired with the unregister in onDestroy, so the @RxSubscribe
        // handlers below only fire while this screen exists.
        RxBus.getDefault().register(this);
        // Both requests go out back to back; onDataLoaded handles each response by its own tag, so
        // they can be filled in either order.
        shopSettingPresenter = new ShopSettingPresenter2(shopSettingTag,this);
        shopSettingPresenter.request();
        shopManagementPresenter = new ShopManagementPresenter(shopManagementTag,this);
        shopManagementPresenter.request();
        // The header is filled from the cached user info at once, without waiting for any request.
        userInfo = AMTApplication.getUserInfo();
        nameTv.setText(userInfo.getMerchant_nickname());
        accountTv.setText("MZID: " + userInfo.getUserId());
        timeTv.setText(userInfo.getEnd_time());
        signTv.setText(userInfo.getSign());
        ImageLoader.getInstance().loadImage(headIv,userInfo.getMerchant_head_img(),0);
        // The guarantee badge shows only when the status is exactly "1"; null, empty or any other
        // value hides it.
        if(TextUtils.equals(userInfo.getGuarantee_status(),"1")){
            supportTv.setVisibility(View.VISIBLE);
        }else{
            supportTv.setVisibility(View.GONE);
        }
        // This first fill comes from the user info; the shop setting response later replaces
        // quanyiTv's visibility and text with its own content.
        if(TextUtils.isEmpty(userInfo.getContent())){
            quanyiTv.setVisibility(View.GONE);
        }else{
            quanyiTv.setVisibility(View.VISIBLE);
            quanyiTv.setText(userInfo.getContent());
        }
    }

    @Override
    public void setListeners() {
        ClickUtils.setOnClick(backIv,this);
        ClickUtils.setOnClick(seeShopTv,this);
        ClickUtils.setOnClick(classManagerTv,this);
        ClickUtils.setOnClick(pictureManagerTv,this);
        ClickUtils.setOnClick(shopSettingTv,this);
        ClickUtils.setOnClick(moveTv,this);
        ClickUtils.setOnClick(publishTv,this);
        ClickUtils.setOnClick(changeAccountTv,this);
        ClickUtils.setOnClick(publishNumTv,this);
        ClickUtils.setOnClick(refreshNumTv,this);
        ClickUtils.setOnClick(num1Rl,this);
        ClickUtils.setOnClick(num2Rl,this);
        ClickUtils.setOnClick(num3Rl,this);
        ClickUtils.setOnClick(headIv,this);
        ClickUtils.setOnClick(nameTv,this);
        ClickUtils.setOnClick(accountTv,this);
        ClickUtils.setOnClick(hintRl,this);
    }

    @Override
    protected int getToolbarMode() {
        return 0;
    }

    @Override
    public void onStartLoading(String tag) {
    }

    @Override
    public void onDataLoaded(String tag, Object data) {
        // The whole benefits row is hidden only when the shop has no content and the guarantee
        // status is "0" or empty; for example, status "1" with empty content keeps the row visible
        // with just the guarantee badge, because quanyiTv alone is hidden.
        if(TextUtils.equals(tag,shopSettingTag)){
            ShopSettingBean shopSettingBean = (ShopSettingBean) data;
            sellName = shopSettingBean.getContent();
            marketName = shopSettingBean.getMarket_name();
            if(TextUtils.isEmpty(sellName) && (TextUtils.equals(userInfo.getGuarantee_status(),"0") || TextUtils.isEmpty(userInfo.getGuarantee_status()))){
                quanyiLl.setVisibility(View.GONE);
            }else{
                quanyiLl.setVisibility(View.VISIBLE);
                if(TextUtils.isEmpty(sellName)){
                    quanyiTv.setVisibility(View.GONE);
                }else{
                    quanyiTv.setVisibility(View.VISIBLE);
                    quanyiTv.setText(sellName);
                }
            }
        }else if(TextUtils.equals(tag,shopManagementTag)){
            ShopManagerBean shopManagerBean = (ShopManagerBean) data;
            // Concatenating with "" turns each count into a String; if an int were passed straight
            // to setText, Android would look it up as a string resource id.
            num1Tv.setText(shopManagerBean.getToday_count() + "");
            num2Tv.setText(shopManagerBean.getYesterday_count() + "");
            num3Tv.setText(shopManagerBean.getTotal_count() + "");
        }else if(TextUtils.equals(tag,messageTag)){
            MessageBean messageBean = (MessageBean) data;
            // The verified badge appears only for subject_auth 2; every other value, including the
            // review states handled below, hides it.
            if(messageBean.getSubject_auth() == 2){//已实名
                authTv.setVisibility(View.VISIBLE);
            }else{//未实名
                authTv.setVisibility(View.GONE);
            }

            // Only one banner is shown, chosen in priority order: incomplete shop data, then no
            // guarantee, then no after-sales service, then the auth reminder, then auth under
            // review (0), then auth rejected (1). If nothing matches, the banner is hidden. Each
            // branch sets its own click listener on hintRl, which replaces whatever listener the
            // view had.
            if(messageBean.getRemind_data_edit() == 1){
                hintRl.setVisibility(View.VISIBLE);
                hintTv.setText("店铺资料未填写完整，请尽快完善");
                // Every branch sets the same blue background except the under-review branch, which
                // uses a green colour.
                ShapeUtils.setRoundBackground(hintRl, 0, 0, 2, R.color.color_7f96e3);
                hintRightTv.setText("去填写");
                hintRl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ShopManagerActivity.this,EditUserInfoShopActivity.class);
                        startActivity(intent);
                    }
                });
            }else if(messageBean.getRemind_guarantee() == 1){
                hintRl.setVisibility(View.VISIBLE);
                hintTv.setText("您还未开通担保服务");
                hintRightTv.setText("去开通");
                ShapeUtils.setRoundBackground(hintRl, 0, 0, 2, R.color.color_7f96e3);
                hintRl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityUtils.startActivity(ShopManagerActivity.this, OpenSupportActivity.class, false);
                    }
                });
            }else if(messageBean.getRemind_service() == 1){
                hintRl.setVisibility(View.VISIBLE);
                hintTv.setText("售后服务未设置，请尽快完善");
                hintRightTv.setText("去设置");
                ShapeUtils.setRoundBackground(hintRl, 0, 0, 2, R.color.color_7f96e3);
                hintRl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ShopManagerActivity.this,ChoiceShopSettingActivity.class);
                        // sellName comes from the shop setting response and is null if that
                        // response has not arrived yet.
                        intent.putExtra("type", 0);
                        intent.putExtra("sellName", sellName);
                        startActivity(intent);
                    }
                });
            }else if(messageBean.getRemind_subject_auth() == 1){
                hintRl.setVisibility(View.VISIBLE);
                hintTv.setText("店铺未实名认证，请尽快认证");
                hintRightTv.setText("去认证");
                ShapeUtils.setRoundBackground(hintRl, 0, 0, 2, R.color.color_7f96e3);
                hintRl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ShopManagerActivity.this,ChooseZhuTiActivity.class);
                        startActivity(intent);
                    }
                });
            }else if(messageBean.getSubject_auth() == 0){
                hintRl.setVisibility(View.VISIBLE);
                hintTv.setText("实名认证审核中");
                hintRightTv.setText("详情");
                ShapeUtils.setRoundBackground(hintRl, 0, 0, 2, R.color.color_5000c785);
                hintRl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The anonymous listener reads the captured messageBean. A type of 1 opens
                        // the personal auth screen and any other value opens the company one; both
                        // get isSubmit true.
                        if(messageBean.getType() == 1){
                            Intent intent = new Intent(ShopManagerActivity.this,PersonalAuthActivity.class);
                            intent.putExtra("isSubmit",true);
                            startActivity(intent);
                        }else{
                            Intent intent = new Intent(ShopManagerActivity.this,CompanyAuthActivity.class);
                            intent.putExtra("isSubmit",true);
                            startActivity(intent);
                        }
                    }
                });
            }else if(messageBean.getSubject_auth() == 1){
                hintRl.setVisibility(View.VISIBLE);
                hintTv.setText("实名认证审核不通过，请重新提交");
                hintRightTv.setText("详情");
                ShapeUtils.setRoundBackground(hintRl, 0, 0, 2, R.color.color_7f96e3);
                // Same routing as the under-review branch; only the text and the colour differ.
                hintRl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(messageBean.getType() == 1){
                            Intent intent = new Intent(ShopManagerActivity.this,PersonalAuthActivity.class);
                            intent.putExtra("isSubmit",true);
                            startActivity(intent);
                        }else{
                            Intent intent = new Intent(ShopManagerActivity.this,CompanyAuthActivity.class);
                            intent.putExtra("isSubmit",true);
                            startActivity(intent);
                        }
                    }
                });
            }else{
                // Hiding is enough here, because the stale listener from an earlier response
                // cannot be clicked while the view is gone.
                hintRl.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public void onLoadError(String tag) {
    }

    @Override
    public void onShowMessage(String tag, String code, String message) {
    }

    @Override
    public void onViewClick(View v, Object adapterHelper) {
        // Most cases call isVip first; a non-VIP user gets the same TipDialog, and the method
        // returns before starting any screen.
        switch (v.getId()) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.see_shop_tv:
            // Shares the see-shop path, which opens UserDetailActivity for the current user's own
            // id.
            case R.id.shop_rl:
                if(!isVip()){
                    TipDialog tipDialog = new TipDialog(this,"您还没有开通店铺","您不是本平台的入驻商家，无法进入控制台，请先联系客服办理入驻申请，客服微信号已复制成功。");
                    tipDialog.init();
                    tipDialog.show();
                    return;
                }
                Intent intent = new Intent(this,UserDetailActivity.class);
                // The id is read again from AMTApplication rather than from the userInfo field, so
                // it reflects the latest cached user.
                intent.putExtra("userId", AMTApplication.getUserInfo().getUserId());
                startActivity(intent);
                break;
            case R.id.shop_setting_tv:
                startActivity(new Intent(this, ShopSettingActivity.class));
                break;
            case R.id.publish_tv:
                if(!isVip()){
                    TipDialog tipDialog = new TipDialog(this,"您还没有开通店铺","您不是本平台的入驻商家，无法进入控制台，请先联系客服办理入驻申请，客服微信号已复制成功。");
                    tipDialog.init();
                    tipDialog.show();
                    return;
                }
                startActivity(new Intent(this, ReleaseActivity.class));
                break;
            case R.id.move_tv:
                if(!isVip()){
                    TipDialog tipDialog = new TipDialog(this,"您还没有开通店铺","您不是本平台的入驻商家，无法进入控制台，请先联系客服办理入驻申请，客服微信号已复制成功。");
                    tipDialog.init();
                    tipDialog.show();
                    return;
                }
                Intent intent1 = new Intent(this, WSXCCopyActivity2.class);
                // isNew is set to true for this entry.
                intent1.putExtra("isNew",true);
                startActivity(intent1);
                break;
            // Switching account needs no VIP check; it opens ChangeAccountActivity2 with type 1.
            case R.id.change_account_tv:
                Intent intent2 = new Intent(this, ChangeAccountActivity2.class);
                intent2.putExtra("type",1);
                startActivity(intent2);
                break;
            case R.id.publish_num:
                if(!isVip()){
                    TipDialog tipDialog = new TipDialog(this,"您还没有开通店铺","您不是本平台的入驻商家，无法进入控制台，请先联系客服办理入驻申请，客服微信号已复制成功。");
                    tipDialog.init();
                    tipDialog.show();
                    return;
                }
                ActivityUtils.startActivity(this, PublishNumActivity.class, false);
                break;
            case R.id.refresh_num:
                if(!isVip()){
                    TipDialog tipDialog = new TipDialog(this,"您还没有开通店铺","您不是本平台的入驻商家，无法进入控制台，请先联系客服办理入驻申请，客服微信号已复制成功。");
                    tipDialog.init();
                    tipDialog.show();
                    return;
                }
                ActivityUtils.startActivity(this, RefreshNumActivity.class, false);
                break;
            // For a VIP this case only passes the check; the banner's target screens are opened by
            // the listeners that onDataLoaded installs on hintRl.
            case R.id.hint_rl:
                if(!isVip()){
                    TipDialog tipDialog = new TipDialog(this,"您还没有开通店铺","您不是本平台的入驻商家，无法进入控制台，请先联系客服办理入驻申请，客服微信号已复制成功。");
                    tipDialog.init();
                    tipDialog.show();
                    return;
                }
                break;
            case R.id.class_manager://分类管理
                if(!isVip()){
                    TipDialog tipDialog = new TipDialog(this,"您还没有开通店铺","您不是本平台的入驻商家，无法进入控制台，请先联系客服办理入驻申请，客服微信号已复制成功。");
                    tipDialog.init();
                    tipDialog.show();
                    return;
                }
                ActivityUtils.startActivity(this, FenLeiManagerActivity.class, false);
                break;
            case R.id.picture_manager://图片管理
                if(!isVip()){
                    TipDialog tipDialog = new TipDialog(this,"您还没有开通店铺","您不是本平台的入驻商家，无法进入控制台，请先联系客服办理入驻申请，客服微信号已复制成功。");
                    tipDialog.init();
                    tipDialog.show();
                    return;
                }
                ActivityUtils.startActivity(this, PictureManagerActivity.class, false);
                break;
            // All three view-count cells lead to the same screen.
            case R.id.num1_rl:
            case R.id.num2_rl:
            case R.id.num3_rl:
                if(!isVip()){
                    TipDialog tipDialog = new TipDialog(this,"您还没有开通店铺","您不是本平台的入驻商家，无法进入控制台，请先联系客服办理入驻申请，客服微信号已复制成功。");
                    tipDialog.init();
                    tipDialog.show();
                    return;
                }
                ActivityUtils.startActivity(this, MyPictureActivity.class, false);
                break;
            // The avatar, nickname and account text all open the shop profile editor.
            case R.id.account_tv:
            case R.id.name_tv:
            case R.id.head_iv:
                if(!isVip()){
                    TipDialog tipDialog = new TipDialog(this,"您还没有开通店铺","您不是本平台的入驻商家，无法进入控制台，请先联系客服办理入驻申请，客服微信号已复制成功。");
                    tipDialog.init();
                    tipDialog.show();
                    return;
                }
                Intent intent4 = new Intent(this, EditUserInfoShopActivity.class);
                startActivity(intent4);
                break;
        }
    }

    /**
     * Events 133 and 30 both build a new management presenter and re-request the view counts,
     * which come back through the shopManagementTag branch.
     */
    @RxSubscribe(code = 133, observeOnThread = EventThread.MAIN)
    public void save(String shopManager) {
        shopManagementPresenter = new ShopManagementPresenter(shopManagementTag,this);
        shopManagementPresenter.request();
    }

    @RxSubscribe(code = 30, observeOnThread = EventThread.MAIN)
    public void refreshList(String shopManager) {
        shopManagementPresenter = new ShopManagementPresenter(shopManagementTag,this);
        shopManagementPresenter.request();
    }

    /**
     * Re-requesting shop settings refreshes sellName, marketName and the benefits row.
     */
    @RxSubscribe(code = 109, observeOnThread = EventThread.MAIN)
    public void refreshDate(String shopManager) {
        shopSettingPresenter = new ShopSettingPresenter2(shopSettingTag,this);
        shopSettingPresenter.request();
    }

    /**
     * Only the nickname and avatar are re-read from the cached user info; the account, end time
     * and signature keep their earlier text.
     */
    @RxSubscribe(code = 160, observeOnThread = EventThread.MAIN)
    public void refresh(String shopManager) {
        userInfo = AMTApplication.getUserInfo();
        nameTv.setText(userInfo.getMerchant_nickname());
        ImageLoader.getInstance().loadImage(headIv,userInfo.getMerchant_head_img(),0);
    }

    /**
     * Only the guarantee badge is updated from the cached user info; the benefits row's visibility
     * is not re-evaluated until the next shop setting response.
     */
    @RxSubscribe(code = 152, observeOnThread = EventThread.MAIN)
    public void paySuc(String msg) {
        userInfo = AMTApplication.getUserInfo();
        if(TextUtils.equals(userInfo.getGuarantee_status(),"1")){
            supportTv.setVisibility(View.VISIBLE);
        }else{
            supportTv.setVisibility(View.GONE);
        }
    }

    /**
     * The presenter is created on the first such event and reused after that; each event sends a
     * request and shows a new ActionDialog built with argument 0.
     */
    @RxSubscribe(code = 144, observeOnThread = EventThread.MAIN)
    public void noVip(String msg) {
        if (indexImgPresenter == null)
            indexImgPresenter = new IndexImgPresenter(indexImgTag, this);
        indexImgPresenter.request();
        ActionDialog actionDialog = new ActionDialog(this,0);
        actionDialog.show();
    }

    /**
     * Unregistering stops RxBus events from reaching a destroyed activity whose views are no
     * longer in use.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        messagePresenter = new MessagePresenter(messageTag,this);
        messagePresenter.request();
    }
}
