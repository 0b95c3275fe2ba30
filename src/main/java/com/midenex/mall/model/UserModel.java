/*
 * Holds one user's profile in public fields. initWithResultSet fills the stored ones from a column
 * map produced by UserMgr, and returns null when given a null map. RealName, location and birthday
 * are never set by it.
 */
package com.midenex.mall.model;

import com.example.administrator.sxutils.dao.SXBaseModel;
import com.example.administrator.sxutils.utils.SXStringUtils;

import java.util.Map;

/*******************************************************************************
 * @功能描述：个人模型
 */
public class UserModel extends SXBaseModel {
    public long userid;
    public String UserName; //用户名
    /**
     * 手机号
     */
    public String Mobile; //手机号
    /**
     * Not a column of the user table, so models loaded from the database leave this null; the same
     * holds for location and birthday.
     */
    public String RealName;
    /**
     * 邮箱
     */
    public String email;
    /**
     * 昵称
     */
    public String nickname;
    /**
     * 性别
     */
    public String Sex;
    /**
     * 用户头像
     */
    public String UserFace;

    public String location;

    public String birthday;

    public static SXBaseModel initWithResultSet(Map<String, String> rs) {
        UserModel dicModel = null;
        if (rs == null) return dicModel;
        dicModel = new UserModel();
        // The keys must match UserMgr's column names exactly, including the capitals in "UserFace"
        // and "Sex".
        dicModel.userid = SXStringUtils.toLong(rs.get("userid"));
        dicModel.UserName = rs.get("username");
        dicModel.Mobile = rs.get("mobile");
        dicModel.email = rs.get("email");
        dicModel.nickname = rs.get("nickname");
        dicModel.UserFace = rs.get("UserFace");
        dicModel.Sex = rs.get("Sex");

        return dicModel;
    }
}
