package com.brarolia.mzzj.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The answer to publishing or saving a prize draw: the draw's id.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PrizeSucBean {
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
