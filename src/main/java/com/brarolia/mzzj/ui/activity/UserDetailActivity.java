/*
 * Builds a merchant screen whose data all arrives asynchronously. initData reads the merchant id
 * from the intent, then starts the profile request and the first trend page. Every presenter
 * answers through onRequestSuccess or onRequestError, which branch on the presenter's tag. Taps on
 * header views and on adapter rows all reach onViewClick. Dialogs, the photo picker and permission
 * prompts answer back through the RxBus handlers, so registration in initViews must stay paired
 * with the unregister in onDestroy. The full list and the category list share trendList, the
 * adapter and lastPageLoaded, and when the screen is opened with the splash flag, leaving it goes
 * through ensureLoggedIn instead of a plain finish.
 */
package com.brarolia.mzzj.ui.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.app.SharedElementCallback;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.darsh.multipleimageselect.models.Image;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.brarolia.mzzj.R;
import com.brarolia.mzzj.app.AMTApplication;
import com.brarolia.mzzj.bean.FenLei;
import com.brarolia.mzzj.bean.ShareInfoBean;
import com.brarolia.mzzj.bean.Trend;
import com.brarolia.mzzj.bean.UserHead;
import com.brarolia.mzzj.bean.UserInfo;
import com.brarolia.mzzj.db.dao.UserInfoDao;
import com.brarolia.mzzj.listener.OnViewClickListener;
import com.brarolia.mzzj.presenter.AttentionPresenter;
import com.brarolia.mzzj.presenter.DynamicFavoritesPresenter;
import com.brarolia.mzzj.presenter.FenLeiTrendPresenter;
import com.brarolia.mzzj.presenter.LoginPresenter2;
import com.brarolia.mzzj.presenter.UserHeadPresenter;
import com.brarolia.mzzj.presenter.UserTrendPresenter2;
import com.brarolia.mzzj.rxbus.EventThread;
import com.brarolia.mzzj.rxbus.RxBus;
import com.brarolia.mzzj.rxbus.RxSubscribe;
import com.brarolia.mzzj.ui.widget.refresh.header.MzzjRefreshHeader;
import com.brarolia.mzzj.util.ActivityUtils;
import com.brarolia.mzzj.util.ChannelUtils;
import com.brarolia.mzzj.util.ClickUtils;
import com.brarolia.mzzj.util.ClipboardUtils;
import com.brarolia.mzzj.util.DensityUtil;
import com.brarolia.mzzj.util.FileUtils;
import com.brarolia.mzzj.util.ImageLoader;
import com.brarolia.mzzj.util.NetworkUtils;
import com.brarolia.mzzj.util.PermissionUtils;
import com.brarolia.mzzj.util.ShapeUtils;
import com.brarolia.mzzj.util.ShareCallbackHelper;
import com.brarolia.mzzj.util.ShareDialogFactory;
import com.brarolia.mzzj.util.SpUtils;
import com.brarolia.mzzj.util.ToastUtils;
import com.brarolia.mzzj.util.WxUtils;
import com.brarolia.mzzj.view.adapter.TrendListAdapter2;
import com.brarolia.mzzj.view.base.BaseActivity2;
import com.brarolia.mzzj.common.dialog.ActionSheetDialog;
import com.brarolia.mzzj.view.dialog.AuthDialog;
import com.brarolia.mzzj.view.dialog.BenefitDialog;
import com.brarolia.mzzj.view.dialog.CopyHintDialog;
import com.brarolia.mzzj.view.dialog.FenLeiSelectDialog;
import com.brarolia.mzzj.view.dialog.TipDialog;

import com.brarolia.mzzj.ui.widget.MzzjRefreshFooter;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.devio.takephoto.compress.CompressConfig;
import org.devio.takephoto.compress.CompressImage;
import org.devio.takephoto.compress.CompressImageImpl;
import org.devio.takephoto.model.TImage;
import org.devio.takephoto.uitl.TUtils;

/**
 * Merchant detail screen showing the UserHead profile and that merchant's trends, optionally
 * narrowed to one category. An empty fenLeiId selects the full list in every dispatch. The full
 * list keeps its paging in page, isLoadMore and isRefresh, and the category list in fenLeiPage,
 * isFenLeiLoadMore and isFenLeiRefresh. Replies are routed by presenter tag. RxBus codes received here are
 * 83, 159, 43, 79, 30, 50, 158 and 172.
 */
public class UserDetailActivity extends BaseActivity2 implements OnViewClickListener, OnRefreshListener {
    /**
     * Requests pages of the merchant's own trends. Its replies carry trendTag, so they are handled
     * by the full-list branches of the reply callbacks.
     */
    UserTrendPresenter2 userTrendPresenter;

    /**
     * Requests trend pages for one category id. Its replies carry fenLeiTrendTag and are handled
     * by the category branches, which use the fenLei paging fields.
     */
    FenLeiTrendPresenter fenLeiTrendPresenter;
    RecyclerView trendRecyclerView;
    TextView emptyTextView;
    NestedScrollView emptyScrollView;

    /**
     * Merchant id taken from the "userId" extra. The profile request, the full-list query, the
     * attention request, search, the category dialog and the report screen all use it.
     */
    private String userId;

    /**
     * Selected category id. Null or empty means the full list is active. refreshSelectList sets it
     * and the clear icon empties it, and every load and retry path checks it to pick which
     * presenter to call.
     */
    private String fenLeiId;
    private String fenLeiName;

    UserHeadPresenter userHeadPresenter;
    /**
     * Profile from the last successful header reply. It is null until that reply arrives, which is
     * why most header-driven clicks return early while it is null.
     */
    private UserHead userHead;
    /**
     * Trend set by the last row tap. write_neicun_permission reads its images and title, so a row
     * must have been tapped before that event arrives.
     */
    private Trend trend;

    AttentionPresenter attentionPresenter;
    /**
     * View of the last tapped trend image. It is paired with currentClickPosition so that the exit
     * shared-element callback can map the return transition back onto the same thumbnail.
     */
    private View currentView;
    /**
     * Extras handed back by onActivityReenter. The exit shared-element callback consumes them once
     * and then sets this field to null.
     */
    private Bundle reenterState;

    private int currentClickPosition;
    /**
     * URLs of the images being saved by downloadImages, indexed by that method's i argument.
     */
    List<String> imgs;
    DynamicFavoritesPresenter favoritesPresenter;
    LoginPresenter2 loginPresenter;

    ImageView headImage;
    TextView nameText;
    private String searchImageBase64;
    TextView idText;
    RelativeLayout rightsLayout;
    TextView newDynamicText;
    ImageView supportImage;
    TextView browseCountText;
    ImageView badgeImage;
    TextView attentionCountText;
    ImageView authImage;
    private ImageView backImage;
    TextView fenLeiText;
    private ImageView moreImage;
    TextView attentionText;
    TextView contactText;
    RelativeLayout signLayout;
    RelativeLayout fenLeiLayout;
    TextView signText;
    TextView fenLeiNameText;
    ImageView signExpandImage;
    ImageView clearFenLeiImage;
    SmartRefreshLayout refreshLayout;
    private ShareCallbackHelper mShareDialog;
    boolean haveClickSearch;
    /**
     * True only after a load-more reply that is shorter than the page size of 10. Both lists share
     * it, and the category branch passes its negation to the adapter as hasMore.
     */
    boolean lastPageLoaded;

    TrendListAdapter2 trendAdapter;
    /**
     * Backing list handed to the adapter. A first-page reply replaces it with the reply list
     * itself, and a load-more reply appends to whatever list is current.
     */
    List<Trend> trendList = new ArrayList<>();
    /**
     * Page of the full list. loadData increments it for load-more and resets it to 1 otherwise. An
     * empty or failed load-more steps it back by one.
     */
    int page = 1;//商家详情页

    /**
     * Category page. It follows the same increment, reset and step-back rules as page, but is kept
     * separately so that each list tracks its own position.
     */
    int fenLeiPage = 1;//动态分类页面
    boolean isLoadMore = false;//商家详情页

    boolean isFenLeiLoadMore = false;//动态分类页面

    boolean isRefresh = false;//商家详情页
    boolean isFenLeiRefresh = false;//动态分类页面

    /**
     * Each presenter is given one of these tags and echoes it in every reply. The reply handlers
     * compare against them to tell whose data arrived, so each tag must stay distinct.
     */
    String trendTag = "UserTrendListPresenter";
    String fenLeiTrendTag = "FenLeiTrendListPresenter";

    String headTag = "UserHeadPresenter";
    String attentionTag = "AttentionPresenter";
    /**
     * Follow state shown on the attention button. It is set from the profile's is_attention and
     * flipped after each successful attention request.
     */
    boolean isAttention = false;
    String favoritesTag = "DynamicFavoritesPresenter";
    String loginTag = "login";
    /**
     * Taken from the "isSplash" extra. When it is true, the back icon and the back key run
     * ensureLoggedIn instead of finish.
     */
    boolean fromSplash;
    /**
     * Set once the camera and image permissions come back granted. After that, later
     * picture-search taps open the picker directly without requesting the permissions again.
     */
    private boolean haveClickFileSearch;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_detail;
    }

    @Override
    protected int getTitleBarMode() {
        return 0;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        setStatusBar(true, true, findViewById(R.id.vStatusBar));
        // Registers the @RxSubscribe handlers of this instance. onDestroy unregisters the same
        // instance, so events stop reaching a destroyed screen.
        RxBus.getDefault().register(this);
        refreshLayout = findViewById(R.id.myswiperefresh);
        trendRecyclerView = findViewById(R.id.user_trend_rv);
        emptyScrollView = findViewById(R.id.nestedscrollview_empty);
        emptyTextView = findViewById(R.id.public_empty_view);
        authImage = findViewById(R.id.auth_tv);
        attentionText = findViewById(R.id.attention_tv);
        headImage = findViewById(R.id.head_iv);
        nameText = findViewById(R.id.name_tv);
        idText = findViewById(R.id.id_tv);
        newDynamicText = findViewById(R.id.tab1_tv);
        browseCountText = findViewById(R.id.tab2_tv);
        attentionCountText = findViewById(R.id.tab3_tv);
        fenLeiText = findViewById(R.id.fenlei_tv);
        clearFenLeiImage = findViewById(R.id.clear_fenlei_iv);
        fenLeiNameText = findViewById(R.id.fenlei_name_tv);
        fenLeiLayout = findViewById(R.id.fenlei_rl);
        contactText = findViewById(R.id.contact_tv);
        rightsLayout = findViewById(R.id.quanyi_ll);
        supportImage = findViewById(R.id.surpport_tv);
        badgeImage = findViewById(R.id.quanyi_2_tv);
        signLayout = findViewById(R.id.expandable_text);
        signText = findViewById(R.id.id_source_textview);
        signExpandImage = findViewById(R.id.id_expand_imageview);
        moreImage = findViewById(R.id.title_more_iv);
        backImage = findViewById(R.id.title_back_iv);
        // Styles the contact button and the category chip once here. The attention button is
        // styled later, in the profile reply, because its colour depends on the follow state.
        ShapeUtils.setShape(contactText, 0, 0, 2, R.color.color_ff6060);
        ShapeUtils.setShape(fenLeiNameText, 1, R.color.color_f44c4c, 4, 0);


    }


    @Override
    public void bindListeners() {
        // The back, more, category, contact and clear views use bindClick, while the attention
        // button, badges, auth icon and expand arrow use bindTouchClick. All of them are routed to
        // onViewClick.
        ClickUtils.bindClick(moreImage, this);
        ClickUtils.bindClick(backImage, this);
        ClickUtils.bindTouchClick(attentionText, this);
        ClickUtils.bindClick(fenLeiText, this);
        ClickUtils.bindClick(contactText, this);
        ClickUtils.bindTouchClick(badgeImage, this);
        ClickUtils.bindTouchClick(supportImage, this);
        ClickUtils.bindClick(clearFenLeiImage, this);
        ClickUtils.bindTouchClick(authImage, this);
        ClickUtils.bindTouchClick(signExpandImage, this);
        // A long press copies the display name: the remark name when one is set, otherwise the
        // nickname. This is the same choice the name label makes. It returns false, so the press
        // is not consumed, and it does nothing before the profile has loaded.
        nameText.setOnLongClickListener(
                new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (userHead == null)
                            return false;
                        if (TextUtils.isEmpty(userHead.getRemark_name())) {
                            ActivityUtils.copyText(UserDetailActivity.this, userHead.getNickname(), "商家名称复制成功", v);
                        } else {
                            ActivityUtils.copyText(UserDetailActivity.this, userHead.getRemark_name(), "商家名称复制成功", v);
                        }
                        return false;
                    }
                }
        );
        // Copies the merchant id, which the label shows after its "MZID：" prefix. Like the name,
        // this only works once userHead exists.
        idText.setOnLongClickListener(
                new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (userHead == null)
                            return false;
                        ActivityUtils.copyText(UserDetailActivity.this, userHead.getUser_id(), "商家ID复制成功", v);
                        return false;
                    }
                }
        );
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        // The id must be read before any request fires, because both the profile request and
        // loadData send it.
        userId = intent.getStringExtra("userId");
        fromSplash = intent.getBooleanExtra("isSplash", false);
        userHeadPresenter = new UserHeadPresenter(headTag, this);
        attentionPresenter = new AttentionPresenter(attentionTag, this);
        // The profile request starts before the trend presenters exist. Its reply fills the header
        // independently of the list, and either reply may arrive first.
        userHeadPresenter.request(userId);
        userTrendPresenter = new UserTrendPresenter2(trendTag, this);
        fenLeiTrendPresenter = new FenLeiTrendPresenter(fenLeiTrendTag, this);
        refreshLayout.setRefreshHeader(new MzzjRefreshHeader(this));
        com.scwang.smart.refresh.layout.api.RefreshHeader header = refreshLayout.getRefreshHeader();
        if (header instanceof MzzjRefreshHeader) {
            ((MzzjRefreshHeader) header).setHeaderText("MZZJ");
        }
        refreshLayout.setPrimaryColorsId(R.color.color_00000000, R.color.color_000000);
        refreshLayout.setRefreshFooter(new MzzjRefreshFooter(this));
        refreshLayout.setOnRefreshListener(this);
        // Load-more follows whichever list is active, chosen by whether a category id is set.
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                if (TextUtils.isEmpty(fenLeiId)) {
                    loadData(true, false);
                } else {
                    loadFenLeiData(true, false);
                }
            }
        });
        // The adapter reports row taps to this activity's onViewClick. This is why row view ids
        // such as trend_rl, trend_iv, share_tv and search_ll are handled there.
        trendAdapter = new TrendListAdapter2(this, this);
        LinearLayoutManager layout = new LinearLayoutManager(this);
        trendRecyclerView.setHasFixedSize(false);
        trendRecyclerView.setLayoutManager(layout);
        trendRecyclerView.setAdapter(trendAdapter);
        // First page of the full list. fenLeiId is still unset at this point.
        loadData(false, false);
    }


    @Override
    public void onViewClick(View v, Object data) {
        // Tapping the empty view retries the first page of whichever list is active.
        if (v.getId() == R.id.public_empty_view) {
            if (TextUtils.isEmpty(fenLeiId)) {
                loadData(false, false);
            } else {
                loadFenLeiData(false, false);
            }


        } else if (v.getId() == R.id.trend_rl || v.getId() == R.id.content_tv) {
            // Keeps the tapped trend for the storage-permission handler, then opens its detail
            // screen by id.
            trend = (Trend) data;
            Intent intent = new Intent(this, TrendDetailActivity.class);
            intent.putExtra("trendId", trend.getId());
            startActivity(intent);
        } else if (v.getId() == R.id.title_back_iv) {
            // Same path as onBackPressed: a session check when the screen was opened from the
            // splash, otherwise a plain finish.
            if (fromSplash) {
                ensureLoggedIn();
            } else {
                finish();
            }
        } else if (v.getId() == R.id.search_ll) {
            Intent intent = new Intent(this, SearchActivity.class);
            intent.putExtra("isShop", true);
            intent.putExtra("userId", userId);
            startActivity(intent);
        } else if (v.getId() == R.id.search_pic_iv || v.getId() == R.id.search_pic_hint_iv) {
            // Once permission was granted earlier, the picker opens directly. Its selection comes
            // back on code 79 to photoSelect.
            if (haveClickFileSearch) {
                Intent intent = new Intent(this, PhotoActivity.class);
                intent.putExtra("num", 1);
                intent.putExtra("isSearch", true);
                intent.putExtra("rxBusCode", 79);
                startActivity(intent);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                String[] permissions = new String[]{"android.permission.READ_MEDIA_IMAGES", "android.permission.CAMERA"};
                PermissionUtils.requestPermissions(this, 83, permissions);
            } else {
                String[] permissions = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA"};
                PermissionUtils.requestPermissions(this, 83, permissions);
            }
        } else if (v.getId() == R.id.title_more_iv) {
            if (userHead == null)
                return;
            showComplainMenu();
        } else if (v.getId() == R.id.attention_tv) {
            if (userHead == null)
                return;
            // Sends only the merchant id. The success handler decides the new label from the
            // isAttention value held before the request, then flips it.
            attentionPresenter.request(userId);
        } else if (v.getId() == R.id.fenlei_tv) {
            // The dialog receives the current category id so it can mark it, and it answers with
            // code 158, which refreshSelectList handles.
            FenLeiSelectDialog dialog = new FenLeiSelectDialog(this, 158, userId, fenLeiId);
            dialog.showDialog();

        } else if (v.getId() == R.id.clear_fenlei_iv) {
            // An empty fenLeiId switches every dispatch back to the full list, and onRefresh reloads
            // it from page 1.
            fenLeiLayout.setVisibility(View.GONE);
            fenLeiId = "";
            onRefresh(refreshLayout);
        } else if (v.getId() == R.id.contact_tv) {
            if (userHead == null)
                return;
            ((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(5);
            // For the first channel checked here, members whose own id equals the stored
            // SPECIAL_ID_NUM open in-app chat, and other members get the merchant's wx id copied.
            // Non-members (is_member not 1) are sent to VipCenterActivity.
            if (TextUtils.equals(ChannelUtils.getChannel(), "oppo")) {
                if (AMTApplication.getUserInfo().getIs_member() == 1) {
                    if (TextUtils.equals(AMTApplication.getUserInfo().getUserId(), (String) SpUtils.get("SPECIAL_ID_NUM", ""))) {
                        Intent intent = new Intent(this, ChatActivity.class);
                        intent.putExtra("name", userHead.getNickname());
                        intent.putExtra("userId", userId);
                        startActivity(intent);
                    } else {
                        ClipboardUtils.copy(this, userHead.getWx());
                        RxBus.getDefault().post(295, userHead.getUser_id());
                        new TipDialog(this, "商家微信号已复制成功", "立即前往微信添加").show();
                    }

                } else {
                    ActivityUtils.startActivity(this, VipCenterActivity.class, false);
                }

            } else if (TextUtils.equals(ChannelUtils.getChannel(), "vivo")) {
                // For the second checked channel, in-app chat opens only when the installed
                // version name equals the stored VERSION_SERVICE value. Otherwise the same copy
                // path runs.
                if (TextUtils.equals(DensityUtil.getVersionName(this), (String) SpUtils.get("VERSION_SERVICE", ""))) {
                    Intent intent = new Intent(this, ChatActivity.class);
                    intent.putExtra("name", userHead.getNickname());
                    intent.putExtra("userId", userId);
                    startActivity(intent);
                } else {
                    ClipboardUtils.copy(this, userHead.getWx());
                    RxBus.getDefault().post(295, userHead.getUser_id());
                    new TipDialog(this, "商家微信号已复制成功", "立即前往微信添加").show();
                }
            } else {
                // The default path copies the merchant's wx id, posts code 295 with the merchant's
                // user id, and shows a tip dialog.
                ClipboardUtils.copy(this, userHead.getWx());
                RxBus.getDefault().post(295, userHead.getUser_id());
                new TipDialog(this, "商家微信号已复制成功", "立即前往微信添加").show();

            }
        } else if (v.getId() == R.id.share_tv) {
            if (userHead == null)
                return;
            // Checks for the WeChat app first, so no screen capture is made when it is missing.
            if (!WxUtils.isWxInstalled(this)) {
                ToastUtils.show(getResources().getString(R.string.install_wx_hint));
                return;
            }
            // Captures the current window through the root view's drawing cache. The capture is
            // scaled to that view's own width and height and sent as the share image together with
            // the profile's avatar, intro and name.
            int w = getWindow().getDecorView().getRootView().getWidth();
            int h = getWindow().getDecorView().getRootView().getHeight();
            final View view = getWindow().getDecorView().getRootView();
            view.setDrawingCacheEnabled(true);
            view.buildDrawingCache();
            final Bitmap bitmap = Bitmap.createScaledBitmap(view.getDrawingCache(), w, h, true);
            ShareInfoBean shareInfoBean = new ShareInfoBean();
            shareInfoBean.share_img = userHead.getHead_img();
            shareInfoBean.share_intr = userHead.getContent();
            shareInfoBean.share_title = userHead.getNickname();
            shareInfoBean.share_url = "http://www.baidu.com";
            shareInfoBean.share_bitmap = bitmap;
            shareInfoBean.userId = userHead.getUser_id();
            shareInfo(shareInfoBean);
        } else if (v.getId() == R.id.trend_iv) {
            if (userHead == null)
                return;
            // For this view id the adapter passes the row position as data. The position and the
            // view are kept for the exit shared-element callback in onRequestSuccess.
            currentClickPosition = (int) data;
            currentView = v;
            Intent intent = new Intent(this, TouchImageViewActivity.class);
            intent.putExtra("images", trendList.get(currentClickPosition).getDynamic_img());
            intent.putExtra("position", 0);
            intent.putExtra("isUserTrend", true);
            intent.putExtra("trend", trendList.get(currentClickPosition));
            intent.putExtra("user", userHead);
            ActivityOptionsCompat options = null;
            // The transition name is the first entry of the row's '|'-separated image list. For
            // "a|b|c" the name is "a". When the user returns, the viewer's index picks the
            // matching entry instead.
            options = ActivityOptionsCompat.makeSceneTransitionAnimation(this, v, trendList.get(currentClickPosition).getDynamic_img().split("\\|")[0]);
            ContextCompat.startActivity(this, intent, options.toBundle());
        } else if (v.getId() == R.id.surpport_tv) {
            // The guarantee icon always opens benefit dialog type 1.
            new BenefitDialog(this, 1).show();
        } else if (v.getId() == R.id.quanyi_2_tv) {
            if (userHead == null)
                return;
            // The dialog type mirrors the three content tests that chose the badge image in the
            // profile reply. A contained phrase opens type 2, the first exact value opens type 4,
            // and the second opens type 3. Any other content opens nothing.
            if (userHead.getContent().contains("天无理由"))
                new BenefitDialog(this, 2).show();
            else if (TextUtils.equals("支持换码", userHead.getContent())) {
                new BenefitDialog(this, 4).show();
            } else if (TextUtils.equals("支持换款", userHead.getContent())) {
                new BenefitDialog(this, 3).show();
            }
        } else if (v.getId() == R.id.auth_tv) {
            if (userHead == null)
                return;
            new AuthDialog(this, userHead, null).show();
        } else if (v.getId() == R.id.id_expand_imageview) {
            // The arrow toggles between two ellipsized lines and the full text. The layout
            // listener set in the profile reply also reads signExpanded, which keeps the arrow
            // icon in step.
            signExpanded = !signExpanded;
            if (signExpanded) {//展开之后，显示全部内容
                signText.setEllipsize(null);
                signText.setMaxLines(Integer.MAX_VALUE);
                signExpandImage.setImageResource(R.mipmap.content_up);
            } else {//未展开，正常的文字显示
                signText.setMaxLines(2);
                signText.setEllipsize(TextUtils.TruncateAt.END);
                signExpandImage.setImageResource(R.mipmap.content_down);
            }
        }
    }

    private void shareInfo(ShareInfoBean shareInfoBean) {
        // Creates the share helper lazily on the first share and reuses it on later shares.
        if (mShareDialog == null) {
            mShareDialog = ShareDialogFactory.create(this);
        }
        mShareDialog.share(shareInfoBean.share_title, shareInfoBean.share_intr, shareInfoBean.share_url, shareInfoBean.share_bitmap, shareInfoBean.userId);
    }

    //投诉
    private void showComplainMenu() {
        // Shows the complaint items from the string array. The chosen item comes back as code 159
        // to complain.
        String[] complains = getResources().getStringArray(R.array.complain);
        ActionSheetDialog dialog = new ActionSheetDialog(this, complains, 4, 159);
        dialog.show();

    }

    //按存储的图片地址显示权益标识，并设置其宽度
    private void setBadgeImage(String key, int width) {
        // Loads the badge URL stored under key, then sizes the badge to 22 dp high and width dp
        // wide with an 8 dp left margin. The cast requires the parent to supply
        // LinearLayout.LayoutParams.
        ImageLoader.getInstance().loadImage(badgeImage, (String) SpUtils.get(key, ""), 0);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) badgeImage.getLayoutParams();
        layoutParams.setMargins(DensityUtil.dp2px(8.0F), 0, 0, 0);
        layoutParams.height = DensityUtil.dp2px(22.0F);
        layoutParams.width = DensityUtil.dp2px(width);
        badgeImage.setLayoutParams(layoutParams);
    }

    /**
     * Answer to the code 83 permission request. Tag "1" means granted: the grant is remembered and
     * the picker opens, with its result posted on code 79. Any other tag offers the settings
     * dialog under code 297.
     */
    @RxSubscribe(code = 83, observeOnThread = EventThread.MAIN)
    public void camera_permission(String tag) {
        if ("1".equals(tag)) {
            haveClickFileSearch = true;
            Intent intent = new Intent(this, PhotoActivity.class);
            intent.putExtra("num", 1);
            intent.putExtra("isSearch", true);
            intent.putExtra("rxBusCode", 79);
            startActivity(intent);
        } else {
            showConfirmDialog(297, "相册跟相机权限被拒绝,是否去设置", getString(R.string.dialog_cancel), getString(R.string.admin_setting), "2", true, 8);
        }
    }

    /**
     * The menu index is not read. Any complaint item opens the report screen with the merchant id,
     * avatar and display name, with the remark name preferred.
     */
    @RxSubscribe(code = 159, observeOnThread = EventThread.MAIN)
    public void complain(int index) {
        Intent intent = new Intent(this, UserReportActivity.class);
        intent.putExtra("userId", userId);
        intent.putExtra("head", userHead.getHead_img());
        intent.putExtra("name", TextUtils.isEmpty(userHead.getRemark_name()) ? userHead.getNickname() : userHead.getRemark_name());
        startActivity(intent);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        if (TextUtils.isEmpty(fenLeiId)) {
            loadData(false, false);
        } else {
            loadFenLeiData(false, false);
        }

    }

    @Override
    public void onOffsetChanged(int offset, int maxOffset) {

    }

    @Override
    public void onTagChanged(String tag) {

    }

    //加载数据
    private void loadData(boolean isLoadMore, boolean isRefresh) {
        // The flags are stored on the fields so that onRequestSuccess and onRequestError know how
        // the reply was requested. Every caller here passes false for isRefresh, so page is either
        // incremented for load-more or reset to 1. For example, from page 3 a load-more requests
        // page 4 and a pull-to-refresh requests page 1.
        this.isLoadMore = isLoadMore;
        this.isRefresh = isRefresh;
        if (isLoadMore) {
            page++;
        } else if (!isRefresh) {
            page = 1;
        }
        // The query holds the page, a fixed size of 10 and the merchant id. The reply handlers
        // compare against the size of 10 to detect a short last page.
        HashMap<String, String> map = new HashMap<>();
        map.put("page", "" + page);
        map.put("limit", "10");
        map.put("user_id", userId);

        // Only two specific channel values add the channal_name parameter. Other channels omit it.
        if (TextUtils.equals(ChannelUtils.getChannel(), "huawei") || TextUtils.equals(ChannelUtils.getChannel(), "oppo"))
            map.put("channal_name", ChannelUtils.getChannel());
        userTrendPresenter.request(map);
    }

    //加载动态分类数据
    private void loadFenLeiData(boolean isFenLeiLoadMore, boolean isFenLeiRefresh) {
        // Same paging rules as loadData, but on the fenLei fields. The query sends the category id
        // and does not send the merchant id.
        this.isFenLeiLoadMore = isFenLeiLoadMore;
        this.isFenLeiRefresh = isFenLeiRefresh;
        if (isFenLeiLoadMore) {
            fenLeiPage++;
        } else if (!isFenLeiRefresh) {
            fenLeiPage = 1;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("page", "" + fenLeiPage);
        map.put("limit", "10");
        map.put("dynamic_class_label_id", fenLeiId);
        if (TextUtils.equals(ChannelUtils.getChannel(), "huawei") || TextUtils.equals(ChannelUtils.getChannel(), "oppo"))
            map.put("channal_name", ChannelUtils.getChannel());
        fenLeiTrendPresenter.request(map);
    }

    @Override
    public void onLoadFinished(String tag) {
        // Stops both the refresh and load-more indicators for any tag, whichever request finished.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    @Override
    public void onRequestSuccess(String tag, Object data) {
        // Replies that arrive after the screen starts finishing are ignored, so its views are not
        // updated.
        if (!isFinishing()) {
            if (TextUtils.equals(tag, trendTag)) {
                List<Trend> trends = (List<Trend>) data;
                // An empty reply on the first page shows the empty view. On load-more it undoes
                // the increment, so the next attempt asks for the same page again. For example, at
                // page 2 a load-more asks for page 3, and an empty reply sets page back to 2.
                if (trends == null || trends.isEmpty()) {
                    if (!isLoadMore) {
                        showEmptyView(tag);
                        return;
                    } else {
                        page--;
                        return;
                    }
                }
                if (!isLoadMore) {
                    refreshLayout.finishRefresh(true);
                } else {
                    refreshLayout.finishLoadMore(true);
                }
                // For example, a load-more reply of 7 trends sets this true. A first-page reply of
                // 7 leaves it false, because isLoadMore is false.
                lastPageLoaded = trends != null && trends.size() < 10 && isLoadMore;
                // A first page or refresh replaces the list with the reply list. A load-more
                // appends to the current one.
                if (!isLoadMore || isRefresh) {
                    trendList = trends;
                } else {
                    trendList.addAll(trends);
                }
                // Installed again on every list reply, so it reads the current trendList. On
                // return from the image viewer it remaps the shared element to the tapped
                // thumbnail using the viewer's "index". With images "a|b|c" and index 2, it maps
                // "c" to currentView. It acts only while the view is still attached, and it clears
                // reenterState so that each return is used once.
                ActivityCompat.setExitSharedElementCallback(UserDetailActivity.this, new SharedElementCallback() {
                    @Override
                    public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                        Bundle bundle = reenterState;
                        if (bundle != null && currentView != null) {
                            int i = reenterState.getInt("index", 0);
                            sharedElements.clear();
                            names.clear();
                            if (currentView.getParent() != null && currentView.getParent().getParent() != null) {
                                sharedElements.put(trendList.get(currentClickPosition).getDynamic_img().split("\\|")[i], currentView);
                                reenterState = null;
                            }
                        }
                    }
                });

                // The full list always reaches the adapter with showEvents and hasMore false,
                // whatever the page number or size.
                if (page == 1 && trends.size() < 10) {
                    showTrends(trendList, isLoadMore, false, false, false);
                } else {
                    showTrends(trendList, isLoadMore, false, false, false);
                }
            } else if (TextUtils.equals(tag, fenLeiTrendTag)) {
                // Category replies follow the same empty, step-back and replace-or-append rules,
                // using the fenLei fields.
                List<Trend> trends = (List<Trend>) data;
                if (trends == null || trends.isEmpty()) {
                    if (!isFenLeiLoadMore) {
                        showEmptyView(tag);
                        return;
                    } else {
                        fenLeiPage--;
                        return;
                    }
                }
                lastPageLoaded = trends != null && trends.size() < 10 && isFenLeiLoadMore;
                if (!isFenLeiLoadMore || isFenLeiRefresh) {
                    trendList = trends;
                } else {
                    trendList.addAll(trends);
                }
                ActivityCompat.setExitSharedElementCallback(UserDetailActivity.this, new SharedElementCallback() {
                    @Override
                    public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                        Bundle bundle = reenterState;
                        if (bundle != null && currentView != null) {
                            int i = reenterState.getInt("index", 0);
                            sharedElements.clear();
                            names.clear();
                            if (currentView.getParent() != null && currentView.getParent().getParent() != null) {
                                sharedElements.put(trendList.get(currentClickPosition).getDynamic_img().split("\\|")[i], currentView);
                                reenterState = null;
                            }
                        }
                    }
                });
                // showEvents is true except on a first page of fewer than 10 trends, and hasMore
                // is the negation of lastPageLoaded. For example, a first page of 6 gives
                // showEvents false and hasMore true. A load-more of 4 gives showEvents true and
                // hasMore false.
                if (fenLeiPage == 1 && trends.size() < 10)
                    showTrends(trendList, isFenLeiLoadMore, false, false, !lastPageLoaded);
                else
                    showTrends(trendList, isFenLeiLoadMore, false, true, !lastPageLoaded);

            } else if (TextUtils.equals(tag, headTag)) {
                // The profile reply fills the whole header. Later clicks rely on userHead being
                // non-null from here on.
                userHead = (UserHead) data;
                // The badge is hidden when content is empty. Otherwise its image URL is read from
                // preferences using the same three content tests that the badge click uses.
                // Content matching none of them leaves the badge visible with no new image loaded.
                if (TextUtils.isEmpty(userHead.getContent())) {
                    badgeImage.setVisibility(View.GONE);
                } else {
                    badgeImage.setVisibility(View.VISIBLE);
                    if (userHead.getContent().contains("天无理由")) {
                        ImageLoader.getInstance().loadImage(badgeImage, (String) SpUtils.get("KEY_SEVEN_IMG", ""), 0);
                    } else if (TextUtils.equals("支持换码", userHead.getContent())) {
                        ImageLoader.getInstance().loadImage(badgeImage, (String) SpUtils.get("KEY_HUANMA_IMG", ""), 0);
                    } else if (TextUtils.equals("支持换款", userHead.getContent())) {
                        ImageLoader.getInstance().loadImage(badgeImage, (String) SpUtils.get("KEY_HUANKUAN_IMG", ""), 0);
                    }
                }
                // The auth icon shows only for pass_status 2, and the guarantee icon only when
                // guarantee_status is "1". Both load their image URLs from preference keys.
                if (userHead.getPass_status() == 2) {
                    ImageLoader.getInstance().loadImage(authImage, (String) SpUtils.get("KEY_AUTH_IMG", ""), 0);
                    authImage.setVisibility(View.VISIBLE);
                } else {
                    authImage.setVisibility(View.GONE);
                }
                if (TextUtils.equals(userHead.getGuarantee_status(), "1")) {
                    ImageLoader.getInstance().loadImage(supportImage, (String) SpUtils.get("KEY_DANBAO_IMG", ""), 0);
                    supportImage.setVisibility(View.VISIBLE);
                } else {
                    supportImage.setVisibility(View.GONE);
                }
                // Any nonzero is_attention counts as followed.
                if (userHead.getIs_attention() == 0) {
                    isAttention = false;
                } else {
                    isAttention = true;
                }
                // The follow button is hidden on the user's own profile, detected by comparing the
                // logged-in user id with the merchant id.
                if (TextUtils.equals(AMTApplication.getUserInfo().getUserId(), userId)) {
                    attentionText.setVisibility(View.GONE);
                } else {
                    attentionText.setVisibility(View.VISIBLE);
                    if (isAttention) {
                        attentionText.setText("已关注");
                        ShapeUtils.setShape(attentionText, 0, 0, 2, R.color.color_c1c1c1);
                    } else {
                        attentionText.setText("+ 关注");
                        ShapeUtils.setShape(attentionText, 0, 0, 2, R.color.color_ff8484);
                    }
                }
                ImageLoader.getInstance().loadCircleImage(headImage, userHead.getHead_img(), 0);
                // The label prefers the remark name, matching the long-press copy and the report
                // screen.
                if (TextUtils.isEmpty(userHead.getRemark_name())) {
                    nameText.setText(userHead.getNickname());
                } else {
                    nameText.setText(userHead.getRemark_name());
                }
                idText.setText("MZID：" + userHead.getUser_id());
                // The signature is hidden for the first checked channel, and for the second one
                // when the version name matches VERSION_SERVICE. Otherwise a non-blank signature
                // is shown collapsed to two ellipsized lines.
                if (TextUtils.equals(ChannelUtils.getChannel(), "oppo")) {
                    signLayout.setVisibility(View.GONE);
                } else if (TextUtils.equals(ChannelUtils.getChannel(), "vivo")) {
                    if (TextUtils.equals(DensityUtil.getVersionName(UserDetailActivity.this), (String) SpUtils.get("VERSION_SERVICE", "")))
                        signLayout.setVisibility(View.GONE);
                    else {
                        if (TextUtils.isEmpty(userHead.getSign().trim())) {
                            signLayout.setVisibility(View.GONE);
                        } else {
                            signLayout.setVisibility(View.VISIBLE);
                            signText.setText(userHead.getSign().trim());
                            signText.setMaxLines(2);
                            signText.setEllipsize(TextUtils.TruncateAt.END);
                        }

                        // Runs after every layout pass. It re-sets the trimmed text, shows the
                        // expand arrow only when the text reports more than 2 lines, and picks the
                        // arrow icon from signExpanded. Each profile reply adds another listener.
                        signText.getViewTreeObserver().addOnGlobalLayoutListener(
                                new ViewTreeObserver.OnGlobalLayoutListener() {
                                    @Override
                                    public void onGlobalLayout() {
                                        TextPaint paint = signText.getPaint();
                                        paint.setTextSize(signText.getTextSize());
                                        float textWidth = paint.measureText(userHead.getSign().trim());
                                        signText.setText(userHead.getSign().trim());
                                        if (signText.getLineCount() > 2) {
                                            signExpandImage.setVisibility(View.VISIBLE);
                                        } else {
                                            signExpandImage.setVisibility(View.GONE);
                                        }
                                        if (signExpanded) {
                                            signExpandImage.setImageResource(R.mipmap.content_up);
                                        } else {
                                            signExpandImage.setImageResource(R.mipmap.content_down);
                                        }
                                    }
                                }
                        );
                    }
                } else {
                    if (TextUtils.isEmpty(userHead.getSign().trim())) {
                        signLayout.setVisibility(View.GONE);
                    } else {
                        signLayout.setVisibility(View.VISIBLE);
                        signText.setText(userHead.getSign().trim());
                        signText.setMaxLines(2);
                        signText.setEllipsize(TextUtils.TruncateAt.END);
                    }

                    signText.getViewTreeObserver().addOnGlobalLayoutListener(
                            new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {
                                    TextPaint paint = signText.getPaint();
                                    paint.setTextSize(signText.getTextSize());
                                    float textWidth = paint.measureText(userHead.getSign().trim());
                                    signText.setText(userHead.getSign().trim());
                                    if (signText.getLineCount() > 2) {
                                        signExpandImage.setVisibility(View.VISIBLE);
                                    } else {
                                        signExpandImage.setVisibility(View.GONE);
                                    }
                                    if (signExpanded) {
                                        signExpandImage.setImageResource(R.mipmap.content_up);
                                    } else {
                                        signExpandImage.setImageResource(R.mipmap.content_down);
                                    }
                                }
                            }
                    );
                }

                // Counts below 1000 are shown as they are. From 1000 up, integer division gives
                // whole thousands followed by "K": 999 shows "999", 1999 shows "1K", and 12500
                // shows "12K".
                if (userHead.getStart_new_dynamic_num() < 1000) {
                    newDynamicText.setText(userHead.getStart_new_dynamic_num() + "");
                } else {
                    newDynamicText.setText(userHead.getStart_new_dynamic_num() / 1000 + "K");
                }
                if (userHead.getStart_browse_num() < 1000) {
                    browseCountText.setText(userHead.getStart_browse_num() + "");
                } else {
                    browseCountText.setText(userHead.getStart_browse_num() / 1000 + "K");
                }
                if (userHead.getStart_total_attention_num() < 1000) {
                    attentionCountText.setText(userHead.getStart_total_attention_num() + "");
                } else {
                    attentionCountText.setText(userHead.getStart_total_attention_num() / 1000 + "K");
                }
            } else if (TextUtils.equals(tag, attentionTag)) {
                // The new label comes from the state before the request. isAttention is then
                // flipped and code 15 is posted with an empty payload.
                if (isAttention) {
                    ToastUtils.show("取消成功");
                    attentionText.setText("+ 关注");
                    ShapeUtils.setShape(attentionText, 0, 0, 2, R.color.color_ff8484);
                } else {
                    ToastUtils.show("关注成功");
                    attentionText.setText("已关注");
                    ShapeUtils.setShape(attentionText, 0, 0, 2, R.color.color_c1c1c1);
                }
                isAttention = !isAttention;
                RxBus.getDefault().post(15, "");
            } else if (TextUtils.equals(favoritesTag, tag)) {
                // A successful unfavorite shows a toast and posts code 30 with an empty payload.
                ToastUtils.show("取消收藏成功");
                RxBus.getDefault().post(30, "");
            } else if (TextUtils.equals(loginTag, tag)) {
                // Reply to the login started in ensureLoggedIn. It saves the token, the in-memory
                // user, a database row and the login preferences, posts code 14, then opens
                // MainActivity.
                UserInfo userInfo = (UserInfo) data;
                SpUtils.put("KEY_TOKEN", userInfo.getToken());
                AMTApplication.setUserInfo(userInfo);
                UserInfoDao.getInstance().insert(userInfo);
                SpUtils.put("KEY_IS_VIP", userInfo.getIs_vip());
                SpUtils.put("KEY_IS_LOGIN", true);
                SpUtils.put("KEY_LOGIN_USERID", userInfo.getUserId());
                RxBus.getDefault().post(14, "");
                ActivityUtils.startActivity(this, MainActivity.class, true);
                ToastUtils.show("登录成功");
            }
        }
    }

    public void showEmptyView(String tag) {
        // The empty view replaces the list container. Binding its text to onViewClick lets a tap
        // retry, through the public_empty_view branch.
        emptyTextView.setText(R.string.no_trend);
        emptyTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        emptyScrollView.setVisibility(View.VISIBLE);
        ClickUtils.bindClick(emptyTextView, this);
        refreshLayout.setVisibility(View.GONE);
    }

    @Override
    public void onRequestError(String tag, String code, String msg) {
        if (!isFinishing()) {
            if (TextUtils.equals(tag, trendTag)) {
                // A failed first page shows the empty view. A failed load-more keeps the list,
                // steps page back and shows the message.
                if (!isLoadMore) {
                    showEmptyView(tag);
                    refreshLayout.finishRefresh(false);
                } else {
                    refreshLayout.finishLoadMore(false);
                    page--;
                    showToast(msg);
                }
            } else if (TextUtils.equals(tag, fenLeiTrendTag)) {
                if (!isFenLeiLoadMore) {
                    showEmptyView(tag);
                    refreshLayout.finishRefresh(false);
                } else {
                    refreshLayout.finishLoadMore(false);
                    fenLeiPage--;
                    showToast(msg);
                }

            } else if (TextUtils.equals(tag, headTag)) {
                // Without a profile the screen has nothing to show, so it exits. When it was
                // opened from the splash, it exits through the session check.
                ToastUtils.show("网络异常,请检查网络连接");
                if (fromSplash) {
                    ensureLoggedIn();
                } else {
                    finish();
                }
            } else if (TextUtils.equals(tag, loginTag)) {
                // A failed login clears the session the same way the offline branch of
                // ensureLoggedIn does, then opens the login screen.
                AMTApplication.setUserInfo(null);
                SpUtils.put("KEY_LOGIN_USERID", "0");
                ActivityUtils.startActivity(this, LoginActivity.class, true);
                SpUtils.put("KEY_IS_LOGIN", false);
            } else {
                // Any other tag, such as attention or favorites, shows the server message.
                showToast(msg);
            }
        }
    }

    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        super.onActivityReenter(resultCode, data);
        // Keeps the viewer's result extras. The exit shared-element callback reads them when the
        // return transition maps its elements.
        reenterState = new Bundle(data.getExtras());
    }


    @Override
    public void onBackPressed() {
        if (fromSplash) {
            ensureLoggedIn();
        } else {
            finish();
        }
    }

    private void ensureLoggedIn() {
        UserInfo userInfo = null;
        // The stored id defaults to "0" when none is saved. When the DAO finds rows for it, the
        // first row is used.
        if (UserInfoDao.getInstance().queryByUserId((String) SpUtils.get("KEY_LOGIN_USERID", "0")).size() > 0) {
            userInfo = UserInfoDao.getInstance().queryByUserId((String) SpUtils.get("KEY_LOGIN_USERID", "0")).get(0);
        }
        // A saved session needs a database row with a non-empty id and KEY_IS_LOGIN true. It then
        // sends an online login request with an empty map, answered under loginTag. When offline,
        // or with no session, the login state is cleared and the login screen opens.
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getUserId()) && (boolean) SpUtils.get("KEY_IS_LOGIN", false)) {
            if (NetworkUtils.isNetworkConnected(this)) {
                loginPresenter = new LoginPresenter2(loginTag, this);
                HashMap<String, String> map = new HashMap<>();
                loginPresenter.request(map);
            } else {
                SpUtils.put("KEY_LOGIN_USERID", "0");
                AMTApplication.setUserInfo(null);
                ActivityUtils.startActivity(this, LoginActivity.class, true);
                SpUtils.put("KEY_IS_LOGIN", false);
            }
        } else {
            AMTApplication.setUserInfo(null);
            SpUtils.put("KEY_LOGIN_USERID", "0");
            ActivityUtils.startActivity(this, LoginActivity.class, true);
            SpUtils.put("KEY_IS_LOGIN", false);
        }
    }

    private void showTrends(List<Trend> trendList, boolean isLoadMore, boolean isRunningRefresh, boolean showEvents, boolean hasMore) {
        // Shows the list container, hides the empty view, and hands the list and flags to the
        // adapter.
        refreshLayout.setVisibility(View.VISIBLE);
        emptyScrollView.setVisibility(View.GONE);
        trendAdapter.setData(trendList, isLoadMore, isRunningRefresh, showEvents, hasMore);
    }


    private void downloadImages(int i, String content) {
        // Each call shows the loading dialog. It is dismissed at the last index or when a download
        // fails.
        showLoadingDialog(R.string.loading_hint, false);
        Observable.create(
                new ObservableOnSubscribe<File>() {
                    @Override
                    public void subscribe(@NonNull ObservableEmitter<File> emitter) {
                        File file = null;
                        try {
                            // Glide's downloadOnly().get() blocks until the file at original size
                            // is available. That is why it runs on the io scheduler.
                            file = Glide.with(UserDetailActivity.this).load(imgs.get(i)).downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
                            emitter.onNext(file);
                        } catch (Exception e) {
                            ToastUtils.show("下载失败,请稍后再试");
                            dismissLoadingDialog();
                            e.printStackTrace();
                            emitter.onComplete();
                        }
                    }
                }
        ).subscribeOn(Schedulers.io()).observeOn(Schedulers.newThread()).subscribe(
                new Consumer<File>() {
                    @Override
                    public void accept(@NonNull File file) {
                        // Used below API 29: the file goes into the "dbshy" folder of external
                        // storage, named by the current time in milliseconds plus ".png".
                        File dir = new File(Environment.getExternalStorageDirectory(), "dbshy");
                        if (!dir.exists()) {
                            dir.mkdirs();
                        }
                        String fileName = System.currentTimeMillis() + ".png";
                        File destFile = new File(dir, fileName);
                        // From API 29 (Q) a MediaStore entry is inserted, external when storage is
                        // mounted and internal otherwise. The image is written as JPEG at quality
                        // 50, then IS_PENDING is set to 0 so the entry becomes visible. Stream
                        // open or close failures are rethrown and reach the error consumer.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            Uri external = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.INTERNAL_CONTENT_URI;
                            ContentValues values = FileUtils.createImageContentValues(UserDetailActivity.this);
                            Uri insertUri = getContentResolver().insert(external, values);
                            OutputStream outputStream = null;
                            try {
                                outputStream = getContentResolver().openOutputStream(insertUri);
                            } catch (FileNotFoundException e) {
                                throw new RuntimeException(e);
                            }
                            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, outputStream);
                            try {
                                outputStream.close();
                            } catch (IOException e) {
                                throw new RuntimeException(e);
                            }


                            values.clear();
                            values.put(MediaStore.Images.Media.IS_PENDING, 0);
                            getContentResolver().update(insertUri, values, null, null);
                        } else {
                            // Below Q, the file is copied and a media scan is broadcast so that
                            // galleries pick up the new file.
                            FileUtils.copyFile(file, destFile);
                            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(destFile)));
                        }
                        // Images are saved strictly in order, one at a time, each step recursing
                        // with i + 1. With 3 images the calls run for 0, 1 and 2, and only index 2
                        // ends the loading dialog and shows the hint.
                        if (i == imgs.size() - 1) {
                            dismissLoadingDialog();
                            // This worker thread has no Looper. Preparing one lets the toast and
                            // dialog be created here, and loop() blocks until the dismiss listener
                            // quits it.
                            Looper.prepare();
                            ToastUtils.show("下载成功并复制文字到剪贴板");
                            CopyHintDialog hintDialog = new CopyHintDialog(UserDetailActivity.this);
                            // The dialog lives on this thread's looper: closing it ends the loop.
                            hintDialog.setOnDismissListener(dialog -> Looper.myLooper().quitSafely());
                            hintDialog.showHint();
                            ClipboardUtils.copy(UserDetailActivity.this, content);
                            Looper.loop();
                        } else {
                            downloadImages(i + 1, content);
                        }
                    }
                },
                new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) {
                        // A save error skips to the next image, so one bad file does not stop the
                        // rest. At the last index it only dismisses the dialog.
                        if (i == imgs.size() - 1) {
                            dismissLoadingDialog();
                        } else {
                            downloadImages(i + 1, content);

                        }
                    }
                }
        );
    }

    @RxSubscribe(code = 43, observeOnThread = EventThread.MAIN)
    public void write_neicun_permission(String tag) {
        // When granted, the current trend's '|'-separated image list is saved starting at index 0,
        // and its title becomes the clipboard text. When denied, the settings dialog is offered
        // under code 42.
        if ("1".equals(tag)) {//同意
            //下载图片并拷贝文字到剪贴板
            imgs = Arrays.asList(trend.getDynamic_img().split("\\|"));
            downloadImages(0, trend.getDynamic_title());

        } else {//拒绝
            showConfirmDialog(42, "存储权限被拒绝,是否去设置", getString(R.string.dialog_cancel), getString(R.string.admin_setting), "2", true, 8);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register in initViews.
        RxBus.getDefault().unregister(this);
    }


    @RxSubscribe(code = 79, observeOnThread = EventThread.MAIN)
    public void photoSelect(ArrayList<Image> paths) {
        // Compresses the picked images and starts an image search limited to this merchant.
        showProgressDialog(R.string.search_img_loading_hint, false);
        //批量压缩
        //获得图片集合
        ArrayList<TImage> images = TUtils.getTImagesWithImages(paths, TImage.FromType.OTHER);
        int width = DensityUtil.getScreenWidth();
        int height = DensityUtil.getScreenHeight();
        // Compresses to at most 200 KB (1024 * 200 = 204,800 bytes), with pixels capped at the
        // longer screen side. For example, a 1080 x 2400 screen gives a cap of 2400. Reserve-raw
        // is enabled so the original file is kept.
        CompressImageImpl.of(this, new CompressConfig.Builder().setMaxSize(1024 * 200).setMaxPixel(width < height ? height : width).enableReserveRaw(true).create(),
                images, new CompressImage.CompressListener() {
                    @Override
                    public void onCompressSuccess(ArrayList<TImage> compressedImages) {
                        // Only the first image is searched. The original path is used when no
                        // compressed path was produced.
                        if (TextUtils.isEmpty(images.get(0).getCompressPath())) {
                            searchImageBase64 = ActivityUtils.imageToBase64(images.get(0).getOriginalPath());
                        } else {
                            searchImageBase64 = ActivityUtils.imageToBase64(images.get(0).getCompressPath());
                        }
                        Intent intent = new Intent(UserDetailActivity.this, SearchImgActivity.class);
                        intent.putExtra("userId", userId);
                        intent.putExtra("isShop", true);
                        intent.putExtra("base64ImgCode", searchImageBase64);
                        startActivity(intent);
                        dismissProgressDialog();
                    }

                    @Override
                    public void onCompressFailed(ArrayList<TImage> images, String error) {
                        dismissProgressDialog();
                        ToastUtils.show("图片有误，请重新选择");
                    }
                }
        ).compress();


    }

    @RxSubscribe(code = 30, observeOnThread = EventThread.MAIN)
    public void refreshList(String title) {
        // Code 30 reloads the first page of the active list.
        onRefresh(refreshLayout);
    }

    @RxSubscribe(code = 50, observeOnThread = EventThread.MAIN)
    public void refreshRemark(String remark) {
        // Code 50 updates only the name label. userHead keeps its old remark name.
        nameText.setText(remark);
    }

    @RxSubscribe(code = 158, observeOnThread = EventThread.MAIN)
    public void refreshSelectList(FenLei fenLei) {
        // A fresh list, so that category results never append to the previous full list.
        // loadFenLeiData(false, false) also resets fenLeiPage to 1.
        trendList = new ArrayList<>();
        fenLeiId = fenLei.getId();
        fenLeiName = fenLei.getClass_name();
        fenLeiLayout.setVisibility(View.VISIBLE);
        fenLeiNameText.setText(fenLeiName);
        loadFenLeiData(false, false);
    }

    @RxSubscribe(code = 172, observeOnThread = EventThread.MAIN)
    public void oppenWxApp(String tag) {
        // Returns early without a profile or without the WeChat app. Otherwise it opens the
        // release build of the mini program at a path ending with the merchant's user id.
        if (userHead == null)
            return;
        if (!WxUtils.isWxInstalled(this)) {
            ToastUtils.show(getResources().getString(R.string.install_wx_hint));
            return;
        }
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = "YOUR_MINI_PROGRAM_ID"; // 填小程序原始id
        req.path = "pages/sub/business/index?userId=" + userHead.getUser_id();
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        api.sendReq(req);
    }

    /**
     * Parses a yyyy-MM-dd date as midnight in the default time zone and divides the millisecond
     * gap to now by 86,400,000, rounding up. An end 36 hours away gives 1.5, which becomes 2. One
     * 36 hours past gives -1.5, which becomes -1. Unparseable text returns 0.
     */
    public double daysUntil(String endTime) {
        double number;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date date_end = format.parse(endTime);
            long time_end = date_end.getTime();
            double count = time_end - System.currentTimeMillis();
            number = Math.ceil(count / (24 * 60 * 60 * 1000));
        } catch (ParseException e) {
            number = 0;
            e.printStackTrace();
        }
        return number;
    }

    /**
     * Compares a parsed yyyy-MM-dd date with today's year, month and day and returns an absolute
     * month count, or 0 when parsing fails. For example, a date in month index 5, day 15, against
     * today at month index 3, day 10, of the same year keeps year at 0. The month index becomes
     * 17, month is 17 - 3 = 14, and the result is |0 + 14 % 12| = 2.
     */
    public int monthsSince(String endTime) {
        int number = 0;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date time = format.parse(endTime);
            Calendar fromCal = Calendar.getInstance();
            Calendar toCal = Calendar.getInstance();
            fromCal.setTime(time);
            int fromYear = fromCal.get(Calendar.YEAR);
            int toYear = toCal.get(Calendar.YEAR);
            int fromMonth = fromCal.get(Calendar.MONTH);
            int toMonth = toCal.get(Calendar.MONTH);
            int fromDay = fromCal.get(Calendar.DAY_OF_MONTH);
            int toDay = toCal.get(Calendar.DAY_OF_MONTH);
            int year = (fromYear - toYear);//实际年份相差
            //折合成月份相差
            if (fromMonth < toMonth) {
                year--;
            } else if (fromMonth == toMonth) {//若在同月，则看日期是否够一月
                if (fromDay < toDay) {//未到一月
                    year--;
                }
            }
            fromMonth += 12;
            int month = (fromMonth - toMonth);//实际月份相差
            if (fromDay < toDay) {
                month = month - 1;
            }
            number = Math.abs(year * 12 + month % 12);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return number;
    }

    /**
     * Whether the signature shows in full. The expand arrow toggles it, and the signature layout
     * listener reads it to choose the arrow icon.
     */
    boolean signExpanded = false;

}
