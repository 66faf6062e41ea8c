/*
 * Lets the user build a prize draw, then save it as a draft, preview it or publish it. Each picker
 * or child screen reports back through an RxBus code: 228 for prize ids, 256 for the template, 273
 * for the draw type, 222 for the time and 274 for the participant count. The handlers write into
 * the shared prize bean and into prizeIds, drawType, selectedDrawTime and jieSaoId. Save, preview
 * and publish run the same checks on those fields, and onDataLoaded routes each presenter result
 * by its tag. When the screen opens with a prize, the detail call refills the whole form through
 * showPrizeDetail.
 */
package com.brarolia.mzzj.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.brarolia.mzzj.R;
import com.brarolia.mzzj.bean.Prize;
import com.brarolia.mzzj.bean.PrizeJieSao;
import com.brarolia.mzzj.bean.PrizeSucBean;
import com.brarolia.mzzj.presenter.PrizeSubmitPresenter;
import com.brarolia.mzzj.presenter.PrizeDetailPresenter2;
import com.brarolia.mzzj.presenter.PrizeJiangListPresenter;
import com.brarolia.mzzj.view.adapter.PrizeListAdapter2;
import com.brarolia.mzzj.view.base.BaseActivity2;
import com.brarolia.mzzj.view.dialog.CommonDialog;
import com.brarolia.mzzj.component.dialog.ActionDialog;
import com.brarolia.mzzj.view.dialog.TimePickerDialog;
import com.brarolia.mzzj.view.dialog.PrizeTypePickerDialog;
import com.brarolia.mzzj.view.dialog.PeopleNumDialog;
import com.brarolia.mzzj.util.ToastUtils;
import com.brarolia.mzzj.util.ClickUtils;
import com.brarolia.mzzj.util.ShapeUtils;
import com.brarolia.mzzj.util.ActivityUtils;
import com.brarolia.mzzj.util.KeyboardUtils;
import com.brarolia.mzzj.util.SpUtils;
import com.brarolia.mzzj.rxbus.EventThread;
import com.brarolia.mzzj.rxbus.RxBus;
import com.brarolia.mzzj.rxbus.RxSubscribe;
import com.brarolia.mzzj.ui.widget.PublicTitle;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Description:发布奖项
 */

public class ReleasePrizeActivity extends BaseActivity2 {

    /**
     * View references assigned by findViewById in initViews; none of them may be used before
     * initViews has run.
     */
    PublicTitle titleBar;
    RelativeLayout settingRl;
    TextView settingPrizeTv;
    ImageView settingPrizeHintIv;
    RelativeLayout chooseJieSaoRl;
    TextView chooseJieSaoTv;
    RelativeLayout prizeTypeRl;
    TextView prizeTypeTv;
    ImageView prizeTypeIv;

    RelativeLayout timeRl;
    TextView prizeTimeTv;
    ImageView prizeTimeIv;

    RelativeLayout peopleRl;
    TextView prizePeopleTv;
    TextView peopleNumTv;
    ImageView prizePeopleIv;

    TextView caogaoTv;
    TextView browseTv;
    TextView saveCaogaoTv;
    TextView fabuTv;
    View typeLine;
    RecyclerView prizeRv;

    /**
     * Created in initData, each with one of the tag strings below, which onDataLoaded compares to
     * decide which response arrived.
     */
    PrizeSubmitPresenter submitPresenter;
    PrizeDetailPresenter2 detailPresenter;
    PrizeJiangListPresenter jiangListPresenter;
    OptionsPickerView optionsPicker;
    List<Prize> prizeItems = new ArrayList<>();
    /**
     * Prize rows shown in the list and handed to the prize-setting screen; null or empty blocks
     * save, preview and publish.
     */
    private List<Prize> prizeList;
    /*拼好的奖项集合id*/
    private String[] prizeIds;
    /*拼好的奖项*/
    private Prize prize;
    /*揭晓模板id*/
    private String jieSaoId = "";

    PrizeListAdapter2 prizeAdapter;
    String submitPresenterTag = "ReleasePrizePresenter";
    String detailPresenterTag = "PrizeDetailPresenter";
    String jiangListPresenterTag = "PrizeJiangListPresenter";

    /*开奖方式*/
    private int drawType = 0;

    /**
     * Builds an options picker whose selection applies the same draw-type rules as type():
     * choosing 定时开奖 sets drawType 1 and shows the time row, and choosing 满人开奖 sets drawType 2 and
     * shows the people row.
     */
    private void showDrawTypePicker(int title, final List<String> items) {
        //隐藏键盘
        KeyboardUtils.hideKeyboard(prizePeopleTv);
        //条件选择器

        optionsPicker = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String selectedType = items.get(options1);
                // The view passed back by the picker is cast to TextView, so the picker must be
                // opened from a TextView.
                TextView tv = (TextView) v;
                tv.setText(selectedType);
                prizeTypeIv.setVisibility(View.GONE);
                /*是否选择了定时开奖*/
                if (TextUtils.equals(selectedType, "定时开奖")) {
                    drawType = 1;
                    timeRl.setVisibility(View.VISIBLE);
                    peopleRl.setVisibility(View.GONE);
                    if (prize == null) {
                        prize = new Prize();
                    }
                    prize.setDraw_type(1);
                } else if (TextUtils.equals(selectedType, "满人开奖")) {
                    drawType = 2;
                    timeRl.setVisibility(View.GONE);
                    peopleRl.setVisibility(View.VISIBLE);

                    if (prize == null) {
                        prize = new Prize();
                    }
                    prize.setDraw_type(2);
                }
            }
        }).setTitleText(getString(title))//标题
                .setContentTextSize(18)//设置滚轮文字大小
                .setDividerColor(Color.LTGRAY)//设置分割线的颜色
                .setSelectOptions(0)//默认选中项
                .setBgColor(Color.WHITE)
                .setTitleBgColor(Color.WHITE)
                .setTitleColor(Color.BLACK)
                .setTextColorCenter(Color.LTGRAY)
                .setTitleSize(15)
                .setSubmitColor(getResources().getColor(R.color.color_222222))
                .setCancelColor(getResources().getColor(R.color.color_959595))
                .setTextColorOut(getResources().getColor(R.color.color_959595))
                .setTitleColor(getResources().getColor(R.color.color_959595))
                .setTextColorCenter(getResources().getColor(R.color.color_222222))
                .isCenterLabel(false)
                .setBackgroundId(0x66000000) //设置外部遮罩颜色
                .build();

        optionsPicker.setPicker(items);


    }

    /**
     * Kept so that showTipDialog can tell whether a tip is already on screen.
     */
    private CommonDialog tipDialog;

    /**
     * A new dialog is built only when none exists or the last one was dismissed, so repeated
     * errors never stack tips; 8 is the value of View.GONE, which hides the cancel button.
     */
    public void showTipDialog(int tag, String title, String leftText, Object o) {
        if (tipDialog == null || !tipDialog.isShowing()) {
            tipDialog = new CommonDialog(this, tag,
                    title, leftText);
            tipDialog.setCancelVisibility(8);
            tipDialog.setData(o);
            tipDialog.show();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_release_prize;
    }

    @Override
    protected int getHeaderLayoutId() {
        return 0;
    }

    /**
     * Stored in the yyyy-MM-dd HH:mm form that the save and publish checks parse, and sent to the
     * server as draw_time.
     */
    private String selectedDrawTime; // 用来保存选中的开奖时间

    /**
     * The time and people rows start hidden and are revealed only once a draw type is chosen, in
     * type() or showPrizeDetail.
     */
    @Override
    public void initViews(Bundle savedInstanceState) {
        titleBar = findViewById(R.id.public_title_fl);
        titleBar.init();
        settingRl = findViewById(R.id.setting_rl);
        settingPrizeTv = findViewById(R.id.setting_prize);
        settingPrizeHintIv = findViewById(R.id.setting_prize_hint_iv);
        chooseJieSaoRl = findViewById(R.id.choose_jiesao_rl);
        chooseJieSaoTv = findViewById(R.id.choose_jiesao_tv);
        prizeTypeRl = findViewById(R.id.prize_type_rl);
        prizeTypeTv = findViewById(R.id.prize_type_tv);
        prizeTypeIv = findViewById(R.id.prize_type_iv);
        timeRl = findViewById(R.id.time_rl);
        prizeTimeTv = findViewById(R.id.prize_time_tv);
        prizeTimeIv = findViewById(R.id.prize_time_iv);
        peopleRl = findViewById(R.id.people_rl);
        prizePeopleTv = findViewById(R.id.prize_people_et);
        peopleNumTv = findViewById(R.id.people_num_tv);
        prizePeopleIv = findViewById(R.id.prize_people_iv);
        caogaoTv = findViewById(R.id.caogao_tv);
        browseTv = findViewById(R.id.browse_tv);
        saveCaogaoTv = findViewById(R.id.save_caogao_tv);
        fabuTv = findViewById(R.id.fabu_tv);
        typeLine = findViewById(R.id.type_line);
        prizeRv = findViewById(R.id.prize_rv);
        titleBar.setTitleTv("发布抽奖");
        titleBar.setPadding(0, 0, 0, 0);
        ShapeUtils.setBackground(fabuTv, 0.0F, 0, 6, R.color.color_fa5151);
        timeRl.setVisibility(View.GONE);
        peopleRl.setVisibility(View.GONE);
    }

    /**
     * prize_people_et is registered as a click target, so the participant count is entered through
     * PeopleNumDialog rather than by typing.
     */
    @Override
    public void initListeners() {
        ClickUtils.setOnClick(titleBar.getLeftIv(), this);
        ClickUtils.setOnClick(settingRl, this);
        ClickUtils.setOnClick(chooseJieSaoRl, this);
        ClickUtils.setOnClick(prizeTypeRl, this);
        ClickUtils.setOnClick(prizeTimeTv, this);
        ClickUtils.setOnClick(caogaoTv, this);
        ClickUtils.setOnClick(saveCaogaoTv, this);
        ClickUtils.setOnClick(browseTv, this);
        ClickUtils.setOnClick(fabuTv, this);
        ClickUtils.setOnClick(prizePeopleTv, this);
    }

    /**
     * Dispatches every registered click by view id; the back-arrow branch uses the same
     * unsaved-changes rules as onBackPressed.
     */
    @Override
    public void onViewClick(View v, Object data) {

        int id = v.getId();
        // Code 235 matches closePrize's subscription, which clears the stored time keys before
        // finishing.
        if (id == R.id.public_title_left) {
            if (hasUnsavedChanges) {
                // 弹出对话框，确保用户知道有未保存的更改
                if (hasSavedDraft) {
                    showConfirmDialog(235, "确定要放弃发布吗？", this.getString(R.string.dialog_cancel), "放弃", "2", true, 8);
                } else {
                    // 尚未保存过草稿
                    showConfirmDialog(235, "抽奖没有保存，确定要放弃发布吗？", this.getString(R.string.dialog_cancel), "放弃", "2", true, 8);
                }
            } else {
                finish();
            }
        } else if (id == R.id.prize_people_et) {
            // Opening any editor marks the form dirty, even if the user then cancels it without
            // changing anything.
            hasUnsavedChanges = true;
            // The current count is passed so the dialog can prefill it; the result returns through
            // code 274 to peopleNum().
            new PeopleNumDialog(this, 274, prizePeopleTv.getText().toString().trim()).show();

        } else if (id == R.id.caogao_tv) {
            hasUnsavedChanges = true;
            ActivityUtils.startActivity(this, PrizeCaoGaoAddActivity.class, false);
        } else if (id == R.id.setting_rl || id == R.id.caogao_rl) {
            hasUnsavedChanges = true;
            Intent intent = new Intent(ReleasePrizeActivity.this, PrizeGoodSetActivity.class);
            // The current list, which may still be null, goes along so the setting screen can
            // start from what is already chosen.
            intent.putExtra("list", (Serializable) prizeList);
            startActivity(intent);
        } else if (id == R.id.choose_jiesao_rl) {
            hasUnsavedChanges = true;
            Intent intent = new Intent(ReleasePrizeActivity.this, PrizeJieSaoManagerActivity.class);
            intent.putExtra("isChoose", true);
            // The current template id lets the manager screen mark the selected entry.
            intent.putExtra("jieSaoId", jieSaoId);
            startActivity(intent);
        } else if (id == R.id.prize_type_rl) {
            hasUnsavedChanges = true;
            // The result comes back as the label string under code 273 to type(); the current
            // drawType is passed so the dialog can preselect it.
            new PrizeTypePickerDialog(this, 273, drawType).show();
        } else if (id == R.id.prize_time_tv) {
            hasUnsavedChanges = true;
            // The picked time arrives under code 222 in time().
            new TimePickerDialog(this, 222).show();


        } else if (id == R.id.save_caogao_tv) {
            // Set before validation so that onDataLoaded takes the draft branch for the response;
            // a failed check leaves the flag set, which is harmless until the next submit.
            isSavingDraft = true;  // 标记为保存草稿

            //草稿
            if (prizeList == null || prizeList.size() <= 0) {
                ToastUtils.show("请设置奖项");
                return;
            }
            // drawType is 0 until a type is picked; 1 requires a future time and 2 requires a
            // participant count.
            if (drawType <= 0) {
                ToastUtils.show("请选择开奖方式");
                return;
            } else if (drawType == 1) {
                if (TextUtils.isEmpty(selectedDrawTime)) {
                    ToastUtils.show("请选择开奖时间");
                    return;
                }

                // 获取当前时间并验证开奖时间
                SimpleDateFormat sdfFull = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                // Formatting the current time and parsing it back truncates it to the minute. At
                // 10:00:45 "now" becomes 10:00, so a draw time of 10:00 gives a difference of 0
                // and is rejected, while 10:01 passes.
                String timeNow = sdfFull.format(new Date());
                try {
                    Date timeNowDate = sdfFull.parse(timeNow);
                    Date drawDate = sdfFull.parse(selectedDrawTime);
                    long time = drawDate.getTime();
                    if (timeNowDate.getTime() - time >= 0) {
                        ToastUtils.show("开奖时间不能选择过去的时间");
                        return;
                    }
                } catch (ParseException e) {
                    // 日期解析异常
                }
            } else if (drawType == 2) {
                if (TextUtils.isEmpty(prizePeopleTv.getText().toString().trim())) {
                    ToastUtils.show("请输入开奖人数");
                    return;
                }
            }


            // Missing second and third prize slots are sent as "0"; for example ids ["11"] give
            // one_prize_id 11, two_prize_id 0 and three_prize_id 0.
            HashMap<String, String> params = new HashMap<>();
            params.put("one_prize_id", prizeIds[0]);
            if (prizeIds.length > 1)
                params.put("two_prize_id", prizeIds[1]);
            else
                params.put("two_prize_id", "0");
            if (prizeIds.length > 2)
                params.put("three_prize_id", prizeIds[2]);
            else
                params.put("three_prize_id", "0");
            // template_id is left out entirely when no template is selected.
            if (!TextUtils.isEmpty(jieSaoId))
                params.put("template_id", jieSaoId);
            //开奖类型 开奖类型：1=按时间开奖；2=按人数开奖
            params.put("draw_type", drawType + "");
            //发布类型 发布类型：0=保存到草稿；1=直接发布
            params.put("save_type", "0");
            // After validation drawType is 1 or 2 here, so exactly one of draw_time or draw_count
            // is sent.
            if (drawType == 1) {
                params.put("draw_time", selectedDrawTime);
            } else {
                params.put("draw_count", prizePeopleTv.getText().toString().trim());
            }
            // The id of a prize loaded from the intent or from the detail call goes along as
            // task_id whenever it is non-empty and the screen was not opened with isCopy.
            if (prize != null && !TextUtils.isEmpty(prize.getId()) && !isCopy)
                params.put("task_id", prize.getId());
            // The response is handled in onDataLoaded under submitPresenterTag.
            submitPresenter.submit(params);
        } else if (id == R.id.browse_tv) {
            // Preview runs the same checks as save and publish but does not mark the form as
            // changed.
            if (prizeList == null || prizeList.size() <= 0) {
                ToastUtils.show("请设置奖项");
                return;
            }
            if (drawType <= 0) {
                ToastUtils.show("请选择开奖方式");
                return;
            } else if (drawType == 1) {
                // 确保用户选择了开奖时间
                if (TextUtils.isEmpty(selectedDrawTime)) {
                    ToastUtils.show("请选择开奖时间");
                    return;
                }

                // 获取当前时间并验证开奖时间
                SimpleDateFormat sdfFull = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                String timeNow = sdfFull.format(new Date());

                try {
                    // 解析用户选择的开奖时间和当前时间
                    Date drawDate = sdfFull.parse(selectedDrawTime);  // 用户选择的时间
                    Date timeNowDate = sdfFull.parse(timeNow);  // 当前时间

                    long time = drawDate.getTime(); // 获取用户选择时间的毫秒值
                    long nowTime = timeNowDate.getTime(); // 获取当前时间的毫秒值

                    // 检查开奖时间是否早于当前时间
                    if (nowTime - time >= 0) {
                        ToastUtils.show("开奖时间不能选择过去的时间");  // 提示用户开奖时间不能早于当前时间
                        return;
                    }
                } catch (ParseException e) {
                    // 日期解析异常
                }
            } else if (drawType == 2) {
                if (TextUtils.isEmpty(prizePeopleTv.getText().toString().trim())) {
                    ToastUtils.show("请输入开奖人数");
                    return;
                }
            }


            Intent browseIntent = new Intent(ReleasePrizeActivity.this, PrizeDetailActivity.class);
            // Every path that makes drawType positive also leaves prize non-null, so the bean
            // exists here; the template id is copied in because the template handlers only set
            // jieSaoId.
            prize.setTemplate_id(jieSaoId);
            // The whole bean, including the prize beans rebuilt in onDataLoaded, is what the
            // detail screen renders in preview mode.
            browseIntent.putExtra("prize", prize);
            browseIntent.putExtra("isBrowse", true);  // 传递 isBrowse
            startActivity(browseIntent);

        } else if (id == R.id.fabu_tv) {
            // Cleared so that a successful response opens the success screen instead of showing
            // the draft toast.
            isSavingDraft = false;  // 标记为发布

            if (prizeList == null || prizeList.size() <= 0) {
                ToastUtils.show("请设置奖项");
                return;
            }
            if (drawType <= 0) {
                ToastUtils.show("请选择开奖方式");
                return;
            } else if (drawType == 1) {
                if (TextUtils.isEmpty(selectedDrawTime)) {
                    ToastUtils.show("请选择开奖时间");
                    return;
                }

                // 获取当前时间并验证开奖时间
                SimpleDateFormat sdfFull = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                String timeNow = sdfFull.format(new Date());
                try {
                    Date timeNowDate = sdfFull.parse(timeNow);
                    Date drawDate = sdfFull.parse(selectedDrawTime);
                    long time = drawDate.getTime();
                    if (timeNowDate.getTime() - time >= 0) {
                        ToastUtils.show("开奖时间不能选择过去的时间");
                        return;
                    }
                } catch (ParseException e) {
                    // 日期解析异常
                }
            } else if (drawType == 2) {
                if (TextUtils.isEmpty(prizePeopleTv.getText().toString().trim())) {
                    ToastUtils.show("请输入开奖人数");
                    return;
                }
            }


            // Publishing waits for confirmation; code 236 matches release(), which builds and
            // sends the request.
            showConfirmDialog(236, "确定要发布抽奖吗？\n抽奖发布后，将不能修改", this.getString(R.string.dialog_cancel), "确定发布", "2", true, 8);
        }
    }


    /**
     * Builds the same request as a draft save, except save_type is "1"; it reads prizeIds,
     * drawType and selectedDrawTime exactly as the click checks left them.
     */
    @RxSubscribe(code = 236, observeOnThread = EventThread.MAIN)
    public void release(String tag) {

        HashMap<String, String> params = new HashMap<>();
        params.put("one_prize_id", prizeIds[0]);
        if (prizeIds.length > 1)
            params.put("two_prize_id", prizeIds[1]);
        else
            params.put("two_prize_id", "0");
        if (prizeIds.length > 2)
            params.put("three_prize_id", prizeIds[2]);
        else
            params.put("three_prize_id", "0");
        if (!TextUtils.isEmpty(jieSaoId))
            params.put("template_id", jieSaoId);
        //开奖类型 开奖类型：1=按时间开奖；2=按人数开奖
        params.put("draw_type", drawType + "");
        //发布类型 发布类型：0=保存到草稿；1=直接发布
        params.put("save_type", "1");
        if (drawType == 1) {
            params.put("draw_time", selectedDrawTime);
        } else {
            params.put("draw_count", prizePeopleTv.getText().toString().trim());
        }
        // task_id is attached only for an existing prize when the screen was not opened with
        // isCopy.
        if (prize != null && !TextUtils.isEmpty(prize.getId()) && !isCopy)
            params.put("task_id", prize.getId());
        submitPresenter.submit(params);
    }

    /**
     * Pairs with the register call in initData; without it the bus would keep delivering events to
     * a finished activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.getDefault().unregister(this);
    }

    /**
     * Presenters are created before getDetail is called so that its callback finds them. The
     * intent prize is used only for its id, because the detail response replaces it.
     */
    @Override
    public void initData() {
        jiangListPresenter = new PrizeJiangListPresenter(jiangListPresenterTag, this);
        detailPresenter = new PrizeDetailPresenter2(detailPresenterTag, this);
        submitPresenter = new PrizeSubmitPresenter(submitPresenterTag, this);
        Intent intent = getIntent();
        prize = (Prize) intent.getSerializableExtra("prize");
        isCopy = intent.getBooleanExtra("isCopy", false);
        if (prize != null)
            detailPresenter.getDetail(prize.getId());

        // Registers this activity's @RxSubscribe handlers, so events posted by the dialogs and
        // child screens reach it.
        RxBus.getDefault().register(this);

        // The list starts empty; rows appear only after onDataLoaded or showPrizeDetail calls
        // setData.
        prizeAdapter = new PrizeListAdapter2(ReleasePrizeActivity.this, ReleasePrizeActivity.this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(ReleasePrizeActivity.this);
        prizeRv.setHasFixedSize(false);
        prizeRv.setLayoutManager(layoutManager);
        prizeRv.setAdapter(prizeAdapter);
        prizeRv.setNestedScrollingEnabled(false);
    }

    /**
     * Any label other than the two known ones updates the text but leaves drawType and row
     * visibility unchanged.
     */
    @RxSubscribe(code = 273, observeOnThread = EventThread.MAIN)
    public void type(String type) {
        prizeTypeTv.setText(type);
        prizeTypeIv.setVisibility(View.GONE);

        if (TextUtils.equals(type, "定时开奖")) {
            drawType = 1;
            timeRl.setVisibility(View.VISIBLE);
            peopleRl.setVisibility(View.GONE);
            if (prize == null) {
                prize = new Prize();
            }
            prize.setDraw_type(1);
        } else if (TextUtils.equals(type, "满人开奖")) {
            drawType = 2;
            timeRl.setVisibility(View.GONE);
            peopleRl.setVisibility(View.VISIBLE);
            if (prize == null) {
                prize = new Prize();
            }
            prize.setDraw_type(2);
        }
    }

    /**
     * Code 167 is the same code used by the expired-account confirm dialog in onRequestError.
     */
    @RxSubscribe(code = 167, observeOnThread = EventThread.MAIN)
    public void copyWX(String s) {
        new ActionDialog(this, 0).show();
    }

    /**
     * Clears the selection only when the removed template is the one currently chosen; other ids
     * are ignored.
     */
    @RxSubscribe(code = 279, observeOnThread = EventThread.MAIN)
    public void delJieSao(String str) {
        if (TextUtils.equals(jieSaoId, str)) {
            jieSaoId = "";
            chooseJieSaoTv.setText("");
        }
    }

    /**
     * Takes a PrizeJieSao payload and updates the id and the visible title; prize.template_id is
     * filled later, at preview time.
     */
    @RxSubscribe(code = 256, observeOnThread = EventThread.MAIN)
    public void setJieSao(PrizeJieSao str) {
        jieSaoId = str.getId();
        chooseJieSaoTv.setText(str.getTitle());
    }

    /**
     * str must be a decimal integer, because Integer.parseInt throws on anything else.
     */
    @RxSubscribe(code = 274, observeOnThread = EventThread.MAIN)
    public void peopleNum(String str) {
        prizePeopleTv.setText(str);
        prizePeopleIv.setVisibility(View.GONE);
        peopleNumTv.setText("参与抽奖人数达到" + str + "人，系统将自动开奖");

        if (prize == null) {
            prize = new Prize();
        }
        prize.setDraw_count(Integer.parseInt(str.toString()));
    }

    /**
     * The event string has the form label|days: "label|3" shows "label (3天后)", while "label|0"
     * shows only the label. The draw time itself is read from the KEY_PRIZE_TIME preference, not
     * from the event.
     */
    @RxSubscribe(code = 222, observeOnThread = EventThread.MAIN)
    public void time(String time) {

        selectedDrawTime = (String) SpUtils.get("KEY_PRIZE_TIME", "");
        if (prize == null) {
            prize = new Prize();
        }
        prize.setDraw_time(selectedDrawTime);

        prizeTimeIv.setVisibility(View.GONE);

        String[] split = time.split("\\|");
        if (Integer.parseInt(split[1]) > 0) {
            prizeTimeTv.setText(split[0] + " (" + split[1] + "天后)");
        } else {
            prizeTimeTv.setText(split[0]);
        }

    }

    /**
     * Resets the three stored time keys to 0, the same reset a successful submit performs, then
     * closes the screen.
     */
    @RxSubscribe(code = 235, observeOnThread = EventThread.MAIN)
    public void closePrize(String str) {
        /*清除时间*/
        SpUtils.put("KEY_PRIZE_TIME_P1", 0);
        SpUtils.put("KEY_PRIZE_TIME_P2", 0);
        SpUtils.put("KEY_PRIZE_TIME_P3", 0);
        finish();
    }

    /**
     * String variant on code 256; unlike setJieSao it also writes the id into the prize bean but
     * leaves the visible title alone.
     */
    @RxSubscribe(code = 256, observeOnThread = EventThread.MAIN)
    public void chooseJieSao(String str) {
        jieSaoId = str;
        if (prize == null) {
            prize = new Prize();
        }
        prize.setTemplate_id(str);

    }

    /**
     * 抽奖控件设置奖项
     */
    @RxSubscribe(code = 228, observeOnThread = EventThread.MAIN)
    public void setJiang(String data) {

        // data holds one to three comma-separated ids. "11,12" sets the first two and leaves any
        // earlier third id on the bean, while the request map sends "0" for it.
        prizeIds = data.split(",");
        if (prize == null) {
            prize = new Prize();
        }
        prize.setOne_prize_id(prizeIds[0]);
        if (prizeIds.length > 1)
            prize.setTwo_prize_id(prizeIds[1]);
        if (prizeIds.length > 2)
            prize.setThree_prize_id(prizeIds[2]);

        // The full prize rows arrive in onDataLoaded under jiangListPresenterTag.
        jiangListPresenter.getJiangList(data);
    }

    /**
     * 设置抽奖数据
     */
    @RxSubscribe(code = 226, observeOnThread = EventThread.MAIN)
    public void setData(Prize data) {
        // Replaces the bean wholesale and redraws the form; the new bean must carry a non-null
        // prize list for showPrizeDetail.
        this.prize = data;
        showPrizeDetail();
    }


    /**
     * 显示奖项详情
     */
    private void showPrizeDetail() {
        // Empty second or third ids are skipped, so one "11", two "" and three "13" give "11,13",
        // which splits into ["11","13"].
        StringBuffer sb = new StringBuffer();
        sb.append(prize.getOne_prize_id());
        if (!TextUtils.isEmpty(prize.getTwo_prize_id())) {
            sb.append(",");
            sb.append(prize.getTwo_prize_id());
        }
        if (!TextUtils.isEmpty(prize.getThree_prize_id())) {
            sb.append(",");
            sb.append(prize.getThree_prize_id());
        }
        prizeIds = sb.toString().split(",");
        settingPrizeHintIv.setVisibility(View.GONE);

        // Copies each PrizeBean into a Prize, because the list adapter and the setting screen work
        // with Prize rows.
        List<Prize.PrizeBean> prizes = prize.getPrize();
        prizeList = new ArrayList<>();
        for (int i = 0; i < prizes.size(); i++) {
            Prize temp = new Prize();
            temp.setCollar_prize(prizes.get(i).getCollar_prize());
            temp.setCover_img(prizes.get(i).getCover_img());
            temp.setPhoto(prizes.get(i).getPhoto());
            temp.setId(prizes.get(i).getId());
            temp.setMerchant_id(prizes.get(i).getMerchant_id());
            temp.setPrize_grade(prizes.get(i).getPrize_grade());
            temp.setPrize_name(prizes.get(i).getPrize_name());
            temp.setPrize_number(prizes.get(i).getPrize_number());
            prizeList.add(temp);
        }
        prizeAdapter.setData(prizeList, false, false, false, false);


        prizeTypeIv.setVisibility(View.GONE);
        // Any draw_type other than 1 falls into the participant-count branch.
        if (prize.getDraw_type() == 1) {
            prizeTimeIv.setVisibility(View.GONE);
            prizeTypeTv.setText("定时开奖");
            drawType = 1;
            timeRl.setVisibility(View.VISIBLE);
            peopleRl.setVisibility(View.GONE);
            // Server times include seconds; the label format shows month, day, weekday and time.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            SimpleDateFormat labelFormat = new SimpleDateFormat("MM月dd日 EEEE HH:mm");
            Long timeNow = new Long(System.currentTimeMillis());
            String time = null;
            try {

                time = labelFormat.format(sdf.parse(prize.getDraw_time()));
                selectedDrawTime = prize.getDraw_time();
                Long drawMillis = new Long(sdf.parse(prize.getDraw_time()).getTime());
                // Days are rounded up. A draw 36 hours ahead gives 1.5, shown as "(2天后)", and a
                // time already past gives 0 or less, so no suffix is shown.
                int days = (int) Math.ceil((drawMillis - timeNow) / 24.0 / 60.0 / 60.0 / 1000.0);
                if (days <= 0) {
                    prizeTimeTv.setText(time);
                } else {
                    prizeTimeTv.setText(time + " (" + days + "天后)");
                }
            } catch (Exception e) {
                // On a parse failure, neither the label nor selectedDrawTime is updated.
                e.printStackTrace();
            }

        } else {
            prizePeopleIv.setVisibility(View.GONE);
            prizeTypeTv.setText("满人开奖");
            drawType = 2;
            timeRl.setVisibility(View.GONE);
            peopleRl.setVisibility(View.VISIBLE);
            prizePeopleTv.setText(prize.getDraw_count() + "");
            peopleNumTv.setText("参与抽奖人数达到" + prize.getDraw_count() + "人，系统将自动开奖");
        }
        // Restores the template so that a later submit sends template_id again.
        jieSaoId = prize.getTemplate_id();
        chooseJieSaoTv.setText(prize.getTemplate_title());

    }


    @Override
    public void onDataLoaded(String tag, Object data) {
        if (TextUtils.equals(detailPresenterTag, tag)) {
            prize = (Prize) data;
            showPrizeDetail();
        } else if (TextUtils.equals(jiangListPresenterTag, tag)) {
            //设置奖项
            settingPrizeHintIv.setVisibility(View.GONE);
            // The rows are turned back into PrizeBean entries below so that the bean sent to the
            // preview matches the chosen list.
            prizeList = (List<Prize>) data;
            prizeAdapter.setData(prizeList, false, false, false, false);

            if (prize == null) {
                prize = new Prize();
            }
            List<Prize.PrizeBean> prizes = new ArrayList<>();
            for (int i = 0; i < prizeList.size(); i++) {
                Prize.PrizeBean temp = new Prize.PrizeBean();
                temp.setCollar_prize(prizeList.get(i).getCollar_prize());
                temp.setCover_img(prizeList.get(i).getCover_img());
                temp.setPhoto(prizeList.get(i).getPhoto());
                temp.setId(prizeList.get(i).getId());
                temp.setMerchant_id(prizeList.get(i).getMerchant_id());
                temp.setPrize_grade(prizeList.get(i).getPrize_grade());
                temp.setPrize_name(prizeList.get(i).getPrize_name());
                temp.setPrize_number(prizeList.get(i).getPrize_number());
                prizes.add(temp);
            }
            prize.setPrize(prizes);

        } else if (TextUtils.equals(submitPresenterTag, tag)) {
            // A successful submit resets the same stored time keys as closePrize; code 234 is
            // posted in both branches.
            SpUtils.put("KEY_PRIZE_TIME_P1", 0);
            SpUtils.put("KEY_PRIZE_TIME_P2", 0);
            SpUtils.put("KEY_PRIZE_TIME_P3", 0);

            if (isSavingDraft) {
                // 保存草稿成功处理
                hasSavedDraft = true; // 标记已保存草稿
                ToastUtils.show("草稿保存成功");
                RxBus.getDefault().post(234, "");
            } else {
                // 发布成功处理
                RxBus.getDefault().post(234, "");
                // On publish the response is cast to PrizeSucBean, whose id is handed to the
                // success screen.
                PrizeSucBean sucBean = (PrizeSucBean) data;
                Intent intent = new Intent(ReleasePrizeActivity.this, ReleasePrizeSucActivity.class);
                intent.putExtra("prizeId", sucBean.getId());
                startActivity(intent);
                finish();  // 关闭当前页面
            }
        }
    }


    // 当前提交是否为保存草稿
    boolean isSavingDraft = false;
    /**
     * Set from the intent. When true, neither release() nor a draft save sends task_id.
     */
    boolean isCopy = false;

    // 用于标记是否有未保存的更改
    boolean hasUnsavedChanges = false;

    // 记录用户是否已经保存草稿
    boolean hasSavedDraft = false;

    /**
     * Same rules as the title-bar back arrow: with no changes it finishes at once, otherwise it
     * asks, and the wording depends on whether a draft was already saved.
     */
    @Override
    public void onBackPressed() {
        // 检查是否有未保存的更改
        if (hasUnsavedChanges) {
            // 弹出对话框，提示用户
            if (hasSavedDraft) {
                // 如果草稿已经保存过
                showConfirmDialog(235, "确定要放弃发布吗？", this.getString(R.string.dialog_cancel), "放弃", "2", true, 8);
            } else {
                // 如果没有保存过草稿
                showConfirmDialog(235, "抽奖没有保存，确定要放弃发布吗？", this.getString(R.string.dialog_cancel), "放弃", "2", true, 8);
            }
        } else {
            finish();
        }
    }

    /**
     * Two error codes get dialogs with the server situation spelled out; 10009's confirm dialog
     * uses code 167, which copyWX handles. Every other error only shows the server message in a
     * toast.
     */
    @Override
    public void onRequestError(String tag, String errcode, String message) {
        if (TextUtils.equals(errcode, "10008")) {
            showTipDialog(0, "本月抽奖发布次数已达上限\n如需继续发布，请联系客服", "我知道了", "");
        } else if (TextUtils.equals(errcode, "10009")) {
            showConfirmDialog(167, "您的账号已到期,请联系客服续费", this.getString(R.string.dialog_cancel), "联系客服", "2", true, 8);
        } else {
            ToastUtils.show(message);
        }
    }

    @Override
    public void onStartRequest(String tag) {
    }

    @Override
    public void onFinishRequest(String tag) {
    }
}
