/*
 * Plain holder of public string fields with no methods; callers set and read them directly.
 */
package com.midenex.mall.model;

import com.example.administrator.sxutils.dao.SXBaseModel;

public class WebViewModel extends SXBaseModel {

    public String title;
    public String urlHead;
    public String gourl;
    public String classId;
    public String topClassId;
    public String item_id;
    public String proid;
}
