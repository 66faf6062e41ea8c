/*
 * Holds the account fields Jackson maps from the server's JSON and skips keys it has no field for.
 * Three keys, user_id, nickname and head_img, are bound to camelCase fields through JsonProperty
 * on the field, getter and setter. Every other field is named after its JSON key, so Jackson's
 * default naming of the snake_case getters and setters matches it without annotation. Values are
 * kept as sent, with no parsing or checks. The class is Serializable, so an instance can be
 * written out whole by Java serialization.
 */
package com.brarolia.mzzj.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * The signed-in account as the server sends it on sign-in and profile reads; kept locally
 * by UserInfoDao.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UserInfo implements Serializable {
    /**
     * Null on the blank UserInfo that AMTApplication.getUserInfo returns while nobody is signed
     * in.
     */
    @JsonProperty("user_id")
    private String userId;
    @JsonProperty("nickname")
    private String nickName;
    @JsonProperty("head_img")
    private String headImg;
    private String token;
    private String mobile;
    private String tel;
    private String password;
    private String sign;
    private String wx;
    private String qq;
    private String unionid;
    /**
     * The int flags stay 0 when the JSON omits the key, because Jackson leaves an unset field at
     * its Java default; the String fields stay null in the same case.
     */
    private int is_vip;
    private int dk_is_vip;
    private int is_member;
    /**
     * Dates such as the membership end stay the server's text; nothing here parses or compares
     * them.
     */
    private String member_end_time;
    private String end_time;
    private String guarantee_status;
    private String cover_head_img;
    private String merchant_head_img;
    private String merchant_nickname;
    private String merchant_wx;
    private String merchant_qq;
    private String merchant_tel;
    /**
     * The merchant_ fields are keys separate from the user's own nickname, wx, qq, tel and sign,
     * and each keeps its own value.
     */
    private String merchant_sign;
    /** The shop's after-sales service (售后服务), shown as its rights text. */
    private String content;

    /**
     * The same key on field, getter and setter keeps them one property, user_id, for both reading
     * and writing JSON.
     */
    @JsonProperty("user_id")
    public String getUserId() {
        return userId;
    }

    @JsonProperty("user_id")
    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Bound to the key nickname, so the field's camelCase name never appears in the JSON.
     */
    @JsonProperty("nickname")
    public String getNickName() {
        return nickName;
    }

    @JsonProperty("nickname")
    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    /**
     * Bound to head_img in the same way as the two properties above.
     */
    @JsonProperty("head_img")
    public String getHeadImg() {
        return headImg;
    }

    @JsonProperty("head_img")
    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getWx() {
        return wx;
    }

    public void setWx(String wx) {
        this.wx = wx;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getUnionid() {
        return unionid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    /**
     * Jackson names this property from the getter by dropping "get" and lower-casing the leading
     * capital, which gives is_vip, the field's own key; the same holds for each snake_case
     * accessor below.
     */
    public int getIs_vip() {
        return is_vip;
    }

    public void setIs_vip(int is_vip) {
        this.is_vip = is_vip;
    }

    public int getDk_is_vip() {
        return dk_is_vip;
    }

    public void setDk_is_vip(int dk_is_vip) {
        this.dk_is_vip = dk_is_vip;
    }

    public int getIs_member() {
        return is_member;
    }

    public void setIs_member(int is_member) {
        this.is_member = is_member;
    }

    public String getMember_end_time() {
        return member_end_time;
    }

    public void setMember_end_time(String member_end_time) {
        this.member_end_time = member_end_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getGuarantee_status() {
        return guarantee_status;
    }

    public void setGuarantee_status(String guarantee_status) {
        this.guarantee_status = guarantee_status;
    }

    public String getCover_head_img() {
        return cover_head_img;
    }

    public void setCover_head_img(String cover_head_img) {
        this.cover_head_img = cover_head_img;
    }

    public String getMerchant_head_img() {
        return merchant_head_img;
    }

    public void setMerchant_head_img(String merchant_head_img) {
        this.merchant_head_img = merchant_head_img;
    }

    public String getMerchant_nickname() {
        return merchant_nickname;
    }

    public void setMerchant_nickname(String merchant_nickname) {
        this.merchant_nickname = merchant_nickname;
    }

    public String getMerchant_wx() {
        return merchant_wx;
    }

    public void setMerchant_wx(String merchant_wx) {
        this.merchant_wx = merchant_wx;
    }

    public String getMerchant_qq() {
        return merchant_qq;
    }

    public void setMerchant_qq(String merchant_qq) {
        this.merchant_qq = merchant_qq;
    }

    public String getMerchant_tel() {
        return merchant_tel;
    }

    public void setMerchant_tel(String merchant_tel) {
        this.merchant_tel = merchant_tel;
    }

    public String getMerchant_sign() {
        return merchant_sign;
    }

    public void setMerchant_sign(String merchant_sign) {
        this.merchant_sign = merchant_sign;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
