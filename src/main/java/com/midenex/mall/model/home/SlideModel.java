package com.midenex.mall.model.home;

import com.example.administrator.sxutils.dao.SXBaseModel;

/**
 * 广告图: a picture and the page it opens.
 */
public class SlideModel extends SXBaseModel {

    private String pic;
    private GourlModel gourl;

    public String getPic() {
        return pic;
    }

    public GourlModel getGourl() {
        return gourl;
    }
}
