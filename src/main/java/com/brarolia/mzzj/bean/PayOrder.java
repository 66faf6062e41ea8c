package com.brarolia.mzzj.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * An order made by PayDialog: what is bought (kind, the dialog's pay type), the amount in yuan
 * and its status ({@link #PAID} once paid).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PayOrder {
    public static final int PAID = 1;

    private String id;
    private String kind;
    private String amount;
    private int status;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
