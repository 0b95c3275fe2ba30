/*
 * Pairs a specid string with a list of MallDetailModel entries.
 */
package com.midenex.mall.model.mall;

import com.example.administrator.sxutils.dao.SXBaseModel;

import java.util.List;

public class ForMatListModel extends SXBaseModel {

    public String specid;
    public List<MallDetailModel> models;
}
