/*
 * Plain holder of a spec string with integer price and quantity.
 */
package com.midenex.mall.model.mall;

import com.example.administrator.sxutils.dao.SXBaseModel;

public class FormatModel extends SXBaseModel {
    public String spec;
    public int price;
    public int quantity;
}
