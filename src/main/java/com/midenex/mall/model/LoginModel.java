package com.midenex.mall.model;

import com.example.administrator.sxutils.dao.SXBaseModel;

/**
 * Login result holding an err code and a token.
 */
public class LoginModel extends SXBaseModel {
    public int err;
    public String token;
}
