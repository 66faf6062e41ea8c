/*
 * Shows a prize's ranking and participant lists as two swipeable pages under a custom-styled tab
 * strip, and offers a rewarded video that ends in a prize-code dialog. initView finds the views,
 * initData reads the intent extras, builds both tabs with their fragments and sets up the ad, and
 * bindListeners keeps pager and tab strip in step, restyling through updateTabStyle on each
 * change. The ad path runs click, then loadAd, then onRewardVideoCached, then showRewardAd, then
 * onRewardedAdClosed. The adReady and pendingShow flags are shared across these callbacks to
 * decide when playback may start. Closing the ad shows the prize-code dialog and posts bus event
 * 260.
 */
package com.brarolia.mzzj.ui.activity;

import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.androidkun.xtablayout.XTabLayout;
import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdListener;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdLoadCallback;
import com.brarolia.mzzj.R;
import com.brarolia.mzzj.ad.RewardAdManager;
import com.brarolia.mzzj.base.pager.TabPagerAdapter;
import com.brarolia.mzzj.common.base.BaseActivity;
import com.brarolia.mzzj.page.dialog.PrizeCodeDialog;
import com.brarolia.mzzj.page.fragment.ParticipantFragment;
import com.brarolia.mzzj.page.fragment.RankFragment;
import com.brarolia.mzzj.util.ClickUtils;
import com.brarolia.mzzj.util.ResUtils;
import com.brarolia.mzzj.util.SPUtils;
import com.brarolia.mzzj.util.ShapeUtils;
import com.brarolia.mzzj.util.ToastUtils;
import com.brarolia.mzzj.rxbus.EventThread;
import com.brarolia.mzzj.rxbus.RxBus;
import com.brarolia.mzzj.rxbus.RxSubscribe;

import java.util.Map;

/**
 * 排行榜和不同参与者列表
 * @ClassName RankAndJoinActivity
 */
public class RankAndJoinActivity extends BaseActivity {


    //TAB
    XTabLayout tabLayout;
    ViewPager viewPager;
    /**
     * Tab captions filled in initData; index 0 is the rank page and index 1 the participant page,
     * matching the order in which fragments are added to the adapter.
     */
    String[] titles = new String[2];
    TabPagerAdapter tabAdapter;
    TextView rankTab;
    TextView participantTab;
    TextView hintTv;
    /**
     * Participant count kept as a string and only concatenated into the hint text, so a missing
     * extra appears in the hint as the text null.
     */
    String joinNum;

    private RewardAdManager rewardAdManager;
    /**
     * Set true by the load and cache callbacks and cleared on each new load, each load failure and
     * each successful show; showRewardAd refuses to play while it is false.
     */
    private boolean adReady;
    /**
     * Records that a click or a failed show asked for playback, so onRewardVideoCached plays the
     * ad as soon as its material is cached.
     */
    private boolean pendingShow;
    RelativeLayout adLayout;
    TextView titleLeftTv;
    String prizeId;
    /**
     * Only the value 1 makes the ad button visible; an absent extra defaults to 0, which hides it.
     */
    int status;
    /**
     * Passed unchanged as the second argument of every loadAd call.
     */
    private int adType = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_rank_and_join;
    }


    @Override
    protected int getTitleLayoutId() {
        return 0;
    }

    @Override
    public void onClick(View view, Object data) {
        switch (view.getId()) {
            case R.id.public_title_left:
                finish();
                break;
            case R.id.ad_rl://广告
                // Starts a fresh load instead of showing an older ad: clearing adReady keeps an
                // earlier load from being played, and pendingShow lets onRewardVideoCached play
                // this one once cached. The ad unit id comes from preferences and defaults to an
                // empty string.
                adReady = false;
                pendingShow = true;
                rewardAdManager.loadAd((String) SPUtils.get("KEY_GM_VIDEO_AD_ID", ""), adType, prizeId);
                break;
        }
    }



    @Override
    protected void onDestroy() {
        // Unregisters from the bus this activity registered with in initView and initData, and
        // releases the ad manager; the null check covers an activity destroyed before initData
        // created it.
        super.onDestroy();
        RxBus.getDefault().unregister(this);
        if (rewardAdManager != null) {
            rewardAdManager.destroy();
        }
    }

    /**
     * 更新tab的样式
     *
     * @param position
     */
    private void updateTabStyle(int position) {
        // Position 0 highlights the rank tab and 1 the participant tab; any other position changes
        // nothing. The highlighted tab gets gradient bold 15sp text and the rank underline
        // drawable, the other reverts to grey, normal weight, 13sp and a transparent drawable, and
        // the hint switches to the wording for that page.
        if (position == 0) {
            // The gradient runs horizontally from x=0 to x equal to the text size in pixels, and
            // CLAMP holds the end colour beyond that; with 45px text the colour shift covers only
            // the first 45px of the label.
            Shader shader = new LinearGradient(0, 0, rankTab.getPaint().getTextSize(), 0, ResUtils.getColor(R.color.color_b425ff), ResUtils.getColor(R.color.color_ff1d86), Shader.TileMode.CLAMP);
            rankTab.getPaint().setShader(shader);
            rankTab.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.title_bg_rank);
            rankTab.getPaint().setFakeBoldText(true); // 设置加粗
            rankTab.setTextSize(15);

            participantTab.getPaint().setShader(null);
            participantTab.setTextColor(getResources().getColor(R.color.color_5b5b5b));
            participantTab.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.title_bg_rank_trans);
            participantTab.getPaint().setFakeBoldText(false);
            participantTab.setTextSize(13);
            hintTv.setText("共"+joinNum+"人参与，中奖用户从抽奖码随机抽取");
        } else if (position == 1) {
            // This colour only shows once the shader is cleared below, because a paint shader
            // overrides the text colour while attached.
            rankTab.setTextColor(getResources().getColor(R.color.color_5b5b5b));
            rankTab.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.title_bg_rank_trans);
            rankTab.getPaint().setFakeBoldText(false);
            rankTab.setTextSize(13);
            rankTab.getPaint().setShader(null);

            Shader shader = new LinearGradient(0, 0, participantTab.getPaint().getTextSize(), 0, ResUtils.getColor(R.color.color_b425ff), ResUtils.getColor(R.color.color_ff1d86), Shader.TileMode.CLAMP);
            participantTab.getPaint().setShader(shader);
            participantTab.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.title_bg_rank);
            participantTab.getPaint().setFakeBoldText(true); // 设置加粗
            participantTab.setTextSize(15);
            hintTv.setText("共"+joinNum+"人参与抽奖" );
        }
    }

    @Override
    public void initData() {
        // prizeId is passed to both fragments and to every ad load, and status decides whether the
        // ad button appears.
        joinNum = getIntent().getStringExtra("joinNum");
        prizeId = getIntent().getStringExtra("prizeId");
        status = getIntent().getIntExtra("status", 0);
        if (status != 1) {
            adLayout.setVisibility(View.GONE);
        } else {
            adLayout.setVisibility(View.VISIBLE);
        }

        RxBus.getDefault().register(this);
        titles[0] = "排行榜";
        titles[1] = "参与者";
        // Fragments are added in the same order as the tabs so tab index equals page index, which
        // both listeners in bindListeners rely on.
        tabAdapter = new TabPagerAdapter(this, viewPager);
        XTabLayout.Tab rankHead = tabLayout.newTab();
        // Each tab uses an inflated custom view whose title_tv is kept in a field so
        // updateTabStyle can restyle it directly.
        View rankTabView = LayoutInflater.from(this).inflate(R.layout.item_tab_main, null);
        rankTab = rankTabView.findViewById(R.id.title_tv);
        rankHead.setCustomView(rankTabView);
        rankTab.setText(titles[0]);
        tabLayout.addTab(rankHead);
        Bundle rankArgs = new Bundle();
        rankArgs.putString("catename", titles[0]);
        rankArgs.putString("prizeId", prizeId);
        rankArgs.putInt("position", 0);
        tabAdapter.addFragment(RankFragment.class, rankArgs);

        XTabLayout.Tab participantHead = tabLayout.newTab();
        View participantTabView = LayoutInflater.from(this).inflate(R.layout.item_tab_main, null);
        participantTab = participantTabView.findViewById(R.id.title_tv);
        participantHead.setCustomView(participantTabView);
        participantTab.setText(titles[1]);
        tabLayout.addTab(participantHead);
        Bundle participantArgs = new Bundle();
        participantArgs.putString("catename", titles[1]);
        participantArgs.putString("prizeId", prizeId);
        participantArgs.putInt("position", 1);
        tabAdapter.addFragment(ParticipantFragment.class, participantArgs);

        // 更新tab样式
        updateTabStyle(0);

        viewPager.setCurrentItem(0);
        // A limit of 2 is above the page count of two, so both fragments stay alive when switching
        // tabs.
        viewPager.setOffscreenPageLimit(2);

        // The listeners must exist before the manager is created, because a cached callback can
        // call showRewardAd, which attaches them.
        initAdListeners();
        initAdManager();//初始化广告管理类
    }

    /**
     * Plays only when a load has finished and the SDK reports the ad ready; otherwise it only
     * shows a failure toast. Both listeners are attached right before each show, and adReady is
     * cleared afterwards so the same ad is not played a second time.
     */
    private void showRewardAd() {
        if (adReady && rewardAdManager != null) {
            if (rewardAdManager.getRewardAd() != null && rewardAdManager.getRewardAd().isReady()) {
                //GroMore激励视频广告回调接口，用于接收广告的相关回调
                rewardAdManager.getRewardAd().setRewardAdListener(rewardAdListener);
                //疯狂再播一个回调接口，用于接收再次播放的广告的相关回调
                rewardAdManager.getRewardAd() .setRewardPlayAgainListener(rewardPlayAgainListener);
                rewardAdManager.getRewardAd().showRewardAd(this);
                adReady = false;
            } else {
                ToastUtils.show("广告加载失败");
            }
        } else {
            ToastUtils.show("广告加载失败");
        }
    }

    private GMRewardedAdListener rewardAdListener;
    private GMRewardedAdListener rewardPlayAgainListener;


    /**
     * Builds two listeners with identical behaviour, one for the first play and one for the
     * play-again video.
     */
    public void initAdListeners() {
        rewardAdListener = new GMRewardedAdListener() {
            @Override
            public void onRewardClick() {
            }

            @Override
            public void onRewardedAdShow() {
            }

            @Override
            public void onRewardedAdShowFail(AdError error) {
                //广告展示失败的回调
                if (error == null) {
                    ToastUtils.show("广告加载失败");
                    return;
                }
                // A non-null show failure starts a fresh load with pendingShow set, so the
                // replacement ad plays automatically once cached; a null error only shows a toast
                // and does not retry.
                adReady = false;
                pendingShow = true;
                rewardAdManager.loadAd((String) SPUtils.get("KEY_GM_VIDEO_AD_ID", ""), adType, prizeId);
            }

            @Override
            public void onRewardVerify(RewardItem rewardItem) {
                Map<String, Object> customData = rewardItem.getCustomData();
                if (customData != null) {
                    String adnName = (String) customData.get("adnName");
                    if (!TextUtils.isEmpty(adnName)) {
                        switch (adnName) {
                            case "gdt"://广点通
                                break;
                        }
                    }
                }
            }

            // Runs on close whether or not a reward was verified: the dialog shows the per-video
            // code count stored in preferences, shown as "0" when none is stored, and bus event
            // 260 is posted with an empty payload.
            @Override
            public void onRewardedAdClosed() {
                //增加抽奖码
                PrizeCodeDialog dialog = new PrizeCodeDialog(RankAndJoinActivity.this, SPUtils.get("KEY_PRIZE_CODE_NUM_VIDEO", 0) + "");
                dialog.show();
                RxBus.getDefault().post(260, "");
            }

            @Override
            public void onVideoComplete() {
            }

            @Override
            public void onVideoError() {
                //视频播放出错的回调
                ToastUtils.show("广告加载失败,请稍后重试");

            }

            @Override
            public void onSkippedVideo() {
            }
        };

        // Mirrors rewardAdListener for the play-again video, so a second play also retries on show
        // failure and shows the dialog and posts event 260 on close.
        rewardPlayAgainListener = new GMRewardedAdListener() {
            @Override
            public void onRewardClick() {
            }

            @Override
            public void onRewardedAdShow() {
            }

            @Override
            public void onRewardedAdShowFail(AdError error) {
                //广告展示失败的回调
                if (error == null) {
                    ToastUtils.show("广告加载失败");
                    return;
                }
                adReady = false;
                pendingShow = true;
                rewardAdManager.loadAd((String) SPUtils.get("KEY_GM_VIDEO_AD_ID", ""), adType, prizeId);
            }

            @Override
            public void onRewardVerify(RewardItem rewardItem) {
                Map<String, Object> customData = rewardItem.getCustomData();
                if (customData != null) {
                    String adnName = (String) customData.get("adnName");
                    if (!TextUtils.isEmpty(adnName)) {
                        switch (adnName) {
                            case "gdt"://广点通
                                break;
                        }
                    }
                }
            }

            @Override
            public void onRewardedAdClosed() {
                //增加抽奖码
                PrizeCodeDialog dialog = new PrizeCodeDialog(RankAndJoinActivity.this, SPUtils.get("KEY_PRIZE_CODE_NUM_VIDEO", 0) + "");
                dialog.show();
                RxBus.getDefault().post(260, "");
            }

            @Override
            public void onVideoComplete() {
            }

            @Override
            public void onVideoError() {
                //视频播放出错的回调
                ToastUtils.show("广告加载失败,请稍后重试");

            }

            @Override
            public void onSkippedVideo() {
            }
        };
    }

    public void initAdManager() {
        rewardAdManager = new RewardAdManager(this, new GMRewardedAdLoadCallback() {

            @Override
            public void onRewardVideoAdLoad() {
                // Marks the ad playable but does not start it, even when a show is pending.
                adReady = true;
            }

            @Override
            public void onRewardVideoCached() {
                // Showing waits for this callback, not onRewardVideoLoad, so playback starts only
                // after the material is cached. showRewardAd runs only if a click or a failed
                // show asked for it.
                adReady = true;
                //素材缓存完成后，若有待展示的请求则直接展示
                if (pendingShow) {
                    showRewardAd();
                }
            }

            // A failed load clears adReady but leaves pendingShow unchanged, so a later successful
            // cache still plays if a show had been requested.
            @Override
            public void onRewardVideoLoadFail(AdError adError) {
                //加载失败回调
                adReady = false;
                ToastUtils.show("广告加载失败,请稍后重试");
            }
        });
    }

    @Override
    public void bindListeners() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                viewPager.setCurrentItem(position);
                XTabLayout.Tab selectedTab = tabLayout.getTabAt(position);
                // The isSelected check keeps a swipe from re-selecting an already selected tab,
                // which would run onTabSelected again for the page just shown.
                if (selectedTab != null && !selectedTab.isSelected()) {
                    selectedTab.select();
                }
                updateTabStyle(position); // 更新成什么样的Tab样式，这里是切换到某个Tab更新了Tab的样式，所以这里更新了Tab样式
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        tabLayout.addOnTabSelectedListener(new XTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(XTabLayout.Tab tab) {
                // Both branches restyle the tab and move the pager; their order differs but the
                // end state is the same.
                if (tab.getPosition() == 0) {
                    viewPager.setCurrentItem(0);
                    updateTabStyle(0);
                } else if (tab.getPosition() == 1) {
                    updateTabStyle(1);
                    viewPager.setCurrentItem(1);
                }
            }

            @Override
            public void onTabUnselected(XTabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(XTabLayout.Tab tab) {
            }

        });

        // The ad button and the back arrow both go to onClick, which dispatches on the view id.
        ClickUtils.setOnClick(adLayout, this);
        ClickUtils.setOnClick(titleLeftTv, this);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        initStatusBar(true, true, findViewById(R.id.vStatusBar));
        RxBus.getDefault().register(this);

        // initData and bindListeners use the views found here, so they need this method to have
        // run first.
        tabLayout = findViewById(R.id.activity_type_layout);
        viewPager = findViewById(R.id.vp);
        hintTv = findViewById(R.id.hint_tv);
        adLayout = findViewById(R.id.ad_rl);
        titleLeftTv = findViewById(R.id.public_title_left);
        // Gives the ad button a left-to-right gradient background made from three colours.
        ShapeUtils.setGradientBackground(adLayout, 0, 0, 35, 0, R.color.color_ff2f51, R.color.color_dd2ba3, R.color.color_c611c1, GradientDrawable.Orientation.LEFT_RIGHT);
    }

    @Override
    public void onStatus(String status) {

    }

    @Override
    public void onNotice(String noticeStr) {

    }

    @RxSubscribe(code = 258, observeOnThread = EventThread.MAIN)//关闭
    public void close(String o) {

    }

    @Override
    public void onEvent(String eventId, String eventKey, String eventValue) {

    }

    @Override
    public void onDataReceived(String presenterTag, Object presenterData) {

    }
}
