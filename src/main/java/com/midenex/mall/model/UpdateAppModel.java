/*
 * Response type of checkVersion, with version strings, a download url, a size, titles and content.
 */
package com.midenex.mall.model;

import com.example.administrator.sxutils.dao.SXBaseModel;

public class UpdateAppModel extends SXBaseModel {
    public int mustupload;//是否强制升级；0-不强制升级，1-强制升级
    public String versionnum;
    public String version;
    public String downurl;
    public String apptitle;
    public String content;
    public String size;
    public String title;
}
