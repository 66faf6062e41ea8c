/*
 * Holds one record of string fields that Jackson fills from JSON, with a plain getter and setter
 * for each field and no other logic. Jackson takes each property name from the accessor, so
 * getAdmin_id and setAdmin_id bind the key "admin_id", and the snake_case accessor names are what
 * keep the JSON keys matching. The class is Serializable, and it declares no serialVersionUID, so
 * the JVM computes one from the class shape; adding or removing a field makes earlier serialized
 * copies unreadable.
 */
package com.brarolia.mzzj.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Keys in the incoming JSON that match no field below are skipped instead of failing the whole
 * read; a key that is absent leaves its field null.
 */
@JsonIgnoreProperties( ignoreUnknown = true)
public class DkUserInfo  implements Serializable {

    /**
     * Every field is a String, including those whose names suggest numbers, times or statuses, so
     * callers must parse or compare them as text; under Jackson's default coercion, a JSON number
     * sent for one of these keys is stored as its text.
     */
    private String admin_id;
    private String class_id;
    private String content;
    /**
     * create_time, start_time and end_time are kept exactly as received; nothing here parses or
     * orders them.
     */
    private String create_time;
    private String end_time;
    private String group_id;
    /**
     * guarantee_price is text too, so arithmetic on it needs an explicit parse and a null check
     * first.
     */
    private String guarantee_price;
    private String guarantee_status;
    private String head_img;
    /**
     * id and user_id are separate keys with separate accessors, and nothing here links or checks
     * one against the other.
     */
    private String id;
    private String img_url;
    private String nickname;
    private String photo_code;
    private String photo_link;
    private String qq;
    private String sell_service_id;
    private String service_content;
    private String show_status;
    private String sign;
    private String start_time;
    private String status;
    private String tel;
    private String user_id;
    private String vip_grade_id;
    private String wx;

    /**
     * Getters return the stored reference unchanged, with no defaulting, so any of them may return
     * null.
     */
    public String getAdmin_id() {
        return admin_id;
    }

    public String getClass_id() {
        return class_id;
    }

    public String getContent() {
        return content;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public String getGroup_id() {
        return group_id;
    }

    public String getGuarantee_price() {
        return guarantee_price;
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

    public String getNickname() {
        return nickname;
    }

    public String getPhoto_code() {
        return photo_code;
    }

    public String getPhoto_link() {
        return photo_link;
    }

    public String getQq() {
        return qq;
    }

    public String getSell_service_id() {
        return sell_service_id;
    }

    public String getService_content() {
        return service_content;
    }

    public String getShow_status() {
        return show_status;
    }

    public String getSign() {
        return sign;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getStatus() {
        return status;
    }

    public String getTel() {
        return tel;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getVip_grade_id() {
        return vip_grade_id;
    }

    public String getWx() {
        return wx;
    }

    /**
     * Setters store the argument unchecked, null or empty included; Jackson finds them by name
     * while deserializing, so renaming one changes the JSON key it binds.
     */
    public void setAdmin_id(String admin_id) {
        this.admin_id = admin_id;
    }

    public void setClass_id(String class_id) {
        this.class_id = class_id;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public void setGuarantee_price(String guarantee_price) {
        this.guarantee_price = guarantee_price;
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

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPhoto_code(String photo_code) {
        this.photo_code = photo_code;
    }

    public void setPhoto_link(String photo_link) {
        this.photo_link = photo_link;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public void setSell_service_id(String sell_service_id) {
        this.sell_service_id = sell_service_id;
    }

    public void setService_content(String service_content) {
        this.service_content = service_content;
    }

    public void setShow_status(String show_status) {
        this.show_status = show_status;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setVip_grade_id(String vip_grade_id) {
        this.vip_grade_id = vip_grade_id;
    }

    public void setWx(String wx) {
        this.wx = wx;
    }
}
