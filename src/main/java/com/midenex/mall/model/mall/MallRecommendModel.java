/*
 * A recommended product card: id, class id, picture, title, subtitle and price, with getters only.
 * The price is a String, so it is kept as received and no arithmetic is done on it here.
 */
package com.midenex.mall.model.mall;

import com.example.administrator.sxutils.dao.SXBaseModel;

/**
 * 推荐商品: a recommended product.
 */
public class MallRecommendModel extends SXBaseModel {

    private int infoid;
    private String classid;
    private String pic;
    private String title;
    private String stitle;
    private String price;

    public int getInfoid() {
        return infoid;
    }

    public String getClassid() {
        return classid;
    }

    public String getPic() {
        return pic;
    }

    public String getTitle() {
        return title;
    }

    public String getStitle() {
        return stitle;
    }

    public String getPrice() {
        return price;
    }
}
