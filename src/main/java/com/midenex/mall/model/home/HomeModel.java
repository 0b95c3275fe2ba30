/*
 * Home-screen entry with a type and optional sub-models, all public fields; likeTitle starts false
 * and nothing here sets the others.
 */
package com.midenex.mall.model.home;

import com.example.administrator.sxutils.dao.SXBaseModel;

/*******************************************************************************
 * @功能描述：首页模型
 */
public class HomeModel extends SXBaseModel {

    public boolean likeTitle = false;
    public int type;
    public MoreTypeModel moreTypeModel;
    public HotmailModel hotmailModel;
    public ITuijianModel ituijianBean;
    public LikeModel likeModel;
}
