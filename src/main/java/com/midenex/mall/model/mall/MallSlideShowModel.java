/*
 * Product detail data: the product id and titles, price with its unit, a limit-buy flag and price,
 * the seller phone, the share link, picture and description, and three lists of large pictures,
 * service promise lines and related product cards. Every field is private, with a getter and no
 * setter.
 */
package com.midenex.mall.model.mall;

import com.example.administrator.sxutils.dao.SXBaseModel;

import java.util.List;

/**
 * 商品详情: pictures, prices, service promises, related products, the seller's phone and what a
 * share of the product carries.
 */
public class MallSlideShowModel extends SXBaseModel {

    private int infoid;
    private String title;
    private String s_title;
    private String price;
    private String unit;
    private int islimitbuy;
    /**
     * A String price that applies when islimitbuy is 1. It sits beside price and does not replace
     * it.
     */
    private String limitbuyprice;
    private String sj_phone;
    /**
     * These three share fields match ShareModel's shareurl, sharepic and sharedescript; this model
     * has no share title.
     */
    private String shareurl;
    private String sharepic;
    private String sharedescript;
    private List<PiclistBean> piclist;
    private List<ServicePromiseBean> service_promise;
    /**
     * Related products, reusing the same card model as the list pages.
     */
    private List<MallSlideListModel> xiangguan;

    public int getInfoid() {
        return infoid;
    }

    public String getTitle() {
        return title;
    }

    public String getS_title() {
        return s_title;
    }

    public String getPrice() {
        return price;
    }

    public String getUnit() {
        return unit;
    }

    /**
     * 1 when the product sells at its limit-buy price.
     */
    public int getIslimitbuy() {
        return islimitbuy;
    }

    public String getLimitbuyprice() {
        return limitbuyprice;
    }

    public String getSj_phone() {
        return sj_phone;
    }

    public String getShareurl() {
        return shareurl;
    }

    public String getSharepic() {
        return sharepic;
    }

    public String getSharedescript() {
        return sharedescript;
    }

    public List<PiclistBean> getPiclist() {
        return piclist;
    }

    public List<ServicePromiseBean> getService_promise() {
        return service_promise;
    }

    public List<MallSlideListModel> getXiangguan() {
        return xiangguan;
    }

    /**
     * Holds one large picture, bigpic, per entry of piclist.
     */
    public static class PiclistBean extends SXBaseModel {
        private String bigpic;

        public String getBigpic() {
            return bigpic;
        }
    }

    /**
     * Holds one service promise line, desc, per entry.
     */
    public static class ServicePromiseBean extends SXBaseModel {
        private String desc;

        public String getDesc() {
            return desc;
        }
    }
}
