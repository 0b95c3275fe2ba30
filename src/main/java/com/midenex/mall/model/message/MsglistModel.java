/*
 * Describes one message-centre channel row with display strings, two int flags and a list URL;
 * every field is private and exposed only through a getter, and the class has no setters.
 */
package com.midenex.mall.model.message;

import com.example.administrator.sxutils.dao.SXBaseModel;

/**
 * 消息频道: showtype 0 opens listurl as a page; otherwise its messages are listed, 1 as orders.
 */
public class MsglistModel extends SXBaseModel {

    private String icon;
    private String title;
    private String info;
    private String time;
    /**
     * Kept as a string rather than a number, so callers parse or show it as given.
     */
    private String num;
    private int isguanfang;
    private int showtype;
    private String listurl;

    public String getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public String getInfo() {
        return info;
    }

    public String getTime() {
        return time;
    }

    public String getNum() {
        return num;
    }

    public int getIsguanfang() {
        return isguanfang;
    }

    public int getShowtype() {
        return showtype;
    }

    public String getListurl() {
        return listurl;
    }
}
