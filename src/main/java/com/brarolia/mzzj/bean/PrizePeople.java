/*
 * Holds one account entry tied to a merchant: an id, merchant_id, an int type, account text and
 * copywriting text. Jackson fills it from JSON and skips unknown keys.
 */
package com.brarolia.mzzj.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PrizePeople implements Serializable {
    private String id;
    private String merchant_id;
    /**
     * A raw int code; an absent key leaves 0.
     */
    private int type;
    private String account;
    private String copywriting;
    /**
     * The accessors are isCheck() and setCheck(), so Jackson names this property check and never
     * fills it from a JSON key spelled isCheck.
     */
    private boolean isCheck;

    public String getAccount() {
        return account;
    }

    public String getCopywriting() {
        return copywriting;
    }

    public String getId() {
        return id;
    }

    public String getMerchant_id() {
        return merchant_id;
    }

    public int getType() {
        return type;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public void setCopywriting(String copywriting) {
        this.copywriting = copywriting;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMerchant_id(String merchant_id) {
        this.merchant_id = merchant_id;
    }

    public void setType(int type) {
        this.type = type;
    }
}
