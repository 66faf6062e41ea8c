/*
 * Renders one lottery prize's detail page from the prize id, optional Prize object and browse flag
 * in the launching Intent, asking tag-keyed presenters for the detail, participants, ranking, the
 * user's prize codes, winners and template content, and drawing each reply in onDataLoaded. The
 * detail reply binds the page and then requests prize codes; the prize-code reply switches the
 * join button between joining and watching a reward video, and loads winners once the prize is
 * drawn. Clicks, RxBus codes and ad SDK callbacks all update shared fields such as prize,
 * hasPrizeCode and the reward-ad flags. A repeating timer shows participants from a local store in
 * a top banner until onDestroy stops it.
 */
package com.brarolia.mzzj.ui.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.msdk.adapter.util.UIUtils;
import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.GMDislikeCallback;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAd;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAdLoadCallback;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMUnifiedNativeAd;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdListener;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdOptionUtil;
import com.bytedance.msdk.api.v2.slot.GMAdSlotNative;
import com.bytedance.msdk.api.v2.slot.paltform.GMAdSlotGDTOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.brarolia.mzzj.R;
import com.brarolia.mzzj.ad.RewardAdManager;
import com.brarolia.mzzj.app.AMTApplication;
import com.brarolia.mzzj.bean.HitPrizeBean;
import com.brarolia.mzzj.bean.Prize;
import com.brarolia.mzzj.bean.PrizeCodeBean;
import com.brarolia.mzzj.bean.PrizeJieSao;
import com.brarolia.mzzj.bean.RankBean;
import com.brarolia.mzzj.bean.Trend;
import com.brarolia.mzzj.component.adapter.HitPrizeAdapter;
import com.brarolia.mzzj.component.adapter.HitPrizeUserAdapter;
import com.brarolia.mzzj.view.adapter.JieSaoPreviewAdapter;
import com.brarolia.mzzj.component.adapter.PrizeCodeAdapter;
import com.brarolia.mzzj.component.adapter.RankAdapter;
import com.brarolia.mzzj.view.base.BaseActivity2;
import com.brarolia.mzzj.component.dialog.ActionDialog;
import com.brarolia.mzzj.component.dialog.BindWxDialog;
import com.brarolia.mzzj.view.dialog.CommonDialog;
import com.brarolia.mzzj.view.dialog.ContactDialog;
import com.brarolia.mzzj.component.dialog.PrizeCodeRewardTask;
import com.brarolia.mzzj.component.dialog.PrizeResultDialog;
import com.brarolia.mzzj.component.dialog.TextDialog;
import com.brarolia.mzzj.db.dao.PrizeDbManager;
import com.brarolia.mzzj.presenter.AttentionPresenter;
import com.brarolia.mzzj.presenter.ClickLotteryPresenter;
import com.brarolia.mzzj.presenter.HitPrizePresenter2;
import com.brarolia.mzzj.presenter.JieSaoDetailPresenter;
import com.brarolia.mzzj.presenter.JoinPrizePresenter2;
import com.brarolia.mzzj.presenter.PrizeCodeListPresenter;
import com.brarolia.mzzj.presenter.PrizeDetailPresenter2;
import com.brarolia.mzzj.presenter.PrizeSubmitPresenter;
import com.brarolia.mzzj.presenter.RankingPresenter;
import com.brarolia.mzzj.rxbus.EventThread;
import com.brarolia.mzzj.rxbus.RxBus;
import com.brarolia.mzzj.rxbus.RxSubscribe;
import com.brarolia.mzzj.ui.view.RippleImageView;
import com.brarolia.mzzj.ui.widget.Banner;
import com.brarolia.mzzj.ui.widget.BannerClickListener;
import com.brarolia.mzzj.ui.widget.PublicTitle;
import com.brarolia.mzzj.ui.widget.ViewPagerLoad;
import com.brarolia.mzzj.ui.widget.bubble.BubbleLinearLayout;
import com.brarolia.mzzj.util.ActivityUtils;
import com.brarolia.mzzj.util.ChannelUtils;
import com.brarolia.mzzj.util.ClickUtils;
import com.brarolia.mzzj.util.DensityUtil;
import com.brarolia.mzzj.util.ImageLoader;
import com.brarolia.mzzj.util.ShapeUtils;
import com.brarolia.mzzj.util.SpUtils;
import com.brarolia.mzzj.util.ToastUtils;
import com.brarolia.mzzj.util.WxUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;

/**
 * 抽奖详情页面
 */
public class PrizeDetailActivity extends BaseActivity2 implements NativeExpressAD.NativeExpressADListener {
    /**
     * Each tag is handed to one presenter's constructor and comes back as the tag argument of
     * onDataLoaded and onRequestError, which is how replies are routed; the strings only need to
     * differ from one another.
     */
    String prizeDetailTag = "PrizeDetailPresenter";
    String releaseTag = "ReleasePrizePresenter";
    String jieSaoTag = "PrizeJieSaoDetailPresenter";
    String taskJoinTag = "GetLotterTaskJoinListPresenter";
    String prizeCodeTag = "PrizeCodeListPresenter";
    String rankingTag = "GetLotterRankingListPresenter";
    String attentionTag = "AttentionPresenter";
    String clickLotteryTag = "ClickLotteryPresenter";
    String hitPrizeTag = "GetHitPrizeListPresenter";

    PublicTitle publicTitle;
    ImageView headIv;
    TextView nameTv;
    TextView attentionTv;
    TextView prizeNumAndAttentionTv;
    TextView timeTv;
    Banner banner;
    RelativeLayout oneRl;
    TextView oneName;
    TextView oneNum;
    RelativeLayout twoRl;
    TextView twoName;
    TextView twoNum;
    RelativeLayout threeRl;
    TextView threeName;
    TextView threeNum;
    RecyclerView jieSaoRv;
    LinearLayout bottomLl;
    TextView btn1;
    TextView btn2;

    /**
     * Bar shown for a normal, non-browse visit (shop, contact, share, next prize); bottomLl with
     * btn1 and btn2 is the browse-mode bar, and initViews makes exactly one of the two visible.
     */
    LinearLayout bottomLlP;
    TextView shopTv;
    TextView contactTv;
    TextView shareTv;
    LinearLayout joinNextLl;
    /**
     * Top banner filled by scheduleTopline with one participant's avatar and masked name; hidden
     * in browse mode and when the participant list comes back empty.
     */
    private RelativeLayout toplineRl;
    private ImageView toplineIv;
    private TextView toplineTv;
    /**
     * Section with the user's own prize codes; visible only after a non-empty prize-code reply.
     */
    RelativeLayout prizeCodeRl;
    ImageView userHeadIv;
    TextView prizeCodeNumTv;
    PrizeCodeAdapter prizeCodeAdapter;
    RecyclerView prizeCodeRv;
    TextView allPrizeCodeTv;
    RelativeLayout rankRl;
    TextView rankTv;
    TextView joinNumTv;
    RecyclerView joinRv;
    /**
     * The winners reply shows either hitPrizeRl (when is_prize has entries) or noHitPrizeRl, never
     * both.
     */
    RelativeLayout noHitPrizeRl;
    RelativeLayout hitPrizeRl;
    RecyclerView hitPrizeRv;
    RelativeLayout hitPrizeUserRl;
    RelativeLayout oneHitUserRl;
    TextView oneHitUserTitle;
    RecyclerView oneHitUserRv;
    TextView oneHitUserSeeAll;
    RelativeLayout twoHitUserRl;
    TextView twoHitUserTitle;
    RecyclerView twoHitUserRv;
    TextView twoHitUserSeeAll;
    RelativeLayout threeHitUserRl;
    TextView threeHitUserTitle;
    RecyclerView threeHitUserRv;
    TextView threeHitUserSeeAll;
    TextView mzsmTv;
    TextView cjgzTv;
    TextView cjlcTv;

    RelativeLayout jieSaoRl;
    RippleImageView rippleImageView;
    BubbleLinearLayout bubbleHint;
    RelativeLayout joinRl;
    TextView joinTv;
    ImageView joinBgIv;
    private FrameLayout expressContainer;

    boolean isBrowse = false;//是否是浏览模式，若为true，则详情页面按钮显示不一样
    /**
     * Id from the Intent; when it is empty initData sends no detail, ranking or participant
     * request, so only a Prize passed in the Intent is shown.
     */
    String prizeId;
    /**
     * Replaced by each detail reply; most click branches return early while it is still null
     * because they read its fields.
     */
    private Prize prize;//详情数据
    private List<PrizeJieSao> jieSaoList = new ArrayList<>();
    PrizeDetailPresenter2 prizeDetailPresenter;
    PrizeSubmitPresenter releasePresenter;
    JieSaoDetailPresenter jieSaoPresenter;
    JoinPrizePresenter2 taskJoinPresenter;
    PrizeCodeListPresenter prizeCodePresenter;
    RankingPresenter rankingPresenter;
    RankAdapter rankAdapter;
    private Trend publisherTrend;//发布者的信息
    JieSaoPreviewAdapter templateAdapter;
    AttentionPresenter attentionPresenter;
    ClickLotteryPresenter clickLotteryPresenter;//点击参与抽奖
    HitPrizePresenter2 hitPrizePresenter;
    private HitPrizeAdapter hitPrizeAdapter;
    private HitPrizeUserAdapter oneHitAdapter;
    private HitPrizeUserAdapter twoHitAdapter;
    private HitPrizeUserAdapter threeHitAdapter;
    /**
     * Starts from the detail reply's is_attention value and is flipped after each attention reply,
     * so the next reply is read as the opposite action.
     */
    boolean isAttention = false;
    /**
     * Decides what a tap on join_tv does: with a code it plays a reward video for another code,
     * without one it joins the lottery.
     */
    boolean hasPrizeCode = false;//是否拥有抽奖码
    /**
     * Set from the click payload of qq_copy_tv and read later by copyQQ when the hint dialog's
     * code 32 arrives.
     */
    private String qqNumber;
    /**
     * Kept so showConfirmDialog can refuse to open a second dialog while one is still showing.
     */
    private CommonDialog confirmDialog;
    private boolean isDraft = false;

    /**
     * Source of the random delays between topline names.
     */
    Random random = new Random();
    /**
     * Handle of the pending topline timer; cancelCountdown disposes it before a new one starts and
     * in onDestroy, so at most one timer chain runs.
     */
    Disposable countdownDisposable;

    int prizeStatus;

    /**
     * Makes bubbleHint bob up and down without end: each of the two translations starts the other
     * when it finishes. The Y deltas are fractions of the bubble's own height, so a 100 px bubble
     * travels from 30 px below its place to 20 px above and back. Each call builds a fresh pair of
     * animations.
     */
    private void startBubbleAnimation() {
        // 创建上下浮动的动画
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0,  // fromXDelta
                Animation.RELATIVE_TO_SELF, 0,  // toXDelta
                Animation.RELATIVE_TO_SELF, 0.3f,     // fromYDelta
                Animation.RELATIVE_TO_SELF, -0.2f);     // toYDelta
        // Both legs last 2000 ms, so one full down-up cycle takes 4 seconds.
        animation.setDuration(2000);

        // 创建一个反向的动画，动画方向会逆转
        TranslateAnimation reverseAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0,  // fromXDelta
                Animation.RELATIVE_TO_SELF, 0,  // toXDelta
                Animation.RELATIVE_TO_SELF, -0.2f,    // fromYDelta
                Animation.RELATIVE_TO_SELF, 0.3f);    // toYDelta
        reverseAnimation.setDuration(2000);

        // 给动画设置监听器，当动画结束时启动反向动画
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation endedAnimation) {
                bubbleHint.startAnimation(reverseAnimation);  // 向上动画结束后启动向下动画
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}
        });
        reverseAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation endedAnimation) {
                bubbleHint.startAnimation(animation);  // 向下动画结束后启动向上动画
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}
        });

        // 开始第一个动画
        bubbleHint.startAnimation(animation);
    }

    /**
     * Full width with a height left to the ad SDK to fit the content.
     */
    private ADSize createAdSize() {
        return new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT);
    }

    @Override
    protected int getMenuId() {
        return 0;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_prize_detail;
    }

    /**
     * Reads the Intent extras and looks up every view; initData and bindPrizeDetail touch these
     * fields, so this must have run before them. Also applies the shapes, sizes the banner and
     * chooses the bottom bar for browse or normal mode.
     */
    @Override
    public void initViews(Bundle savedInstanceState) {
        Intent intent = getIntent();
        isBrowse = intent.getBooleanExtra("isBrowse", false);
        isDraft = intent.getBooleanExtra("isCaoGao", false);  // 是否是草稿
        prizeId = intent.getStringExtra("prizeId");
        // A Prize passed directly lets initData bind the page without waiting for the network; the
        // extra may be absent, leaving prize null.
        prize = (Prize) intent.getSerializableExtra("prize");
        rippleImageView = findViewById(R.id.rippleImageView);
        bubbleHint = findViewById(R.id.bubble_hint);
        joinRl = findViewById(R.id.join_rl);
        joinTv = findViewById(R.id.join_tv);
        joinBgIv = findViewById(R.id.join_bg_iv);
        expressContainer = findViewById(R.id.express_container);
        publicTitle = findViewById(R.id.public_title_fl);
        headIv = findViewById(R.id.head_iv);
        nameTv = findViewById(R.id.name_tv);
        attentionTv = findViewById(R.id.attention_tv);
        prizeNumAndAttentionTv = findViewById(R.id.prize_num_and_attention_tv);
        timeTv = findViewById(R.id.time_tv);
        banner = findViewById(R.id.banner);
        oneName = findViewById(R.id.one_name);
        oneNum = findViewById(R.id.one_num);
        twoRl = findViewById(R.id.two_rl);
        twoName = findViewById(R.id.two_name);
        twoNum = findViewById(R.id.two_num);
        threeRl = findViewById(R.id.three_rl);
        threeName = findViewById(R.id.three_name);
        threeNum = findViewById(R.id.three_num);
        jieSaoRv = findViewById(R.id.jiesao_rv);
        bottomLl = findViewById(R.id.bottom_ll);
        btn1 = findViewById(R.id.btn1);
        btn2 = findViewById(R.id.btn2);
        bottomLlP = findViewById(R.id.bottom_ll_p);
        shopTv = findViewById(R.id.shop_tv);
        contactTv = findViewById(R.id.contact_tv);
        shareTv = findViewById(R.id.share_tv);
        joinNextLl = findViewById(R.id.join_next_ll);
        toplineRl = findViewById(R.id.topline_rl);
        toplineIv = findViewById(R.id.topline_iv);
        toplineTv = findViewById(R.id.topline_tv);
        prizeCodeRl = findViewById(R.id.prize_code_rl);
        userHeadIv = findViewById(R.id.user_head_iv);
        prizeCodeNumTv = findViewById(R.id.prize_code_num_tv);
        prizeCodeRv = findViewById(R.id.prize_code_rv);
        // Inner lists do not scroll on their own, so the page's outer scroll moves them as part of
        // the content.
        prizeCodeRv.setNestedScrollingEnabled(false);
        allPrizeCodeTv = findViewById(R.id.all_p_code_tv);
        rankRl = findViewById(R.id.rank_rl);
        rankTv = findViewById(R.id.rank_tv);
        joinNumTv = findViewById(R.id.join_num_tv);
        joinRv = findViewById(R.id.join_rv);
        joinRv.setNestedScrollingEnabled(false);
        noHitPrizeRl = findViewById(R.id.no_hit_prize);
        hitPrizeRl = findViewById(R.id.hit_prize_rl);
        hitPrizeRv = findViewById(R.id.hit_prize_rv);
        hitPrizeRv.setNestedScrollingEnabled(false);
        hitPrizeUserRl = findViewById(R.id.hit_prize_user_rl);
        oneHitUserRl = findViewById(R.id.one_hit_user_rl);
        oneHitUserTitle = findViewById(R.id.one_hit_user_title);
        oneHitUserRv = findViewById(R.id.one_hit_user_rv);
        oneHitUserRv.setNestedScrollingEnabled(false);
        oneHitUserSeeAll = findViewById(R.id.one_hit_user_see_all);
        twoHitUserRl = findViewById(R.id.two_hit_user_rl);
        twoHitUserTitle = findViewById(R.id.two_hit_user_title);
        twoHitUserRv = findViewById(R.id.two_hit_user_rv);
        twoHitUserRv.setNestedScrollingEnabled(false);
        twoHitUserSeeAll = findViewById(R.id.two_hit_user_see_all);
        threeHitUserRl = findViewById(R.id.three_hit_user_rl);
        threeHitUserTitle = findViewById(R.id.three_hit_user_title);
        threeHitUserRv = findViewById(R.id.three_hit_user_rv);
        threeHitUserRv.setNestedScrollingEnabled(false);
        threeHitUserSeeAll = findViewById(R.id.three_hit_user_see_all);

        ShapeUtils.setShape(oneHitUserRl, 1, R.color.color_f4ddd9, 6, 0);
        ShapeUtils.setShape(twoHitUserRl, 1, R.color.color_f4ddd9, 6, 0);
        ShapeUtils.setShape(threeHitUserRl, 1, R.color.color_f4ddd9, 6, 0);


        ShapeUtils.setCornerShape(oneHitUserTitle, 0, 0, 6, 6, 0, 0, R.color.color_f4ddd9);
        ShapeUtils.setCornerShape(twoHitUserTitle, 0, 0, 6, 6, 0, 0, R.color.color_f4ddd9);
        ShapeUtils.setCornerShape(threeHitUserTitle, 0, 0, 6, 6, 0, 0, R.color.color_f4ddd9);

        mzsmTv = findViewById(R.id.mzsm_tv);
        cjgzTv = findViewById(R.id.cjgz_tv);
        cjlcTv = findViewById(R.id.cjlc_tv);
        jieSaoRl = findViewById(R.id.jiesao_rl);

        // Topline banner gets a rounded translucent background and the next-prize button a
        // left-to-right three-colour gradient.
        ShapeUtils.setShape(toplineRl, 0, 0, 35, R.color.color_60000000);
        ShapeUtils.setGradientShape(joinNextLl, 0, 0, 50, 0, R.color.color_ff2f51, R.color.color_dd2ba3, R.color.color_c611c1, GradientDrawable.Orientation.LEFT_RIGHT);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) banner.getLayoutParams();
        // Banner height is half the screen width, e.g. 540 px on a 1080 px wide screen, giving a
        // 2:1 image area.
        params.height = DensityUtil.getScreenWidth() / 2;
        banner.setLayoutParams(params);

        //设置背景
        publicTitle.setBackgroundResource(R.mipmap.prize_detail_title_bg);

        publicTitle.setLeftIcon(R.mipmap.prize_detail_back, 0);
        ShapeUtils.setShape(btn1, 1, R.color.color_b9b9b9, 22, 0);
        ShapeUtils.setShape(btn2, 0, 0, 22, R.color.color_e9564f);

        // Browse mode hides everything about joining (participant avatars, bubble, join button,
        // ranking) and shows the browse bottom bar; the white title text is only set in normal
        // mode.
        if (isBrowse) {
            joinRv.setVisibility(View.GONE);
            bubbleHint.setVisibility(View.GONE);
            joinRl.setVisibility(View.GONE);
            rankRl.setVisibility(View.GONE);
            bottomLl.setVisibility(View.VISIBLE);
            bottomLlP.setVisibility(View.GONE);
        } else {
            publicTitle.getTitleTv().setTextColor(getResources().getColor(R.color.color_ffffff));
            publicTitle.setTitleTv("抽奖详情页");
            bottomLlP.setVisibility(View.VISIBLE);
            bottomLl.setVisibility(View.GONE);
        }


        // 预览模板
        templateAdapter = new JieSaoPreviewAdapter(this, this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        jieSaoRv.setHasFixedSize(false);
        jieSaoRv.setNestedScrollingEnabled(false);
        jieSaoRv.setLayoutManager(layoutManager);
        jieSaoRv.setAdapter(templateAdapter);
    }

    @Override
    public void onViewClick(View view, Object obj) {
        int id = view.getId();
        if (id == R.id.public_title_left) {
            finish();
        } else if (id == R.id.code_rl_d) {//广告
            // Prize types 1 and 2 ignore this tap; any other type requests a new reward video.
            Prize prize = (Prize) obj;
            if (prize.getType() == 1 || prize.getType() == 2) {
                return;
            }
            // rewardReady is cleared first so a stale cached video cannot be shown, and
            // playRewardWhenCached makes onRewardVideoCached play the new one as soon as it is
            // ready.
            rewardReady = false;
            playRewardWhenCached = true;
            rewardVideoManager.loadAd((String) SpUtils.get("KEY_GM_VIDEO_AD_ID", ""), rewardType, prizeId);
        } else if (id == R.id.mzsm_tv) {
            // Disclaimer, rules and process texts are read from SpUtils keys and fall back to an
            // empty string when none is stored.
            TextDialog dialog = new TextDialog(this, "免责声明", (String) SpUtils.get("KEY_PRIZE_MZSM", ""));
            dialog.show();

        } else if (id == R.id.cjgz_tv) {
            TextDialog dialog = new TextDialog(this, "抽奖规则", (String) SpUtils.get("KEY_PRIZE_CJGZ", ""));
            dialog.show();

        } else if (id == R.id.cjlc_tv) {
            TextDialog dialog = new TextDialog(this, "抽奖流程", (String) SpUtils.get("KEY_PRIZE_CJLC", ""));
            dialog.show();
        } else if (id == R.id.rank_tv) {//参与排名
            if (prize == null) {
                return;
            }
            // The join count is sent as a string; the status lets the next page tell whether the
            // prize is drawn.
            Intent intent = new Intent(this, RankAndJoinActivity.class);
            intent.putExtra("prizeId", prizeId);
            intent.putExtra("joinNum", prize.getJoin_num() + "");
            intent.putExtra("status", prize.getStatus());
            startActivity(intent);
        } else if (id == R.id.btn1) {
            finish();
        } else if (id == R.id.btn2) {
            // Request code 238 matches the RxBus code that release subscribes to, which builds and
            // submits the prize.
            showHintDialog(238, "确定要发布抽奖吗？\n抽奖发布后，将不能修改", getString(R.string.dialog_cancel), "确定发布", "2", true, 8);
        } else if (id == R.id.shop_tv || id == R.id.name_tv ||
                id == R.id.head_iv || id == R.id.prize_num_and_attention_tv) {
            if (prize == null) {
                return;
            }
            // In browse mode these views show the current user's own avatar and name (see
            // bindPrizeDetail), so the publisher's page is not opened.
            if (isBrowse) {
                return;
            }
            Intent intent = new Intent(this, UserDetailActivity.class);
            intent.putExtra("userId", prize.getMerchant_id());
            startActivity(intent);
        } else if (id == R.id.contact_tv) {
            if (prize == null) {
                return;
            }
            // On the "oppo" channel only members may contact the publisher: a member whose user id
            // equals the stored SPECIAL_ID_NUM opens the in-app chat, other members get the
            // contact dialog, and non-members go to the VIP centre. Every other channel gets the
            // contact dialog directly. Both dialogs assume prize.getUser() is not null.
            if (TextUtils.equals(ChannelUtils.getChannel(), "oppo")) {
                if (AMTApplication.getUserInfo().getIs_member() == 1) {
                    if (TextUtils.equals(AMTApplication.getUserInfo().getUserId(), (String) SpUtils.get("SPECIAL_ID_NUM", ""))) {
                        Intent intent = new Intent(this, ChatActivity.class);
                        intent.putExtra("name", prize.getNickname());
                        intent.putExtra("userId", prize.getMerchant_id());
                        startActivity(intent);
                    } else {
                        ContactDialog dialog = new ContactDialog(this, prize.getMerchant_id(), prize.getUser().getHead_img(), prize.getUser().getNickname(),
                                prize.getUser().getSign(), prize.getUser().getWx(), prize.getUser().getTel(), prize.getUser().getQq());
                        dialog.show();
                    }
                } else {
                    ActivityUtils.startActivity(this, VipCenterActivity.class, false);
                }
            } else {
                ContactDialog dialog = new ContactDialog(this, prize.getMerchant_id(), prize.getUser().getHead_img(), prize.getUser().getNickname(),
                        prize.getUser().getSign(), prize.getUser().getWx(), prize.getUser().getTel(), prize.getUser().getQq());
                dialog.show();
            }

        } else if (id == R.id.share_tv) {
            if (prize == null) {
                return;
            }
            Intent intent = new Intent(this, SharePrizeActivity.class);
            intent.putExtra("prize", prize);
            startActivity(intent);

        } else if (id == R.id.join_next_ll) {
            if (prize == null) {
                return;
            }
            // An empty next id and "0" both mean there is no following prize.
            if (TextUtils.isEmpty(prize.getNext_id()) || TextUtils.equals(prize.getNext_id(), "0")) {
                ToastUtils.show("已经是最后一个抽奖了~");
                return;
            }
            Intent intent = new Intent(this, PrizeDetailActivity.class);
            intent.putExtra("prizeId", prize.getNext_id());
            startActivity(intent);
            // Finishing after starting the next prize keeps a chain of "next" taps from stacking
            // detail pages.
            finish();
        } else if (id == R.id.attention_tv) {
            if (prize == null) {
                return;
            }
            // Whether this subscribes or unsubscribes is decided by the server; the attention
            // reply reads isAttention to know which happened.
            attentionPresenter.attention(prize.getMerchant_id());
        } else if (id == R.id.all_p_code_tv || id == R.id.prize_code_num_tv) {
            if (prize == null) {
                return;
            }
            Intent intent = new Intent(this, MyPrizeCodeActivity.class);
            intent.putExtra("prizeId", prize.getId());
            startActivity(intent);
        } else if (id == R.id.join_tv) {
            if (prize == null) {
                return;
            }
            // With a code already held the button plays a reward video for one more code. Without
            // one, joining needs a WeChat id: a missing id opens BindWxDialog, while editPrizeWx
            // (code 259) joins with an id sent over RxBus.
            if (hasPrizeCode) {
                rewardReady = false;
                playRewardWhenCached = true;
                rewardVideoManager.loadAd((String) SpUtils.get("KEY_GM_VIDEO_AD_ID", ""), rewardType, prizeId);
            } else {
                if (TextUtils.isEmpty(AMTApplication.getUserInfo().getWx())) {
                    new BindWxDialog(this).show();
                } else {
                    clickLotteryPresenter.clickLottery(prizeId, AMTApplication.getUserInfo().getWx());
                }
            }
        } else if (id == R.id.one_hit_user_see_all) {//一等奖中奖用户
            if (prize == null) {
                return;
            }
            // Grades "1", "2" and "3" match indexes 0, 1 and 2 of prize.getPrize(); each see-all
            // link is only visible when that grade has at least nine winners.
            Intent intent = new Intent(this, HitPrizeActivity.class);
            intent.putExtra("prizeId", prizeId);
            intent.putExtra("grade", "1");
            intent.putExtra("name", prize.getPrize().get(0).getPrize_name());
            startActivity(intent);
        } else if (id == R.id.two_hit_user_see_all) {//二等奖中奖用户
            if (prize == null) {
                return;
            }
            Intent intent = new Intent(this, HitPrizeActivity.class);
            intent.putExtra("prizeId", prizeId);
            intent.putExtra("grade", "2");
            intent.putExtra("name", prize.getPrize().get(1).getPrize_name());
            startActivity(intent);
        } else if (id == R.id.three_hit_user_see_all) {//三等奖中奖用户
            if (prize == null) {
                return;
            }
            Intent intent = new Intent(this, HitPrizeActivity.class);
            intent.putExtra("prizeId", prizeId);
            intent.putExtra("grade", "3");
            intent.putExtra("name", prize.getPrize().get(2).getPrize_name());
            startActivity(intent);
        } else if (id == R.id.qq_copy_tv) {//复制QQ
            if (prize == null) {
                return;
            }
            // The number is kept in a field because copyQQ runs later, when the hint dialog's code
            // 32 arrives, and receives no number itself.
            qqNumber = (String) obj;
            showHintDialog(32, getString(R.string.open_qq_hint), getString(R.string.dialog_cancel), getString(R.string.dialog_open_qq), "2", true, 8);
        } else if (id == R.id.wx_copy_tv) {//复制微信
            if (prize == null) {
                return;
            }
            showHintDialog(26, getString(R.string.open_wx_hint), getString(R.string.dialog_cancel), getString(R.string.dialog_open_wx), "2", true, 8);
        } else if (id == R.id.big_iv) {//大图
            // The template's data string is passed as the image list and the viewer opens at the
            // first picture.
            Prize.TemplateBean item = (Prize.TemplateBean) obj;
            Intent intent = new Intent(this, TouchImageViewActivity.class);
            intent.putExtra("images", item.getData());
            intent.putExtra("position", 0);
            startActivity(intent);
        } else if (id == R.id.small_iv) {//小图，参数格式为"小图位置|模板位置"
            String position = (String) obj;
            // The payload is split on "|": for "2|1" the images of template 1 open at picture 2.
            // Template data is read from prize, so a tap before prize is set is not handled here.
            int fatherPosition = Integer.parseInt(position.split("\\|")[1]);
            int smallPosition = Integer.parseInt(position.split("\\|")[0]);
            Intent intent = new Intent(this, TouchImageViewActivity.class);
            intent.putExtra("images", prize.getTemplate().get(fatherPosition).getData());
            intent.putExtra("position", smallPosition);
            startActivity(intent);
        }

    }

    /**
     * Requests only page 1 with four codes, which is all the two-column grid shows; the total
     * comes from KEY_PRIZE_CODE_NUM and the all-codes link opens the rest. Called after each
     * detail reply, after joining, after every reward video closes and on RxBus code 260; each
     * reply replaces the grid.
     */
    private void loadPrizeCodes() {
        if (prizeCodePresenter == null) {
            prizeCodePresenter = new PrizeCodeListPresenter(prizeCodeTag, this);
        }
        Map<String, String> map = new HashMap<>();
        map.put("task_id", prizeId);
        map.put("page", "1");
        map.put("limit", "4");
        prizeCodePresenter.getPrizeCodeList(map);
    }

    /**
     * Called only from the prize-code reply, when the prize is drawn (status 2) and the user holds
     * codes.
     */
    private void loadHitPrizes() {
        if (hitPrizePresenter == null) {
            hitPrizePresenter = new HitPrizePresenter2(hitPrizeTag, this);
        }
        hitPrizePresenter.getHitPrizeList(prizeId);
    }

    /**
     * 获取排名和参与
     */
    private void loadRankingList() {
        if (rankingPresenter == null) {
            // Presenters are created lazily on first use and reused by later refreshes.
            rankingPresenter = new RankingPresenter(rankingTag, this);
        }
        Map<String, String> map = new HashMap<>();
        map.put("task_id", prizeId);
        map.put("page", "1");
        // Integer.MAX_VALUE is sent as "2147483647" so the whole ranking arrives in one page.
        map.put("limit", Integer.MAX_VALUE + "");
        rankingPresenter.getRankingList(map);
    }

    /**
     * 获取参与用户列表
     */
    private void loadTaskJoinList() {
        if (taskJoinPresenter == null) {
            taskJoinPresenter = new JoinPrizePresenter2(taskJoinTag, this);
        }
        Map<String, String> map = new HashMap<>();
        map.put("task_id", prizeId);
        map.put("page", "1");
        // Up to 100 participants are fetched to refill the local store that scheduleTopline reads
        // from.
        map.put("limit", "100");
        taskJoinPresenter.getJoinList(map);
    }

    /**
     * 延时后在顶部展示一位参与用户，本地没有数据时重新获取参与用户列表
     *
     * @param randomSecond 延时秒数
     */
    private void scheduleTopline(int randomSecond) {
        // Cancelling first keeps a single timer chain alive. The wait runs off the main thread and
        // the callback on the main thread, where it reads one participant from PrizeDbManager,
        // shows the avatar and a masked name in the topline, and schedules itself again.
        cancelCountdown();

        countdownDisposable = Observable.timer(randomSecond, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        Prize participant = PrizeDbManager.getInstance().query();
                        // With no stored participant the chain stops here; refetching the
                        // participant list restarts it from the reply handler, which inserts the
                        // new rows and schedules again.
                        if (participant == null || TextUtils.isEmpty(participant.getUser_id())) {
                            loadTaskJoinList();
                            return;
                        }
                        toplineRl.setVisibility(View.VISIBLE);
                        //展示参与的中的人
                        String name = participant.getNickname();
                        ImageLoader.getInstance().loadImage(toplineIv, participant.getHead_img(), 0);
                        String showName;
                        // Names longer than one character keep only the first one, e.g. "abc"
                        // becomes "a**"; a one-character, empty or null name is shown as it is.
                        if (!TextUtils.isEmpty(name) && name.length() > 1) {
                            showName = name.substring(0, 1) + "**";
                        } else {
                            showName = name;
                        }
                        toplineTv.setText(showName + "参与了抽奖");

                        // nextInt(10) yields 0 to 9, so the next name appears after up to nine
                        // seconds; the chain continues until cancelCountdown runs.
                        scheduleTopline(random.nextInt(10));
                    }
                });

    }

    @Override
    public void initData() {
        attentionPresenter = new AttentionPresenter(attentionTag, this);

        if (TextUtils.equals(ChannelUtils.getChannel(), "huawei")) {
            if ((int) SpUtils.get("KEY_IS_HUAWEI_AD_OPEN", 0) == 0) {
                expressContainer.setVisibility(View.GONE);
            } else {
                loadExpressAd();
            }
        } else if (TextUtils.equals(ChannelUtils.getChannel(), "oppo")) {
            if ((int) SpUtils.get("KEY_IS_OPPO_AD_OPEN", 0) == 0) {
                expressContainer.setVisibility(View.GONE);
            } else {
                loadExpressAd();
            }
        } else {
            loadExpressAd();
        }

        // Registration must come before any dialog or presenter can post the codes this class
        // subscribes to; onDestroy undoes it.
        RxBus.getDefault().register(this);

        //激励视频广告的事件注册和广告管理类初始化
        initRewardListeners();
        // The listeners are built before the manager, so showCachedRewardAd never attaches null
        // listeners once a video is cached.
        initRewardVideo();

        prizeDetailPresenter = new PrizeDetailPresenter2(prizeDetailTag, this);
        releasePresenter = new PrizeSubmitPresenter(releaseTag, this);
        jieSaoPresenter = new JieSaoDetailPresenter(jieSaoTag, this);
        attentionPresenter = new AttentionPresenter(attentionTag, this);
        clickLotteryPresenter = new ClickLotteryPresenter(clickLotteryTag, this);

        // prizeCodeAdapter exists only in this branch, so the prize-code reply and the other code
        // refreshes assume a prizeId was given.
        if (!TextUtils.isEmpty(prizeId)) {
            //抽奖码预览
            prizeCodeAdapter = new PrizeCodeAdapter(this, this);
            GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
            prizeCodeRv.setHasFixedSize(false);
            prizeCodeRv.setLayoutManager(layoutManager);
            prizeCodeRv.setAdapter(prizeCodeAdapter);
            // The detail reply later triggers loadPrizeCodes, so codes are always read against a
            // current prize.
            prizeDetailPresenter.getPrizeDetail(prizeId);


            //参与排名
            rankAdapter = new RankAdapter(this, this);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            joinRv.setHasFixedSize(false);
            joinRv.setLayoutManager(linearLayoutManager);
            joinRv.setAdapter(rankAdapter);

            //中奖用户
            hitPrizeAdapter = new HitPrizeAdapter(this, this);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
            hitPrizeRv.setHasFixedSize(false);
            hitPrizeRv.setLayoutManager(mLayoutManager);
            hitPrizeRv.setAdapter(hitPrizeAdapter);

            // Participants and ranking are requested alongside the detail, since neither depends
            // on it.
            loadTaskJoinList();
            loadRankingList();
        }

        if (prize != null) {
            // A passed-in prize is bound at once; when a prizeId was also given the detail reply
            // binds the page again with fresh data.
            bindPrizeDetail();
            // A template id asks the server for the template content, whose reply refills
            // templateAdapter.
            if (!TextUtils.isEmpty(prize.getTemplate_id())) {
                jieSaoRl.setVisibility(View.VISIBLE);
                jieSaoPresenter.getJieSaoDetail(prize.getTemplate_id());
            } else {
                jieSaoRl.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void bindListeners() {
        ClickUtils.setOnClick(publicTitle.getLeftIv(), this);
        ClickUtils.setOnClick(prizeNumAndAttentionTv, this);
        ClickUtils.setOnClick(btn1, this);
        ClickUtils.setOnClick(btn2, this);
        ClickUtils.setOnClick(shopTv, this);
        ClickUtils.setOnClick(contactTv, this);
        ClickUtils.setOnClick(shareTv, this);
        ClickUtils.setOnClick(joinNextLl, this);
        ClickUtils.setOnClick(nameTv, this);
        ClickUtils.setOnClick(attentionTv, this);
        ClickUtils.setOnClick(allPrizeCodeTv, this);
        ClickUtils.setOnClick(rankTv, this);
        ClickUtils.setOnClick(headIv, this);
        ClickUtils.setOnClick(joinTv, this);
        ClickUtils.setOnClick(oneHitUserSeeAll, this);
        ClickUtils.setOnClick(twoHitUserSeeAll, this);
        ClickUtils.setOnClick(threeHitUserSeeAll, this);
        ClickUtils.setOnClick(prizeCodeNumTv, this);
        ClickUtils.setOnClick(mzsmTv, this);
        ClickUtils.setOnClick(cjgzTv, this);
        ClickUtils.setOnClick(cjlcTv, this);
    }

    /**
     * 展示抽奖详情
     */
    private void bindPrizeDetail() {
        // Templates are hidden when the prize has none, and on the "oppo" channel also when that
        // channel's ad switch is 0.
        if (prize.getTemplate() == null || prize.getTemplate().size() <= 0) {
            jieSaoRl.setVisibility(View.GONE);
        } else {
            if (TextUtils.equals(ChannelUtils.getChannel(), "oppo")) {
                if ((int) SpUtils.get("KEY_IS_OPPO_AD_OPEN", 0) == 0) {
                    jieSaoRl.setVisibility(View.GONE);
                } else {
                    jieSaoRl.setVisibility(View.VISIBLE);
                    templateAdapter.setData(prize.getTemplate());
                }
            } else {
                jieSaoRl.setVisibility(View.VISIBLE);
                templateAdapter.setData(prize.getTemplate());
            }
        }

        // The publisher's details are copied into publisherTrend so the image viewer opened from
        // the banner can show who posted the prize.
        if (prize.getUser() != null) {
            ImageLoader.getInstance().loadRoundImage(headIv, prize.getUser().getHead_img(), 0, 10);
            nameTv.setText(prize.getUser().getNickname());

            prizeNumAndAttentionTv.setVisibility(View.VISIBLE);
            prizeNumAndAttentionTv.setText(prize.getRelease_num() + "抽奖 | " +
                    prize.getAttention_num() + "订阅");
            publisherTrend = new Trend();
            publisherTrend.setHead_img(prize.getUser().getHead_img());
            publisherTrend.setUser_id(prize.getMerchant_id());
            publisherTrend.setNickname(prize.getUser().getNickname());
            publisherTrend.setSign(prize.getUser().getSign());
            publisherTrend.setQq(prize.getUser().getQq());
            publisherTrend.setWx(prize.getUser().getWx());
            publisherTrend.setTel(prize.getUser().getTel());
        }

        // Browse mode shows the current user in place of the publisher and hides the prize counts
        // and the topline.
        if (isBrowse) {
            ImageLoader.getInstance().loadRoundImage(headIv, AMTApplication.getUserInfo().getHeadImg(), 0, 10);
            nameTv.setText(AMTApplication.getUserInfo().getNickName());

            prizeNumAndAttentionTv.setVisibility(View.GONE);
            toplineRl.setVisibility(View.GONE);
        }
        List<String> coverImages = new ArrayList<>();
        Prize.PrizeBean oneBean = null;
        Prize.PrizeBean twoBean = null;
        Prize.PrizeBean threeBean = null;
        // At most three grades are read, in order; each present grade adds its cover to the
        // banner.
        if (prize.getPrize().size() > 0) {
            oneBean = prize.getPrize().get(0);
            coverImages.add(oneBean.getCover_img());
        }
        if (prize.getPrize().size() > 1) {
            twoBean = prize.getPrize().get(1);
            coverImages.add(twoBean.getCover_img());
        }
        if (prize.getPrize().size() > 2) {
            threeBean = prize.getPrize().get(2);
            coverImages.add(threeBean.getCover_img());
        }

        // Covers are joined with "|" for the image viewer, e.g. covers a, b and c give "a|b|c",
        // and a single cover gives "a" with no separator.
        StringBuffer joinedCoverImages = new StringBuffer();
        for (int i = 0; i < coverImages.size(); i++) {
            if (i == coverImages.size() - 1) {
                joinedCoverImages.append(coverImages.get(i));
            } else {
                joinedCoverImages.append(coverImages.get(i));
                joinedCoverImages.append("|");
            }

        }
        banner.setOnBannerClickListener(new BannerClickListener() {
            @Override
            public void onBannerClick(View view, int position) {
                Intent intent = new Intent(PrizeDetailActivity.this, TouchImageViewActivity.class);
                intent.putExtra("images", joinedCoverImages.toString());
                intent.putExtra("position", position);
                intent.putExtra("trend", publisherTrend);
                // The cover URL at the tapped position is the shared-element transition name, so
                // the tapped image animates into the viewer.
                Bundle bundle = ActivityOptionsCompat.makeSceneTransitionAnimation(PrizeDetailActivity.this, view, coverImages.get(position)).toBundle();
                ContextCompat.startActivity(PrizeDetailActivity.this, intent, bundle);
            }
        });
        // The banner auto-plays and changes image every 3000 ms.
        banner.setBannerStyle(1);
        banner.setImageLoader(new ViewPagerLoad());
        banner.setImages(coverImages);
        banner.setAutoPlay(true);
        banner.setDelayTime(3000);
        banner.start();

        oneName.setText(oneBean != null ? ("一等奖: " + oneBean.getPrize_name()) : "");
        // Without a first prize the name is empty and the count reads a plain "0" instead of
        // "x0份".
        oneNum.setText(oneBean != null ? "x" + oneBean.getPrize_number() + "份" : "0" + "");

        // Draw type 1 shows the draw time before the timed-draw label; any other type shows the
        // participant threshold, e.g. a draw count of 50 reads "满50人自动开奖".
        timeTv.setText(prize.getDraw_type() == 1 ? (prize.getDraw_time()+" 定时开奖") : ("满"+prize.getDraw_count()+"人自动开奖"));

        if (twoBean == null) {
            twoRl.setVisibility(View.GONE);
        } else {
            twoRl.setVisibility(View.VISIBLE);
            twoName.setText("二等奖: " + twoBean.getPrize_name());
            twoNum.setText("x" + twoBean.getPrize_number() + "份");
        }

        if (threeBean == null) {
            threeRl.setVisibility(View.GONE);
        } else {
            threeRl.setVisibility(View.VISIBLE);
            threeName.setText("三等奖: " + threeBean.getPrize_name());
            threeNum.setText("x" + threeBean.getPrize_number() + "份");
        }

        // Status 2 and status 0 both hide the join area; status 1 leaves it as initViews set it,
        // which is also the only status showWatchVideoState and showJoinState act on.
        if (prize.getStatus() == 2) {
            // 已开奖
            joinRv.setVisibility(View.GONE);
            bubbleHint.setVisibility(View.GONE);
            joinRl.setVisibility(View.GONE);
        } else if (prize.getStatus() == 0) {
            // 未开始
            joinRv.setVisibility(View.GONE);
            bubbleHint.setVisibility(View.GONE);
            joinRl.setVisibility(View.GONE);
        }
    }

    /**
     * Turns the join button into a "watch" button with a video icon and the bobbing bubble, used
     * once the user holds a code; it does nothing unless the prize status is 1.
     */
    private void showWatchVideoState() {
        if (prize.getStatus() != 1) {
            return;
        }
        joinBgIv.setVisibility(View.VISIBLE);
        rippleImageView.setVisibility(View.GONE);
        startBubbleAnimation();
        stopRipple();
        joinTv.setText("去观看");

        joinTv.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.video_play_b, 0, 0);
        bubbleHint.setVisibility(View.VISIBLE);
    }

    /**
     * Turns the join button back into the plain rippling "join" button, used when the user has no
     * code yet; it does nothing unless the prize status is 1.
     */
    private void showJoinState() {
        if (prize.getStatus() != 1) {
            return;
        }
        joinBgIv.setVisibility(View.GONE);
        rippleImageView.setVisibility(View.VISIBLE);
        bubbleHint.setVisibility(View.GONE);
        joinTv.setText("参与抽奖");

        joinTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

        startRipple();
    }

    private void startRipple() {
        rippleImageView.startRipple();
    }

    private void stopRipple() {
        rippleImageView.stopRipple();
    }

    @Override
    public void onLoadStart(String tag) {

    }

    @Override
    public void onLoadEnd(String tag) {

    }

    @Override
    public void onRequestError(String tag, String code, String msg) {
        if (TextUtils.equals(code, "10008")) {//发布抽奖次数超过上限
            showConfirmDialog(0, "本月抽奖发布次数已达上限\n如需继续发布，请联系客服", "我知道了", "");
        } else if (TextUtils.equals(code, "10009")) {//账号到期
            // Request code 284 matches the RxBus code that noRuZhu subscribes to.
            showHintDialog(284, "您的账号已到期,请联系客服续费", getString(R.string.dialog_cancel), "联系客服", "2", true, 8);
        } else if (TextUtils.equals(tag, prizeCodeTag)) {
            prizeCodeRl.setVisibility(View.GONE);
        } else if (TextUtils.equals(tag, rankingTag)) {
            rankRl.setVisibility(View.GONE);
        } else {
            ToastUtils.show(msg);
        }
    }

    @RxSubscribe(code = 284, observeOnThread = EventThread.MAIN)
    public void noRuZhu(String code) {
        ActionDialog dialog = new ActionDialog(this, 0);
        dialog.show();
    }

    @Override
    public void onDataLoaded(String tag, Object data) {
        if (TextUtils.equals(prizeDetailTag, tag)) {
            prize = (Prize) data;
            prizeStatus = prize.getStatus();
            // Any non-zero is_attention counts as subscribed; getUser() is assumed non-null here.
            if (prize.getUser().getIs_attention() == 0) {
                isAttention = false;
            } else {
                isAttention = true;
            }

            joinNumTv.setText("已有" + prize.getJoin_num() + "人参与");

            // Viewers cannot subscribe to themselves, so the button is hidden on their own prizes.
            if (TextUtils.equals(AMTApplication.getUserInfo().getUserId(), prize.getMerchant_id())) {
                attentionTv.setVisibility(View.GONE);
            } else {
                attentionTv.setVisibility(View.VISIBLE);
                if (isAttention) {
                    attentionTv.setTextColor(getResources().getColor(R.color.color_ffffff));
                    attentionTv.setText("已订阅");
                    ShapeUtils.setShape(attentionTv, 0, 0, 23, R.color.color_e7958d);
                } else {
                    ShapeUtils.setShape(attentionTv, 0, 0, 23, R.color.color_ffffff);
                    attentionTv.setTextColor(getResources().getColor(R.color.color_d05246));
                    attentionTv.setText("+ 订阅");

                }
            }
            // The page is bound before codes are requested, so the code reply sees this prize's
            // status.
            bindPrizeDetail();
            loadPrizeCodes();
        } else if (TextUtils.equals(clickLotteryTag, tag)) {//点击参与抽奖
            PrizeCodeBean prizeCodeBean = (PrizeCodeBean) data;
            // A successful join shows the new code in a result dialog, refreshes the user's codes
            // and the ranking, and posts RxBus code 234 with an empty message.
            PrizeResultDialog prizeResultDialog = new PrizeResultDialog(this, prize.getDraw_type(), prize.getDraw_time(), prize.getDraw_count(), prizeCodeBean.getCode(), AMTApplication.getUserInfo().getHeadImg());
            prizeResultDialog.show();
            loadPrizeCodes();
            loadRankingList();
            RxBus.getDefault().post(234, "");
        } else if (TextUtils.equals(hitPrizeTag, tag)) {//获取中奖用户
            HitPrizeBean hitPrizeBean = (HitPrizeBean) data;

            // is_prize decides between the winners list and the no-winner placeholder.
            if (hitPrizeBean.getIs_prize() != null && hitPrizeBean.getIs_prize().size() > 0) {
                //是否显示中奖用户
                hitPrizeRl.setVisibility(View.VISIBLE);
                noHitPrizeRl.setVisibility(View.GONE);
                hitPrizeAdapter.setData(hitPrizeBean.getIs_prize());
            } else {
                hitPrizeRl.setVisibility(View.GONE);
                noHitPrizeRl.setVisibility(View.VISIBLE);
            }

            if (hitPrizeBean.getOne_prize() != null && hitPrizeBean.getOne_prize().size() > 0) {
                oneHitUserTitle.setText("一等奖: " + hitPrizeBean.getOne_prize().get(0).getPrize_name());
                oneHitUserRl.setVisibility(View.VISIBLE);
                // The see-all link appears from nine winners on: eight winners show no link, nine
                // do.
                if (hitPrizeBean.getOne_prize().size() >= 9) {
                    oneHitUserSeeAll.setVisibility(View.VISIBLE);
                } else {
                    oneHitUserSeeAll.setVisibility(View.GONE);
                }

                // A new adapter is built for every reply, so an old list is never shown next to
                // fresh data.
                oneHitAdapter = new HitPrizeUserAdapter(this, this);


                // One winner gets one column, two get two, three or more get three.
                if (hitPrizeBean.getOne_prize().size() == 1) {
                    GridLayoutManager layoutManager = new GridLayoutManager(this, 1);
                    oneHitUserRv.setHasFixedSize(false);
                    oneHitUserRv.setLayoutManager(layoutManager);
                    oneHitUserRv.setAdapter(oneHitAdapter);

                } else if (hitPrizeBean.getOne_prize().size() == 2) {

                    // New layout params keep the list below its title with an 18 dp bottom gap;
                    // any other margins or rules from the layout file are replaced.
                    RelativeLayout.LayoutParams gridParams = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    gridParams.setMargins(0, 0, 0, DensityUtil.dp2px(18));
                    gridParams.addRule(RelativeLayout.BELOW, R.id.one_hit_user_title);
                    oneHitUserRv.setLayoutParams(gridParams);

                    GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
                    oneHitUserRv.setHasFixedSize(false);
                    oneHitUserRv.setLayoutManager(layoutManager);
                    oneHitUserRv.setAdapter(oneHitAdapter);

                } else {
                    RelativeLayout.LayoutParams gridParams = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    gridParams.setMargins(0, 0, 0, DensityUtil.dp2px(18));
                    gridParams.addRule(RelativeLayout.BELOW, R.id.one_hit_user_title);
                    oneHitUserRv.setLayoutParams(gridParams);


                    GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
                    oneHitUserRv.setHasFixedSize(false);
                    oneHitUserRv.setLayoutManager(layoutManager);
                    oneHitUserRv.setAdapter(oneHitAdapter);
                }
                oneHitAdapter.setData(hitPrizeBean.getOne_prize());
            } else {
                oneHitUserRl.setVisibility(View.GONE);
            }

            if (hitPrizeBean.getTwo_prize() != null && hitPrizeBean.getTwo_prize().size() > 0) {
                twoHitUserTitle.setText("二等奖: " + hitPrizeBean.getTwo_prize().get(0).getPrize_name());
                twoHitUserRl.setVisibility(View.VISIBLE);

                if (hitPrizeBean.getTwo_prize().size() >= 9) {
                    twoHitUserSeeAll.setVisibility(View.VISIBLE);
                } else {
                    twoHitUserSeeAll.setVisibility(View.GONE);
                }

                if (hitPrizeBean.getTwo_prize().size() == 1) {
                    twoHitAdapter = new HitPrizeUserAdapter(this, this);
                    GridLayoutManager layoutManager = new GridLayoutManager(this, 1);
                    twoHitUserRv.setHasFixedSize(false);
                    twoHitUserRv.setLayoutManager(layoutManager);
                    twoHitUserRv.setAdapter(twoHitAdapter);
                } else if (hitPrizeBean.getTwo_prize().size() == 2) {
                    RelativeLayout.LayoutParams gridParams = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    gridParams.setMargins(0, 0, 0, DensityUtil.dp2px(18));
                    gridParams.addRule(RelativeLayout.BELOW, R.id.two_hit_user_title);
                    twoHitUserRv.setLayoutParams(gridParams);

                    twoHitAdapter = new HitPrizeUserAdapter(this, this);
                    GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
                    twoHitUserRv.setHasFixedSize(false);
                    twoHitUserRv.setLayoutManager(layoutManager);
                    twoHitUserRv.setAdapter(twoHitAdapter);

                } else {
                    RelativeLayout.LayoutParams gridParams = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    gridParams.setMargins(0, 0, 0, DensityUtil.dp2px(18));
                    gridParams.addRule(RelativeLayout.BELOW, R.id.two_hit_user_title);
                    twoHitUserRv.setLayoutParams(gridParams);

                    twoHitAdapter = new HitPrizeUserAdapter(this, this);
                    GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
                    twoHitUserRv.setHasFixedSize(false);
                    twoHitUserRv.setLayoutManager(layoutManager);
                    twoHitUserRv.setAdapter(twoHitAdapter);
                }
                twoHitAdapter.setData(hitPrizeBean.getTwo_prize());
            } else {
                twoHitUserRl.setVisibility(View.GONE);
            }

            if (hitPrizeBean.getThree_prize() != null && hitPrizeBean.getThree_prize().size() > 0) {
                threeHitUserTitle.setText("三等奖: " + hitPrizeBean.getThree_prize().get(0).getPrize_name());
                threeHitUserRl.setVisibility(View.VISIBLE);
                if (hitPrizeBean.getThree_prize().size() >= 9) {
                    threeHitUserSeeAll.setVisibility(View.VISIBLE);
                } else {
                    threeHitUserSeeAll.setVisibility(View.GONE);
                }

                if (hitPrizeBean.getThree_prize().size() == 1) {
                    threeHitAdapter = new HitPrizeUserAdapter(this, this);
                    GridLayoutManager layoutManager = new GridLayoutManager(this, 1);
                    threeHitUserRv.setHasFixedSize(false);
                    threeHitUserRv.setLayoutManager(layoutManager);
                    threeHitUserRv.setAdapter(threeHitAdapter);

                } else if (hitPrizeBean.getThree_prize().size() == 2) {
                    RelativeLayout.LayoutParams gridParams = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    gridParams.setMargins(0, 0, 0, DensityUtil.dp2px(18));
                    gridParams.addRule(RelativeLayout.BELOW, R.id.three_hit_user_title);
                    threeHitUserRv.setLayoutParams(gridParams);

                    threeHitAdapter = new HitPrizeUserAdapter(this, this);
                    GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
                    threeHitUserRv.setHasFixedSize(false);
                    threeHitUserRv.setLayoutManager(layoutManager);
                    threeHitUserRv.setAdapter(threeHitAdapter);
                } else {
                    RelativeLayout.LayoutParams gridParams = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    gridParams.setMargins(0, 0, 0, DensityUtil.dp2px(18));
                    gridParams.addRule(RelativeLayout.BELOW, R.id.three_hit_user_title);
                    threeHitUserRv.setLayoutParams(gridParams);

                    threeHitAdapter = new HitPrizeUserAdapter(this, this);
                    GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
                    threeHitUserRv.setHasFixedSize(false);
                    threeHitUserRv.setLayoutManager(layoutManager);
                    threeHitUserRv.setAdapter(threeHitAdapter);
                }
                threeHitAdapter.setData(hitPrizeBean.getThree_prize());
            } else {
                threeHitUserRl.setVisibility(View.GONE);
            }
        } else if (TextUtils.equals(tag, jieSaoTag)) {
            // On the "oppo" channel, template content is shown only when that channel's ad switch
            // is not 0.
            if (TextUtils.equals(ChannelUtils.getChannel(), "oppo")) {
                if ((int) SpUtils.get("KEY_IS_OPPO_AD_OPEN", 0) == 0) {
                    jieSaoRl.setVisibility(View.GONE);
                } else {
                    jieSaoRl.setVisibility(View.VISIBLE);
                    //展示模板
                    jieSaoList = (List<PrizeJieSao>) data;

                    List<Prize.TemplateBean> list = new ArrayList<>();
                    // Each PrizeJieSao is copied into a Prize.TemplateBean, keeping only data and
                    // type, because templateAdapter takes TemplateBeans.
                    for (int i = 0; i < jieSaoList.size(); i++) {
                        Prize.TemplateBean templateBean = new Prize.TemplateBean();
                        templateBean.setData(jieSaoList.get(i).getData());
                        templateBean.setType(jieSaoList.get(i).getType());
                        list.add(templateBean);
                    }
                    templateAdapter.setData(list);
                }
            } else {
                //展示模板
                jieSaoList = (List<PrizeJieSao>) data;

                List<Prize.TemplateBean> list = new ArrayList<>();
                for (int i = 0; i < jieSaoList.size(); i++) {
                    Prize.TemplateBean templateBean = new Prize.TemplateBean();
                    templateBean.setData(jieSaoList.get(i).getData());
                    templateBean.setType(jieSaoList.get(i).getType());
                    list.add(templateBean);
                }
                templateAdapter.setData(list);
            }
        } else if (TextUtils.equals(tag, taskJoinTag)) {//参与用户列表
            List list = (List) data;
            // An empty list hides the topline; a non-empty one refills the local store and starts
            // the name ticker.
            if (list == null || list.isEmpty()) {
                toplineRl.setVisibility(View.GONE);
            } else {
                PrizeDbManager.getInstance().insert(list);
                // nextInt(1) always returns 0, so the first name appears as soon as the timer
                // fires.
                scheduleTopline(random.nextInt(1));
            }
        } else if (TextUtils.equals(tag, prizeCodeTag)) {//抽奖码
            List<Prize> list = (List<Prize>) data;
            // No codes means the user has not joined: the button invites joining and the code
            // section is hidden.
            if (list == null || list.isEmpty()) {
                hasPrizeCode = false;
                showJoinState();

                prizeCodeRl.setVisibility(View.GONE);
                return;
            }
            // Winners are requested only for a drawn prize; otherwise every winner view is hidden.
            if (prize.getStatus() == 2) {
                // 已开奖
                loadHitPrizes();
                hitPrizeUserRl.setVisibility(View.VISIBLE);
            } else {
                hitPrizeRl.setVisibility(View.GONE);
                noHitPrizeRl.setVisibility(View.GONE);
                hitPrizeUserRl.setVisibility(View.GONE);
            }

            hasPrizeCode = true;
            showWatchVideoState();
            prizeCodeRl.setVisibility(View.VISIBLE);
            // A lone code gets an empty second cell so the two-column grid shows a full row.
            if (list.size() == 1) {
                list.add(new Prize());
            }

            // The grid shows at most four codes, so the all-codes link appears only when the
            // stored total is above four, e.g. five.
            if (Integer.parseInt((String) SpUtils.get("KEY_PRIZE_CODE_NUM", "0")) > 4) {
                allPrizeCodeTv.setVisibility(View.VISIBLE);
            } else {
                allPrizeCodeTv.setVisibility(View.GONE);
            }

            ImageLoader.getInstance().loadImage(userHeadIv, AMTApplication.getUserInfo().getHeadImg(), 0);
            String codeNumText = ActivityUtils.getString(R.string.prize_code_num_d, SpUtils.get("KEY_PRIZE_CODE_NUM", "0"));
            Spannable spannable = new SpannableString(codeNumText);
            //修改颜色
            spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_3d3d3d)), 0, 3, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            prizeCodeNumTv.setText(spannable);
            prizeCodeAdapter.setData(list);
        } else if (TextUtils.equals(tag, rankingTag)) {//参与排名
            RankBean rankBean = (RankBean) data;
            // A null reply hides the whole ranking section, while a reply with no data hides only
            // the avatar row.
            if (rankBean == null) {
                rankRl.setVisibility(View.GONE);
                return;
            } else if (rankBean.getData() == null) {
                joinRv.setVisibility(View.GONE);
                return;
            } else {
                joinRv.setVisibility(View.VISIBLE);
            }
            List<RankBean.DataBean> list = rankBean.getData();
            rankAdapter.setData(list);
        } else if (TextUtils.equals(tag, attentionTag)) {//订阅
            // The reply does not say which action happened, so isAttention from before the call is
            // used: true means the user just unsubscribed. The local subscriber count moves by one
            // either way, and RxBus code 15 is posted afterwards.
            if (isAttention) {
                ToastUtils.show("已取消订阅");
                attentionTv.setTextColor(getResources().getColor(R.color.color_d05246));
                attentionTv.setText("+ 订阅");
                ShapeUtils.setShape(attentionTv, 0, 0, 23, R.color.color_ffffff);
                prize.setAttention_num(prize.getAttention_num() - 1);
                prizeNumAndAttentionTv.setText(prize.getRelease_num() + "抽奖 | " +
                        prize.getAttention_num() + "订阅");
            } else {
                ShapeUtils.setShape(attentionTv, 0, 0, 23, R.color.color_e7958d);
                ToastUtils.show("订阅成功");
                attentionTv.setTextColor(getResources().getColor(R.color.color_ffffff));
                attentionTv.setText("已订阅");
                prize.setAttention_num(prize.getAttention_num() + 1);
                prizeNumAndAttentionTv.setText(prize.getRelease_num() + "抽奖 | " +
                        prize.getAttention_num() + "订阅");
            }
            isAttention = !isAttention;
            RxBus.getDefault().post(15, "");
        }
    }

    @RxSubscribe(code = 260, observeOnThread = EventThread.MAIN)
    public void refreshPrizeCode(String msg) {
        loadPrizeCodes();
    }

    @Override
    public void onADLoaded(List<NativeExpressADView> adList) {
        if (expressAdView != null) {
            expressAdView.destroy();
        }

        if (adList.size() > 0) {
            if (expressContainer.getVisibility() != View.VISIBLE) {
                expressContainer.setVisibility(View.VISIBLE);
            }
            if (expressContainer.getChildCount() > 0) {
                expressContainer.removeAllViews();
            }
            expressAdView = adList.get(0);
            expressContainer.addView(expressAdView);
            expressAdView.render();
        }
    }

    @Override
    public void onRenderSuccess(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onADExposure(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onADClicked(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onADClosed(NativeExpressADView nativeExpressADView) {
        if (expressContainer != null) {
            if (expressContainer.getChildCount() > 0) {
                expressContainer.removeAllViews();
                expressContainer.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onRenderFail(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onADLeftApplication(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onNoAD(com.qq.e.comm.util.AdError adError) {
        if (expressContainer != null) {
            expressContainer.removeAllViews();
            expressContainer.setVisibility(View.GONE);
        }
    }

    private NativeExpressADView expressAdView;

    /**
     * Express ads are served through the mediation loader below.
     */
    private void loadExpressAd() {
        loadGmNativeAd();
    }


    // 聚合广告加载
    private GMUnifiedNativeAd nativeAd;
    private List<GMNativeAd> gmNativeAds;

    /**
     * Builds a native slot from the ad unit id stored under KEY_GM_PRIZE_DETAIL_AD_ID, puts the ad
     * logo in a 40 by 13 dp box at the top right, sizes images to the screen width, asks for up to
     * three ads, and shows only the first.
     */
    private void loadGmNativeAd() {
        nativeAd = new GMUnifiedNativeAd(this, (String) SpUtils.get("KEY_GM_PRIZE_DETAIL_AD_ID", ""));
        // 设置GDT广告logo的位置
        FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams(
                DensityUtil.dp2px(40), DensityUtil.dp2px(13), Gravity.TOP | Gravity.RIGHT);
        GMAdSlotGDTOption.Builder gdtOption = GMAdOptionUtil.getGMAdSlotGDTOption().setNativeAdLogoParams(layoutParam);
        //创建广告请求参数AdSlot
        GMAdSlotNative adSlot = new GMAdSlotNative.Builder()
                .setGMAdSlotBaiduOption(GMAdOptionUtil.getGMAdSlotBaiduOption().build())
                .setGMAdSlotGDTOption(gdtOption.build())
                .setAdmobNativeAdOptions(GMAdOptionUtil.getAdmobNativeAdOptions())
                .setAdStyleType(1)
                .setImageAdSize(UIUtils.getScreenWidth(getApplicationContext()), 0)
                .setAdCount(3)
                .build();

        new AdSlot.Builder().setAdCount(2);

        //加载广告
        nativeAd.loadAd(adSlot, new GMNativeAdLoadCallback() {
            @Override
            public void onAdLoaded(List<GMNativeAd> ads) {
                //获取原生广告数据成功
                gmNativeAds = ads;
                // An empty result leaves the container as it was.
                if (ads.size() > 0) {
                    if (expressContainer.getVisibility() != View.VISIBLE) {
                        expressContainer.setVisibility(View.VISIBLE);
                    }
                    if (expressContainer.getChildCount() > 0) {
                        expressContainer.removeAllViews();
                    }
                    // The first ad replaces whatever the container held, then renders inside it.
                    expressContainer.addView(ads.get(0).getExpressView());

                    ads.get(0).render();
                    //不感兴趣时移除广告
                    ads.get(0).setDislikeCallback(PrizeDetailActivity.this, new GMDislikeCallback() {
                        @Override
                        public void onShow() {

                        }

                        @Override
                        public void onSelected(int position, @Nullable String s) {
                            expressContainer.removeAllViews();
                            expressContainer.setVisibility(View.GONE);
                        }

                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onRefuse() {

                        }
                    });
                }
            }

            @Override
            public void onAdLoadedFail(@NonNull AdError adError) {
                //获取原生广告数据失败
                if (expressContainer != null) {
                    expressContainer.removeAllViews();
                    expressContainer.setVisibility(View.GONE);
                }

            }
        });
    }


    @RxSubscribe(code = 238, observeOnThread = EventThread.MAIN)
    public void release(String id) {
        Map<String, String> map = new HashMap<>();
        map.put("one_prize_id", prize.getOne_prize_id());
        if (!TextUtils.isEmpty(prize.getTwo_prize_id())) {
            map.put("two_prize_id", prize.getTwo_prize_id());
        } else {
            map.put("two_prize_id", "0");
        }
        if (!TextUtils.isEmpty(prize.getThree_prize_id())) {
            map.put("three_prize_id", prize.getThree_prize_id());
        } else {
            map.put("three_prize_id", "0");
        }
        map.put("template_id", prize.getTemplate_id());
        map.put("draw_type", prize.getDraw_type() + "");
        map.put("save_type", "1");
        if (prize.getDraw_type() == 1) {
            map.put("draw_time", prize.getDraw_time());
        } else {
            map.put("draw_count", prize.getDraw_count() + "");
        }
        if (prize != null && !TextUtils.isEmpty(prize.getId())) {
            map.put("task_id", prize.getId());
        }
        releasePresenter.submit(map);
    }

    /**
     * 复制QQ
     */
    @RxSubscribe(code = 32, observeOnThread = EventThread.MAIN)
    public void copyQQ(String o) {
        // With QQ installed, a chat opens through its URL scheme using the number saved by the
        // last qq_copy_tv tap; otherwise a hint asks the user to install it.
        if (WxUtils.isAppInstalled(PrizeDetailActivity.this, "com.tencent.mobileqq")) {
            String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qqNumber;
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
            startActivity(intent);
        } else {
            ToastUtils.showRes(R.string.install_qq_hint);
        }
    }

    @RxSubscribe(code = 26, observeOnThread = EventThread.MAIN)
    public void copyWX(String o) {
        if (WxUtils.isWxInstalled(PrizeDetailActivity.this)) {
            ComponentName launcherComponent = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");

            Intent wxIntent = new Intent();
            wxIntent.setAction(Intent.ACTION_MAIN);
            wxIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            //关键的一步，设置启动模式
            wxIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            wxIntent.setComponent(launcherComponent);
            startActivity(wxIntent);

        } else {
            ToastUtils.showRes(R.string.install_wx_hint);
        }
    }

    /**
     * 编辑微信号后执行点击参与抽奖
     */
    @RxSubscribe(code = 259, observeOnThread = EventThread.MAIN)
    public void editPrizeWx(String msg) {
        // Joins with the WeChat id sent in the RxBus message, without reading the stored user
        // info.
        clickLotteryPresenter.clickLottery(prizeId, msg);
    }


    /**
     * Shows a one-button dialog, hiding the cancel button, unless one is already showing; the
     * object is attached for the dialog's own use.
     */
    public void showConfirmDialog(int requestCode, String title, String message, Object object) {
        if (confirmDialog == null || !confirmDialog.isShowing()) {
            confirmDialog = new CommonDialog(this, requestCode, title, message);
            confirmDialog.setCancelVisibility(View.GONE);
            confirmDialog.setData(object);
            confirmDialog.show();
        }
    }

    /**
     * Disposing stops the pending timer, and nulling the handle lets the next scheduleTopline
     * start clean.
     */
    private void cancelCountdown() {
        if (countdownDisposable != null && !countdownDisposable.isDisposed()) {
            countdownDisposable.dispose();
            countdownDisposable = null;
        }
    }

    /**
     * Unregisters RxBus, so event codes stop reaching this destroyed activity, stops the
     * participant ticker and releases the native ads.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.getDefault().unregister(this);
        cancelCountdown();
        // Every ad returned by the mediation loader is destroyed, then the loader itself.
        if (gmNativeAds != null) {
            for (GMNativeAd ad : gmNativeAds) {
                ad.destroy();
            }
            gmNativeAds = null;
        }
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
    }

    // 激励广告管理类
    private RewardAdManager rewardVideoManager;

    /**
     * True from a load or cache callback until the next show or reload; showCachedRewardAd refuses
     * to play while it is false.
     */
    private boolean rewardReady;
    /**
     * Set to true before every load, so the cache callback plays the video as soon as it is ready.
     */
    private boolean playRewardWhenCached;
    private int rewardType = 1;

    private GMRewardedAdListener rewardListener;
    private GMRewardedAdListener rewardPlayAgainListener;
    /**
     * Set by onRewardVerify and read when the video closes, so a reward is granted only after
     * verification; the two flags belong to the first play and the play-again respectively.
     */
    private boolean rewardVerified;
    private boolean rewardPlayAgainVerified;

    public void initRewardVideo() {
        // Load callbacks only move rewardReady; a cached video is played at once when
        // playRewardWhenCached is set, and a failed load clears the flag and tells the user to try
        // later.
        rewardVideoManager = new RewardAdManager(PrizeDetailActivity.this, new GMRewardedAdLoadCallback() {
            @Override
            public void onRewardVideoAdLoad() {
                rewardReady = true;
            }

            @Override
            public void onRewardVideoCached() {
                rewardReady = true;
                if (playRewardWhenCached) {
                    showCachedRewardAd();
                }
            }

            @Override
            public void onRewardVideoLoadFail(AdError adError) {
                rewardReady = false;
                ToastUtils.show("广告加载失败,请稍后重试");
            }
        });
    }

    public void initRewardListeners() {
        // 为激励视频设置监听器
        rewardListener = new GMRewardedAdListener() {
            @Override
            public void onRewardVerify(RewardItem rewardItem) {
                // A null item counts as unverified, so no code is granted.
                rewardVerified = rewardItem != null && rewardItem.rewardVerify();
            }

            @Override
            public void onRewardClick() {

            }

            @Override
            public void onRewardedAdShow() {

            }

            @Override
            public void onRewardedAdClosed() {
                // The flag is cleared before the task runs so a repeated close cannot grant twice;
                // the task is given the number stored under KEY_PRIZE_CODE_NUM_VIDEO, 0 when
                // absent. Codes are reloaded whether or not a reward was earned.
                if (rewardVerified) {
                    rewardVerified = false;
                    new PrizeCodeRewardTask(PrizeDetailActivity.this, "" + SpUtils.get("KEY_PRIZE_CODE_NUM_VIDEO", 0)).execute();
                }
                loadPrizeCodes();
            }

            @Override
            public void onRewardedAdShowFail(AdError adError) {
                // A null error only shows a toast; a real error clears the ready flag and reloads,
                // and the cache callback then plays the new video.
                if (adError == null) {
                    ToastUtils.show("广告加载失败");
                    return;
                }
                rewardReady = false;
                playRewardWhenCached = true;
                // 展示失败时重新加载广告
                rewardVideoManager.loadAd((String) SpUtils.get("KEY_GM_VIDEO_AD_ID", ""), rewardType, prizeId);
            }

            @Override
            public void onVideoComplete() {

            }

            @Override
            public void onVideoError() {
                ToastUtils.show("广告加载失败,请稍后重试");
            }

            @Override
            public void onSkippedVideo() {

            }
        };

        rewardPlayAgainListener = new GMRewardedAdListener() {
            @Override
            public void onRewardVerify(RewardItem rewardItem) {
                // The same null rule as the first play applies; the ad network name is read from
                // the custom data when present.
                rewardPlayAgainVerified = rewardItem != null && rewardItem.rewardVerify();
                if (rewardItem == null) {
                    return;
                }
                // 获取广告平台信息
                Map<String, Object> customData = rewardItem.getCustomData();
                if (customData != null) {
                    String adnName = (String) customData.get("adnName");
                    if (!TextUtils.isEmpty(adnName)) {
                        switch (adnName) {
                            case "gdt":
                                break;
                        }
                    }
                }
            }

            @Override
            public void onRewardClick() {

            }

            @Override
            public void onRewardedAdShow() {

            }

            @Override
            public void onRewardedAdClosed() {
                // Same as the first play: the flag is cleared before the task runs, and codes are
                // reloaded every time.
                if (rewardPlayAgainVerified) {
                    rewardPlayAgainVerified = false;
                    new PrizeCodeRewardTask(PrizeDetailActivity.this, "" + SpUtils.get("KEY_PRIZE_CODE_NUM_VIDEO", 0)).execute();
                }
                loadPrizeCodes();
            }

            @Override
            public void onRewardedAdShowFail(AdError adError) {
                if (adError == null) {
                    ToastUtils.show("广告加载失败");
                    return;
                }
                rewardReady = false;
                playRewardWhenCached = true;
                // 展示失败时重新加载广告
                rewardVideoManager.loadAd((String) SpUtils.get("KEY_GM_VIDEO_AD_ID", ""), rewardType, prizeId);
            }

            @Override
            public void onVideoComplete() {

            }

            @Override
            public void onVideoError() {
                ToastUtils.show("广告加载失败,请稍后重试");
            }

            @Override
            public void onSkippedVideo() {

            }
        };
    }

    /**
     * Plays the cached reward video only when both rewardReady and the SDK's own isReady agree.
     * The listeners are attached and both verified flags cleared just before showing, so a reward
     * from an earlier play cannot leak in. Clearing rewardReady afterwards means each video plays
     * once and the next tap must load again.
     */
    private void showCachedRewardAd() {
        if (!rewardReady || rewardVideoManager == null) {
            ToastUtils.show("广告加载失败");
            return;
        }
        if (rewardVideoManager.getRewardAd() == null || !rewardVideoManager.getRewardAd().isReady()) {
            ToastUtils.show("广告加载失败");
            return;
        }
        //设置监听器
        rewardVideoManager.getRewardAd().setRewardAdListener(rewardListener);
        rewardVideoManager.getRewardAd().setRewardPlayAgainListener(rewardPlayAgainListener);
        rewardVerified = false;
        rewardPlayAgainVerified = false;
        rewardVideoManager.getRewardAd().showRewardAd(PrizeDetailActivity.this);
        rewardReady = false;
    }
}
