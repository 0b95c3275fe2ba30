/*
 * Holds an err code and msg alongside a sku list and one pinglun entry.
 */
package com.midenex.mall.model.mall;

import com.example.administrator.sxutils.dao.SXBaseModel;

import java.util.List;

public class MallModel extends SXBaseModel{

    public int err;
    public String msg;
    public List<MallDetailModel> sku;
    public MallAssesModel pinglun;
}
