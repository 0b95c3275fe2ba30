package com.midenex.mall.model;

import com.example.administrator.sxutils.dao.SXBaseModel;

/**
 * Returned by most RequestServer calls. The err codes below are the login ones.
 */
public class MsgModel extends SXBaseModel {
    public int err;//0 登陆成功 1密码错误  2没有密码
    public String msg;//信息提示
    public String token;//预留
    public String data;//预留
    public String picurl;//提交的图片地址。
    public String ico;//资讯头部聊天头像地址。
    public String num;
    public int id;
}
