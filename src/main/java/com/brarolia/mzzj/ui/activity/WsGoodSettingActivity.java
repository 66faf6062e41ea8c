/*
 * Lists the goods held in AMTApplication's shared goods list and sends them all to the server in
 * one move request. Tapping move_tv shows a MoveDialog, converts each WSXCBean into a
 * WSXCBeanBack, serialises the list to JSON with Jackson and passes it as the "data" parameter to
 * MovePresenter. onSuccess and most errors end in showResult, which posts a result event on RxBus,
 * shows the success count and clears the shared list; error code "10008" shows an error dialog
 * instead. The activity registers on RxBus in initView, unregisters in onDestroy, and refreshes a
 * single row on event 132.
 */
package com.brarolia.mzzj.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.brarolia.mzzj.R;
import com.brarolia.mzzj.app.AMTApplication;
import com.brarolia.mzzj.bean.MoveSucBean;
import com.brarolia.mzzj.bean.WSXCBean;
import com.brarolia.mzzj.bean.WSXCBeanBack;
import com.brarolia.mzzj.presenter.MovePresenter;
import com.brarolia.mzzj.view.adapter.GoodsAdapter;
import com.brarolia.mzzj.view.base.BaseActivity2;
import com.brarolia.mzzj.view.dialog.ErrorDialog;
import com.brarolia.mzzj.view.dialog.ItemMoveDialog;
import com.brarolia.mzzj.view.dialog.LoadingDialog;
import com.brarolia.mzzj.view.dialog.MoveDialog;
import com.brarolia.mzzj.util.ClickUtils;
import com.brarolia.mzzj.util.ShapeUtils;
import com.brarolia.mzzj.rxbus.EventThread;
import com.brarolia.mzzj.rxbus.RxBus;
import com.brarolia.mzzj.rxbus.RxSubscribe;
import com.brarolia.mzzj.ui.widget.PublicTitle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class WsGoodSettingActivity extends BaseActivity2 {
    PublicTitle titleBar;
    GoodsAdapter adapter;
    RecyclerView recyclerView;
    TextView moveButton;
    String movePresenterTag="MovePresenter";
    MovePresenter movePresenter;
    private MoveDialog moveDialog;
    private Map<String,String> params;
    private String resultJson;
    /**
     * successCount is copied from each successful result, reset to 0 on an error other than
     * "10008", and shown by showResult.
     */
    int pendingCount=0,successCount=0;
    private boolean isLoading=false;
    private ArrayList<WSXCBean> goodsList;
    private Handler handler;
    private MoveSucBean moveResult;
    @Override
    public void onClick(View view, Object t) {
        int viewId = view.getId();
        if (viewId == R.id.public_title_left) {
            finish();
        }else if(viewId==R.id.move_tv){
            ObjectMapper mapper = new ObjectMapper();
            // The dialog is created before the request so that onError and showResult can dismiss
            // it. Each tap replaces the previous dialog reference.
            moveDialog = new MoveDialog(this,0);
            moveDialog.prepare();
            moveDialog.show();

            params = new HashMap<>();
            // The shared list is read at tap time, so any change made to it since initView is
            // included.
            ArrayList<WSXCBean> goodsList=AMTApplication.getGoodsList();
            ArrayList<WSXCBeanBack> goodsLists=new ArrayList<>();
            // Each item maps photo to imgs, content to title and goods_id to goods_number. Two
            // beans therefore become a JSON array of two objects.
            for (int i=0;i<goodsList.size();i++){
                WSXCBeanBack wsxcBeanBack = new WSXCBeanBack();
                wsxcBeanBack.setImgs(goodsList.get(i).getPhoto());
                wsxcBeanBack.setTitle(goodsList.get(i).getContent());
                wsxcBeanBack.setGoods_number(goodsList.get(i).getGoods_id());
                goodsLists.add(wsxcBeanBack);
            }
            // If serialisation throws, only the stack trace is printed. resultJson keeps its
            // previous value, which is null on the first tap, and that value is still put under
            // "data".
            try {
                resultJson = mapper.writeValueAsString(goodsLists);
            } catch (JsonProcessingException e) {
                e.printStackTrace();
            }
            params.put("data",resultJson);
            movePresenter.move(params);
        }else if(viewId==R.id.item_move){
            ItemMoveDialog itemMoveDialog=new ItemMoveDialog(this, (int)t);
            itemMoveDialog.show();
        }
    }

    /**
     * Code "10008" shows an error dialog and leaves the goods list in place. Any other error clears
     * the last result and count, then ends the run through showResult.
     */
    @Override
    public void onError(String tag, String code, String message) {
        // This path leaves the shared goods list and the RxBus events untouched, so the same goods
        // can be sent again.
        if(TextUtils.equals(code,"10008")){
            moveDialog.dismiss();
            ErrorDialog dialog = new ErrorDialog(this,1);
            dialog.show();
        }else {
            moveResult=null;
            successCount=0;
            showResult();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.getDefault().unregister(this);
    }

    /**
     * Posts event 133 when the last result had at least one success and 131 otherwise. moveResult
     * holds the current run's result, or null after an error. The count is shown as text, so 5 becomes "5". The
     * shared goods list is then cleared.
     */
    private void showResult() {
        if(moveResult!=null&&moveResult.getSuccess_count()>0){
            RxBus.getDefault().post(133, "");
        }else {
            RxBus.getDefault().post(131, "");
        }
        moveDialog.dismiss();
        LoadingDialog loadingDialog = new LoadingDialog(this,""+successCount);
        loadingDialog.prepare();
        loadingDialog.show();
        // The shared list is cleared before notifyDataSetChanged so the adapter redraws after the
        // change.
        AMTApplication.clearGoodsList();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onSuccess(String tag, Object data) {
        // The result and its count are stored before showResult, which reads both.
        moveResult = (MoveSucBean) data;
        successCount=moveResult.getSuccess_count();
        showResult();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ws_good_setting;
    }

    @Override
    protected int getToolbarType() {
        return 0;
    }

    /**
     * Event 132 is delivered on the main thread, and its int payload is used as the adapter
     * position to redraw.
     */
    @RxSubscribe(code = 132, observeOnThread = EventThread.MAIN)
    public void refresh(int type) {
        adapter.notifyItemChanged(type);
    }

    @Override
    public void initData() {
        // adapter is created in initView, so this depends on initView having run first.
        adapter.setData(AMTApplication.getGoodsList());
    }

    @Override
    public void initListener() {
        ClickUtils.setOnClick(titleBar.getLeftIv(), this);
        ClickUtils.setOnClick(moveButton, this);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // This registration is paired with the unregister call in onDestroy, which runs after
        // super.onDestroy.
        RxBus.getDefault().register(this);
        movePresenter = new MovePresenter(movePresenterTag, this);
        titleBar = findViewById(R.id.public_title_fl);
        recyclerView = findViewById(R.id.history_rv);
        moveButton = findViewById(R.id.move_tv);
        titleBar.setTitleTv("商品设置");
        adapter = new GoodsAdapter(this,this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(false);
        recyclerView.setAdapter(adapter);
        ShapeUtils.setShape(moveButton, 0f,0, 6,  R.color.color_1d1d1d);
        // The label shows the list size at creation time, so three goods give "开始搬家(3)".
        moveButton.setText("开始搬家("+AMTApplication.getGoodsList().size()+")");
    }


    @Override
    public void showLoading(String action) {

    }

    @Override
    public void hideLoading(String action) {

    }
}
