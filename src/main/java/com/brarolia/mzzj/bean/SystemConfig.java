/*
 * Decodes the app's global configuration from JSON, renaming snake_case keys to camelCase fields
 * through @JsonProperty and skipping unknown keys. Each annotated field shares its implicit name
 * with its getter and setter, so Jackson merges them into one property, and serializing an
 * instance writes the same snake_case keys it reads. Numeric settings are primitive ints that fall
 * back to 0 when their key is missing, and text settings fall back to null. Unlike the other beans
 * here, it is not Serializable.
 */
package com.brarolia.mzzj.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SystemConfig {
    /**
     * Read from security_deposit; the getter and setter keep the camelCase name only on the Java
     * side.
     */
    @JsonProperty("security_deposit")
    private int securityDeposit;
    /**
     * The JSON key is vip, not vipMoney, so renaming this annotation changes which key is read.
     */
    @JsonProperty("vip")
    private int vipMoney;
    @JsonProperty("deposit_refund_apply_success_info")
    private String depositRefundHint;
    @JsonProperty("withdrawal_apply_success_info")
    private String withdrawalHint;
    /**
     * Read from skip_security_deposit as an int; an absent key gives 0.
     */
    @JsonProperty("skip_security_deposit")
    private int skipSecurityDeposit;
    private int refreshTime;
    private int refreshType;
    @JsonProperty("app_start_img")
    private String splashImg;
    /**
     * Read from app_welcome_img into a single String even though the field name is plural; any
     * splitting into several images is not done here.
     */
    @JsonProperty("app_welcome_img")
    private String indexImgs;
    /**
     * Read from withdraw_rate as a whole int, so a fractional JSON value cannot be kept exactly in
     * this field.
     */
    @JsonProperty("withdraw_rate")
    private int withdrawRate;
    @JsonProperty("ad_url")
    private String adUrl;
    @JsonProperty("ad_img")
    private String adImgUrl;
    @JsonProperty("buy_vip_img")
    private String buyVipImg;
    @JsonProperty("feed_back_hint")
    private String feedBackHint;
    @JsonProperty("interests_intr")
    private String interestsIntr;
    /**
     * user_hot_switch and is_show_trend are ints, so an absent key reads as 0.
     */
    @JsonProperty("user_hot_switch")
    private int userHotSwitch;
    @JsonProperty("user_hot_bg_img")
    private String topLineBg;
    @JsonProperty("is_show_trend")
    private int isShowTrend;
    @JsonProperty("order_bg_img")
    private String orderBgImg;

    public int getSecurityDeposit() {
        return securityDeposit;
    }

    public void setSecurityDeposit(int securityDeposit) {
        this.securityDeposit = securityDeposit;
    }

    public int getVipMoney() {
        return vipMoney;
    }

    public void setVipMoney(int vipMoney) {
        this.vipMoney = vipMoney;
    }

    public String getDepositRefundHint() {
        return depositRefundHint;
    }

    public void setDepositRefundHint(String depositRefundHint) {
        this.depositRefundHint = depositRefundHint;
    }

    public String getWithdrawalHint() {
        return withdrawalHint;
    }

    public void setWithdrawalHint(String withdrawalHint) {
        this.withdrawalHint = withdrawalHint;
    }

    public int getSkipSecurityDeposit() {
        return skipSecurityDeposit;
    }

    public void setSkipSecurityDeposit(int skipSecurityDeposit) {
        this.skipSecurityDeposit = skipSecurityDeposit;
    }

    public int getRefreshTime() {
        return refreshTime;
    }

    public void setRefreshTime(int refreshTime) {
        this.refreshTime = refreshTime;
    }

    public String getSplashImg() {
        return splashImg;
    }

    public void setSplashImg(String splashImg) {
        this.splashImg = splashImg;
    }

    public int getRefreshType() {
        return refreshType;
    }

    public void setRefreshType(int refreshType) {
        this.refreshType = refreshType;
    }

    public String getIndexImgs() {
        return indexImgs;
    }

    public void setIndexImgs(String indexImgs) {
        this.indexImgs = indexImgs;
    }

    public int getWithdrawRate() {
        return withdrawRate;
    }

    public void setWithdrawRate(int withdrawRate) {
        this.withdrawRate = withdrawRate;
    }

    public String getAdUrl() {
        return adUrl;
    }

    public void setAdUrl(String adUrl) {
        this.adUrl = adUrl;
    }

    public String getAdImgUrl() {
        return adImgUrl;
    }

    public void setAdImgUrl(String adImgUrl) {
        this.adImgUrl = adImgUrl;
    }

    public String getBuyVipImg() {
        return buyVipImg;
    }

    public void setBuyVipImg(String buyVipImg) {
        this.buyVipImg = buyVipImg;
    }

    public String getFeedBackHint() {
        return feedBackHint;
    }

    public void setFeedBackHint(String feedBackHint) {
        this.feedBackHint = feedBackHint;
    }

    public String getInterestsIntr() {
        return interestsIntr;
    }

    public void setInterestsIntr(String interestsIntr) {
        this.interestsIntr = interestsIntr;
    }

    public int getUserHotSwitch() {
        return userHotSwitch;
    }

    public void setUserHotSwitch(int userHotSwitch) {
        this.userHotSwitch = userHotSwitch;
    }

    public String getTopLineBg() {
        return topLineBg;
    }

    public void setTopLineBg(String topLineBg) {
        this.topLineBg = topLineBg;
    }

    public int getIsShowTrend() {
        return isShowTrend;
    }

    public void setIsShowTrend(int isShowTrend) {
        this.isShowTrend = isShowTrend;
    }

    public String getOrderBgImg() {
        return orderBgImg;
    }

    public void setOrderBgImg(String orderBgImg) {
        this.orderBgImg = orderBgImg;
    }

    @Override
    public String toString() {
        return "SystemConfig{" +
                "securityDeposit=" + securityDeposit +
                ", vipMoney=" + vipMoney +
                ", depositRefundHint='" + depositRefundHint + '\'' +
                ", withdrawalHint='" + withdrawalHint + '\'' +
                ", skipSecurityDeposit=" + skipSecurityDeposit +
                ", refreshTime=" + refreshTime +
                ", refreshType=" + refreshType +
                ", splashImg='" + splashImg + '\'' +
                ", indexImgs='" + indexImgs + '\'' +
                ", withdrawRate=" + withdrawRate +
                '}';
    }
}
