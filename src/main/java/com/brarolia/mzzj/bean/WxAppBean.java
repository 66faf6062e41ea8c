/*
 * Jackson fills the three String fields from keys spelled exactly as the getter-derived names,
 * such as app_secrete and original_id; undeclared keys are skipped, and missing ones stay null.
 */
package com.brarolia.mzzj.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The WeChat mini-program the app links to.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class WxAppBean {
    private String app_id;
    private String app_secrete;
    private String original_id;

    public String getApp_id() {
        return app_id;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public String getApp_secrete() {
        return app_secrete;
    }

    public void setApp_secrete(String app_secrete) {
        this.app_secrete = app_secrete;
    }

    public String getOriginal_id() {
        return original_id;
    }

    public void setOriginal_id(String original_id) {
        this.original_id = original_id;
    }
}
