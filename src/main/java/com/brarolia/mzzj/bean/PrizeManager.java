/*
 * Holds one record that ties a won prize to a task, a user and a merchant, filled by Jackson from
 * JSON through the snake_case setters. It also carries each side's contact fields, delivery
 * details and a set of time strings. Every field is a String except exchange_prize_status and
 * prize_grade, so counts and times stay as text for the caller to parse. The accessors only store
 * and return, so the merchant_ and user_ groups are never reconciled with each other or with the
 * id fields.
 */
package com.brarolia.mzzj.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Unknown JSON keys are skipped. An absent key leaves its String null and the two int fields at 0,
 * so a 0 in exchange_prize_status cannot be told apart from a missing value.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PrizeManager implements Serializable {
    //基础信息部分
    private String id;
    private String task_id;
    private String user_id;
    private String merchant_id;
    private String merchant_nickname;
    private String user_nickname;
    /**
     * exchange_prize_time, create_time, sign_time, send_time, draw_time and invalid_time are
     * stored as the text received. This class neither parses nor orders them, so a caller checking
     * expiry against invalid_time must parse it first.
     */
    private String exchange_prize_time;
    /**
     * A raw int status code that this class maps to no meaning and never ties to
     * exchange_prize_time.
     */
    private int exchange_prize_status;
    private String create_time;
    /**
     * An id separate from id and task_id; all three are opaque Strings.
     */
    private String lottery_awards_id;
    private String prize_name;
    private String cover_img;
    /**
     * A String here, unlike the int type in Prize, so compare it as text, not as a number.
     */
    private String type;
    /**
     * Kept as an int, matching PrizeBean and PrizeHit.
     */
    private int prize_grade;
    private String sign_time;

    //联系方式部分
    private String address;
    /**
     * Text, so no numeric limit or parsing applies to it.
     */
    private String order_number;
    /**
     * merchant_head_img through user_qq form two parallel groups, one per side, with the same four
     * kinds of field. Each field is set on its own and may be null when the JSON omits it.
     */
    private String merchant_head_img;
    private String merchant_tel;
    private String merchant_wx;
    private String merchant_qq;
    private String user_head_img;
    private String user_tel;
    private String user_wx;
    private String user_qq;

    //发货方式
    private String delivery_type;
    /**
     * Not tied to delivery_type by this class; either may be set without the other.
     */
    private String delivery_no;

    private String remarks;
    /**
     * prize_number and task_number are Strings here although Prize keeps prize_number as an int,
     * so code moving a value between the two must convert it.
     */
    private String prize_number;
    private String task_number;
    private String send_time;
    private String draw_time;
    /**
     * Held as text beside invalid_time, with no check of one against the other.
     */
    private String code;
    private String invalid_time;

    /**
     * Separate from remarks; each has its own accessor pair, and neither falls back to the other
     * when null.
     */
    private String deliver_remarks;

    public String getAddress() {
        return address;
    }

    public String getCode() {
        return code;
    }

    public String getCover_img() {
        return cover_img;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getDeliver_remarks() {
        return deliver_remarks;
    }

    public String getDelivery_no() {
        return delivery_no;
    }

    public String getDelivery_type() {
        return delivery_type;
    }

    public String getDraw_time() {
        return draw_time;
    }

    public int getExchange_prize_status() {
        return exchange_prize_status;
    }

    public String getExchange_prize_time() {
        return exchange_prize_time;
    }

    public String getId() {
        return id;
    }

    public String getInvalid_time() {
        return invalid_time;
    }

    public String getLottery_awards_id() {
        return lottery_awards_id;
    }

    public String getMerchant_head_img() {
        return merchant_head_img;
    }

    public String getMerchant_id() {
        return merchant_id;
    }

    public String getMerchant_nickname() {
        return merchant_nickname;
    }

    public String getMerchant_qq() {
        return merchant_qq;
    }

    public String getMerchant_tel() {
        return merchant_tel;
    }

    public String getMerchant_wx() {
        return merchant_wx;
    }

    public String getOrder_number() {
        return order_number;
    }

    public int getPrize_grade() {
        return prize_grade;
    }

    public String getPrize_name() {
        return prize_name;
    }

    public String getPrize_number() {
        return prize_number;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getSend_time() {
        return send_time;
    }

    public String getSign_time() {
        return sign_time;
    }

    public String getTask_id() {
        return task_id;
    }

    public String getTask_number() {
        return task_number;
    }

    public String getType() {
        return type;
    }

    public String getUser_head_img() {
        return user_head_img;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getUser_nickname() {
        return user_nickname;
    }

    public String getUser_qq() {
        return user_qq;
    }

    public String getUser_tel() {
        return user_tel;
    }

    public String getUser_wx() {
        return user_wx;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCover_img(String cover_img) {
        this.cover_img = cover_img;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setDeliver_remarks(String deliver_remarks) {
        this.deliver_remarks = deliver_remarks;
    }

    public void setDelivery_no(String delivery_no) {
        this.delivery_no = delivery_no;
    }

    public void setDelivery_type(String delivery_type) {
        this.delivery_type = delivery_type;
    }

    public void setDraw_time(String draw_time) {
        this.draw_time = draw_time;
    }

    public void setExchange_prize_status(int exchange_prize_status) {
        this.exchange_prize_status = exchange_prize_status;
    }

    public void setExchange_prize_time(String exchange_prize_time) {
        this.exchange_prize_time = exchange_prize_time;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setInvalid_time(String invalid_time) {
        this.invalid_time = invalid_time;
    }

    public void setLottery_awards_id(String lottery_awards_id) {
        this.lottery_awards_id = lottery_awards_id;
    }

    public void setMerchant_head_img(String merchant_head_img) {
        this.merchant_head_img = merchant_head_img;
    }

    public void setMerchant_id(String merchant_id) {
        this.merchant_id = merchant_id;
    }

    public void setMerchant_nickname(String merchant_nickname) {
        this.merchant_nickname = merchant_nickname;
    }

    public void setMerchant_qq(String merchant_qq) {
        this.merchant_qq = merchant_qq;
    }

    public void setMerchant_tel(String merchant_tel) {
        this.merchant_tel = merchant_tel;
    }

    public void setMerchant_wx(String merchant_wx) {
        this.merchant_wx = merchant_wx;
    }

    public void setOrder_number(String order_number) {
        this.order_number = order_number;
    }

    public void setPrize_grade(int prize_grade) {
        this.prize_grade = prize_grade;
    }

    public void setPrize_name(String prize_name) {
        this.prize_name = prize_name;
    }

    public void setPrize_number(String prize_number) {
        this.prize_number = prize_number;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setSend_time(String send_time) {
        this.send_time = send_time;
    }

    public void setSign_time(String sign_time) {
        this.sign_time = sign_time;
    }

    public void setTask_id(String task_id) {
        this.task_id = task_id;
    }

    public void setTask_number(String task_number) {
        this.task_number = task_number;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUser_head_img(String user_head_img) {
        this.user_head_img = user_head_img;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setUser_nickname(String user_nickname) {
        this.user_nickname = user_nickname;
    }

    public void setUser_qq(String user_qq) {
        this.user_qq = user_qq;
    }

    public void setUser_tel(String user_tel) {
        this.user_tel = user_tel;
    }

    public void setUser_wx(String user_wx) {
        this.user_wx = user_wx;
    }
}
