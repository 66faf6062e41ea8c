/*
 * Holds one user record decoded from JSON: profile text and images, contact fields, license
 * fields, a time span, and a group of start counters. Every field binds through a snake_case
 * getter and setter pair, with unknown keys skipped, and the accessors are laid out alphabetically
 * rather than in any call order. Integer fields are primitives that read as 0 when absent, and
 * String fields read as null. The class is Serializable, so an instance can be passed whole.
 */
package com.brarolia.mzzj.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UserHead implements Serializable {


    private String content;
    /**
     * end_time and start_time are raw strings; this class does not parse them or check that start
     * comes before end.
     */
    private String end_time;
    /**
     * guarantee_status is text here, as in Trend, so it is compared as a string.
     */
    private String guarantee_status;
    private String head_img;
    /**
     * id and user_id are bound from separate keys; neither is filled from the other.
     */
    private String id;
    private String img_url;
    /**
     * initial_month is an int that defaults to 0 when its key is absent.
     */
    private int initial_month;
    /**
     * is_attention is an int code, as in Trend, rather than a boolean, so a missing key reads as
     * 0.
     */
    private int is_attention;
    private String license_address;
    private String license_code;
    private String license_name;
    private String nickname;
    /**
     * pass_status defaults to 0 when absent, so a missing value and an explicit 0 look the same.
     */
    private int pass_status;
    private String qq;
    private String real_name;
    private String remark_name;
    private String sign;
    /**
     * The four start_ counters are separate ints that each default to 0. No totals or relations
     * between them are computed here, so the total and week attention numbers are not checked
     * against each other.
     */
    private int start_browse_num;
    private int start_new_dynamic_num;
    private String start_time;
    private int start_total_attention_num;
    private int start_week_attention_num;
    /**
     * tel, qq and wx are independent contact strings, each null when its key is missing.
     */
    private String tel;
    /**
     * type is an int that reads as 0 when absent.
     */
    private int type;
    private String user_id;
    private String wx;

    public String getContent() {
        return content;
    }

    public String getEnd_time() {
        return end_time;
    }

    public String getGuarantee_status() {
        return guarantee_status;
    }

    public String getHead_img() {
        return head_img;
    }

    public String getId() {
        return id;
    }

    public String getImg_url() {
        return img_url;
    }

    public int getInitial_month() {
        return initial_month;
    }

    public int getIs_attention() {
        return is_attention;
    }

    public String getLicense_address() {
        return license_address;
    }

    public String getLicense_code() {
        return license_code;
    }

    public String getLicense_name() {
        return license_name;
    }

    public String getNickname() {
        return nickname;
    }

    public int getPass_status() {
        return pass_status;
    }

    public String getQq() {
        return qq;
    }

    public String getReal_name() {
        return real_name;
    }

    public String getRemark_name() {
        return remark_name;
    }

    public String getSign() {
        return sign;
    }

    public int getStart_browse_num() {
        return start_browse_num;
    }

    public int getStart_new_dynamic_num() {
        return start_new_dynamic_num;
    }

    public String getStart_time() {
        return start_time;
    }

    public int getStart_total_attention_num() {
        return start_total_attention_num;
    }

    public int getStart_week_attention_num() {
        return start_week_attention_num;
    }

    public String getTel() {
        return tel;
    }

    public int getType() {
        return type;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getWx() {
        return wx;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public void setGuarantee_status(String guarantee_status) {
        this.guarantee_status = guarantee_status;
    }

    public void setHead_img(String head_img) {
        this.head_img = head_img;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public void setInitial_month(int initial_month) {
        this.initial_month = initial_month;
    }

    public void setIs_attention(int is_attention) {
        this.is_attention = is_attention;
    }

    public void setLicense_address(String license_address) {
        this.license_address = license_address;
    }

    public void setLicense_code(String license_code) {
        this.license_code = license_code;
    }

    public void setLicense_name(String license_name) {
        this.license_name = license_name;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPass_status(int pass_status) {
        this.pass_status = pass_status;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public void setReal_name(String real_name) {
        this.real_name = real_name;
    }

    public void setRemark_name(String remark_name) {
        this.remark_name = remark_name;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setStart_browse_num(int start_browse_num) {
        this.start_browse_num = start_browse_num;
    }

    public void setStart_new_dynamic_num(int start_new_dynamic_num) {
        this.start_new_dynamic_num = start_new_dynamic_num;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public void setStart_total_attention_num(int start_total_attention_num) {
        this.start_total_attention_num = start_total_attention_num;
    }

    public void setStart_week_attention_num(int start_week_attention_num) {
        this.start_week_attention_num = start_week_attention_num;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setWx(String wx) {
        this.wx = wx;
    }
}
