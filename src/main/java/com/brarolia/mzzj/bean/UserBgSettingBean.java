/*
 * Binds a background image URL and an integer style from JSON, skipping unknown keys.
 */
package com.brarolia.mzzj.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UserBgSettingBean implements Serializable {



    private String bg_img_url;
    /**
     * style is an int, so a missing key reads as style 0.
     */
    private int style;

    public String getBg_img_url() {
        return bg_img_url;
    }

    public int getStyle() {
        return style;
    }

    public void setBg_img_url(String bg_img_url) {
        this.bg_img_url = bg_img_url;
    }

    public void setStyle(int style) {
        this.style = style;
    }
}
