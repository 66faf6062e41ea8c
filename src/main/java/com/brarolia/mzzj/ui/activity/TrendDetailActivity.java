/*
 * Shows the detail page for one trend item, whose id comes from the launching intent, and
 * optionally an ad below it. initView binds the views. initData registers with the event bus,
 * requests the detail and decides by channel whether to load an ad. The response arrives in
 * onDataLoaded, which fills the text, the photo list, the banner and its dots. trend stays null
 * until that response arrives, so most click handlers check it first. Favorite and follow requests
 * reuse onDataLoaded, keyed by presenter tag, to flip local flags; shared-element transitions link
 * the images here with the full-screen viewer, and onDestroy unregisters and releases the ad
 * objects.
 */
package com.brarolia.mzzj.ui.activity;

import android.annotation.TargetApi;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.app.SharedElementCallback;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bytedance.msdk.adapter.util.UIUtils;
import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.api.v2.GMDislikeCallback;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAd;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAdLoadCallback;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMUnifiedNativeAd;
import com.bytedance.msdk.api.v2.slot.GMAdOptionUtil;
import com.bytedance.msdk.api.v2.slot.GMAdSlotNative;
import com.bytedance.msdk.api.v2.slot.paltform.GMAdSlotGDTOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.brarolia.mzzj.R;
import com.brarolia.mzzj.app.AMTApplication;
import com.brarolia.mzzj.bean.ShareInfoBean;
import com.brarolia.mzzj.bean.Trend;
import com.brarolia.mzzj.presenter.AttentionPresenter;
import com.brarolia.mzzj.presenter.DynamicFavoritesPresenter;
import com.brarolia.mzzj.presenter.GetTrendDetailPresenter;
import com.brarolia.mzzj.common.adapter.DetailPhotoAdapter;
import com.brarolia.mzzj.view.base.BaseActivity2;
import com.brarolia.mzzj.view.dialog.AuthDialog;
import com.brarolia.mzzj.view.dialog.BenefitDialog;
import com.brarolia.mzzj.view.dialog.TipDialog;
import com.brarolia.mzzj.util.ActivityUtils;
import com.brarolia.mzzj.util.ChannelUtils;
import com.brarolia.mzzj.util.ClickUtils;
import com.brarolia.mzzj.util.ClipboardUtils;
import com.brarolia.mzzj.util.DensityUtil;
import com.brarolia.mzzj.util.ImageLoader;
import com.brarolia.mzzj.util.ShapeUtils;
import com.brarolia.mzzj.util.ShareCallbackHelper;
import com.brarolia.mzzj.util.ShareDialogFactory;
import com.brarolia.mzzj.util.SpUtils;
import com.brarolia.mzzj.util.ToastUtils;
import com.brarolia.mzzj.util.WxUtils;
import com.brarolia.mzzj.rxbus.EventThread;
import com.brarolia.mzzj.rxbus.RxBus;
import com.brarolia.mzzj.rxbus.RxSubscribe;
import com.brarolia.mzzj.ui.widget.Banner;
import com.brarolia.mzzj.ui.widget.BannerClickListener;
import com.brarolia.mzzj.ui.widget.ViewPagerLoad;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class TrendDetailActivity extends BaseActivity2 implements
        NativeExpressAD.NativeExpressADListener{

    /**
     * Each presenter is built with one of these tags and echoes it back, and onDataLoaded compares
     * against these strings to tell the responses apart, so the three values must stay distinct.
     */
    String trendPresenterTag="TrendDetailPresenter";
    String favoritesTag="DynamicFavoritesPresenter";
    String attentionTag="AttentionPresenter";

    RelativeLayout loginLayout;
    ImageView closeLoginIv;
    TextView loginTv;


    /**
     * Read from the intent's "trendId" extra in initData and passed unchanged to the detail
     * request.
     */
    String trendId;
    /**
     * Set from the server's favorite flag when the detail loads, then flipped on each favorite
     * response; it picks both the icon and which toast shows next.
     */
    boolean isFavorite;
    /**
     * Same toggle scheme for following the poster, set from getIs_attention and flipped on each
     * follow response.
     */
    boolean isAttention =false;

    /**
     * Null until the detail response arrives; the click, long-click and event handlers that use it
     * return early while it is null.
     */
    Trend trend;

    NestedScrollView scrollView;

    ImageView backIv;

    RecyclerView photoRecycler;
    DetailPhotoAdapter photoAdapter;

    Banner banner;
    TextView attentionTv;

    LinearLayout indicatorLayout;
    /**
     * Image count from the last detail load; it bounds both dot creation and dot selection.
     */
    private int photoCount;


    
    TextView timeTv;
    TextView goodNumTv;
    ImageView headIv;
    TextView nameTv;
    TextView signTv;
    TextView contentTv;
    TextView shopTv;
    ImageView collectIv;
    TextView contactTv;

    /**
     * Holds the ad view; both ad paths clear it before adding a new view and hide it on close, no
     * fill or failure.
     */
    FrameLayout adContainer;

    AttentionPresenter attentionPresenter;
    DynamicFavoritesPresenter favoritesPresenter;
    GetTrendDetailPresenter trendPresenter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_trend_detail;
    }

    @Override
    protected int getTitleLayoutId() {
        return 0;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // The window paints no background of its own behind the layout.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setStatusBar(true,true,findViewById(R.id.vStatusBar));
        loginLayout=findViewById(R.id.login_rl);
        closeLoginIv=findViewById(R.id.close_login);
        loginTv=findViewById(R.id.tv_login);
        // Login state is read once here; a login that happens later hides the prompt through
        // loginSuc on the event bus instead.
        if (((Boolean) SpUtils.get("KEY_IS_LOGIN", false))) {
            loginLayout.setVisibility(View.GONE);
        } else {
            loginLayout.setVisibility(View.VISIBLE);
        }

        banner = findViewById(R.id.banner);

        attentionTv=findViewById(R.id.attention_tv);

        scrollView=findViewById(R.id.nestedscrollview);
        backIv=findViewById(R.id.title_back_iv);

        photoRecycler=findViewById(R.id.photo_rv);
        indicatorLayout=findViewById(R.id.in_ll);

        timeTv=findViewById(R.id.time_tv);
        goodNumTv=findViewById(R.id.good_num_tv);
        headIv=findViewById(R.id.head_iv);
        nameTv=findViewById(R.id.name_tv);
        signTv=findViewById(R.id.sign_tv);
        shopTv=findViewById(R.id.shop_tv);
        collectIv=findViewById(R.id.collect_iv);
        contactTv=findViewById(R.id.contact_tv);
        contentTv=findViewById(R.id.content_tv);

        adContainer=findViewById(R.id.express_container);


        // Banner height is set to the screen width so it is square, e.g. a 1080 px wide screen
        // gives a 1080 px tall banner.
        RelativeLayout.LayoutParams bannerParams = (RelativeLayout.LayoutParams) banner.getLayoutParams();
        bannerParams.height= DensityUtil.getScreenWidth();
        banner.setLayoutParams(bannerParams);

        ShapeUtils.setShape(contactTv, 0,0,2, R.color.color_ff6060);
        // Vertical list of detail photos; setHasFixedSize tells RecyclerView that item changes
        // will not change the list's own size.
        photoAdapter=new DetailPhotoAdapter(this,this);
        LinearLayoutManager manager=new LinearLayoutManager(this);
        photoRecycler.setHasFixedSize(true);
        photoRecycler.setLayoutManager(manager);
        photoRecycler.setAdapter(photoAdapter);

    }

    @Override
    public void initData() {
        // Presenters report through this activity's onRequestStart, onDataLoaded and
        // onRequestFinish callbacks, carrying the tag passed here.
        attentionPresenter=new AttentionPresenter(attentionTag,this);

        // Registration lets the @RxSubscribe methods loginSuc and oppenWxApp receive events;
        // onDestroy undoes it.
        RxBus.getDefault().register(this);

        trendId=getIntent().getStringExtra("trendId");
        trendPresenter=new GetTrendDetailPresenter(trendPresenterTag,this);
        // The request starts at once; the page is filled later, when the response reaches
        // onDataLoaded.
        trendPresenter.getTrendDetail(trendId);
        // Two named channels gate the ad on a stored open flag, where 0 hides the container and
        // anything else loads; every other channel always loads.
        if (TextUtils.equals(ChannelUtils.getChannel(), "huawei")) {
            if ((int)SpUtils.get("KEY_IS_HUAWEI_AD_OPEN",0)==0) {
                adContainer.setVisibility(View.GONE);
            } else {
                loadAdIfEnabled();
            }
        } else if (TextUtils.equals(ChannelUtils.getChannel(), "oppo")) {
            if ((int)SpUtils.get("KEY_IS_OPPO_AD_OPEN",0)==0) {
                adContainer.setVisibility(View.GONE);
            } else {
                loadAdIfEnabled();
            }
        } else {
            loadAdIfEnabled();
        }
    }

    @Override
    public void initListener() {
        // Both directions use TransparentElementCallback; the exit callback is replaced in
        // onDataLoaded once the image names are known.
        setExitSharedElementCallback(new TransparentElementCallback());
        setEnterSharedElementCallback(new TransparentElementCallback());
        // Registered views report clicks to onViewClick on this activity, which branches on the
        // view id.
        ClickUtils.setOnClick(closeLoginIv,this);
        ClickUtils.setOnClick(loginTv, this);
        ClickUtils.setOnClick(backIv,this);
        ClickUtils.setOnClick(contactTv,this);
        ClickUtils.setOnClick(collectIv,this);
        ClickUtils.setOnClick(shopTv,this);
        ClickUtils.setOnClick(headIv,this);
        ClickUtils.setOnClick(nameTv,this);
        ClickUtils.setOnClick(signTv,this);
        ClickUtils.setOnClick(goodNumTv,this);
        ClickUtils.setOnClick(nameTv,this);
        ClickUtils.setOnClick(attentionTv,this);

        // Long-press copies the item number; returning false leaves the event unconsumed, so the
        // normal click, which also copies, can still be delivered.
        goodNumTv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (trend==null)
                    return false;
                ActivityUtils.copyText(TrendDetailActivity.this,trend.getDynamic_number(),"商品编号复制成功",view);
                return false;
            }
        });

        // Copies the display name: the remark name when set, otherwise the nickname, the same
        // choice the name label makes in onDataLoaded.
        nameTv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (trend==null)
                    return false;
                if (TextUtils.isEmpty(trend.getRemark_name())){
                    ActivityUtils.copyText(TrendDetailActivity.this,trend.getNickname(),"商家名称复制成功",view);
                }else {
                    ActivityUtils.copyText(TrendDetailActivity.this,trend.getRemark_name(),"商家名称复制成功",view);
                }
                return false;
            }
        });
    }
    
    @Override
    public void onViewClick(final View v, Object data) {
        int viewId = v.getId();
        if (viewId == R.id.title_back_iv) {
            finish();
        } else if (R.id.tv_login == v.getId()) {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("type", 2);
            this.startActivity(intent);
        } else if (R.id.close_login == v.getId()) {
            loginLayout.setVisibility(View.GONE);
        } else if (viewId == R.id.attention_tv) {
            // Following needs a login; logged-out users go to login with type 1, and the toggled
            // result comes back through onDataLoaded under attentionTag.
            if (trend==null)
                return;
            if (!(boolean) SpUtils.get("KEY_IS_LOGIN", false)) {
                Intent intent = new Intent(TrendDetailActivity.this, LoginActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
            } else {
                attentionPresenter.attention(trend.getUser_id());
            }
        } else if (viewId == R.id.good_num_tv) {
            if (trend==null)
                return;
            ToastUtils.show("商品编号复制成功");
            ClipboardUtils.copy(this,trend.getDynamic_number()+"");
        } else if (v.getId() == R.id.contact_tv) {
            if (trend==null)
                return;
            if (!(boolean) SpUtils.get("KEY_IS_LOGIN", false)) {
                Intent intent = new Intent(TrendDetailActivity.this, LoginActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
            }else {
                // A 5 ms vibration acknowledges the tap before the channel-specific contact flow
                // starts.
                Vibrator vibrator = (Vibrator)this.getSystemService(Service.VIBRATOR_SERVICE);
                vibrator.vibrate(5);

                // On this channel, members whose user id equals the stored special id open in-app
                // chat; other members get the poster's getWx value copied, event 295 posted and a
                // tip dialog; non-members go to the VIP center.
                if (TextUtils.equals(ChannelUtils.getChannel(), "oppo")) {
                    if (AMTApplication.getUserInfo().getIs_member() == 1) {
                        if (TextUtils.equals(AMTApplication.getUserInfo().getUserId(),(String) SpUtils.get("SPECIAL_ID_NUM",""))){
                            Intent intent = new Intent(this, ChatActivity.class);
                            intent.putExtra("name", trend.getNickname());
                            intent.putExtra("userId", trend.getUser_id());
                            startActivity(intent);
                        }else {
                            ClipboardUtils.copy(this,trend.getWx());
                            RxBus.getDefault().post(295,trend.getUser_id());

                            new TipDialog(this, "商家微信号已复制成功", "立即前往微信添加").show();
                        }
                    } else {
                        ActivityUtils.startActivity(this, VipCenterActivity.class, false);
                    }
                } else if (TextUtils.equals(ChannelUtils.getChannel(), "vivo")) {
                    if (TextUtils.equals(DensityUtil.getVersionName(this),(String)SpUtils.get("VERSION_SERVICE", ""))){
                        Intent intent = new Intent(this, ChatActivity.class);
                        intent.putExtra("name", trend.getNickname());
                        intent.putExtra("userId", trend.getUser_id());
                        startActivity(intent);
                    }else {
                        ClipboardUtils.copy(this,trend.getWx());
                        RxBus.getDefault().post(295,trend.getUser_id());

                        new TipDialog(this, "商家微信号已复制成功", "立即前往微信添加").show();
                    }
                } else {
                    // Every other channel always takes the copy flow: copy getWx, post event 295
                    // with the poster's user id, show the tip dialog.
                    ClipboardUtils.copy(this,trend.getWx());
                    RxBus.getDefault().post(295,trend.getUser_id());

                    new TipDialog(this, "商家微信号已复制成功", "立即前往微信添加").show();
                }
            }
        } else if (viewId == R.id.collect_iv) {
            if (trend==null)
                return;
            // Created lazily on the first tap, before the login check, so it already exists for
            // later taps.
            if (favoritesPresenter==null)
                favoritesPresenter=new DynamicFavoritesPresenter(favoritesTag,this);
            if (!(boolean) SpUtils.get("KEY_IS_LOGIN", false)) {
                Intent intent = new Intent(TrendDetailActivity.this, LoginActivity.class);
                intent.putExtra("type", 2);
                startActivity(intent);
            } else {
                // The favorite response toggles isFavorite in onDataLoaded; the second argument is
                // passed as an empty string.
                favoritesPresenter.favorite(trend.getId(),"");
            }
        } else if (viewId == R.id.shop_tv||
                viewId == R.id.head_iv||
                viewId == R.id.user_rl||
                viewId == R.id.name_tv||
                viewId == R.id.sign_tv
                ) {
            if (trend==null)
                return;
            Intent intent = new Intent(this, UserDetailActivity.class);
            intent.putExtra("userId", trend.getUser_id());
            startActivity(intent);
        }else if (viewId == R.id.share_tv) {
            if (trend==null)
                return;
            if (!WxUtils.isWxInstalled(this)){
                ToastUtils.show(getResources().getString(R.string.install_wx_hint));
                return;
            }

            // The screenshot comes from the root view's drawing cache, scaled to the window size,
            // and is attached as the share bitmap.
            int width = getWindow().getDecorView().getRootView().getWidth();
            int height = getWindow().getDecorView().getRootView().getHeight();
            Bitmap screenShot = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);

            View content= this.getWindow().getDecorView().getRootView();//获取当前屏幕的ROOT VIEW
            content.setDrawingCacheEnabled(true);
            content.buildDrawingCache();
            Bitmap bitmap = content.getDrawingCache();
            screenShot = Bitmap.createScaledBitmap(bitmap, width, height, true);

            ShareInfoBean shareInfoBean = new ShareInfoBean();
            // Takes the first entry of the '|'-separated image list, e.g. "a.jpg|b.jpg" gives
            // "a.jpg".
            shareInfoBean.share_img = trend.getDynamic_img().split("\\|")[0];
            shareInfoBean.share_intr = trend.getDynamic_title();
            shareInfoBean.share_title = trend.getNickname();
            shareInfoBean.share_url = "http://www.baidu.com";
            shareInfoBean.share_bitmap = screenShot;
            shareInfoBean.trendId = trend.getId();
            shareTrend(shareInfoBean);
        }else if (viewId == R.id.surpport_tv) {
            new BenefitDialog(this,1).show();
        } else if (viewId == R.id.quanyi_2_tv) {
            if (trend==null)
                return;
            // The dialog variant is chosen by an exact match on the trend content; any other text
            // shows no dialog.
            if (TextUtils.equals("7天无理由退换", trend.getContent())) {
                new BenefitDialog(this,2).show();
            } else if (TextUtils.equals("支持换码", trend.getContent())) {
                new BenefitDialog(this,4).show();
            } else if (TextUtils.equals("支持换款", trend.getContent())) {
                new BenefitDialog(this,3).show();
            }

        } else if (viewId == R.id.auth_tv) {
            if (trend==null)
                return;
            new AuthDialog(this,null,trend).show();
        }else if (viewId == R.id.banner_detail_iv) {
            // Autoplay is paused around the jump; the +1 turns an item index into a banner page,
            // e.g. item 0 goes to page 1, matching onPageSelected, which subtracts 1.
            banner.stopAutoPlay();
            banner.getViewPager().setCurrentItem((int)data+1);
            banner.startAutoPlay();
        }else if (viewId == R.id.trend_detail_iv) {
            // The position and view are stored so the exit shared-element callback can map the
            // returning image back onto this view.
            clickedPosition = (int) data;
            clickedView=v;
            Intent intent=new Intent(this, TouchImageViewActivity.class);
            intent.putExtra("images",trend.getDynamic_img());
            intent.putExtra("position",clickedPosition);
            intent.putExtra("trend",trend);
            Bundle optionsBundle;
            // The transition name is the image string at the clicked position of the '|'-separated
            // list.
            optionsBundle = ActivityOptionsCompat.makeSceneTransitionAnimation(this,v,trend.getDynamic_img().split("\\|")[clickedPosition]).toBundle();
            ContextCompat.startActivity(this, intent, optionsBundle);
            // Passing 0 for both animations drops the default window animation, leaving only the
            // shared-element transition.
            overridePendingTransition(0,0);
        }
    }
    
    @Override
    public void onRequestFinish(String tag) {
        hideLoading();
    }
    
    @Override
    public void onRequestStart(String tag) {
        showLoading(R.string.loading_hint, true);
    }

    @RxSubscribe(code = 287, observeOnThread = EventThread.MAIN)
    public void loginSuc(String msg) {
        loginLayout.setVisibility(View.GONE);
    }

    @Override
    public void onDataLoaded(String tag, Object msg) {
        if (TextUtils.equals(tag,trendPresenterTag)){
            trend = (Trend) msg;
            signTv.setText(trend.getSign());

            // Any nonzero server value counts as followed.
            if (trend.getIs_attention()==0)
                isAttention=false;
            else
                isAttention=true;
            if (isAttention) {
                attentionTv.setText("已关注");
                ShapeUtils.setShape(attentionTv, 0,0,2, R.color.color_c1c1c1);
            } else {
                attentionTv.setText("+ 关注");
                ShapeUtils.setShape(attentionTv, 0,0,2, R.color.color_ff8484);
            }
            nameTv.setText(trend.getNickname());

            // Replaces the exit callback set in initListener. On return from the viewer, the
            // "index" in reenterBundle selects an image name, which is mapped to the last clicked
            // view. The bundle is then cleared so the remap runs once per return.
            ActivityCompat.setExitSharedElementCallback(this,
                    new SharedElementCallback() {
                        @Override
                        public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                            if (reenterBundle != null) {
                                int i = reenterBundle.getInt("index", 0);
                                sharedElements.clear();
                                names.clear();
                                sharedElements.put(trend.getDynamic_img().split("\\|")[i],clickedView);
                                reenterBundle = null;
                            }
                        }
                    });

            // Images arrive as one '|'-separated string; split with the escaped pipe drops
            // trailing empty pieces.
            String[] images=trend.getDynamic_img().split("\\|");
            if (images.length<=0){
                photoRecycler.setVisibility(View.GONE);
            }else {
                photoRecycler.setVisibility(View.VISIBLE);
                List<String> temps = Arrays.asList(images);
                // A copy is needed because Arrays.asList returns a fixed-size list, and an empty
                // entry may be appended to it below.
                List<String> list=new ArrayList<>(temps);//这里必须新建一个集合

                photoCount = list.size();
                // Dots are shown only for two or more images; one image hides the indicator row.
                if (photoCount>1) {
                    indicatorLayout.setVisibility(View.VISIBLE);
                    addIndicatorDots();
                }else {
                    indicatorLayout.setVisibility(View.GONE);
                }

                // For the gated channels with ads closed, the empty trailing entry is added only
                // when the app version is lower than the stored server version. With ads open, or
                // on any other channel, it is always appended.
                if (TextUtils.equals(ChannelUtils.getChannel(), "huawei")) {
                    if ((int)SpUtils.get("KEY_IS_HUAWEI_AD_OPEN",0)==0) {
                        String appVersion = DensityUtil.getVersionName(this);//1.2.3
                        // Dots are stripped before the integer compare: "1.2.3" becomes 123, which
                        // is compared with a stored value like "124". The stored value must be a
                        // plain integer string; when none is stored, no extra item is added.
                        appVersion=appVersion.replaceAll("\\.","");//123
                        String versionServer = (String) SpUtils.get("KEY_SERVICE_VERSION","");
                        if (!TextUtils.isEmpty(versionServer) && Integer.parseInt(appVersion)<Integer.parseInt(versionServer)){
                            list.add("");
                            photoAdapter.setData(list);
                        }else {
                            photoAdapter.setData(list);
                        }
                    }else {
                        list.add("");
                        photoAdapter.setData(list);
                    }
                } else if (TextUtils.equals(ChannelUtils.getChannel(), "oppo")) {
                    if ((int)SpUtils.get("KEY_IS_OPPO_AD_OPEN",0)==0) {
                        String appVersion = DensityUtil.getVersionName(this);//1.2.3
                        appVersion=appVersion.replaceAll("\\.","");//123
                        String versionServer = (String) SpUtils.get("KEY_SERVICE_VERSION","");
                        if (!TextUtils.isEmpty(versionServer) && Integer.parseInt(appVersion)<Integer.parseInt(versionServer)){
                            list.add("");
                            photoAdapter.setData(list);
                        }else {
                            photoAdapter.setData(list);
                        }
                    }else {
                        list.add("");
                        photoAdapter.setData(list);
                    }
                }else {
                    list.add("");
                    photoAdapter.setData(list);
                }
                        

            }
            // Banner pages are offset by one, so page 1 is the first image.
            List<String> bannerImages = new ArrayList<>();//轮播图
            banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {//轮播图
                @Override
                public void onPageScrolled(int i, float v, int i2) {

                }

                @Override
                public void onPageSelected(int i) {
                    // Pages 1 through images.length+1 map to dot i-1, e.g. page 3 selects dot 2;
                    // the top page asks for an index past the last dot, which selectIndicator
                    // skips.
                    if (i<=images.length+1&&i>0) {
                        if (photoCount>1) {
                            selectIndicator(i - 1);
                        }
                    }
                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });
            // Collects the images in order; the same click handler is set again on each pass.
            for (int i=0;i<images.length;i++){
                bannerImages.add(images[i]);
                banner.setOnBannerClickListener(new BannerClickListener() {//轮播图点击事件
                    @Override
                    public void onBannerClick(View view, int position) {
                        // Same viewer launch as the trend_detail_iv branch of onViewClick, but
                        // with the position taken from the banner.
                        clickedPosition = position;
                        clickedView=view;
                        Intent intent=new Intent(TrendDetailActivity.this, TouchImageViewActivity.class);
                        intent.putExtra("images",trend.getDynamic_img());
                        intent.putExtra("position",clickedPosition);
                        intent.putExtra("trend",trend);
                        Bundle optionsBundle;
                        optionsBundle = ActivityOptionsCompat.makeSceneTransitionAnimation(TrendDetailActivity.this,view,trend.getDynamic_img().split("\\|")[clickedPosition]).toBundle();
                        ContextCompat.startActivity(TrendDetailActivity.this, intent, optionsBundle);
                        overridePendingTransition(0,0);
                    }
                });
            }
            // Style 0, the loader, the images, autoplay and a 3000 ms delay between pages are all
            // configured before start().
            banner.setBannerStyle(0);
            banner.setImageLoader(new ViewPagerLoad());


            banner.setImages(bannerImages);//设置图片轮播
            banner.setAutoPlay(true);
            banner.setDelayTime(3000);
            banner.start();

            // The favorite icon follows the server flag, any nonzero value counting as favorited.
            if (trend.getIs_favorites()==0)
                isFavorite=false;
            else
                isFavorite=true;
            if (isFavorite) {
                collectIv.setImageResource(R.mipmap.trend_c_p);
            } else {
                collectIv.setImageResource(R.mipmap.trend_c_n);
            }
            goodNumTv.setText(trend.getDynamic_number());
            if (TextUtils.isEmpty(trend.getRemark_name()))
                nameTv.setText(trend.getNickname());
            else
                nameTv.setText(trend.getRemark_name());
            contentTv.setText(trend.getDynamic_title());
            timeTv.setText(trend.getRefresh_time());
            ImageLoader.getInstance().loadImage(headIv,trend.getHead_img(),0);
        }else if (TextUtils.equals(favoritesTag,tag)){
            // Event 35 is posted on every favorite response, before the local state changes.
            RxBus.getDefault().post(35,"");

            // The toggle is driven by the local flag, not by the response; e.g. false sets
            // trend_c_p, sets the trend flag to 1 and leaves isFavorite true.
            if (!isFavorite){
                trend.setIs_favorites(1);
                ToastUtils.show("收藏成功");
                collectIv.setImageResource(R.mipmap.trend_c_p);
            }else {
                collectIv.setImageResource(R.mipmap.trend_c_n);
                trend.setIs_favorites(0);
                ToastUtils.show("取消收藏");
            }
            isFavorite=!isFavorite;
        }else if (TextUtils.equals(tag,attentionTag)){
            // The follow toggle mirrors the favorite toggle: label and shape from the old flag,
            // then the flip, then event 15.
            if (isAttention) {
                attentionTv.setText("+ 关注");
                ShapeUtils.setShape(attentionTv, 0,0,2, R.color.color_ff8484);
                ToastUtils.show("取消成功");
            } else {
                attentionTv.setText("已关注");
                ShapeUtils.setShape(attentionTv, 0,0,2, R.color.color_c1c1c1);
                ToastUtils.show("关注成功");
            }
            isAttention=!isAttention;
            RxBus.getDefault().post(15,"");
        }
    }

    @Override
    public void onShowMessage(String tag, String title, String msg) {
        ToastUtils.show(msg);
    }

    /**
     * Appends photoCount unselected dots, each with a 7 dp right margin, so that dot j lines up
     * with image j.
     */
    private void addIndicatorDots() {
        for (int i = 0; i < photoCount; i++) {
            ImageView dot = new ImageView(this);
            dot.setBackgroundResource(R.drawable.shape_banner_img_unselect);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, DensityUtil.dp2px(7), 0);
            indicatorLayout.addView(dot, params);
        }
    }

    /**
     * Resets every dot to unselected, then marks index i; an index with no child view is skipped.
     */
    private void selectIndicator(int i) {
        for (int j = 0; j < photoCount; j++) {
            if (indicatorLayout.getChildAt(j)!=null) {
                indicatorLayout.getChildAt(j).setBackgroundResource(R.drawable.shape_banner_img_unselect);
            }
        }
        if (indicatorLayout.getChildAt(i)!=null) {
            indicatorLayout.getChildAt(i).setBackgroundResource(R.drawable.shape_banner_img_select);
        }
    }

    /**
     * Written by both image-launch paths and read by the exit shared-element callback.
     */
    int clickedPosition;
    View clickedView;
    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        super.onActivityReenter(resultCode, data);
        // Copies the extras the viewer returns, such as "index", for the next onMapSharedElements
        // call.
        reenterBundle = new Bundle(data.getExtras());
    }
    /**
     * Non-null only between a return from the viewer and the next shared-element mapping.
     */
    Bundle reenterBundle;

    @Override
    public void onDestroy() {
        // Unregisters from the event bus and destroys whichever ad objects were created.
        super.onDestroy();
        RxBus.getDefault().unregister(this);
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        if (expressAdView != null) {
            expressAdView.destroy();
        }
    }

    @TargetApi(21)
    public class TransparentElementCallback extends SharedElementCallback {

        @Override
        public Parcelable onCaptureSharedElementSnapshot(View sharedElement, Matrix viewToGlobalMatrix, RectF screenBounds) {
            // Keep the shared element visible when its snapshot is captured
            sharedElement.setAlpha(1f);
            return super.onCaptureSharedElementSnapshot(sharedElement, viewToGlobalMatrix, screenBounds);
        }
    }

    private ShareCallbackHelper shareDialog;
    /**
     * The share helper is created on first use and reused for later shares.
     */
    private void shareTrend(final ShareInfoBean shareInfoBean) {//处理分享动作
        if (shareDialog == null) {
            shareDialog = ShareDialogFactory.create(this);
        }
        shareDialog.share(shareInfoBean.share_title, shareInfoBean.share_intr, shareInfoBean.share_url, shareInfoBean.share_bitmap,shareInfoBean.trendId);
    }

    @RxSubscribe(code = 173, observeOnThread = EventThread.MAIN)
    public void oppenWxApp(String msg) {
        if (trend==null)
            return;
        if (!WxUtils.isWxInstalled(this)){
            ToastUtils.show(getResources().getString(R.string.install_wx_hint));
            return;
        }
        String appId="YOUR_WX_APP_ID";
        IWXAPI api = WXAPIFactory.createWXAPI(this, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = "YOUR_MINI_PROGRAM_ID";//小程序原始ID
        req.path = "pages/sub/detail/index?dynamicId="+trend.getId();
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

    /**
     * Mediation ad loader, kept so onDestroy can release it.
     */
    private GMUnifiedNativeAd nativeAd;//头条广告

    /**
     * Loads unconditionally; the channel gating happens in initData before this is called.
     */
    private void loadAdIfEnabled(){
        loadAd();
    }

    /**
     * Full width, with the height left to the ad.
     */
    private ADSize createAdSize() {
        return new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT);
    }

    @Override
    public void onADLoaded(List<NativeExpressADView> list) { //优量
        if (expressAdView != null) {
            expressAdView.destroy();
        }
        if (list.size() > 0) {
            if (adContainer.getVisibility()!=View.VISIBLE) {
                adContainer.setVisibility(View.VISIBLE);
            }
            if (adContainer.getChildCount() > 0) {
                adContainer.removeAllViews();
            }
            expressAdView = list.get(0);
            adContainer.addView(expressAdView);
            expressAdView.render();
        }
    }

    @Override
    public void onRenderSuccess(NativeExpressADView adView) {//优量

    }

    @Override
    public void onRenderFail(NativeExpressADView adView) {//优量

    }

    @Override
    public void onADExposure(NativeExpressADView adView) {//优量

    }

    @Override
    public void onADClicked(NativeExpressADView adView) {//优量

    }

    @Override
    public void onADClosed(NativeExpressADView adView) {//优量
        if (adContainer != null && adContainer.getChildCount() > 0) {
            adContainer.removeAllViews();
            adContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onADLeftApplication(NativeExpressADView adView) {//优量

    }

    @Override
    public void onNoAD(com.qq.e.comm.util.AdError adError) {//优量
        if (adContainer != null) {
            adContainer.removeAllViews();
            adContainer.setVisibility(View.GONE);
        }
    }

    NativeExpressADView expressAdView;

    private void loadAd(){//头条
        // The ad unit id is read from stored preferences.
        nativeAd = new GMUnifiedNativeAd(this, (String) SpUtils.get("KEY_GM_TREND_DETAIL_AD_ID",""));//实例化原生Native广告加载管理器，并初始化广告位ID
        // The ad logo is placed 40 by 13 dp in the top right corner.
        FrameLayout.LayoutParams layoutParams=new FrameLayout.LayoutParams(DensityUtil.dp2px(40), DensityUtil.dp2px(13), Gravity.RIGHT | Gravity.TOP);
        GMAdSlotGDTOption.Builder builder= GMAdOptionUtil.getGMAdSlotGDTOption().setNativeAdLogoParams(layoutParams);
        // Asks for up to 3 ads of style 1, with the image width set to the screen width and 0
        // passed as the height.
        GMAdSlotNative adSlot = new GMAdSlotNative.Builder()
                .setGMAdSlotBaiduOption(GMAdOptionUtil.getGMAdSlotBaiduOption().build())
                .setGMAdSlotGDTOption(builder.build())
                .setAdmobNativeAdOptions(GMAdOptionUtil.getAdmobNativeAdOptions())
                .setAdStyleType(1)
                .setImageAdSize(UIUtils.getScreenWidth(getApplicationContext()), 0)
                .setAdCount(3)
                .build();
        new AdSlot.Builder()
                .setAdCount(2);

        nativeAd.loadAd(adSlot, new GMNativeAdLoadCallback() {//加载广告
            @Override
            public void onAdLoaded(List<GMNativeAd> list) {//加载广告完成
                // Shows only the first ad: clears the container, adds its express view, renders
                // it, and hides the container when the user picks a dislike reason.
                if (list.size()>0){
                    if (adContainer.getVisibility()!=View.VISIBLE) {
                        adContainer.setVisibility(View.VISIBLE);
                    }
                    if (adContainer.getChildCount()>0)
                        adContainer.removeAllViews();
                    adContainer.addView(list.get(0).getExpressView());
                    list.get(0).render();//开始渲染view
                    list.get(0).setDislikeCallback(TrendDetailActivity.this, new GMDislikeCallback() {
                        @Override
                        public void onShow() {

                        }

                        @Override
                        public void onSelected(int position, @Nullable String value) {
                            adContainer.removeAllViews();
                            adContainer.setVisibility(View.GONE);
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
                //广告加载失败，AdError:错误信息
                if (adContainer!=null){
                    adContainer.removeAllViews();
                    adContainer.setVisibility(View.GONE);
                }
            }
        });
    }
}
