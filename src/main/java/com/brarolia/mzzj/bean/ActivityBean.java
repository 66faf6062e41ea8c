package com.brarolia.mzzj.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The current promotion shown in a popup on the main screen: its picture and the page it links to.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ActivityBean {
    private String id;
    private String img_url;
    private String link;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
