package com.midenex.mall.model.home;

import com.example.administrator.sxutils.dao.SXBaseModel;

/**
 * 首页图标: a picture, its animated version and the page it opens.
 */
public class IconModel extends SXBaseModel {

    private String pic;
    private String gif;
    private GourlModel gourl;

    public String getPic() {
        return pic;
    }

    public String getGif() {
        return gif;
    }

    public GourlModel getGourl() {
        return gourl;
    }
}
