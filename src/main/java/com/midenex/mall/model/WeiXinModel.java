package com.midenex.mall.model;

import com.example.administrator.sxutils.dao.SXBaseModel;

/**
 * 微信登录: sent as the weixinstr form field by LoginActivity.toLogin, which nothing calls.
 */
public class WeiXinModel extends SXBaseModel {
}
