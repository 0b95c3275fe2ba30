package com.midenex.mall.model.home;

import com.example.administrator.sxutils.dao.SXBaseModel;
import com.midenex.mall.model.mall.MallSlideListModel;

import java.util.List;

/**
 * 专题: a picture with its page, and the products shown under it.
 */
public class ZhuanTiModel extends SXBaseModel {

    private String pic;
    private GourlModel gourl;
    private List<MallSlideListModel> list;

    public String getPic() {
        return pic;
    }

    public GourlModel getGourl() {
        return gourl;
    }

    public List<MallSlideListModel> getList() {
        return list;
    }
}
