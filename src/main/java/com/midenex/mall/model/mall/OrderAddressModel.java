/*
 * Holds the chosen delivery address for an order: street address, record id, contact name, phone
 * and province. It has only setters, and nothing in this class reads the fields back.
 */
package com.midenex.mall.model.mall;

import com.example.administrator.sxutils.dao.SXBaseModel;

/**
 * 收货地址: the address part of the order handed to the order page.
 */
public class OrderAddressModel extends SXBaseModel {

    private String address;
    private int infoId;
    private String name;
    private String phone;
    private String province;

    public void setAddress(String address) {
        this.address = address;
    }

    public void setInfoId(int infoId) {
        this.infoId = infoId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setProvince(String province) {
        this.province = province;
    }
}
