package com.brarolia.mzzj.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.brarolia.mzzj.R;
import com.brarolia.mzzj.app.AMTApplication;
import com.brarolia.mzzj.bean.PayOrder;
import com.brarolia.mzzj.bean.UserInfo;
import com.brarolia.mzzj.db.dao.UserInfoDao;
import com.brarolia.mzzj.presenter.LoginPresenter2;
import com.brarolia.mzzj.presenter.PayPresenter;
import com.brarolia.mzzj.rxbus.RxBus;
import com.brarolia.mzzj.ui.activity.VipPaySucActivity;
import com.brarolia.mzzj.util.ToastUtils;
import com.brarolia.mzzj.view.base.MvpView;

import java.util.HashMap;

/**
 * Pays for {@code subject} at {@code price}: the first tap on the pay button makes an order of
 * kind {@code payType} (3: membership) on the server, later taps ask whether it has been paid.
 * Payment itself happens outside the app; while the order is unpaid the dialog says so and stays.
 * Once paid it reads the signed-in user again (what was bought shows there), posts RxBus
 * {@code code}, opens the membership result page for a membership, and closes.
 */
public class PayDialog extends Dialog implements MvpView {
    public static final int TYPE_MEMBER = 3;
    private static final String CREATE = "createOrder";
    private static final String QUERY = "queryOrder";
    private static final String USER = "readUser";

    private final String price;
    private final int code;
    private final int payType;
    private final TextView payTv;
    private final PayPresenter payPresenter;
    private String orderId;

    public PayDialog(Context context, String price, String subject, int code, int payType) {
        super(context);
        this.price = price;
        this.code = code;
        this.payType = payType;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_pay);
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ((TextView) findViewById(R.id.pay_title_tv)).setText(context.getString(R.string.pay_title, subject));
        ((TextView) findViewById(R.id.pay_price_tv)).setText(context.getString(R.string.pay_price, price));
        payTv = findViewById(R.id.pay_tv);
        payTv.setOnClickListener(v -> pay());
        findViewById(R.id.pay_close_iv).setOnClickListener(v -> dismiss());
        payPresenter = new PayPresenter(CREATE, this);
    }

    public void showDialog() {
        show();
    }

    private void pay() {
        if (orderId == null) payPresenter.createOrder(payType, price);
        else new PayPresenter(QUERY, this).queryOrder(orderId);
    }

    @Override
    public void onSuccess(String tag, Object data) {
        if (CREATE.equals(tag) || QUERY.equals(tag)) {
            PayOrder order = (PayOrder) data;
            orderId = order.getId();
            if (order.getStatus() == PayOrder.PAID) {
                new LoginPresenter2(USER, this).request(new HashMap<>());
            } else {
                payTv.setText(R.string.pay_done);
                ToastUtils.show(getContext().getString(R.string.pay_unpaid));
            }
        } else if (TextUtils.equals(USER, tag)) {
            UserInfo user = (UserInfo) data;
            AMTApplication.setUserInfo(user);
            UserInfoDao.getInstance().insert(user);
            RxBus.getDefault().post(code, "");
            if (payType == TYPE_MEMBER) {
                getContext().startActivity(new Intent(getContext(), VipPaySucActivity.class));
            }
            dismiss();
        }
    }

    @Override
    public void onError(String tag, String errorCode, String msg) {
        ToastUtils.show(msg);
    }
}
