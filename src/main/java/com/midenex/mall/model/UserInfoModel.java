/*
 * Response type of getUserInfo and toLoginOut: an error code, a message and a UserModel.
 */
package com.midenex.mall.model;

import com.example.administrator.sxutils.dao.SXBaseModel;

public class UserInfoModel extends SXBaseModel {
    public int err;//错误码
    public String msg;//信息提示
    public UserModel userinfo;//用户信息
}
