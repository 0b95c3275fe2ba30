/*
 * Response type of loadVert, with open, linkurl and time values.
 */
package com.midenex.mall.model;

import com.example.administrator.sxutils.dao.SXBaseModel;

public class AdvertModel extends SXBaseModel {
    public int open;
    public String linkurl;
    public int time;
}
