/*
 * Collects shipping details for a prize (courier company, tracking number and remarks) and submits
 * them through AddLogisticsPresenter. The "isEdit" intent extra chooses between a new shipment and
 * an edit of an existing one. initView reads the prize and the mode and, in edit mode, fills the
 * fields; initData registers on RxBus and fetches the courier list that the company picker shows.
 * A new shipment is sent only after a confirmation dialog opened with code 266, which reaches
 * fahuo, while an edit is sent at once. On success event 269 is posted; an edit then closes the
 * screen, and a new shipment opens FahuoSucActivity with the updated prize.
 */
package com.brarolia.mzzj.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.brarolia.mzzj.R;
import com.brarolia.mzzj.bean.PrizeManager;
import com.brarolia.mzzj.bean.WuLiuType;
import com.brarolia.mzzj.presenter.AddLogisticsPresenter;
import com.brarolia.mzzj.presenter.GetDeliveryListPresenter;
import com.brarolia.mzzj.common.base.BaseActivity;
import com.brarolia.mzzj.view.base.MvpView;
import com.brarolia.mzzj.view.dialog.MoreMenuDialog;
import com.brarolia.mzzj.util.AppManager;
import com.brarolia.mzzj.util.ClickUtils;
import com.brarolia.mzzj.util.KeyboardUtils;
import com.brarolia.mzzj.util.ShapeUtils;
import com.brarolia.mzzj.util.ToastUtils;
import com.brarolia.mzzj.rxbus.EventThread;
import com.brarolia.mzzj.rxbus.RxBus;
import com.brarolia.mzzj.rxbus.RxSubscribe;

import java.util.List;

/**
 * @work 发货
 */
public class FaHuoActivity extends BaseActivity implements MvpView {

    ImageView backIv;
    ImageView closeIv;
    ImageView titleMoreIv;
    TextView titleTv;
    LinearLayout titleRightLl;
    TextView nameTv;
    EditText danhaoEt;
    EditText remarkEt;
    TextView fahuoTv;

    /**
     * Each presenter is given its own tag, and onSuccess tells the courier list reply from the
     * submission reply by it.
     */
    String addLogisticsTag = "AddLogisticsPresenter";
    String deliveryListTag = "GetDeliveryListPresenter";
    AddLogisticsPresenter addLogisticsPresenter;
    GetDeliveryListPresenter deliveryListPresenter;
    /**
     * Read from the "prize" extra in initView. Its id is sent with every submission, and in edit
     * mode its stored values prefill the form.
     */
    PrizeManager prizeManager;

    /**
     * Stays null until the first courier list reply arrives; the company field's click checks it
     * before opening the picker.
     */
    private List<WuLiuType> logisticsList; // 物流的列表

    /**
     * Set by the picker or, in edit mode, split from the stored delivery type. An empty
     * companyName blocks submission.
     */
    private String companyName;
    private String companyCode;

    boolean isEdit = false;  //是新增物流还是修改物流信息，默认false，新增物流

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fahuo;
    }

    @Override
    protected int getTitleBarMode() {
        return 0;
    }

    /**
     * Rebuilt on each showLogisticsPicker call. The submit and close buttons of its layout refer
     * to this field, so it is assigned before they can be tapped.
     */
    OptionsPickerView pickerView;

    /**
     * @work 显示物流的弹框
     */
    private void showLogisticsPicker(){
        KeyboardUtils.hideKeyboard(danhaoEt);
        pickerView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                /*选择的快递公司*/
                companyName = logisticsList.get(options1).getName();
                companyCode = logisticsList.get(options1).getCode();
                nameTv.setText(companyName);
            }
        })
                .setLayoutRes(R.layout.dialog_select_location, v -> {
                    final TextView tvSubmit = v.findViewById(R.id.tv_submit);
                    final TextView title = v.findViewById(R.id.title);
                    title.setText("请选择快递公司");
                    final ImageView ivCancel = v.findViewById(R.id.iv_close);
                    tvSubmit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // returnData hands the current wheel position to onOptionsSelect
                            // before the dialog closes. The close icon dismisses without it, so
                            // the earlier company stays in place.
                            pickerView.returnData();
                            pickerView.dismiss();
                        }
                    });

                    ivCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            pickerView.dismiss();
                        }
                    });
                })
                .isDialog(false)
                .setOutSideCancelable(true)
                .build();
        pickerView.setPicker(logisticsList);//一级选择器
    }


    @Override
    public void onClick(View v, Object o) {
        int id = v.getId();
        if (id == R.id.close_iv) {//关闭
            AppManager.getInstance().finishAllExcept(MainActivity.class);//除了mainactivity，都退出
        }else if(id==R.id.back_iv) {//返回
            finish();
        }else if(id==R.id.title_more_iv) {//更多
            // 显示更多的弹框
            new MoreMenuDialog(this).show();
        }
        else if(id==R.id.fh_tv) {//发货
            // The company is checked before the tracking number; remarks may be left empty.
            if (TextUtils.isEmpty(companyName)) {
                ToastUtils.show("请选择快递公司");
                return;
            }
            if (TextUtils.isEmpty(danhaoEt.getText().toString().trim())) {
                ToastUtils.show("请填写快递单号");
                return;
            }
            if (isEdit) {  // 编辑发货
                // The company is sent as one string, name and code joined by ':'. For example,
                // name "X" with code "x" gives "X:x".
                addLogisticsPresenter.addLogistics(prizeManager.getId(),companyName + ":" + companyCode, danhaoEt.getText().toString().trim(),remarkEt.getText().toString().trim());
            } else {  // 新增发货
                // A new shipment waits for the confirmation dialog. Its code 266 matches fahuo's
                // subscription, which sends the same request as the edit branch.
                showConfirmDialog(266,"确定发货后，订单状态变更为待收货，并且快递信息支持修改",getString(R.string.dialog_cancel),"确定发货","2",true,View.GONE);

            }
        }
        else if(id==R.id.name_tv) {//选择快递类型
            // 显示选择快递类型的弹框
            if (logisticsList != null && logisticsList.size() > 0) {
                // 显示选择物流公司的弹框
                showLogisticsPicker();
                pickerView.show(nameTv);
            } else {
                // 获取快递类型的列表
                deliveryListPresenter.getDeliveryList();
            }
        }
    }

    @RxSubscribe(code = 266,observeOnThread = EventThread.MAIN)
    public void fahuo(String s) { // 点击确定发货
        // 重新添加物流信息
        addLogisticsPresenter.addLogistics(prizeManager.getId(),companyName + ":" + companyCode, danhaoEt.getText().toString().trim(),remarkEt.getText().toString().trim());
    }

    @Override
    public void onError(String tag, String errorCode, String message) {
        // Every failure shows this same fixed message, a failed submission included.
        ToastUtils.show("暂无物流信息");
    }

    @Override
    public void onStart(String tag) {

    }

    @Override
    public void onEnd(String tag) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Pairs with the register in initData, so the 266 subscription ends with the screen.
        RxBus.getDefault().unregister(this);
    }

    @Override
    public void onSuccess(String tag, Object data) {
        if (TextUtils.equals(deliveryListTag,tag)) { // 获取快递类型的列表
            // The reply is cast unchecked and kept for the next tap on the company field.
            logisticsList = (List<WuLiuType>) data;
        } else if (TextUtils.equals(addLogisticsTag,tag)) { // 添加物流信息成功
            KeyboardUtils.hideKeyboard(danhaoEt);
            if (isEdit) {  // 编辑物流状态
                // Event 269 is posted after both edited and new shipments.
                RxBus.getDefault().post(269,"");
                ToastUtils.show("保存成功");
                finish();
            } else {
                RxBus.getDefault().post(269,"");
                // 跳转到发货成功的页面
                Intent intent = new Intent(this, FahuoSucActivity.class);
                // The success screen gets the id on its own as well as inside the prize object.
                intent.putExtra("prizeId",prizeManager.getId());
                // The local prize is updated with what was submitted so the success page can show
                // it, delivery_type as stored ("name:code"), which its edit reads back.
                prizeManager.setDeliver_remarks(remarkEt.getText().toString().trim());
                prizeManager.setDelivery_type(companyName + ":" + companyCode);
                prizeManager.setDelivery_no(danhaoEt.getText().toString().trim());
                intent.putExtra("prize",prizeManager);
                startActivity(intent);
                finish();
            }
        }
    }

    @Override
    public void initData() {
        // Registering here lets the confirmation's event 266 reach fahuo; the courier list is
        // requested right away.
        RxBus.getDefault().register(this);
        deliveryListPresenter = new GetDeliveryListPresenter(deliveryListTag, this);
        // 获取快递类型的列表
        deliveryListPresenter.getDeliveryList();
    }

    @Override
    public void initListener() {

        ClickUtils.bindClick(backIv, this);
        ClickUtils.bindClick(closeIv, this);
        ClickUtils.bindClick(titleMoreIv, this);
        ClickUtils.bindClick(nameTv, this);
        ClickUtils.bindClick(fahuoTv, this);

    }

    @Override
    public void initView(Bundle savedInstanceState) {

        setStatusBarView(true, true, findViewById(R.id.vStatusBar));
        // Both extras are read before the views are filled, because edit mode below needs the
        // prize.
        prizeManager = (PrizeManager) getIntent().getSerializableExtra("prize");
        isEdit = getIntent().getBooleanExtra("isEdit",false);
        backIv = (ImageView) findViewById(R.id.back_iv);
        closeIv = (ImageView) findViewById(R.id.close_iv);
        titleMoreIv = (ImageView) findViewById(R.id.title_more_iv);
        titleTv = (TextView) findViewById(R.id.title_tv);
        titleRightLl = (LinearLayout) findViewById(R.id.title_right_ll);
        nameTv = (TextView) findViewById(R.id.name_tv);
        fahuoTv = (TextView) findViewById(R.id.fh_tv);
        danhaoEt = (EditText) findViewById(R.id.danhao_et);
        remarkEt = (EditText) findViewById(R.id.beizhu_et);

        if (isEdit) {  // 编辑物流信息
            titleTv.setText("修改发货");
            fahuoTv.setText("保存");
            // The stored type is split on ':' into the name and the code, matching the
            // "name:code" format sent above. Edit mode needs a prize whose delivery type is
            // non-null and holds both.
            companyName = prizeManager.getDelivery_type().split(":")[0];
            companyCode = prizeManager.getDelivery_type().split(":")[1];
            nameTv.setText(prizeManager.getDelivery_type().split(":")[0]);
            danhaoEt.setText(prizeManager.getDelivery_no());
            remarkEt.setText(prizeManager.getDeliver_remarks());
        } else {
            fahuoTv.setText("确定发货");
            titleTv.setText("填写发货信息");
        }
        ShapeUtils.setShape(titleRightLl,1, R.color.color_20969696,25,R.color.color_ffffff);
        ShapeUtils.setShape(fahuoTv,0, 0,25,R.color.color_00c785);

        // 实例化物流的presenter，获取物流的信息
        addLogisticsPresenter = new AddLogisticsPresenter(addLogisticsTag, this);
    }
}
