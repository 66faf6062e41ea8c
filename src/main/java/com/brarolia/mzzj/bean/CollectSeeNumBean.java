/*
 * Holds two counters, browse_count and favorites_count, read by Jackson from JSON with unknown
 * keys skipped; it is Serializable.
 */
package com.brarolia.mzzj.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CollectSeeNumBean implements Serializable {
    /**
     * Both counts are strings, and each is null when its key is absent.
     */
    private String browse_count;
    private String favorites_count;

    public String getBrowse_count() {
        return browse_count;
    }

    public String getFavorites_count() {
        return favorites_count;
    }

    public void setBrowse_count(String browse_count) {
        this.browse_count = browse_count;
    }

    public void setFavorites_count(String favorites_count) {
        this.favorites_count = favorites_count;
    }
}
