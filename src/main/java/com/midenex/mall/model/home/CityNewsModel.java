package com.midenex.mall.model.home;

import com.example.administrator.sxutils.dao.SXBaseModel;

import java.util.List;

/**
 * 城市新闻: the block's logo, its "more" page and the headlines.
 */
public class CityNewsModel extends SXBaseModel {

    private String pic;
    private GourlModel gourl;
    private List<ListBean> list;

    public String getPic() {
        return pic;
    }

    public GourlModel getGourl() {
        return gourl;
    }

    public List<ListBean> getList() {
        return list;
    }

    /**
     * One headline and the page it opens.
     */
    public static class ListBean extends SXBaseModel {
        private String title;
        private GourlModel gourl;

        public String getTitle() {
            return title;
        }

        public GourlModel getGourl() {
            return gourl;
        }
    }
}
