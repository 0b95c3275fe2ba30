/*
 * Plain holder for two urls, a telNum, an infoid and a curclassid.
 */
package com.midenex.mall.model;

import com.example.administrator.sxutils.dao.SXBaseModel;

public class PageModel extends SXBaseModel {
    public String topurl;//地址。
    public String bottomurl;//地址。
    public String telNum;
    public String infoid;
    public String curclassid;
}
