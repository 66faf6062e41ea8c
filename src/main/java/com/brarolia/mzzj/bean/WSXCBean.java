package com.brarolia.mzzj.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * A good picked on an album page for a move: its pictures, text, cover (the first picture) and
 * goods number. The album screens hand a list of them to WsGoodSettingActivity through
 * AMTApplication; WSXCCopyWebActivity2's page sends them as JSON with these keys.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class WSXCBean {
    private List<String> photo;
    private String content;
    private String cover_img;
    private String goods_id;

    public List<String> getPhoto() {
        return photo;
    }

    public void setPhoto(List<String> photo) {
        this.photo = photo;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCover_img() {
        return cover_img;
    }

    public void setCover_img(String cover_img) {
        this.cover_img = cover_img;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }
}
