/*
 * Jackson fills the four String fields from the benefit JSON through the setters; undeclared keys
 * are skipped, and absent ones leave their field null.
 */
package com.brarolia.mzzj.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A membership benefit (会员权益): its name, icon and description (HTML).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class VipQuanYi {
    private String id;
    private String name;
    private String img_url;
    /**
     * Stored as received, markup and all; nothing here strips or renders it.
     */
    private String details;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }
}
