/*
 * Holds six int counters read from JSON: draw, refresh and release numbers, each in an overall
 * form and a month_ form. No arithmetic happens here, so a month value is never derived from or
 * checked against its overall counterpart. An absent key leaves 0, and unknown keys are skipped.
 */
package com.brarolia.mzzj.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PublishAndRefreshBean implements Serializable{
    /**
     * Pairs with month_draw_number, just as refresh_number pairs with month_refresh_number and
     * release_number with month_release_number.
     */
    private int draw_number;
    private int month_draw_number;
    private int month_refresh_number;
    private int month_release_number;
    private int refresh_number;
    private int release_number;

    public int getDraw_number() {
        return draw_number;
    }

    public int getMonth_draw_number() {
        return month_draw_number;
    }

    public int getMonth_refresh_number() {
        return month_refresh_number;
    }

    public int getMonth_release_number() {
        return month_release_number;
    }

    public int getRefresh_number() {
        return refresh_number;
    }

    public int getRelease_number() {
        return release_number;
    }

    public void setDraw_number(int draw_number) {
        this.draw_number = draw_number;
    }

    public void setMonth_draw_number(int month_draw_number) {
        this.month_draw_number = month_draw_number;
    }

    public void setMonth_refresh_number(int month_refresh_number) {
        this.month_refresh_number = month_refresh_number;
    }

    public void setMonth_release_number(int month_release_number) {
        this.month_release_number = month_release_number;
    }

    public void setRefresh_number(int refresh_number) {
        this.refresh_number = refresh_number;
    }

    public void setRelease_number(int release_number) {
        this.release_number = release_number;
    }
}
