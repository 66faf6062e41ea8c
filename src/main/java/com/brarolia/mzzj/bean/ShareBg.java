/*
 * Holds one share-background record decoded from JSON, with every field kept as a raw String. The
 * getters and setters have names that give the snake_case JSON keys. Unknown keys are skipped, and
 * the class is Serializable, so an instance can be stored or passed whole.
 */
package com.brarolia.mzzj.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ShareBg implements Serializable {


    private String id;
    private String platform;
    private String img_url;
    /**
     * status is text, not a number, so comparisons against it must be string comparisons; it is
     * null when the key is absent.
     */
    private String status;
    private String admin_id;
    /**
     * The creation time is stored exactly as received; no date parsing happens in this class.
     */
    private String create_time;
    private String share_name;
    private String group_id;
    private String reg_source;

    public String getId() {
        return id;
    }

    public String getPlatform() {
        return platform;
    }

    public String getImg_url() {
        return img_url;
    }

    public String getStatus() {
        return status;
    }

    public String getAdmin_id() {
        return admin_id;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getShare_name() {
        return share_name;
    }

    public String getGroup_id() {
        return group_id;
    }

    public String getReg_source() {
        return reg_source;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setAdmin_id(String admin_id) {
        this.admin_id = admin_id;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setShare_name(String share_name) {
        this.share_name = share_name;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public void setReg_source(String reg_source) {
        this.reg_source = reg_source;
    }
}
