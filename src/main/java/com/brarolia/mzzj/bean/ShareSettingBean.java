/*
 * Binds a share setting from JSON (an image URL, a link and two integer mode codes) and skips
 * unknown keys.
 */
package com.brarolia.mzzj.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ShareSettingBean implements Serializable {


    private String img_url;
    private String link;
    /**
     * open_type and share_type are primitives that stay 0 when their keys are absent, so a missing
     * code reads the same as an explicit 0.
     */
    private int open_type;
    private int share_type;

    public String getImg_url() {
        return img_url;
    }

    public String getLink() {
        return link;
    }

    public int getOpen_type() {
        return open_type;
    }

    public int getShare_type() {
        return share_type;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setOpen_type(int open_type) {
        this.open_type = open_type;
    }

    public void setShare_type(int share_type) {
        this.share_type = share_type;
    }
}
