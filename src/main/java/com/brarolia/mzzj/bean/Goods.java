/*
 * Binds a JSON item with four string keys through Jackson, plus a boolean that the JSON need not
 * supply and that is toggled through isSelect and setSelect.
 */
package com.brarolia.mzzj.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties( ignoreUnknown = true)
public class Goods {
    private String alias_name;
    private String class_name;
    private String id;
    private String img_url;
   /**
    * Jackson names this property from its accessors, isSelect() and setSelect(), so it reads and
    * writes the key "select", not "isSelect"; when no such key is present it stays false.
    */
   private boolean isSelect;

    public String getAlias_name() {
        return alias_name;
    }

    public String getClass_name() {
        return class_name;
    }

    public String getId() {
        return id;
    }

    public String getImg_url() {
        return img_url;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setAlias_name(String alias_name) {
        this.alias_name = alias_name;
    }

    public void setClass_name(String class_name) {
        this.class_name = class_name;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}
