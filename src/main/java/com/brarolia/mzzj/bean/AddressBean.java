package com.brarolia.mzzj.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * A delivery address of the signed-in user: recipient name, phone, area ("省 市 区", or "省 区" for
 * the municipalities) and the street detail; is_default is "1" for the user's default address.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AddressBean implements Serializable {
    private String id;
    private String name;
    private String phone;
    private String area;
    private String address;
    private String is_default;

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

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getIs_default() {
        return is_default;
    }

    public void setIs_default(String is_default) {
        this.is_default = is_default;
    }
}
