package com.brarolia.mzzj.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A saved category's id: the answer to adding or renaming one, and an entry of the order the
 * category screen uploads ([{"id": ...}, ...]).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FenLeiAddSucBean {
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
