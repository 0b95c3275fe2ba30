/*
 * Holds a single isOpen flag; initWithResultSet returns null for a null row, and otherwise parses
 * the row's isOpen column into an int through SXStringUtils.toInt.
 */
package com.midenex.mall.model;

import com.example.administrator.sxutils.dao.SXBaseModel;
import com.example.administrator.sxutils.utils.SXStringUtils;

import java.util.Map;

public class SwitchModel extends SXBaseModel{
    public int isOpen;
    public static SXBaseModel initWithResultSet(Map<String, String> rs) {
        SwitchModel switchModel = null;

        if (rs != null) {
            switchModel = new SwitchModel();
            switchModel.isOpen = SXStringUtils.toInt( rs.get("isOpen"));
        }
        return switchModel;
    }

}
