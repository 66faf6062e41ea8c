/*
 * Holds one support entry decoded from JSON: an id, a title, details and an image, plus a second
 * name, content and image under service_ keys. Every field is a String set through snake_case
 * accessors, and unknown keys are skipped.
 */
package com.brarolia.mzzj.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SupportBean implements Serializable {

    private String details;
    private String id;
    /**
     * img_url and service_img_url are separate fields that each bind only from their own key, so
     * one never fills in for the other when missing.
     */
    private String img_url;
    private String service_content;
    private String service_img_url;
    private String service_name;
    private String title;

    public String getDetails() {
        return details;
    }

    public String getId() {
        return id;
    }

    public String getImg_url() {
        return img_url;
    }

    public String getService_content() {
        return service_content;
    }

    public String getService_img_url() {
        return service_img_url;
    }

    public String getService_name() {
        return service_name;
    }

    public String getTitle() {
        return title;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public void setService_content(String service_content) {
        this.service_content = service_content;
    }

    public void setService_img_url(String service_img_url) {
        this.service_img_url = service_img_url;
    }

    public void setService_name(String service_name) {
        this.service_name = service_name;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
