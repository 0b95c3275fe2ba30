/*
 * A product card used as the item of LikeModel, ZhuanTiModel and MallSlideShowModel's related
 * list. It holds a product id, current class id, picture, name, short name and a String price.
 */
package com.midenex.mall.model.mall;

import com.example.administrator.sxutils.dao.SXBaseModel;

/**
 * 商品卡片: a product in a list.
 */
public class MallSlideListModel extends SXBaseModel {

    private int pid;
    private String curclassid;
    private String pic;
    private String pname;
    private String s_name;
    private String price;

    public int getPid() {
        return pid;
    }

    public String getCurclassid() {
        return curclassid;
    }

    public String getPic() {
        return pic;
    }

    public String getPname() {
        return pname;
    }

    public String getS_name() {
        return s_name;
    }

    public String getPrice() {
        return price;
    }
}
