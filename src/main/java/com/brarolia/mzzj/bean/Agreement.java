package com.brarolia.mzzj.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * An HTML document (agreement, notice or help article) shown by WebViewActivity2.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Agreement {
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
