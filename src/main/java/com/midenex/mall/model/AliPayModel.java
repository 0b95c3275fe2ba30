/*
 * Plain public-field holder for a payment url, a callback address and an order id.
 */
package com.midenex.mall.model;

import com.example.administrator.sxutils.dao.SXBaseModel;

public class AliPayModel extends SXBaseModel {
    /*支付的sign*/
    public String url;

    /*回调地址*/
    public String backUrl;

    /*订单号*/
    public String orderId;
}
