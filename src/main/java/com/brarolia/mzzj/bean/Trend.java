/*
 * Binds one record decoded from JSON, holding content text, images, a user's profile and contact
 * fields, license fields and several integer state codes, through snake_case accessors with
 * unknown keys skipped. Most numeric state is kept in primitive ints, which read as 0 when a key
 * is absent, while text fields read as null. Two booleans use is-style accessors, so Jackson
 * treats them as the properties check and showAd rather than isCheck and isShowAd. The class is
 * Serializable, so a whole record can be stored or passed on.
 */
package com.brarolia.mzzj.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;


@JsonIgnoreProperties(ignoreUnknown = true)
public class Trend implements Serializable {

    /**
     * Because the accessors are isCheck and setCheck, the JSON property is check; a key named
     * isCheck is not matched and, with unknown keys ignored, is silently dropped.
     */
    private boolean isCheck;
    private String id;
    /**
     * dynamic_number is a String, so its value is kept as sent and compared as text.
     */
    private String dynamic_number;
    private String user_id;
    /**
     * phone and tel are two separate fields bound from two separate keys; neither is derived from
     * the other.
     */
    private String phone;
    /**
     * status is an int that defaults to 0 when the key is absent, so an absent status and a status
     * of 0 cannot be told apart.
     */
    private int status;
    private String dynamic_img;
    private String content;
    private String dynamic_title;
    private String cover_img;
    private String qq;
    private String wx;
    /**
     * create_time, refresh_time, share_time and date are all kept as raw strings; no date parsing
     * or validation happens in this class.
     */
    private String create_time;
    private String nickname;
    private String head_img;
    private String tel;
    private int sort;
    private int type;
    private String img_url;
    private String real_name;
    private String license_name;
    private String license_code;
    private String license_address;
    /**
     * pass_status defaults to 0 when absent, like status, sort and type.
     */
    private int pass_status;
    private String refresh_time;
    private String server_goods_number;

    private String share_time;
    /**
     * is_favorites, is_attention, is_share and is_add are ints rather than booleans, so they bind
     * from numeric JSON values and stay 0 when their keys are missing.
     */
    private int is_favorites;
    private int is_attention;
    private int is_share;
    /**
     * guarantee_status is text, as in ShopSettingBean and UserHead, so comparisons on it are
     * string comparisons.
     */
    private String guarantee_status;
    private String remark_name;

    private String date;

    private int is_add;

    /**
     * source_dynamic_id is a String that is null when absent; nothing in this class links it to
     * id.
     */
    private String source_dynamic_id;

    private String sign;

    /**
     * With accessors isShowAd and setShowAd, the JSON property is showAd; as with check, it is
     * also written under that name when an instance is serialized.
     */
    private boolean isShowAd;

    public String getId() {
        return id;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getPhone() {
        return phone;
    }

    public int getStatus() {
        return status;
    }

    public String getDynamic_img() {
        return dynamic_img;
    }

    public String getContent() {
        return content;
    }

    public String getCover_img() {
        return cover_img;
    }

    public String getQq() {
        return qq;
    }

    public String getWx() {
        return wx;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHead_img() {
        return head_img;
    }

    public String getTel() {
        return tel;
    }

    public int getSort() {
        return sort;
    }

    public int getType() {
        return type;
    }

    public String getImg_url() {
        return img_url;
    }

    public String getReal_name() {
        return real_name;
    }

    public String getLicense_name() {
        return license_name;
    }

    public String getLicense_code() {
        return license_code;
    }

    public String getLicense_address() {
        return license_address;
    }

    public int getPass_status() {
        return pass_status;
    }

    public String getRefresh_time() {
        return refresh_time;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setDynamic_img(String dynamic_img) {
        this.dynamic_img = dynamic_img;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCover_img(String cover_img) {
        this.cover_img = cover_img;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public void setWx(String wx) {
        this.wx = wx;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setHead_img(String head_img) {
        this.head_img = head_img;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public void setReal_name(String real_name) {
        this.real_name = real_name;
    }

    public void setLicense_name(String license_name) {
        this.license_name = license_name;
    }

    public void setLicense_code(String license_code) {
        this.license_code = license_code;
    }

    public void setLicense_address(String license_address) {
        this.license_address = license_address;
    }

    public void setPass_status(int pass_status) {
        this.pass_status = pass_status;
    }

    public void setRefresh_time(String refresh_time) {
        this.refresh_time = refresh_time;
    }

    public String getServer_goods_number() {
        return server_goods_number;
    }

    public void setServer_goods_number(String server_goods_number) {
        this.server_goods_number = server_goods_number;
    }

    public int getIs_favorites() {
        return is_favorites;
    }

    public void setIs_favorites(int is_favorites) {
        this.is_favorites = is_favorites;
    }

    public String getShare_time() {
        return share_time;
    }

    public void setShare_time(String share_time) {
        this.share_time = share_time;
    }

    public int getIs_share() {
        return is_share;
    }

    public void setIs_share(int is_share) {
        this.is_share = is_share;
    }

    public String getDynamic_number() {
        return dynamic_number;
    }

    public void setDynamic_number(String dynamic_number) {
        this.dynamic_number = dynamic_number;
    }

    public int getIs_attention() {
        return is_attention;
    }

    public void setIs_attention(int is_attention) {
        this.is_attention = is_attention;
    }

    public String getDynamic_title() {
        return dynamic_title;
    }

    public void setDynamic_title(String dynamic_title) {
        this.dynamic_title = dynamic_title;
    }

    public String getGuarantee_status() {
        return guarantee_status;
    }

    public void setGuarantee_status(String guarantee_status) {
        this.guarantee_status = guarantee_status;
    }

    public String getRemark_name() {
        return remark_name;
    }

    public void setRemark_name(String remark_name) {
        this.remark_name = remark_name;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /**
     * Follows the boolean is-getter convention, which is what gives the property the name check.
     */
    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public int getIs_add() {
        return is_add;
    }

    public void setIs_add(int is_add) {
        this.is_add = is_add;
    }

    public String getSource_dynamic_id() {
        return source_dynamic_id;
    }

    public void setSource_dynamic_id(String source_dynamic_id) {
        this.source_dynamic_id = source_dynamic_id;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public boolean isShowAd() {
        return isShowAd;
    }

    /**
     * Pairs with isShowAd, so Jackson sees a single read-write property named showAd.
     */
    public void setShowAd(boolean showAd) {
        isShowAd = showAd;
    }
}
