/*
 * Carries three integer counts, for today, yesterday and the total, decoded from JSON with unknown
 * keys skipped.
 */
package com.brarolia.mzzj.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ShopManagerBean implements Serializable {



    /**
     * Each count is an int that defaults to 0 when its key is missing, so a missing count and a
     * real zero look alike.
     */
    private int today_count;
    private int total_count;
    private int yesterday_count;

    public int getToday_count() {
        return today_count;
    }

    public int getTotal_count() {
        return total_count;
    }

    public int getYesterday_count() {
        return yesterday_count;
    }

    public void setToday_count(int today_count) {
        this.today_count = today_count;
    }

    public void setTotal_count(int total_count) {
        this.total_count = total_count;
    }

    public void setYesterday_count(int yesterday_count) {
        this.yesterday_count = yesterday_count;
    }
}
