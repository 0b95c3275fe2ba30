/*
 * Bundles the sections of one home-page block: a version list, a single ad slide, hotmail info,
 * menu entries, zhuanti items, slide and icon lists, and city news, each behind a getter and
 * setter that store the value unchanged. type, title, titlePic, jumpad and ituijian are instead
 * public fields with no accessors. Lists are kept by reference, so a caller that changes a list
 * after setting it changes this model too.
 */
package com.midenex.mall.model.home;

import com.example.administrator.sxutils.dao.SXBaseModel;

import java.util.List;

public class MoreTypeModel extends SXBaseModel {

    public int type;
    public String title;
    public String titlePic;
    public JumpadModel jumpad;
    public ITuijianModel ituijian;
    /**
     * The private fields below are reachable only through their accessors, unlike the public ones
     * above.
     */
    private List<String> version;
    private SlideModel ad;      //页眉广告栏
    private HotmailModel hotmail;  //本地推送信息
    private List<MenuModel> menu;    //栏目
    private List<ZhuanTiModel> zhuanti;
    /**
     * A list of SlideModel, while ad holds a single SlideModel.
     */
    private List<SlideModel> slide;         //第1个广告栏
    private List<IconModel> icon;

    private CityNewsModel citynews;//城市新闻

    public List<String> getVersion() {
        return version;
    }

    public void setVersion(List<String> version) {
        this.version = version;
    }

    public SlideModel getAd() {
        return ad;
    }

    public void setAd(SlideModel ad) {
        this.ad = ad;
    }

    public HotmailModel getHotmail() {
        return hotmail;
    }

    public void setHotmail(HotmailModel hotmail) {
        this.hotmail = hotmail;
    }

    public List<MenuModel> getMenu() {
        return menu;
    }

    public void setMenu(List<MenuModel> menu) {
        this.menu = menu;
    }

    public List<ZhuanTiModel> getZhuanti() {
        return zhuanti;
    }

    public void setZhuanti(List<ZhuanTiModel> zhuanti) {
        this.zhuanti = zhuanti;
    }

    public List<SlideModel> getSlide() {
        return slide;
    }

    public void setSlide(List<SlideModel> slide) {
        this.slide = slide;
    }

    public List<IconModel> getIcon() {
        return icon;
    }

    public void setIcon(List<IconModel> icon) {
        this.icon = icon;
    }

    public CityNewsModel getCitynews() {
        return citynews;
    }

    public void setCitynews(CityNewsModel citynews) {
        this.citynews = citynews;
    }
}
