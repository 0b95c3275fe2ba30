/*
 * One page of a product list: a heading, the products as MallSlideListModel cards, and curpage
 * with totalpage. Comparing curpage with totalpage, such as 2 of 3, shows whether more pages
 * remain.
 */
package com.midenex.mall.model.home;

import com.example.administrator.sxutils.dao.SXBaseModel;
import com.midenex.mall.model.mall.MallSlideListModel;

import java.util.List;

/**
 * 商品列表的一页: its products, the page number and the page count.
 */
public class LikeModel extends SXBaseModel {

    private String headName;
    private int totalpage;
    private int curpage;
    private List<MallSlideListModel> plist;

    public String getHeadName() {
        return headName;
    }

    public int getTotalpage() {
        return totalpage;
    }

    public int getCurpage() {
        return curpage;
    }

    public List<MallSlideListModel> getPlist() {
        return plist;
    }
}
