/*
 * Holds one carousel entry read by Jackson from JSON, matching keys to the snake_case accessor
 * names and skipping unknown keys. It does not implement Serializable, so it cannot go through
 * Java serialization.
 */
package com.brarolia.mzzj.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BannerBean {
    /**
     * Time values stay as raw strings; no parsing or ordering of start and end happens here.
     */
    private String add_time;
    /**
     * carousel_type, status and url_type are primitive ints that stay 0 when their key is missing.
     */
    private int carousel_type;
    private String chaos_class_id;
    private String end_time;
    private String goods_class_id;
    private String id;
    private String img_url;
    /**
     * price and total are strings, so any arithmetic on them needs parsing by the caller.
     */
    private String price;
    private String start_time;
    private int status;
    private String total;
    /**
     * url_id is kept as a string next to the int url_type; nothing here checks that the two agree.
     */
    private String url_id;
    private int url_type;
    private String user_id;

    /**
     * Accessors only get and set; no value is derived or validated.
     */
    public String getAdd_time() {
        return add_time;
    }

    public int getCarousel_type() {
        return carousel_type;
    }

    public String getChaos_class_id() {
        return chaos_class_id;
    }

    public String getEnd_time() {
        return end_time;
    }

    public String getGoods_class_id() {
        return goods_class_id;
    }

    public String getId() {
        return id;
    }

    public String getImg_url() {
        return img_url;
    }

    public String getPrice() {
        return price;
    }

    public String getStart_time() {
        return start_time;
    }

    public int getStatus() {
        return status;
    }

    public String getTotal() {
        return total;
    }

    public String getUrl_id() {
        return url_id;
    }

    public int getUrl_type() {
        return url_type;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public void setCarousel_type(int carousel_type) {
        this.carousel_type = carousel_type;
    }

    public void setChaos_class_id(String chaos_class_id) {
        this.chaos_class_id = chaos_class_id;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public void setGoods_class_id(String goods_class_id) {
        this.goods_class_id = goods_class_id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public void setUrl_id(String url_id) {
        this.url_id = url_id;
    }

    public void setUrl_type(int url_type) {
        this.url_type = url_type;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
