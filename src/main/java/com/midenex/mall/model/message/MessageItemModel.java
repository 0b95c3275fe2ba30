/*
 * Models one channel's message list as a public error code plus a private list of MsglistBean
 * rows. Each row carries display strings and a GourlModel link target, and every field other than
 * err is read only through a getter.
 */
package com.midenex.mall.model.message;

import com.example.administrator.sxutils.dao.SXBaseModel;
import com.midenex.mall.model.home.GourlModel;

import java.util.List;

/**
 * 频道消息: the messages of one channel.
 */
public class MessageItemModel extends SXBaseModel {

    public int err;
    private List<MsglistBean> msglist;

    public List<MsglistBean> getMsglist() {
        return msglist;
    }

    /**
     * One message row; pic, title, intro, tip and time are kept as raw strings, so any formatting
     * of time happens where it is shown.
     */
    public static class MsglistBean extends SXBaseModel {
        private String pic;
        private String title;
        private String intro;
        private String tip;
        private String time;
        private GourlModel gourl;

        public String getPic() {
            return pic;
        }

        public String getTitle() {
            return title;
        }

        public String getIntro() {
            return intro;
        }

        public String getTip() {
            return tip;
        }

        public String getTime() {
            return time;
        }

        public GourlModel getGourl() {
            return gourl;
        }
    }
}
