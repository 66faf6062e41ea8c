/*
 * Holds the display settings for a banner as six strings read by Jackson from JSON, ignoring
 * unknown keys; it is Serializable.
 */
package com.brarolia.mzzj.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BannerSettingBean implements Serializable {
    /**
     * Even values that read like numbers, such as angle, width and width_height_scale, are
     * strings, so callers must parse them and handle null when a key is missing.
     */
    private String angle;
    private String id;
    private String position;
    private String style;
    private String width;
    private String width_height_scale;

    /**
     * Getters return null for any key absent from the JSON.
     */
    public String getAngle() {
        return angle;
    }

    public String getId() {
        return id;
    }

    public String getPosition() {
        return position;
    }

    public String getStyle() {
        return style;
    }

    public String getWidth() {
        return width;
    }

    public String getWidth_height_scale() {
        return width_height_scale;
    }

    public void setAngle(String angle) {
        this.angle = angle;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public void setWidth_height_scale(String width_height_scale) {
        this.width_height_scale = width_height_scale;
    }
}
