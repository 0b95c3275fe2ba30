package com.midenex.mall.model;

import com.example.administrator.sxutils.dao.SXBaseModel;

/**
 * Push message data. url holds an address.
 */
public class JpushModel extends SXBaseModel {
    public String headname;
    public String mytype;
    public String myvalue;
    public String url;//地址。
}
