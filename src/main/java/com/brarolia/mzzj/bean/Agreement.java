package com.brarolia.mzzj.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * An HTML document (agreement, notice or help article) shown by WebViewActivity2; also a help
 * catalogue entry (id, name) of HelpActivity and an article row (id, title) of its pages.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Agreement {
    private String id;
    private String name;
    private String title;
    private String content;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
