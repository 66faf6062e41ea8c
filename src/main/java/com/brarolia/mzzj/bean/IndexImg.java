/*
 * Holds one JSON configuration object that Jackson decodes into int and String fields, with three
 * fields bound under other JSON keys through @JsonProperty. Nothing here validates or combines
 * values; each getter returns what the server sent, or the Java default when the key was missing.
 * Three string fields, lottery_rule, lottery_disclaimer and lottery_process, have getters but no
 * setters. The class does not implement Serializable, so unlike DkUserInfo it cannot be written
 * through Java serialization as part of another object.
 */
package com.brarolia.mzzj.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Unknown keys are dropped silently, so a key renamed on the server leaves the matching field at
 * its default instead of raising an error.
 */
@JsonIgnoreProperties( ignoreUnknown = true)
public class IndexImg {
    /**
     * The int fields stay 0 when their key is absent, and under Jackson's default settings also
     * when it is JSON null, so a missing flag cannot be told apart from an explicit 0.
     */
    private int ad_platform;
    private String app_start_page_url;
    private String dangkou_guarantee_icon_url;//"档口保障图标地址",
    private int dk_is_vip;
    private String enterprise_auth_content;
    private String enterprise_auth_title;
    private String guarantee_content;//"正品保障概况说明",
    private String guarantee_icon_url;//"正品保障图标地址",
    private String guarantee_img_url;
    private String guarantee_page_img_url;
    /**app_welcome_img
     * app欢迎图片地址
     */
    @JsonProperty("app_welcome_img")
    private String indexImgs;
    /**
     * is_ad_switch and is_ad_switch_oppo are separate ints bound from separate keys, and nothing
     * here ties one to the other.
     */
    private int is_ad_switch;
    private int is_ad_switch_oppo;
    /**
     * is_remind_expire and remind_days are independent ints; this class does not relate them.
     */
    private int is_remind_expire;
    private int is_share_switch;
    private int is_vip;
    private String login_img;//"用户登录页面背景图片",
    private String logout_img;
    private String lottery_img_url;
    /**
     * These three lottery fields have getters but no setters. Under Jackson's default settings a
     * visible getter lets the mapper fill the private field directly, so they are still populated
     * from JSON, but Java code outside the class cannot change them afterwards.
     */
    private String lottery_rule;//"抽奖规则"
    private String lottery_disclaimer;//"免责声明"
    private String lottery_process;//"抽奖流程"
    private int max_join_num;
    /**
     * member_price and source_member_price are strings, so comparing or computing with them needs
     * an explicit parse; by default Jackson stores a JSON number sent for them as its text.
     */
    private String member_price;
    private String merchant_settle_img_url;
    /**
     * merchant_settle_img_url and merchant_settle_img_url1 are bound from two distinct keys, the
     * second ending in the digit 1, and each has its own accessors.
     */
    private String merchant_settle_img_url1;
    private String open_member_img_url;
    private String open_member_img_url_min;
    private String personal_auth_content;
    private String personal_auth_title;
    private int remind_days;
    private String service_img;
    private String source_member_price;
    private String special_id;
    /**
     * Bound under "app_start_img", not "splashImg"; getSplashImg and setSplashImg follow the
     * renamed key.
     */
    @JsonProperty("app_start_img")
    private String splashImg;
    private String supply_img;
    /**
     * The JSON key here is start_page_merchant_id, so getUser_id returns that value, and a key
     * named "user_id" in the same object is not bound to this field.
     */
    @JsonProperty("start_page_merchant_id")
    private String user_id;
    private String version_service_android;
    private String wx_service;

    /**
     * Getters do no conversion or defaulting beyond Java's own, so the string getters may return
     * null.
     */
    public int getAd_platform() {
        return ad_platform;
    }

    public String getApp_start_page_url() {
        return app_start_page_url;
    }

    public String getDangkou_guarantee_icon_url() {
        return dangkou_guarantee_icon_url;
    }

    public int getDk_is_vip() {
        return dk_is_vip;
    }

    public String getEnterprise_auth_content() {
        return enterprise_auth_content;
    }

    public String getEnterprise_auth_title() {
        return enterprise_auth_title;
    }

    public String getGuarantee_content() {
        return guarantee_content;
    }

    public String getGuarantee_icon_url() {
        return guarantee_icon_url;
    }

    public String getGuarantee_img_url() {
        return guarantee_img_url;
    }

    public String getGuarantee_page_img_url() {
        return guarantee_page_img_url;
    }

    public String getIndexImgs() {
        return indexImgs;
    }

    public int getIs_ad_switch() {
        return is_ad_switch;
    }

    public int getIs_ad_switch_oppo() {
        return is_ad_switch_oppo;
    }

    public int getIs_remind_expire() {
        return is_remind_expire;
    }

    public int getIs_share_switch() {
        return is_share_switch;
    }

    public int getIs_vip() {
        return is_vip;
    }

    public String getLogin_img() {
        return login_img;
    }

    public String getLogout_img() {
        return logout_img;
    }

    public String getLottery_img_url() {
        return lottery_img_url;
    }

    public String getLottery_rule() {
        return lottery_rule;
    }

    public String getLottery_disclaimer() {
        return lottery_disclaimer;
    }

    public String getLottery_process() {
        return lottery_process;
    }

    public int getMax_join_num() {
        return max_join_num;
    }

    public String getMember_price() {
        return member_price;
    }

    public String getMerchant_settle_img_url() {
        return merchant_settle_img_url;
    }

    public String getMerchant_settle_img_url1() {
        return merchant_settle_img_url1;
    }

    public String getOpen_member_img_url() {
        return open_member_img_url;
    }

    public String getOpen_member_img_url_min() {
        return open_member_img_url_min;
    }

    public String getPersonal_auth_content() {
        return personal_auth_content;
    }

    public String getPersonal_auth_title() {
        return personal_auth_title;
    }

    public int getRemind_days() {
        return remind_days;
    }

    public String getService_img() {
        return service_img;
    }

    public String getSource_member_price() {
        return source_member_price;
    }

    public String getSpecial_id() {
        return special_id;
    }

    public String getSplashImg() {
        return splashImg;
    }

    public String getSupply_img() {
        return supply_img;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getVersion_service_android() {
        return version_service_android;
    }

    public String getWx_service() {
        return wx_service;
    }

    public void setAd_platform(int ad_platform) {
        this.ad_platform = ad_platform;
    }

    public void setApp_start_page_url(String app_start_page_url) {
        this.app_start_page_url = app_start_page_url;
    }

    public void setDangkou_guarantee_icon_url(String dangkou_guarantee_icon_url) {
        this.dangkou_guarantee_icon_url = dangkou_guarantee_icon_url;
    }

    public void setDk_is_vip(int dk_is_vip) {
        this.dk_is_vip = dk_is_vip;
    }

    public void setEnterprise_auth_content(String enterprise_auth_content) {
        this.enterprise_auth_content = enterprise_auth_content;
    }

    public void setEnterprise_auth_title(String enterprise_auth_title) {
        this.enterprise_auth_title = enterprise_auth_title;
    }

    public void setGuarantee_content(String guarantee_content) {
        this.guarantee_content = guarantee_content;
    }

    public void setGuarantee_icon_url(String guarantee_icon_url) {
        this.guarantee_icon_url = guarantee_icon_url;
    }

    public void setGuarantee_img_url(String guarantee_img_url) {
        this.guarantee_img_url = guarantee_img_url;
    }

    public void setGuarantee_page_img_url(String guarantee_page_img_url) {
        this.guarantee_page_img_url = guarantee_page_img_url;
    }

    public void setIndexImgs(String indexImgs) {
        this.indexImgs = indexImgs;
    }

    public void setIs_ad_switch(int is_ad_switch) {
        this.is_ad_switch = is_ad_switch;
    }

    public void setIs_ad_switch_oppo(int is_ad_switch_oppo) {
        this.is_ad_switch_oppo = is_ad_switch_oppo;
    }

    public void setIs_remind_expire(int is_remind_expire) {
        this.is_remind_expire = is_remind_expire;
    }

    public void setIs_share_switch(int is_share_switch) {
        this.is_share_switch = is_share_switch;
    }

    public void setIs_vip(int is_vip) {
        this.is_vip = is_vip;
    }

    public void setLogin_img(String login_img) {
        this.login_img = login_img;
    }

    public void setLogout_img(String logout_img) {
        this.logout_img = logout_img;
    }

    public void setLottery_img_url(String lottery_img_url) {
        this.lottery_img_url = lottery_img_url;
    }

    public void setMax_join_num(int max_join_num) {
        this.max_join_num = max_join_num;
    }

    public void setMember_price(String member_price) {
        this.member_price = member_price;
    }

    public void setMerchant_settle_img_url(String merchant_settle_img_url) {
        this.merchant_settle_img_url = merchant_settle_img_url;
    }

    public void setMerchant_settle_img_url1(String merchant_settle_img_url1) {
        this.merchant_settle_img_url1 = merchant_settle_img_url1;
    }

    public void setOpen_member_img_url(String open_member_img_url) {
        this.open_member_img_url = open_member_img_url;
    }

    public void setOpen_member_img_url_min(String open_member_img_url_min) {
        this.open_member_img_url_min = open_member_img_url_min;
    }

    public void setPersonal_auth_content(String personal_auth_content) {
        this.personal_auth_content = personal_auth_content;
    }

    public void setPersonal_auth_title(String personal_auth_title) {
        this.personal_auth_title = personal_auth_title;
    }

    public void setRemind_days(int remind_days) {
        this.remind_days = remind_days;
    }

    public void setService_img(String service_img) {
        this.service_img = service_img;
    }

    public void setSource_member_price(String source_member_price) {
        this.source_member_price = source_member_price;
    }

    public void setSpecial_id(String special_id) {
        this.special_id = special_id;
    }

    public void setSplashImg(String splashImg) {
        this.splashImg = splashImg;
    }

    public void setSupply_img(String supply_img) {
        this.supply_img = supply_img;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setVersion_service_android(String version_service_android) {
        this.version_service_android = version_service_android;
    }

    public void setWx_service(String wx_service) {
        this.wx_service = wx_service;
    }
}
