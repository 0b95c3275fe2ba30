/*
 * Message-centre response: err, msg, num and totalnum are public fields read directly, while the
 * channels are MsglistModel entries behind a getter.
 */
package com.midenex.mall.model.message;

import com.example.administrator.sxutils.dao.SXBaseModel;

import java.util.List;

/**
 * 消息中心: the unread count and the channels.
 */
public class MessageModel extends SXBaseModel {

    public int err;
    public String msg;
    public String num;
    public String totalnum;
    private List<MsglistModel> msglist;

    public List<MsglistModel> getMsglist() {
        return msglist;
    }
}
