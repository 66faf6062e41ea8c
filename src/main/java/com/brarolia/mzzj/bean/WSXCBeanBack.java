package com.brarolia.mzzj.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * A good as the album page and the move request write it: {title, imgs, goods_number}.
 * WSXCCopyWebActivity reads the page's picks in this form; WsGoodSettingActivity sends the
 * goods to move in it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class WSXCBeanBack {
    private String title;
    private List<String> imgs;
    private String goods_number;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<String> getImgs() {
        return imgs;
    }

    public void setImgs(List<String> imgs) {
        this.imgs = imgs;
    }

    public String getGoods_number() {
        return goods_number;
    }

    public void setGoods_number(String goods_number) {
        this.goods_number = goods_number;
    }
}
