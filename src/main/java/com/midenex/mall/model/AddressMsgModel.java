/*
 * Response type of getAddress: an error code, a message and the address list.
 */
package com.midenex.mall.model;

import com.example.administrator.sxutils.dao.SXBaseModel;

import java.util.ArrayList;

public class AddressMsgModel extends SXBaseModel {
    public int err;//错误码
    public String msg;//信息提示
    public ArrayList<AddressModel> addrlist;//收货地址列表
}
