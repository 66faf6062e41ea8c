/*
 * Holds one brand record read by Jackson from JSON, ignoring unknown keys, and renders itself as
 * its brand name when converted to text.
 */
package com.brarolia.mzzj.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Brand implements Serializable {
    private String brand_name;
    private String id;
    private String img_url;
    /**
     * initials and pinyin are stored as given; nothing here derives either one from brand_name.
     */
    private String initials;
    /**
     * A primitive int, so it reads as 0 when the key is absent.
     */
    private int pass_status;
    private String pinyin;
    private String title;

    public String getBrand_name() {
        return brand_name;
    }

    public String getId() {
        return id;
    }

    public String getImg_url() {
        return img_url;
    }

    public String getInitials() {
        return initials;
    }

    public int getPass_status() {
        return pass_status;
    }

    public String getPinyin() {
        return pinyin;
    }

    public String getTitle() {
        return title;
    }

    public void setBrand_name(String brand_name) {
        this.brand_name = brand_name;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public void setInitials(String initials) {
        this.initials = initials;
    }

    public void setPass_status(int pass_status) {
        this.pass_status = pass_status;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returns brand_name itself, so anything that displays objects through toString shows the
     * name; when the name is unset this returns null.
     */
    @Override
    public String toString() {
        return getBrand_name();
    }
}
