package com.midenex.mall.model.home;

import com.example.administrator.sxutils.dao.SXBaseModel;

/**
 * 栏目: one home tab, its product class and its header picture.
 */
public class MenuModel extends SXBaseModel {

    private String classname;
    private String classid;
    private String pic;

    public String getClassname() {
        return classname;
    }

    public String getClassid() {
        return classid;
    }

    public String getPic() {
        return pic;
    }
}
