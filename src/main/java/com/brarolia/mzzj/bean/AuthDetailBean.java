/*
 * Holds one authentication detail record, filled by Jackson from a JSON object whose keys match
 * the snake_case property names; keys not declared here are skipped instead of failing the read.
 * The fields are private, so Jackson finds each property through its getter and setter: renaming
 * an accessor changes the JSON key, while renaming only a field does not. The class implements
 * Serializable, so any field added must be serializable too.
 */
package com.brarolia.mzzj.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AuthDetailBean implements Serializable {
    /**
     * Identifiers, dates and image references are all kept as the raw strings from JSON; nothing
     * here parses or checks them.
     */
    private String id;
    private String identity_expire_end_date;
    private String identity_expire_start_date;
    private String identity_id;
    private String identity_img_contrary;
    private String identity_img_front;
    private String license_address;
    private String license_code;
    private String license_expire_date;
    private String license_img;
    private String license_name;
    private String license_type;
    private String merchant_id;
    /**
     * A primitive int, so a missing key leaves it at 0, and a 0 from the server cannot be told
     * apart from an absent value.
     */
    private int pass_status;
    private String real_name;
    /**
     * Also a primitive int, with the same default of 0 when absent.
     */
    private int type;
    /**
     * Its accessors sit at the top of the class, but Jackson maps by name, so the key is still
     * group_id.
     */
    private String group_id;

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    /**
     * Getters return the stored value with no default applied, so an unset String property comes
     * back as null.
     */
    public String getId() {
        return id;
    }

    public String getIdentity_expire_end_date() {
        return identity_expire_end_date;
    }

    public String getIdentity_expire_start_date() {
        return identity_expire_start_date;
    }

    public String getIdentity_id() {
        return identity_id;
    }

    public String getIdentity_img_contrary() {
        return identity_img_contrary;
    }

    public String getIdentity_img_front() {
        return identity_img_front;
    }

    public String getLicense_address() {
        return license_address;
    }

    public String getLicense_code() {
        return license_code;
    }

    public String getLicense_expire_date() {
        return license_expire_date;
    }

    public String getLicense_img() {
        return license_img;
    }

    public String getLicense_name() {
        return license_name;
    }

    public String getLicense_type() {
        return license_type;
    }

    public String getMerchant_id() {
        return merchant_id;
    }

    public int getPass_status() {
        return pass_status;
    }

    public String getReal_name() {
        return real_name;
    }

    public int getType() {
        return type;
    }

    /**
     * Setters store the argument as given, null included; Jackson calls them with each matching
     * JSON value.
     */
    public void setId(String id) {
        this.id = id;
    }

    public void setIdentity_expire_end_date(String identity_expire_end_date) {
        this.identity_expire_end_date = identity_expire_end_date;
    }

    public void setIdentity_expire_start_date(String identity_expire_start_date) {
        this.identity_expire_start_date = identity_expire_start_date;
    }

    public void setIdentity_id(String identity_id) {
        this.identity_id = identity_id;
    }

    public void setIdentity_img_contrary(String identity_img_contrary) {
        this.identity_img_contrary = identity_img_contrary;
    }

    public void setIdentity_img_front(String identity_img_front) {
        this.identity_img_front = identity_img_front;
    }

    public void setLicense_address(String license_address) {
        this.license_address = license_address;
    }

    public void setLicense_code(String license_code) {
        this.license_code = license_code;
    }

    public void setLicense_expire_date(String license_expire_date) {
        this.license_expire_date = license_expire_date;
    }

    public void setLicense_img(String license_img) {
        this.license_img = license_img;
    }

    public void setLicense_name(String license_name) {
        this.license_name = license_name;
    }

    public void setLicense_type(String license_type) {
        this.license_type = license_type;
    }

    public void setMerchant_id(String merchant_id) {
        this.merchant_id = merchant_id;
    }

    public void setPass_status(int pass_status) {
        this.pass_status = pass_status;
    }

    public void setReal_name(String real_name) {
        this.real_name = real_name;
    }

    public void setType(int type) {
        this.type = type;
    }
}
