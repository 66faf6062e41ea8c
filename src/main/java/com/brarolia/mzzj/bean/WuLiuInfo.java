package com.brarolia.mzzj.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One step of a shipped prize's logistics: what happened (context) and when (time,
 * "yyyy-MM-dd HH:mm:ss").
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class WuLiuInfo {
    private String context;
    private String time;

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
