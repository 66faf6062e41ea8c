package com.brarolia.mzzj.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * One of a merchant's post categories (分类). Serializable: the category screens pass it in the
 * Intent extra "fenlei".
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FenLei implements Serializable {
    private String id;
    private String user_id;
    private String class_name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getClass_name() {
        return class_name;
    }

    public void setClass_name(String class_name) {
        this.class_name = class_name;
    }
}
