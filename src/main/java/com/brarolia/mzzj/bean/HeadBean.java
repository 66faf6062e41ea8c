/*
 * Binds the JSON key head_img to the field head; the annotation renames the whole property, so
 * getHead and setHead use that key as well.
 */
package com.brarolia.mzzj.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties( ignoreUnknown = true)
public class HeadBean {

    @JsonProperty("head_img")
    String head;

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

}
