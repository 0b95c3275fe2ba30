/*
 * Home block with a heading and a list of picture entries. Each PiclistBean pairs a picture with
 * the url it opens and a title.
 */
package com.midenex.mall.model.home;

import com.example.administrator.sxutils.dao.SXBaseModel;

import java.util.List;

/**
 * 本地推送: a titled block of three pictures, each with its page.
 */
public class HotmailModel extends SXBaseModel {

    private String headName;
    private List<PiclistBean> piclist;

    public String getHeadName() {
        return headName;
    }

    /**
     * Null when the data has no piclist. Nothing here limits the list's length.
     */
    public List<PiclistBean> getPiclist() {
        return piclist;
    }

    public static class PiclistBean extends SXBaseModel {
        private String pic;
        private String url;
        private String title;

        public String getPic() {
            return pic;
        }

        public String getUrl() {
            return url;
        }

        public String getTitle() {
            return title;
        }
    }
}
