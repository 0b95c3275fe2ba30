package com.midenex.mall.model.home;

import com.example.administrator.sxutils.dao.SXBaseModel;

/**
 * 跳转链接: the page to open and its title.
 */
public class GourlModel extends SXBaseModel {

    private String url;
    private String headName;

    public String getUrl() {
        return url;
    }

    public String getHeadName() {
        return headName;
    }
}
