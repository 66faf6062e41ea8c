/*
 * Binds a market name, a content text and a guarantee status from JSON as Strings, skipping
 * unknown keys.
 */
package com.brarolia.mzzj.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ShopSettingBean implements Serializable {



    private String market_name;
    private String content;
    /**
     * guarantee_status is kept as text, matching Trend and UserHead, so any check on it compares
     * strings; it is null when absent.
     */
    private String guarantee_status;

    public String getContent() {
        return content;
    }

    public String getGuarantee_status() {
        return guarantee_status;
    }

    public String getMarket_name() {
        return market_name;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setGuarantee_status(String guarantee_status) {
        this.guarantee_status = guarantee_status;
    }

    public void setMarket_name(String market_name) {
        this.market_name = market_name;
    }
}
