package com.brarolia.mzzj.bean;

/**
 * An album URL typed on WSXCCopyActivity, kept in the local history (HistoryDbManager): the URL,
 * the shop name the page reported (empty until then) and when it was last opened.
 */
public class WsUrlSearchBean {
    private String url;
    private String name;
    private long time;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
