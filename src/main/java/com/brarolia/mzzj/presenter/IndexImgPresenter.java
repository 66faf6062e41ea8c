/*
 * Fetches the start-up configuration from "app/index_img" and copies its fields into SpUtils under
 * fixed keys for the screens that read them. The welcome guide opens at most once, guarded by the
 * stored flag KEY_GUIDE_SHOWN.
 */
package com.brarolia.mzzj.presenter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.brarolia.mzzj.bean.IndexImg;
import com.brarolia.mzzj.ui.activity.GuideActivity;
import com.brarolia.mzzj.util.SpUtils;
import com.brarolia.mzzj.view.base.MvpView;

import java.util.HashMap;

/**
 * Loads the start-up configuration ({@link IndexImg}) and keeps the settings the screens read
 * from SpUtils. The first time it brings welcome images, it opens the guide with them.
 */
public class IndexImgPresenter extends BasePresenter {
    public IndexImgPresenter(String tag, MvpView view) {
        super(tag, view);
    }

    public void request() {
        send("app/index_img", new HashMap<String, String>(), type(IndexImg.class), data -> {
            IndexImg img = (IndexImg) data;
            // A null result stops here, so every stored setting stays as it was and no guide
            // opens.
            if (img == null) return;
            SpUtils.put("KEY_COMPANY_TITLE", img.getEnterprise_auth_title());
            SpUtils.put("KEY_COMPANY_HINT", img.getEnterprise_auth_content());
            SpUtils.put("KEY_PERSONAL_TITLE", img.getPersonal_auth_title());
            SpUtils.put("KEY_PERSONAL_HINT", img.getPersonal_auth_content());
            SpUtils.put("KEY_VIP_NOW_PRICE", img.getMember_price());
            SpUtils.put("KEY_VIP_ORI_PRICE", img.getSource_member_price());
            SpUtils.put("KEY_ZHUXIAO_IMG", img.getLogout_img());
            SpUtils.put("KEY_IS_SHARE_OPEN", img.getIs_share_switch());
            SpUtils.put("KEY_IS_HUAWEI_AD_OPEN", img.getIs_ad_switch());
            SpUtils.put("KEY_IS_OPPO_AD_OPEN", img.getIs_ad_switch_oppo());
            SpUtils.put("KEY_DANBAO_IMG", img.getGuarantee_page_img_url());
            SpUtils.put("SPECIAL_ID_NUM", img.getSpecial_id());
            SpUtils.put("VERSION_SERVICE", img.getVersion_service_android());
            SpUtils.put("KEY_WX_SERVICE", img.getWx_service());
            SpUtils.put("KEY_SERVICE_IMG", img.getService_img());
            SpUtils.put("KEY_PRIZE_CJGZ", img.getLottery_rule());
            SpUtils.put("KEY_PRIZE_MZSM", img.getLottery_disclaimer());
            SpUtils.put("KEY_PRIZE_CJLC", img.getLottery_process());
            // The guide opens only if it has not been shown, there are welcome images, and the
            // view is a Context that can start an activity. A view that is not a Context skips it
            // without setting the flag, so a later call can still show it.
            if (!(boolean) SpUtils.get("KEY_GUIDE_SHOWN", false) && !TextUtils.isEmpty(img.getIndexImgs())
                    && view instanceof Context) {
                // Setting the flag before starting the activity keeps a repeated request from
                // opening the guide twice.
                SpUtils.put("KEY_GUIDE_SHOWN", true);
                Context context = (Context) view;
                // The welcome images go to GuideActivity unchanged, as the "indexImgs" extra.
                context.startActivity(new Intent(context, GuideActivity.class).putExtra("indexImgs", img.getIndexImgs()));
            }
        });
    }
}
