/*
 * Holds one delivery address entry, the element type of AddressMsgModel's address list; every
 * field is a public string except the int moren.
 */
package com.midenex.mall.model;

import com.example.administrator.sxutils.dao.SXBaseModel;

public class AddressModel extends SXBaseModel {
    public String infoid;//用户id信息，
    public String ContactMan;//联系人，
    public String Address;//详细地址，
    public String Mobile;//联系电话，
    public String doorno;//门牌号，
    public String isopen;//是否在开拓区域，
    public String iskaitong;
    public String mapmark;
    public String Province;//用户所在省份，
    public int moren;//是否是默认地址。
}
