/*
 * Shows a swipeable set of guide images whose URLs arrive as one "|"-separated intent extra. A row
 * of dots marks the current page, and a button appears on the last page. initViews finds the
 * pager, dot row and button, and initData must run after it: it fills the pager, builds one dot
 * per page and sets the button's first visibility. The page listener registered in bindListeners
 * then keeps the dots and the button in step with the page shown. The button resets the stored
 * login state and opens MainActivity, and the back key is swallowed, so the button is the only way
 * on.
 */
package com.brarolia.mzzj.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.brarolia.mzzj.R;
import com.brarolia.mzzj.app.AMTApplication;
import com.brarolia.mzzj.base.pager.ViewListPagerAdapter;
import com.brarolia.mzzj.common.base.BaseActivity;
import com.brarolia.mzzj.util.ActivityUtils;
import com.brarolia.mzzj.util.ClickUtils;
import com.brarolia.mzzj.util.DensityUtil;
import com.brarolia.mzzj.util.ImageLoader;
import com.brarolia.mzzj.util.ShapeUtils;
import com.brarolia.mzzj.util.SpUtils;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity {
    /**
     * 总的页数
     */
    private int pageCount;
    /**
     * 定义指示器的LinearLayout布局
     */
    private LinearLayout indicatorLayout;
    /**
     * 定义ViewPager对象
     */
    private ViewPager viewPager;
    /**
     * 定义下一步按钮
     */
    private TextView nextButton;
    /**
     * 引导页图片视图
     */
    private List<View> pageViews;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_guide;
    }

    @Override
    protected int getMenuId() {
        return 0;
    }

    /**
     * 添加指示器小点
     */
    private void addIndicators() {
        // Each dot is 10 by 10 in the light colour with a 10dp right margin. Dot index i belongs
        // to page i, and onPageSelected relies on this when it recolours dots by position.
        for (int count = 0; count < pageCount; count++) {
            ImageView imageView = new ImageView(this);
            ShapeUtils.setDotShape(imageView, 10, 10, R.color.color_f2f2f2);
            LinearLayout.LayoutParams params =
                    new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, DensityUtil.dp2px(10), 0);
            indicatorLayout.addView(imageView, params);
        }
    }

    @Override
    public void onViewClick(View v, Object data) {
        switch (v.getId()) {
            case R.id.bt_next:
                // Stores user id "0", clears the in-memory user and sets the login flag to false
                // before leaving, so MainActivity starts logged out.
                SpUtils.put("KEY_LOGIN_USERID", "0");
                AMTApplication.setUserInfo(null);
                SpUtils.put("KEY_IS_LOGIN", false);
                ActivityUtils.startActivity(this, MainActivity.class, true);
                break;
        }
    }

    @Override
    public void initData() {
        String indexImgs = getIntent().getStringExtra("indexImgs");//获取首页引导图
        // split takes a regex, so the pipe is escaped. For example "a.png|b.png|c.png" gives three
        // URLs and pageCount 3. The "indexImgs" extra must be present.
        String[] imgsUrl = indexImgs.split("\\|");
        pageCount = imgsUrl.length;
        // 引导页视图
        pageViews = new ArrayList<>();
        getLayoutInflater();
        // 加载引导页图片
        LayoutInflater inflater = LayoutInflater.from(this);
        for (int i = 0; i < pageCount; i++) {
            View view = inflater.inflate(R.layout.guide_image_item, null);
            ImageView imageView = view.findViewById(R.id.guide_image_item_iv);
            ImageLoader.getInstance().loadImage(imageView, imgsUrl[i], 0);
            pageViews.add(imageView);
        }
        viewPager.setAdapter(new ViewListPagerAdapter(pageViews));
        // 添加指示器小点
        addIndicators();
        // A single page never triggers a page change that would reveal the button, so the button
        // is shown at once. With more pages it waits for the last one.
        if (pageCount <= 1) {
            // 只有一页时显示按钮
            nextButton.setVisibility(View.VISIBLE);
        } else {
            // 多页时先隐藏按钮
            nextButton.setVisibility(View.GONE);
        }
        // Darkens the first dot to match the pager's starting page 0. Later changes are handled by
        // the listener in bindListeners.
        ShapeUtils.setDotShape(indicatorLayout.getChildAt(0), 10, 10, R.color.color_000000);
    }

    @Override
    public void bindListeners() {
        ClickUtils.bindClick(nextButton, this);
        viewPager.addOnPageChangeListener(
                new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageSelected(int position) {
                        // With pageCount 3, position 2 shows the button and positions 0 and 1 hide
                        // it. Hiding here uses INVISIBLE, which keeps the button's layout space,
                        // unlike the GONE set in initData.
                        if (position == pageCount - 1) {
                            // 最后一页显示按钮
                            nextButton.setVisibility(View.VISIBLE);
                        }
                        if (position != pageCount - 1 && nextButton.getVisibility() == View.VISIBLE) {
                            nextButton.setVisibility(View.INVISIBLE);
                        }
                        // Resets every dot to the light colour, then darkens the one at position,
                        // so exactly one dot is dark after each page change.
                        for (int i = 0; i < pageCount; i++) {
                            ShapeUtils.setDotShape(indicatorLayout.getChildAt(i), 10, 10, R.color.color_f2f2f2);
                        }
                        ShapeUtils.setDotShape(indicatorLayout.getChildAt(position), 10, 10, R.color.color_000000);
                    }

                    @Override
                    public void onPageScrolled(
                            int arg0, float arg1, int arg2) {}

                    @Override
                    public void onPageScrollStateChanged(int arg0) {}
                });
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        viewPager = (ViewPager) findViewById(R.id.activity_guide_viewpager);
        indicatorLayout = (LinearLayout) findViewById(R.id.in_ll);
        nextButton = (TextView) findViewById(R.id.bt_next);
        // Styles the button as a rounded shape in the dark colour before it is first shown.
        ShapeUtils.setRoundRect(nextButton, 0.0F, 0, 30, R.color.color_000000);
    }

    /**
     * The empty body means the back key does nothing on this screen; leaving works only through
     * the button.
     */
    @Override
    public void onBackPressed() {

    }
}
