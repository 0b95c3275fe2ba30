package com.midenex.mall.model;

import com.example.administrator.sxutils.dao.SXBaseModel;

/**
 * IP定位: the answer of location/ip, which the app declares and never reads.
 */
public class IpModel extends SXBaseModel {
}
