/*
 * Decodes one JSON object through Jackson into three string fields and eight int fields, each with
 * a getter and setter and no further logic. The ints default to 0 when their key is missing, so
 * callers cannot tell an absent value from an explicit 0. The class is Serializable without a
 * serialVersionUID, so a field change alters the JVM-computed version and makes older serialized
 * copies unreadable.
 */
package com.brarolia.mzzj.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties( ignoreUnknown = true)
public class MessageBean implements Serializable {

    /**
     * The three brand fields are strings, so under Jackson's default coercion a numeric id sent as
     * a JSON number is kept as its text.
     */
    private String brand_auth_id;
    private String brand_id;
    private String brand_qualification_type_id;

    private int qualification_auth;//后台叫  个人认证
    private int subject_auth;//后台叫  企业认证

    /**
     * Each remind_ int is bound on its own; this class does not derive a remind_ value from the
     * matching auth field, so remind_subject_auth and subject_auth can hold different numbers.
     */
    private int remind_data_edit;
    private int remind_guarantee;
    private int remind_qualification_auth;//后台叫  个人认证
    private int remind_service;
    private int remind_subject_auth;//后台叫    企业认证
    /**
     * type is an int with no constants or checks here, so any integer the server sends is stored
     * as is.
     */
    private int type;

    public String getBrand_auth_id() {
        return brand_auth_id;
    }

    public String getBrand_id() {
        return brand_id;
    }

    public String getBrand_qualification_type_id() {
        return brand_qualification_type_id;
    }

    public int getQualification_auth() {
        return qualification_auth;
    }

    public int getRemind_data_edit() {
        return remind_data_edit;
    }

    public int getRemind_guarantee() {
        return remind_guarantee;
    }

    public int getRemind_qualification_auth() {
        return remind_qualification_auth;
    }

    public int getRemind_service() {
        return remind_service;
    }

    public int getRemind_subject_auth() {
        return remind_subject_auth;
    }

    public int getSubject_auth() {
        return subject_auth;
    }

    public int getType() {
        return type;
    }

    public void setBrand_auth_id(String brand_auth_id) {
        this.brand_auth_id = brand_auth_id;
    }

    public void setBrand_id(String brand_id) {
        this.brand_id = brand_id;
    }

    public void setBrand_qualification_type_id(String brand_qualification_type_id) {
        this.brand_qualification_type_id = brand_qualification_type_id;
    }

    public void setQualification_auth(int qualification_auth) {
        this.qualification_auth = qualification_auth;
    }

    public void setRemind_data_edit(int remind_data_edit) {
        this.remind_data_edit = remind_data_edit;
    }

    public void setRemind_guarantee(int remind_guarantee) {
        this.remind_guarantee = remind_guarantee;
    }

    public void setRemind_qualification_auth(int remind_qualification_auth) {
        this.remind_qualification_auth = remind_qualification_auth;
    }

    public void setRemind_service(int remind_service) {
        this.remind_service = remind_service;
    }

    public void setRemind_subject_auth(int remind_subject_auth) {
        this.remind_subject_auth = remind_subject_auth;
    }

    public void setSubject_auth(int subject_auth) {
        this.subject_auth = subject_auth;
    }

    public void setType(int type) {
        this.type = type;
    }
}
