/*
 * Lists eight complaint categories and, when one is tapped, opens ComplainActivity for the user
 * named in the launching intent. The reported user's id, head image and name arrive as intent
 * extras in initData and are forwarded unchanged, together with the chosen category text. The
 * activity stays registered on RxBus from initView until onDestroy, so an event with code 55 can
 * close it.
 */
package com.brarolia.mzzj.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brarolia.mzzj.R;
import com.brarolia.mzzj.common.base.BaseActivity;
import com.brarolia.mzzj.util.ClickUtils;
import com.brarolia.mzzj.rxbus.EventThread;
import com.brarolia.mzzj.rxbus.RxBus;
import com.brarolia.mzzj.rxbus.RxSubscribe;
import com.brarolia.mzzj.ui.widget.PublicTitle;

public class UserReportActivity extends BaseActivity {

    PublicTitle titleBar;
    TextView reportTitle1;
    TextView reportTitle2;
    TextView reportTitle3;
    TextView reportTitle4;
    TextView reportTitle5;
    TextView reportTitle6;
    TextView reportTitle7;
    TextView reportTitle8;
    /**
     * Category texts in display order: entry i is sent for row i+1, so reports[0] belongs to
     * reportTitle1 and reports[7] to reportTitle8. initData sets the same texts on the rows, so a
     * change here must also be made there.
     */
    String[] reports = new String[]{"欺诈", "骚扰", "侵权（冒充他人，侵犯名誉等）", "违法犯罪", "诱导行为", "不实行为", "色情", "其他"};
    /**
     * Read from the launching intent; each one is null when the caller left that extra out, and it
     * is forwarded as is.
     */
    String userId;
    String headUrl;
    String userName;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_report;
    }

    @Override
    protected int getStatusBarMode() {
        return 0;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        RxBus.getDefault().register(this);
        titleBar = findViewById(R.id.public_title_fl);
        reportTitle1 = findViewById(R.id.activity_user_report_title1);
        reportTitle2 = findViewById(R.id.activity_user_report_title2);
        reportTitle3 = findViewById(R.id.activity_user_report_title3);
        reportTitle4 = findViewById(R.id.activity_user_report_title4);
        reportTitle5 = findViewById(R.id.activity_user_report_title5);
        reportTitle6 = findViewById(R.id.activity_user_report_title6);
        reportTitle7 = findViewById(R.id.activity_user_report_title7);
        reportTitle8 = findViewById(R.id.activity_user_report_title8);
    }

    @Override
    public void initData() {
        // The keys "userId", "head" and "name" are the same ones put into the ComplainActivity
        // intent, so the next screen receives the same values.
        userId = getIntent().getStringExtra("userId");
        headUrl = getIntent().getStringExtra("head");
        userName = getIntent().getStringExtra("name");
        titleBar.setTitleTv("投诉");
        reportTitle1.setText("欺诈");
        reportTitle2.setText("骚扰");
        reportTitle3.setText("侵权（冒充他人，侵犯名誉等）");
        reportTitle4.setText("违法犯罪");
        reportTitle5.setText("诱导行为");
        reportTitle6.setText("不实行为");
        reportTitle7.setText("色情");
        reportTitle8.setText("其他");
    }

    @Override
    public void initListener() {
        // Every row shares this activity as its click handler, and onViewClick tells them apart by
        // view id.
        ClickUtils.setClickListener(titleBar.getLeftIv(), this);
        ClickUtils.setClickListener(reportTitle1, this);
        ClickUtils.setClickListener(reportTitle2, this);
        ClickUtils.setClickListener(reportTitle3, this);
        ClickUtils.setClickListener(reportTitle4, this);
        ClickUtils.setClickListener(reportTitle5, this);
        ClickUtils.setClickListener(reportTitle6, this);
        ClickUtils.setClickListener(reportTitle7, this);
        ClickUtils.setClickListener(reportTitle8, this);
    }


    /**
     * The back view finishes the screen; any other id goes through the row chain, and an id that
     * matches none of the eight rows does nothing.
     */
    @Override
    public void onViewClick(View view, Object bean) {
        if (view.getId() == R.id.public_title_left) {
            finish();
        } else {
            // Each branch builds the same intent and differs only in the type extra; for example,
            // a tap on the third row sends reports[2] as type.
            if (view.getId() == R.id.activity_user_report_title1) {
                Intent intent = new Intent(this, ComplainActivity.class);
                intent.putExtra("head", headUrl);
                intent.putExtra("userId", userId);
                intent.putExtra("name", userName);
                intent.putExtra("type", reports[0]);
                startActivity(intent);
            } else if (view.getId() == R.id.activity_user_report_title2) {
                Intent intent = new Intent(this, ComplainActivity.class);
                intent.putExtra("head", headUrl);
                intent.putExtra("userId", userId);
                intent.putExtra("name", userName);
                intent.putExtra("type", reports[1]);
                startActivity(intent);
            } else if (view.getId() == R.id.activity_user_report_title3) {
                Intent intent = new Intent(this, ComplainActivity.class);
                intent.putExtra("head", headUrl);
                intent.putExtra("userId", userId);
                intent.putExtra("name", userName);
                intent.putExtra("type", reports[2]);
                startActivity(intent);
            } else if (view.getId() == R.id.activity_user_report_title4) {
                Intent intent = new Intent(this, ComplainActivity.class);
                intent.putExtra("head", headUrl);
                intent.putExtra("userId", userId);
                intent.putExtra("name", userName);
                intent.putExtra("type", reports[3]);
                startActivity(intent);
            } else if (view.getId() == R.id.activity_user_report_title5) {
                Intent intent = new Intent(this, ComplainActivity.class);
                intent.putExtra("head", headUrl);
                intent.putExtra("userId", userId);
                intent.putExtra("name", userName);
                intent.putExtra("type", reports[4]);
                startActivity(intent);
            } else if (view.getId() == R.id.activity_user_report_title6) {
                Intent intent = new Intent(this, ComplainActivity.class);
                intent.putExtra("head", headUrl);
                intent.putExtra("userId", userId);
                intent.putExtra("name", userName);
                intent.putExtra("type", reports[5]);
                startActivity(intent);
            } else if (view.getId() == R.id.activity_user_report_title7) {
                Intent intent = new Intent(this, ComplainActivity.class);
                intent.putExtra("head", headUrl);
                intent.putExtra("userId", userId);
                intent.putExtra("name", userName);
                intent.putExtra("type", reports[6]);
                startActivity(intent);
            } else if (view.getId() == R.id.activity_user_report_title8) {
                Intent intent = new Intent(this, ComplainActivity.class);
                intent.putExtra("head", headUrl);
                intent.putExtra("userId", userId);
                intent.putExtra("name", userName);
                intent.putExtra("type", reports[7]);
                startActivity(intent);
            }
        }
    }

    /**
     * Overloads finish() with a String parameter so that RxBus can deliver event code 55 on the
     * main thread; the payload is ignored and the screen closes whenever that code is posted.
     */
    @RxSubscribe(code = 55, observeOnThread = EventThread.MAIN)
    public void finish(String data) {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Removes the RxBus registration made in initView, so no further events reach this screen.
        super.onDestroy();
        RxBus.getDefault().unregister(this);
    }
}
