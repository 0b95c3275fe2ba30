/*
 * Builds a search-history entry from one result row; initWithResultSet returns null for a null row
 * and otherwise copies only the name column.
 */
package com.midenex.mall.model;

import com.example.administrator.sxutils.dao.SXBaseModel;

import java.util.Map;

/**
 *  搜索记录
 */
public class RecordsModel extends SXBaseModel {

    public String name;


    public static SXBaseModel initWithResultSet(Map<String, String> rs) {
        RecordsModel recordsModel = null;

        if (rs != null) {
            recordsModel = new RecordsModel();
            recordsModel.name = rs.get("name");
        }
        return recordsModel;
    }
}
