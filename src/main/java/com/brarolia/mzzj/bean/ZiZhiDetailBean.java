/*
 * Jackson fills each field from the key of the same spelling and ignores the rest. Implementing
 * Serializable lets the whole record travel in a Bundle or Intent extra, so every field type added
 * here has to be serializable too, as String and int are.
 */
package com.brarolia.mzzj.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * One brand qualification submission as AddBrandActivity reviews it: the type (id and title),
 * the brand (id and name), the purchase channel, remarks, the material pictures joined with "|",
 * and pass_status (0 pending, 1 rejected, 2 passed).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ZiZhiDetailBean implements Serializable {
    private String id;
    /**
     * Refers to the qualification type whose title sits beside it; the two arrive together and
     * nothing here checks that they match.
     */
    private String brand_qualification_type_id;
    private String title;
    private String brand_id;
    private String brand_name;
    private String channel;
    private String remarks;
    /**
     * One string for all pictures, for example a.jpg|b.jpg. Splitting it needs the escaped pattern
     * "\\|", because a bare "|" passed to String.split is a regex alternation of empty patterns
     * and would split between every character.
     */
    private String qualification_img;
    /**
     * An int that defaults to 0, so a response without pass_status reads as pending.
     */
    private int pass_status;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBrand_qualification_type_id() {
        return brand_qualification_type_id;
    }

    public void setBrand_qualification_type_id(String brand_qualification_type_id) {
        this.brand_qualification_type_id = brand_qualification_type_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBrand_id() {
        return brand_id;
    }

    public void setBrand_id(String brand_id) {
        this.brand_id = brand_id;
    }

    public String getBrand_name() {
        return brand_name;
    }

    public void setBrand_name(String brand_name) {
        this.brand_name = brand_name;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getQualification_img() {
        return qualification_img;
    }

    public void setQualification_img(String qualification_img) {
        this.qualification_img = qualification_img;
    }

    public int getPass_status() {
        return pass_status;
    }

    public void setPass_status(int pass_status) {
        this.pass_status = pass_status;
    }
}
