/*
 * Holds an order's line items as a list of ShopListBean, each holding an image, quantity, price,
 * spec text, title and two ids. The list sits behind a plain getter and setter, kept by reference.
 * Each bean is Serializable, so single entries can be written out on their own.
 */
package com.midenex.mall.model.mall;

import com.example.administrator.sxutils.dao.SXBaseModel;

import java.io.Serializable;
import java.util.List;

public class OrderModel extends SXBaseModel {


    private List<ShopListBean> shopList;

    public List<ShopListBean> getShopList() {
        return shopList;
    }

    public void setShopList(List<ShopListBean> shopList) {
        this.shopList = shopList;
    }

    /**
     * Serializable, and every field is a primitive or a String, so an entry serializes without
     * further setup.
     */
    public static class ShopListBean implements Serializable {

        private String nowImg;
        private int nowNum;
        /**
         * Numeric price held as a float; nowPriceStr below is set separately, and neither setter
         * updates the other.
         */
        private float nowPrice;
        private String nowGuige;
        private String nowTitle;
        /**
         * infoId is an int while guigeId is a String, so the two ids are set through different
         * types.
         */
        private int infoId;
        private String nowPriceStr;
        private String guigeId;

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

        public float getNowPrice() {
            return nowPrice;
        }

        public void setNowPrice(float nowPrice) {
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

        public String getNowPriceStr() {
            return nowPriceStr;
        }

        public void setNowPriceStr(String nowPriceStr) {
            this.nowPriceStr = nowPriceStr;
        }

        public String getGuigeId() {
            return guigeId;
        }

        public void setGuigeId(String guigeId) {
            this.guigeId = guigeId;
        }
    }
}
