/*
 * Shows one prize's redemption record to either the winner or the merchant, chosen by the isUser
 * extra, and offers the next step for its state. initView finds the views, then initData reads
 * prizeId and isUser, registers on RxBus and asks PrizeDetailPresenter for the detail. Every
 * presenter result returns through onDataLoaded and is routed by that presenter's tag string. The
 * detail branch fills the views by exchange_prize_status and rebuilds two text buffers that the
 * copy buttons put on the clipboard, and states 3 and 10 then request logistics. The receipt
 * dialog uses code 267, the code shouHuo subscribes to; shouHuo calls ReceivePresenter, and its
 * success reloads the detail.
 */
package com.brarolia.mzzj.ui.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarolia.mzzj.R;
import com.brarolia.mzzj.bean.PrizeManager;
import com.brarolia.mzzj.bean.WuLiuInfo;
import com.brarolia.mzzj.presenter.LogisticsPresenter;
import com.brarolia.mzzj.presenter.PrizeDetailPresenter;
import com.brarolia.mzzj.presenter.ReceivePresenter;
import com.brarolia.mzzj.view.base.BaseActivity2;
import com.brarolia.mzzj.view.dialog.ContactDialog;
import com.brarolia.mzzj.view.dialog.ContactDialog2;
import com.brarolia.mzzj.view.dialog.MoreMenuDialog;
import com.brarolia.mzzj.util.AppManager;
import com.brarolia.mzzj.util.ClickUtils;
import com.brarolia.mzzj.util.ImageLoader;
import com.brarolia.mzzj.util.ShapeUtils;
import com.brarolia.mzzj.util.ToastUtils;
import com.brarolia.mzzj.rxbus.EventThread;
import com.brarolia.mzzj.rxbus.RxBus;
import com.brarolia.mzzj.rxbus.RxSubscribe;

import java.util.List;

/**
 * 奖品详情，中奖人和商家共用
 */
public class PrizeManagerDetailActivity extends BaseActivity2 {

    /**
     * View references, all assigned in initView from activity_prize_manager_detail; they stay null
     * until then, so any code that touches them depends on initView having run first.
     */
    ImageView closeIcon;
    ImageView backIcon;
    ImageView moreIcon;
    TextView titleView;
    LinearLayout titleRightLayout;
    TextView statusView;
    TextView statusHintView;
    ImageView prizeImage;
    TextView prizeNameView;
    TextView prizeNumView;
    TextView remarkView;
    TextView contactButton;
    RelativeLayout messageLayout;
    TextView orderCopyText;
    TextView messageCopyText;
    TextView receiverNameView;
    TextView receiverPhoneView;
    TextView addressView;
    RelativeLayout wuliuLayout;
    TextView wuliuContentView;
    TextView wuliuTimeView;
    RelativeLayout deliveryLayout;
    TextView sendTimeView;
    TextView deliveryTypeView;
    TextView deliveryNoView;
    RelativeLayout signTimeLayout;
    TextView signTimeView;
    TextView orderNumView;
    TextView drawTimeView;
    TextView drawUserView;
    TextView drawCodeView;
    RelativeLayout exchangeTimeLayout;
    TextView exchangeTimeView;
    RelativeLayout invalidTimeLayout;
    TextView invalidTimeView;
    TextView taskNumView;
    TextView createTimeView;
    TextView merchantView;
    RelativeLayout buttonLayout;
    TextView buttonView;
    TextView noWuliuView;
    TextView copyOrderButton;
    TextView copyMessageButton;
    /**
     * Detail id read from the launching intent; reused for the detail reload, the logistics
     * request, receipt confirmation and the logistics screen.
     */
    String prizeId;
    /**
     * Text for the copy-receiver button: name, spaced phone and address. A fresh buffer is made on
     * each detail load. It stays empty for statuses that show no address, or when the address does
     * not split into three parts.
     */
    StringBuffer messageCopyBuffer = new StringBuffer();
    /**
     * Text for the copy-order button, rebuilt on each detail load with lines that depend on the
     * status; it stays empty for statuses other than 0, 2, 3, 9 and 10.
     */
    StringBuffer orderCopyBuffer = new StringBuffer();

    /**
     * Each presenter is built with its own tag from the fields below; that tag comes back in
     * onDataLoaded and onError and is the only thing used to tell their results apart.
     */
    PrizeDetailPresenter prizePresenter;
    LogisticsPresenter wuliuPresenter;
    ReceivePresenter receivePresenter;
    /**
     * Latest loaded detail; null until the first detail result arrives, which is why the button,
     * logistics and contact clicks return early on null.
     */
    private PrizeManager prize;
    /**
     * Routing keys compared with TextUtils.equals in onDataLoaded and onError; if two of them held
     * the same value, results from one presenter would land in another presenter's branch.
     */
    String prizePresenterTag = "GetPrizeManagerDetailPresenter", wuliuPresenterTag = "WuLiuInfoPresenter", receivePresenterTag = "SetReceivingPresenter";
    /**
     * 是用户
     */
    boolean isUser = false;


    @Override
    protected int getMenuId() {
        return 0;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_prize_manager_detail;
    }

    /**
     * Single click handler for the views wired in initListener, switching on the view id; obj is
     * not used.
     */
    @Override
    public void onClick(View view, Object obj) {
        switch (view.getId()) {
            case R.id.close_iv:
                // Goes back through AppManager to MainActivity instead of only closing this
                // screen, unlike back_iv below.
                AppManager.getInstance().backToActivity(MainActivity.class);
                break;
            case R.id.back_iv:
                finish();
                break;
            case R.id.title_more_iv:
                new MoreMenuDialog(this).showDialog();
                break;
            case R.id.copy_message_tv:
                // The buffer is first written into the copy_m view and then read back trimmed, so
                // the clipboard gets the text without leading or trailing whitespace; an empty
                // buffer still copies an empty string and still shows the success toast.
                messageCopyText.setText(messageCopyBuffer.toString());
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clipData = ClipData.newPlainText(null, messageCopyText.getText().toString().trim());
                clipboard.setPrimaryClip(clipData);
                ToastUtils.showToast("复制成功");
                break;
            case R.id.copy_order_tv:
                // Same steps as the message copy; the trim also drops the final newline that each
                // order buffer ends with.
                orderCopyText.setText(orderCopyBuffer.toString());
                clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                clipData = ClipData.newPlainText(null, orderCopyText.getText().toString().trim());
                clipboard.setPrimaryClip(clipData);
                ToastUtils.showToast("复制成功");
                break;
            case R.id.btn_tv:
                // Before the first detail arrives there is no status to act on.
                if (prize == null) {
                    return;
                }
                // The action depends on both status and role. Status 2 acts only for the merchant,
                // since the winner's button is hidden then. Status 3 opens the receipt dialog for
                // the winner, using code 267 to match shouHuo's subscription, or opens shipment
                // editing for the merchant. Every other status does nothing.
                if (prize.getExchange_prize_status() == 2) {
                    //兑奖成功，待发货
                    if (!isUser) { //商家才有发货功能
                        Intent intent = new Intent(this, FaHuoActivity.class);
                        intent.putExtra("prize", prize);
                        startActivity(intent);
                    }
                } else if (prize.getExchange_prize_status() == 3) {
                    //待收货
                    if (isUser) {
                        //确认收货
                        showConfirmDialog(267, getString(R.string.shouhuo_hint), getString(R.string.dialog_cancel), "确认收货", "2", true, 8);
                    } else {
                        //商家 修改发货
                        Intent intent = new Intent(this, FaHuoActivity.class);
                        intent.putExtra("prize", prize);
                        // The edit path sends the same prize extra as the ship path at status 2
                        // and differs only by the isEdit flag.
                        intent.putExtra("isEdit", true);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.wuliu_rl:
                if (prize == null) {
                    return;
                }
                // The logistics screen gets both the id and the whole prize object; the row itself
                // is visible only for statuses 3 and 10.
                Intent intent = new Intent(this, WuLiuActivity.class);
                intent.putExtra("prizeId", prizeId);
                intent.putExtra("prize", prize);
                startActivity(intent);
                break;
            case R.id.contact_tv:
                if (prize == null) {
                    return;
                }
                // The winner gets the merchant's contact details and the merchant gets the
                // winner's, all taken from the loaded prize.
                if (isUser) {
                    new ContactDialog(this, prize.getMerchant_id(), prize.getMerchant_head_img(), prize.getMerchant_nickname(), "", prize.getMerchant_wx(), prize.getMerchant_tel(), prize.getMerchant_qq()).showDialog();
                } else {
                    new ContactDialog2(this, prize.getUser_head_img(), prize.getUser_nickname(), prize.getUser_wx(), prize.getUser_tel(), prize.getUser_qq()).showDialog();
                }
                break;
        }
    }

    @Override
    public void initData() {
        // Registered here and unregistered in onDestroy, so shouHuo can receive bus code 267 for
        // as long as this screen exists.
        RxBus.getDefault().register(this);
        Intent intent = getIntent();
        prizeId = intent.getStringExtra("prizeId");
        // A missing isUser extra leaves false, which selects the merchant view.
        isUser = intent.getBooleanExtra("isUser", false);
        prizePresenter = new PrizeDetailPresenter(prizePresenterTag, this);
        // Only the detail is requested here; logistics are requested later from onDataLoaded once
        // the status is known, and the receive presenter waits for shouHuo.
        prizePresenter.getPrizeDetail(prizeId);
        wuliuPresenter = new LogisticsPresenter(wuliuPresenterTag, this);
        receivePresenter = new ReceivePresenter(receivePresenterTag, this);
        // Uses titleRightLayout found in initView, so initView has to run before this; the title's
        // right-hand area is shown to the merchant only.
        if (isUser) {
            titleRightLayout.setVisibility(View.GONE);
        } else {
            titleRightLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initListener() {
        // Every click target is routed to onClick through ClickUtils, so a view added to onClick's
        // switch also needs a line here.
        ClickUtils.setOnClick(backIcon, this);
        ClickUtils.setOnClick(closeIcon, this);
        ClickUtils.setOnClick(moreIcon, this);
        ClickUtils.setOnClick(buttonView, this);
        ClickUtils.setOnClick(contactButton, this);
        ClickUtils.setOnClick(copyMessageButton, this);
        ClickUtils.setOnClick(copyOrderButton, this);
        ClickUtils.setOnClick(wuliuLayout, this);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Only finds views and styles two of them; nothing is filled until the detail result
        // reaches onDataLoaded.
        setStatusBar(true, true, findViewById(R.id.vStatusBar));
        backIcon = findViewById(R.id.back_iv);
        closeIcon = findViewById(R.id.close_iv);
        moreIcon = findViewById(R.id.title_more_iv);
        titleView = findViewById(R.id.title_tv);
        titleRightLayout = findViewById(R.id.title_right_ll);
        ShapeUtils.setShape(titleRightLayout, 0.0F, 0, 25, R.color.color_20ffffff);
        statusView = findViewById(R.id.status_tv);
        statusHintView = findViewById(R.id.status_hint_tv);
        prizeImage = findViewById(R.id.prize_iv);
        prizeNameView = findViewById(R.id.prize_name_tv);
        prizeNumView = findViewById(R.id.prize_num_tv);
        remarkView = findViewById(R.id.prize_remark_tv);
        contactButton = findViewById(R.id.contact_tv);
        messageLayout = findViewById(R.id.message_rl);
        receiverNameView = findViewById(R.id.name_tv);
        receiverPhoneView = findViewById(R.id.phone_tv);
        copyMessageButton = findViewById(R.id.copy_message_tv);
        addressView = findViewById(R.id.address_tv);
        wuliuLayout = findViewById(R.id.wuliu_rl);
        wuliuContentView = findViewById(R.id.wuliu_content);
        wuliuTimeView = findViewById(R.id.wuliu_time);
        noWuliuView = findViewById(R.id.no_wuliu);
        copyOrderButton = findViewById(R.id.copy_order_tv);
        deliveryLayout = findViewById(R.id.fh_rl);
        sendTimeView = findViewById(R.id.fh_time_content);
        deliveryTypeView = findViewById(R.id.ems_type_content);
        deliveryNoView = findViewById(R.id.ems_num_content);
        signTimeLayout = findViewById(R.id.receive_time_rl);
        signTimeView = findViewById(R.id.receive_time_content);
        orderNumView = findViewById(R.id.order_num_content);
        drawTimeView = findViewById(R.id.hit_time_content);
        drawUserView = findViewById(R.id.hit_people_content);
        drawCodeView = findViewById(R.id.hit_code_content);
        exchangeTimeLayout = findViewById(R.id.dj_time_rl);
        exchangeTimeView = findViewById(R.id.dj_time_content);
        invalidTimeLayout = findViewById(R.id.sx_time_rl);
        invalidTimeView = findViewById(R.id.sx_time_content);
        taskNumView = findViewById(R.id.prize_num_content);
        createTimeView = findViewById(R.id.fb_time_content);
        merchantView = findViewById(R.id.fb_people_content);
        buttonLayout = findViewById(R.id.btn_rl);
        buttonView = findViewById(R.id.btn_tv);
        // copy_m and copy_o are the views that onClick uses to stage clipboard text.
        messageCopyText = findViewById(R.id.copy_m);
        orderCopyText = findViewById(R.id.copy_o);
        ShapeUtils.setShape(buttonView, 0.0F, 0, 35, R.color.color_00c785);
    }

    /**
     * Loading callbacks from all three presenters are ignored, so no progress indicator appears.
     */
    @Override
    public void showLoading(String tag) {
    }

    @Override
    public void hideLoading(String tag) {
    }

    @Override
    protected void onDestroy() {
        // Undoes the RxBus registration made in initData.
        super.onDestroy();
        RxBus.getDefault().unregister(this);
    }

    @Override
    public void onDataLoaded(String tag, Object data) {
        if (TextUtils.equals(prizePresenterTag, tag)) {
            prize = (PrizeManager) data;
            // New buffers on each load, so a reload after receipt confirmation does not append to
            // the previous load's text.
            messageCopyBuffer = new StringBuffer();
            orderCopyBuffer = new StringBuffer();
            // Only grades 1 to 3 get a label; any other grade leaves the name view unchanged, so
            // the prize name is not shown.
            if (prize.getPrize_grade() == 1) {
                prizeNameView.setText("一等奖:" + prize.getPrize_name());
            } else if (prize.getPrize_grade() == 2) {
                prizeNameView.setText("二等奖:" + prize.getPrize_name());
            } else if (prize.getPrize_grade() == 3) {
                prizeNameView.setText("三等奖:" + prize.getPrize_name());
            }
            prizeNumView.setText("数量: " + prize.getPrize_number());
            if (TextUtils.isEmpty(prize.getRemarks())) {
                remarkView.setVisibility(View.GONE);
            } else {
                remarkView.setVisibility(View.VISIBLE);
                remarkView.setText("备注:" + prize.getRemarks());
            }
            if (isUser) {
                // The button label follows the role, matching the contact dialog that onClick
                // chooses.
                contactButton.setText("联系商家");
            } else {
                contactButton.setText("联系中奖人");
            }
            orderNumView.setText(prize.getOrder_number());
            drawTimeView.setText(prize.getDraw_time());
            // Winner and merchant lines join id and nickname with one space, e.g. id 1001 and
            // nickname Ann give "1001 Ann".
            drawUserView.setText(prize.getUser_id() + " " + prize.getUser_nickname());
            drawCodeView.setText(prize.getCode());
            taskNumView.setText(prize.getTask_number());
            createTimeView.setText(prize.getCreate_time());
            merchantView.setText(prize.getMerchant_id() + " " + prize.getMerchant_nickname());
            ImageLoader.getInstance().loadImage(prizeImage, prize.getCover_img(), 0, 4);
            // Each handled status sets the visibility of all seven sections, so a reload into a
            // new status hides what the old one showed; an unhandled status value keeps whatever
            // the views held and leaves orderCopyBuffer empty.
            if (prize.getExchange_prize_status() == 0) {
                //待兌獎
                statusView.setText("待兑奖");
                statusView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.p_status_dzj, 0, 0, 0);
                statusHintView.setText("点击联系中奖人，提醒中奖人填写收货地址进行兑奖");
                invalidTimeLayout.setVisibility(View.GONE);
                messageLayout.setVisibility(View.GONE);
                wuliuLayout.setVisibility(View.GONE);
                deliveryLayout.setVisibility(View.GONE);
                signTimeLayout.setVisibility(View.GONE);
                exchangeTimeLayout.setVisibility(View.GONE);
                // Status 0 has no address, so only the order buffer is built and the receiver
                // buffer stays empty.
                buttonLayout.setVisibility(View.GONE);

                //订单编号: XXX\n中奖时间: XXX\n中奖人: XXX\n中奖码: XXX\n抽奖编号: XXX\n发布时间: XXX\n发起人: XXX
                orderCopyBuffer.append("订单编号: ")
                        .append(prize.getOrder_number())
                        .append("\n")
                        .append("中奖时间: ")
                        .append(prize.getDraw_time())
                        .append("\n")
                        .append("中奖人: ")
                        .append(prize.getUser_id() + " " + prize.getUser_nickname())
                        .append("\n")
                        .append("中奖码: ")
                        .append(prize.getCode())
                        .append("\n")
                        .append("抽奖编号: ")
                        .append(prize.getTask_number())
                        .append("\n")
                        .append("发布时间: ")
                        .append(prize.getCreate_time())
                        .append("\n")
                        .append("发起人: ")
                        .append(prize.getMerchant_id() + " " + prize.getMerchant_nickname())
                        .append("\n");
            } else if (prize.getExchange_prize_status() == 2) {
                //待發貨
                statusView.setText("待发货");
                statusView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.p_status_dfh, 0, 0, 0);
                // The winner cannot act while waiting for shipment, so the action button is shown
                // only to the merchant.
                if (isUser) {
                    statusHintView.setText("等待商家发货");
                    buttonLayout.setVisibility(View.GONE);
                } else {
                    statusHintView.setText("中奖人已兑奖，请及时寄出奖品");
                    buttonLayout.setVisibility(View.VISIBLE);
                    buttonView.setText("发货");
                }
                messageLayout.setVisibility(View.VISIBLE);
                // The address is stored as name|phone|address, and split takes a regex, hence the
                // escaped bar. Any result other than exactly three parts leaves the receiver views
                // and receiver buffer untouched. A trailing empty part, as in "A|123|", is dropped
                // by split, so it also fails this check.
                if (!TextUtils.isEmpty(prize.getAddress())) {
                    String[] parts = prize.getAddress().split("\\|");
                    if (parts.length == 3) {
                        receiverNameView.setText(parts[0]);
                        // An 11-character phone is shown in 3-4-4 groups, e.g. 12345678901 becomes
                        // "123 4567 8901"; any other length is shown as it is.
                        if (parts[1].length() == 11) {
                            receiverPhoneView.setText(parts[1].substring(0, 3) + " " + parts[1].substring(3, 7) + " " + parts[1].substring(7, 11));
                        } else {
                            receiverPhoneView.setText(parts[1]);
                        }
                        addressView.setText("地址: " + parts[2]);
                        // The copied text reuses the phone as displayed, so it carries the
                        // grouping spaces.
                        messageCopyBuffer.append(parts[0])
                                .append(" ")
                                .append(receiverPhoneView.getText().toString().trim())
                                .append("\n")
                                .append("地址: " + parts[2]);
                    }
                }
                // Status 2 shows the redeem time but no shipment, logistics or sign-time section
                // yet.
                wuliuLayout.setVisibility(View.GONE);
                deliveryLayout.setVisibility(View.GONE);
                signTimeLayout.setVisibility(View.GONE);
                exchangeTimeLayout.setVisibility(View.VISIBLE);
                exchangeTimeView.setText(prize.getExchange_prize_time());
                invalidTimeLayout.setVisibility(View.GONE);

                //订单编号: XXX\n中奖时间: XXX\n中奖人: XXX\n中奖码: XXX\n兑奖时间: XXX\n抽奖编号: XXX\n发布时间: XXX\n发起人: XXX
                orderCopyBuffer.append("订单编号: ")
                        .append(prize.getOrder_number())
                        .append("\n")
                        .append("中奖时间: ")
                        .append(prize.getDraw_time())
                        .append("\n")
                        .append("中奖人: ")
                        .append(prize.getUser_id() + " " + prize.getUser_nickname())
                        .append("\n")
                        .append("中奖码: ")
                        .append(prize.getCode())
                        .append("\n")
                        .append("兑奖时间: ")
                        .append(prize.getExchange_prize_time())
                        .append("\n")
                        .append("抽奖编号: ")
                        .append(prize.getTask_number())
                        .append("\n")
                        .append("发布时间: ")
                        .append(prize.getCreate_time())
                        .append("\n")
                        .append("发起人: ")
                        .append(prize.getMerchant_id() + " " + prize.getMerchant_nickname())
                        .append("\n");
            } else if (prize.getExchange_prize_status() == 3) {
                //待收貨
                statusView.setText("待收货");
                statusView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.p_status_dsh, 0, 0, 0);
                if (isUser) {
                    statusHintView.setText("奖品已发出，记得签收");
                    // Same button, different meaning by role; the status 3 branch in onClick acts
                    // on each accordingly.
                    buttonView.setText("确认收货");
                } else {
                    statusHintView.setText("奖品已发出");
                    buttonView.setText("修改发货");
                }
                buttonLayout.setVisibility(View.VISIBLE);
                messageLayout.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(prize.getAddress())) {
                    String[] parts = prize.getAddress().split("\\|");
                    if (parts.length == 3) {
                        receiverNameView.setText(parts[0]);
                        if (parts[1].length() == 11) {
                            receiverPhoneView.setText(parts[1].substring(0, 3) + " " + parts[1].substring(3, 7) + " " + parts[1].substring(7, 11));
                        } else {
                            receiverPhoneView.setText(parts[1]);
                        }
                        addressView.setText("地址: " + parts[2]);
                        messageCopyBuffer.append(parts[0])
                                .append(" ")
                                .append(receiverPhoneView.getText().toString().trim())
                                .append("\n")
                                .append("地址: " + parts[2]);
                    }
                }
                wuliuLayout.setVisibility(View.VISIBLE);
                // Logistics are fetched only once there is a shipment; the answer arrives in
                // onDataLoaded under wuliuPresenterTag, or in onError on failure.
                wuliuPresenter.getWuLiuInfo(prizeId);
                deliveryLayout.setVisibility(View.VISIBLE);
                sendTimeView.setText(prize.getSend_time());
                // Only the text before the first colon of delivery_type is shown, e.g. "ABC:code"
                // shows "ABC"; with no colon the whole value is shown.
                deliveryTypeView.setText(prize.getDelivery_type().split(":")[0]);
                deliveryNoView.setText(prize.getDelivery_no());
                signTimeLayout.setVisibility(View.GONE);
                exchangeTimeLayout.setVisibility(View.VISIBLE);
                invalidTimeLayout.setVisibility(View.GONE);
                exchangeTimeView.setText(prize.getExchange_prize_time());

                //发货时间: XXX\n快递类型: XXX\n快递单号: XXX\n订单编号: XXX\n中奖时间: XXX\n中奖人: XXX\n中奖码: XXX\n兑奖时间: XXX\n抽奖编号: XXX\n发布时间: XXX\n发起人: XXX
                orderCopyBuffer.append("发货时间: ")
                        .append(prize.getSend_time())
                        .append("\n")
                        .append("快递类型: ")
                        .append(prize.getDelivery_type().split(":")[0])
                        .append("\n")
                        .append("快递单号: ")
                        .append(prize.getDelivery_no())
                        .append("\n")
                        .append("订单编号: ")
                        .append(prize.getOrder_number())
                        .append("\n")
                        .append("中奖时间: ")
                        .append(prize.getDraw_time())
                        .append("\n")
                        .append("中奖人: ")
                        .append(prize.getUser_id() + " " + prize.getUser_nickname())
                        .append("\n")
                        .append("中奖码: ")
                        .append(prize.getCode())
                        .append("\n")
                        .append("兑奖时间: ")
                        .append(prize.getExchange_prize_time())
                        .append("\n")
                        .append("抽奖编号: ")
                        .append(prize.getTask_number())
                        .append("\n")
                        .append("发布时间: ")
                        .append(prize.getCreate_time())
                        .append("\n")
                        .append("发起人: ")
                        .append(prize.getMerchant_id() + " " + prize.getMerchant_nickname())
                        .append("\n");
            } else if (prize.getExchange_prize_status() == 10) {
                //已完成
                statusView.setText("已完成");
                // Finished state: the same sections as status 3 plus the sign time, with the
                // action button hidden.
                statusHintView.setText("奖品已签收");
                statusView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.p_status_ywc, 0, 0, 0);
                messageLayout.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(prize.getAddress())) {
                    String[] parts = prize.getAddress().split("\\|");
                    if (parts.length == 3) {
                        receiverNameView.setText(parts[0]);
                        if (parts[1].length() == 11) {
                            receiverPhoneView.setText(parts[1].substring(0, 3) + " " + parts[1].substring(3, 7) + " " + parts[1].substring(7, 11));
                        } else {
                            receiverPhoneView.setText(parts[1]);
                        }
                        addressView.setText("地址: " + parts[2]);
                        messageCopyBuffer.append(parts[0])
                                .append(" ")
                                .append(receiverPhoneView.getText().toString().trim())
                                .append("\n")
                                .append("地址: " + parts[2]);
                    }
                }
                wuliuLayout.setVisibility(View.VISIBLE);
                // Logistics are still loaded in the finished state, so the last tracking entry
                // stays visible.
                wuliuPresenter.getWuLiuInfo(prizeId);
                deliveryLayout.setVisibility(View.VISIBLE);
                sendTimeView.setText(prize.getSend_time());
                deliveryTypeView.setText(prize.getDelivery_type().split(":")[0]);
                deliveryNoView.setText(prize.getDelivery_no());
                signTimeLayout.setVisibility(View.VISIBLE);
                signTimeView.setText(prize.getSign_time());
                buttonLayout.setVisibility(View.GONE);
                exchangeTimeLayout.setVisibility(View.VISIBLE);
                invalidTimeLayout.setVisibility(View.GONE);
                exchangeTimeView.setText(prize.getExchange_prize_time());

                //发货时间: XXX\n快递类型: XXX\n快递单号: XXX\n签收时间: XXX\n订单编号: XXX\n中奖时间: XXX\n中奖人: XXX\n中奖码: XXX\n兑奖时间: XXX\n抽奖编号: XXX\n发布时间: XXX\n发起人: XXX
                orderCopyBuffer.append("发货时间: ")
                        .append(prize.getSend_time())
                        .append("\n")
                        .append("快递类型: ")
                        .append(prize.getDelivery_type().split(":")[0])
                        .append("\n")
                        .append("快递单号: ")
                        .append(prize.getDelivery_no())
                        .append("\n")
                        .append("签收时间: ")
                        .append(prize.getSign_time())
                        .append("\n")
                        .append("订单编号: ")
                        .append(prize.getOrder_number())
                        .append("\n")
                        .append("中奖时间: ")
                        .append(prize.getDraw_time())
                        .append("\n")
                        .append("中奖人: ")
                        .append(prize.getUser_id() + " " + prize.getUser_nickname())
                        .append("\n")
                        .append("中奖码: ")
                        .append(prize.getCode())
                        .append("\n")
                        .append("兑奖时间: ")
                        .append(prize.getExchange_prize_time())
                        .append("\n")
                        .append("抽奖编号: ")
                        .append(prize.getTask_number())
                        .append("\n")
                        .append("发布时间: ")
                        .append(prize.getCreate_time())
                        .append("\n")
                        .append("发起人: ")
                        .append(prize.getMerchant_id() + " " + prize.getMerchant_nickname())
                        .append("\n");
            } else if (prize.getExchange_prize_status() == 9) {
                //已失效
                statusView.setText("已失效");
                // Expired state: only the invalid-time section is shown, with no address, shipping
                // details or button.
                statusHintView.setText("超过兑奖时间，中奖码已失效");
                statusView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.p_status_ysx, 0, 0, 0);
                messageLayout.setVisibility(View.GONE);
                wuliuLayout.setVisibility(View.GONE);
                deliveryLayout.setVisibility(View.GONE);
                signTimeLayout.setVisibility(View.GONE);
                exchangeTimeLayout.setVisibility(View.GONE);
                invalidTimeLayout.setVisibility(View.VISIBLE);
                invalidTimeView.setText(prize.getInvalid_time());
                buttonLayout.setVisibility(View.GONE);

                //订单编号: XXX\n中奖时间: XXX\n中奖人: XXX\n中奖码: XXX\n失效时间: XXX\n抽奖编号: XXX\n发布时间: XXX\n发起人: XXX
                orderCopyBuffer.append("订单编号: ")
                        .append(prize.getOrder_number())
                        .append("\n")
                        .append("中奖时间: ")
                        .append(prize.getDraw_time())
                        .append("\n")
                        .append("中奖人: ")
                        .append(prize.getUser_id() + " " + prize.getUser_nickname())
                        .append("\n")
                        .append("中奖码: ")
                        .append(prize.getCode())
                        .append("\n")
                        .append("失效时间: ")
                        .append(prize.getInvalid_time())
                        .append("\n")
                        .append("抽奖编号: ")
                        .append(prize.getTask_number())
                        .append("\n")
                        .append("发布时间: ")
                        .append(prize.getCreate_time())
                        .append("\n")
                        .append("发起人: ")
                        .append(prize.getMerchant_id() + " " + prize.getMerchant_nickname())
                        .append("\n");
            }
        } else if (TextUtils.equals(wuliuPresenterTag, tag)) {
            // Only the first entry is shown; a null or empty list leaves the row as it was,
            // neither showing no_wuliu nor filling the content.
            List<WuLiuInfo> list = (List<WuLiuInfo>) data;
            if (list != null && list.size() > 0) {
                noWuliuView.setVisibility(View.GONE);
                wuliuContentView.setVisibility(View.VISIBLE);
                wuliuTimeView.setVisibility(View.VISIBLE);
                wuliuContentView.setText(list.get(0).getContext());
                wuliuTimeView.setText(list.get(0).getTime());
            }
        } else if (TextUtils.equals(receivePresenterTag, tag)) {
            // 确认收货成功后重新加载详情
            prizePresenter = new PrizeDetailPresenter(prizePresenterTag, this);
            // A new presenter with the same tag is built, so the reply again goes through the
            // detail branch, which resets both buffers and redraws for the new status.
            prizePresenter.getPrizeDetail(prizeId);
        }
    }

    @Override
    public void onError(String tag, String code, String msg) {
        // Only logistics failures are handled, by showing no_wuliu and hiding the content with
        // INVISIBLE so the row keeps its size; errors under the detail and receive tags are
        // ignored.
        if (TextUtils.equals(wuliuPresenterTag, tag)) {
            noWuliuView.setVisibility(View.VISIBLE);
            wuliuContentView.setVisibility(View.INVISIBLE);
            wuliuTimeView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Runs on the main thread for bus events with code 267, the code given to showConfirmDialog
     * for receipt; the string payload is unused, and a successful receive result reloads the
     * detail in onDataLoaded.
     */
    @RxSubscribe(observeOnThread = EventThread.MAIN, code = 267)
    public void shouHuo(String str) {
        receivePresenter.setReceiving(prizeId);
    }

}
