/*
 * Holds a heading string and a list of MallRecommendModel entries behind plain accessors. The list
 * is stored and returned by reference, so the setter's caller and later readers share one
 * instance.
 */
package com.midenex.mall.model.home;

import com.example.administrator.sxutils.dao.SXBaseModel;
import com.midenex.mall.model.mall.MallRecommendModel;

import java.util.List;

public class ITuijianModel extends SXBaseModel {

    private String headName;
    private List<MallRecommendModel> list;

    public String getHeadName() {
        return headName;
    }

    public void setHeadName(String headName) {
        this.headName = headName;
    }

    public List<MallRecommendModel> getList() {
        return list;
    }

    public void setList(List<MallRecommendModel> list) {
        this.list = list;
    }
}
