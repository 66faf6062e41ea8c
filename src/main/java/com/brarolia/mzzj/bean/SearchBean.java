package com.brarolia.mzzj.bean;

/**
 * A search keyword kept in the local history (SearchHistoryManager), with the time it was last
 * searched (epoch milliseconds).
 */
public class SearchBean {
    private String keywords;
    private long time;

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
