/*
 * Carries the content for the share popup: title, link, picture and description.
 * MallDetailsActivity.setShareData parses it from JSON with Gson, so the field names must match
 * the JSON keys.
 */
package com.midenex.mall.model;

import com.example.administrator.sxutils.dao.SXBaseModel;

import java.util.List;

/**
 * 分享内容. shareWays lists the platforms to offer, in order: "0" WeChat chat, "1" Moments,
 * "2" QQ, "3" Qzone; null offers all four.
 */
public class ShareModel extends SXBaseModel {

    /**
     * Public with no accessors, unlike the other four fields, so callers read and write it
     * directly.
     */
    public List<String> shareWays;
    private String sharetitle;
    private String shareurl;
    private String sharepic;
    private String sharedescript;

    public String getSharetitle() {
        return sharetitle;
    }

    public void setSharetitle(String sharetitle) {
        this.sharetitle = sharetitle;
    }

    public String getShareurl() {
        return shareurl;
    }

    public void setShareurl(String shareurl) {
        this.shareurl = shareurl;
    }

    public String getSharepic() {
        return sharepic;
    }

    public void setSharepic(String sharepic) {
        this.sharepic = sharepic;
    }

    public String getSharedescript() {
        return sharedescript;
    }

    public void setSharedescript(String sharedescript) {
        this.sharedescript = sharedescript;
    }
}
