/*
 * Mutable holder for one order line: an infoId, a guigeId, a name, phone, province and address,
 * and the now fields for image, quantity, price, guige and title. Every field is public and also
 * has a getter and setter that read or write it directly with no checks, so both ways of access
 * see the same value.
 */
package com.midenex.mall.model;

import com.example.administrator.sxutils.dao.SXBaseModel;

public class OrderModel extends SXBaseModel {
    /**
     * infoId and nowNum are ints and default to 0, while every other field is a string and
     * defaults to null.
     */
    public int infoId;
    public String guigeId;
    public String name;
    public String phone;
    public String province;
    public String address;
    public String nowImg;
    public int nowNum;
    /**
     * Kept as a string, so any arithmetic must parse it first.
     */
    public String nowPrice;
    public String nowGuige;
    public String nowTitle;

    public String getNowImg() {
        return nowImg;
    }

    public void setNowImg(String nowImg) {
        this.nowImg = nowImg;
    }

    public int getNowNum() {
        return nowNum;
    }

    public void setNowNum(int nowNum) {
        this.nowNum = nowNum;
    }

    public String getNowPrice() {
        return nowPrice;
    }

    public void setNowPrice(String nowPrice) {
        this.nowPrice = nowPrice;
    }

    public String getNowGuige() {
        return nowGuige;
    }

    public void setNowGuige(String nowGuige) {
        this.nowGuige = nowGuige;
    }

    public String getNowTitle() {
        return nowTitle;
    }

    public void setNowTitle(String nowTitle) {
        this.nowTitle = nowTitle;
    }

    public int getInfoId() {
        return infoId;
    }

    public void setInfoId(int infoId) {
        this.infoId = infoId;
    }

    public String getGuigeId() {
        return guigeId;
    }

    public void setGuigeId(String guigeId) {
        this.guigeId = guigeId;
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

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
