/*
 * Shows a won prize and lets the winner confirm a delivery address before claiming it. initData
 * sends two requests, for the prize detail and the address list. Their replies reach onSuccess by
 * tag: the detail fills the prize fields and builds the copyable order text, and the list selects
 * the default address. The user can instead pick or add an address on another screen, and that
 * choice returns through onActivityResult. Claiming goes through a confirm dialog with code 268,
 * matching the RxBus subscriber shouHuo that sends the exchange; success posts code 269 and opens
 * the success screen.
 */
package com.brarolia.mzzj.ui.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarolia.mzzj.R;
import com.brarolia.mzzj.bean.AddressBean;
import com.brarolia.mzzj.bean.PrizeManager;
import com.brarolia.mzzj.presenter.AddressListPresenter;
import com.brarolia.mzzj.presenter.PrizeDetailPresenter;
import com.brarolia.mzzj.presenter.ExchangePresenter;
import com.brarolia.mzzj.view.base.BaseActivity2;
import com.brarolia.mzzj.view.dialog.ContactDialog;
import com.brarolia.mzzj.util.ToastUtils;
import com.brarolia.mzzj.util.ClickUtils;
import com.brarolia.mzzj.util.ShapeUtils;
import com.brarolia.mzzj.util.ImageLoader;
import com.brarolia.mzzj.rxbus.EventThread;
import com.brarolia.mzzj.rxbus.RxBus;
import com.brarolia.mzzj.rxbus.RxSubscribe;
import com.brarolia.mzzj.ui.widget.PublicTitle;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 兑奖确认
 */
public class DuiJiangActivity extends BaseActivity2 {
    PublicTitle titleBar;
    RelativeLayout hasAddressLayout;
    TextView nameTv;
    TextView phoneTv;
    TextView addressTv;
    RelativeLayout noAddressLayout;
    ImageView prizeImage;
    TextView prizeNameTv;
    TextView prizeNumTv;
    EditText remarkEditText;
    TextView contactTv;
    TextView copyOrderTv;
    TextView orderNumTv;
    TextView hitTimeTv;
    TextView hitPeopleTv;
    TextView hitCodeTv;
    TextView prizeNumContentTv;
    TextView publishTimeTv;
    TextView publishPeopleTv;
    RelativeLayout reserveLayout;
    TextView confirmBtn;

    /**
     * Holds one "label: value" line per order field. It is rebuilt on each detail reply and copied
     * on tap.
     */
    StringBuffer orderInfoBuffer = new StringBuffer();
    /**
     * The order text is written into this view and read back from it before going to the
     * clipboard.
     */
    TextView copyBtn;
    PrizeDetailPresenter prizeDetailPresenter;
    String prizeDetailTag = "GetPrizeManagerDetailPresenter";
    ExchangePresenter exchangePresenter;
    String exchangeTag = "setExchangePrize";
    AddressListPresenter addressPresenter;
    String addressTag = "getAddressTag";
    /**
     * Stays null until the prize detail arrives. The address, contact and claim taps return early
     * while it is null.
     */
    private PrizeManager prizeManager;
    /**
     * Taken from the launching intent's "prizeId" extra. It is used for both the detail and the
     * exchange request.
     */
    private String prizeId;

    /**
     * Holds "name|phone|address" captured when the claim button is tapped, and read later by
     * shouHuo.
     */
    private String orderAddress;
    /**
     * Becomes true once a default address is loaded or an address is returned, and is required
     * before claiming. Nothing shown sets it back to false.
     */
    private boolean hasAddress = false;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_dui_jiang;
    }

    @Override
    protected int getTopOffset() {
        return 0;
    }

    @Override
    public void onViewClick(View v, Object data) {
        switch (v.getId()) {
            case R.id.public_title_left:
                finish();
                break;
            case R.id.no_address_rl:
                // The address screens open only after the prize detail has loaded.
                if (prizeManager == null) {
                    return;
                }
                Intent intent = new Intent(this, EditAddressActivity.class);
                intent.putExtra("isPrize", true);
                // The two address screens use request codes 0 and 1234. onActivityResult does not
                // check the code, so both results are handled alike.
                startActivityForResult(intent, 0);
                break;
            case R.id.has_address_rl:
                if (prizeManager == null) {
                    return;
                }
                Intent intent1 = new Intent(this, AddressActivity.class);
                intent1.putExtra("isPrize", true);
                startActivityForResult(intent1, 1234);
                break;
            case R.id.copy_order_tv:
                // Because the text is read back trimmed, the trailing newline of the last field is
                // dropped from the copy.
                copyBtn.setText(orderInfoBuffer.toString());
                ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clipData = ClipData.newPlainText(null, copyBtn.getText().toString().trim());
                clipboardManager.setPrimaryClip(clipData);
                ToastUtils.show("复制成功");
                break;
            case R.id.contact_tv:
                if (prizeManager == null) {
                    return;
                }
                // The dialog gets the merchant's id, avatar, nickname, WeChat, phone and QQ from
                // the prize detail, with an empty string in the fourth slot.
                ContactDialog dialog = new ContactDialog(this, prizeManager.getMerchant_id(), prizeManager.getMerchant_head_img(), prizeManager.getMerchant_nickname(), "", prizeManager.getMerchant_wx(), prizeManager.getMerchant_tel(), prizeManager.getMerchant_qq());
                dialog.showDialog();
                break;
            case R.id.btn_tv:
                if (prizeManager == null) {
                    return;
                }
                if (!hasAddress) {
                    ToastUtils.show("请先添加收货地址");
                    return;
                }
                // The address comes from the text on screen. For example, name "A", phone "1" and
                // address "Area St 2" give "A|1|Area St 2".
                orderAddress = nameTv.getText().toString().trim() + "|" + phoneTv.getText().toString().trim() + "|" + addressTv.getText().toString().trim();

                // The exchange is not sent here. shouHuo sends it when code 268 arrives on RxBus.
                showConfirmDialog(268, "兑奖后，收货地址不能修改，如需修改地址，请联系商家变更收货地址", getString(R.string.dialog_cancel), "兑奖", "2", true, 8);

                break;
        }
    }

    @Override
    public void onRefreshFinish(String method) {

    }

    @Override
    public void onLoadFinish(String method) {

    }

    @Override
    public void onFailure(String method, String code, String msg) {
        // Every failure, from any of the three requests, only shows its message.
        ToastUtils.show(msg);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result is read as an AddressBean under "address" and replaces the shown address.
        // Other results leave the screen unchanged.
        if (resultCode == RESULT_OK) {
            hasAddress = true;
            noAddressLayout.setVisibility(View.GONE);
            hasAddressLayout.setVisibility(View.VISIBLE);
            AddressBean addressBean = (AddressBean) data.getSerializableExtra("address");
            nameTv.setText(addressBean.getName());
            phoneTv.setText(addressBean.getPhone());
            addressTv.setText(addressBean.getArea() + " " + addressBean.getAddress());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.getDefault().unregister(this);
    }

    @Override
    public void onSuccess(String method, Object data) {
        if (TextUtils.equals(prizeDetailTag, method)) {
            prizeManager = (PrizeManager) data;
            orderInfoBuffer = new StringBuffer();

            // Grades 1 to 3 get a first, second or third prize prefix. Any other grade leaves the
            // name text untouched.
            if (prizeManager.getPrize_grade() == 1) {
                prizeNameTv.setText("一等奖:" + prizeManager.getPrize_name());
            } else if (prizeManager.getPrize_grade() == 2) {
                prizeNameTv.setText("二等奖:" + prizeManager.getPrize_name());
            } else if (prizeManager.getPrize_grade() == 3) {
                prizeNameTv.setText("三等奖:" + prizeManager.getPrize_name());
            }
            prizeNumTv.setText("数量: " + prizeManager.getPrize_number());
            // The remark field is filled only when the prize already carries a remark.
            if (!TextUtils.isEmpty(prizeManager.getRemarks())) {
                remarkEditText.setText(prizeManager.getRemarks());
            }
            orderNumTv.setText(prizeManager.getOrder_number());
            hitTimeTv.setText(prizeManager.getDraw_time());
            hitPeopleTv.setText(prizeManager.getUser_id() + " " + prizeManager.getUser_nickname());
            hitCodeTv.setText(prizeManager.getCode());
            prizeNumContentTv.setText(prizeManager.getTask_number());
            publishTimeTv.setText(prizeManager.getCreate_time());
            publishPeopleTv.setText(prizeManager.getMerchant_id() + " " + prizeManager.getMerchant_nickname());

            ImageLoader.getInstance().loadImage(prizeImage, prizeManager.getCover_img(), 0, 4);

            // The lines hold the same values as the shown fields, each ending with a newline.
            orderInfoBuffer.append("订单编号: ").append(prizeManager.getOrder_number()).append("\n")
                    .append("中奖时间: ").append(prizeManager.getDraw_time()).append("\n")
                    .append("中奖人: ").append(prizeManager.getUser_id() + " " + prizeManager.getUser_nickname()).append("\n")
                    .append("中奖码: ").append(prizeManager.getCode()).append("\n")
                    .append("抽奖编号: ").append(prizeManager.getTask_number()).append("\n")
                    .append("发布时间: ").append(prizeManager.getCreate_time()).append("\n")
                    .append("发起人: ").append(prizeManager.getMerchant_id() + " " + prizeManager.getMerchant_nickname()).append("\n");


        } else if (TextUtils.equals(addressTag, method)) {
            List<AddressBean> list = (List<AddressBean>) data;
            if (list == null || list.size() < 0) {
                noAddressLayout.setVisibility(View.VISIBLE);
                hasAddressLayout.setVisibility(View.GONE);
                return;
            }
            // The screen starts from the no-address layout and switches to the first entry whose
            // is_default is "1". If there is none, the no-address layout stays and hasAddress is
            // left as it was.
            noAddressLayout.setVisibility(View.VISIBLE);
            hasAddressLayout.setVisibility(View.GONE);
            for (int i = 0; i < list.size(); i++) {
                if (TextUtils.equals(list.get(i).getIs_default(), "1")) {
                    hasAddress = true;
                    hasAddressLayout.setVisibility(View.VISIBLE);
                    noAddressLayout.setVisibility(View.GONE);
                    AddressBean addressBean = list.get(i);
                    nameTv.setText(addressBean.getName());
                    phoneTv.setText(addressBean.getPhone());
                    addressTv.setText(addressBean.getArea() + " " + addressBean.getAddress());
                    return;
                }
            }
        } else if (TextUtils.equals(exchangeTag, method)) {
            // Before leaving, code 269 is posted. The success screen receives the prize, and
            // finish removes this screen from the back stack.
            RxBus.getDefault().post(269, "");
            Intent intent = new Intent(this, DuiJiangSucActivity.class);
            intent.putExtra("prize", prizeManager);
            startActivity(intent);
            finish();
        }
    }

    @RxSubscribe(code = 268, observeOnThread = EventThread.MAIN)
    public void shouHuo(String msg) {
        exchangePresenter.exchangePrize(prizeId, orderAddress, remarkEditText.getText().toString().trim());
    }

    @Override
    public void initData() {
        // Registration comes before the requests so the dialog's code 268 reaches shouHuo.
        RxBus.getDefault().register(this);
        prizeId = getIntent().getStringExtra("prizeId");
        prizeDetailPresenter = new PrizeDetailPresenter(prizeDetailTag, this);
        prizeDetailPresenter.getPrizeDetail(prizeId);
        exchangePresenter = new ExchangePresenter(exchangeTag, this);
        addressPresenter = new AddressListPresenter(addressTag, this);
        Map<String, String> param = new HashMap<>();
        param.put("page", "1");
        // Integer.MAX_VALUE as the limit, 2147483647, asks for every address in a single page.
        param.put("limit", Integer.MAX_VALUE + "");
        addressPresenter.getAddressList(param);
    }

    @Override
    public void initListener() {
        // These six views route their clicks to onViewClick.
        ClickUtils.bindViewClick(confirmBtn, this);
        ClickUtils.bindViewClick(contactTv, this);
        ClickUtils.bindViewClick(titleBar.getLeftIv(), this);
        ClickUtils.bindViewClick(copyOrderTv, this);
        ClickUtils.bindViewClick(hasAddressLayout, this);
        ClickUtils.bindViewClick(noAddressLayout, this);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        titleBar = findViewById(R.id.public_title_fl);
        hasAddressLayout = findViewById(R.id.has_address_rl);
        nameTv = findViewById(R.id.name_tv);
        phoneTv = findViewById(R.id.phone_tv);
        addressTv = findViewById(R.id.address_tv);
        noAddressLayout = findViewById(R.id.no_address_rl);
        prizeImage = findViewById(R.id.prize_iv);
        prizeNameTv = findViewById(R.id.prize_name_tv);
        prizeNumTv = findViewById(R.id.prize_num_tv);
        remarkEditText = findViewById(R.id.remark_et);
        contactTv = findViewById(R.id.contact_tv);
        copyOrderTv = findViewById(R.id.copy_order_tv);
        orderNumTv = findViewById(R.id.order_num_content);
        hitTimeTv = findViewById(R.id.hit_time_content);
        hitPeopleTv = findViewById(R.id.hit_people_content);
        hitCodeTv = findViewById(R.id.hit_code_content);
        prizeNumContentTv = findViewById(R.id.prize_num_content);
        publishTimeTv = findViewById(R.id.fb_time_content);
        publishPeopleTv = findViewById(R.id.fb_people_content);
        copyBtn = findViewById(R.id.copy_o);
        confirmBtn = findViewById(R.id.btn_tv);
        titleBar.setTitleTv("兑奖确认");
        ShapeUtils.setShapeBackground(confirmBtn, 0.0F, 0, 35, R.color.color_00c785);
        ShapeUtils.setShapeBackground(noAddressLayout, 0.0F, 0, 4, R.color.color_ed5849);


    }
}
