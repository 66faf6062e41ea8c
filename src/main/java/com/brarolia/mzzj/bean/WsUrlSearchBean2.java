package com.brarolia.mzzj.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * An album link the merchant saved on the server (WSXCCopyActivity2, EditLinkActivity): its id,
 * name and URL. Passed to EditLinkActivity as the "bean" extra.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class WsUrlSearchBean2 implements Serializable {
    private String id;
    private String link_name;
    private String url;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLink_name() {
        return link_name;
    }

    public void setLink_name(String link_name) {
        this.link_name = link_name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
