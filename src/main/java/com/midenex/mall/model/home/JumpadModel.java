/*
 * Holds an integer showtime, a pic string and a nested GourlModel. Its getters and setters store
 * and return values unchanged, with no checks or defaults, so unset fields read as 0 or null.
 */
package com.midenex.mall.model.home;

import com.example.administrator.sxutils.dao.SXBaseModel;

public class JumpadModel extends SXBaseModel {

    private int showtime;
    private String pic;
    private GourlModel gourl;

    public int getShowtime() {
        return showtime;
    }

    public void setShowtime(int showtime) {
        this.showtime = showtime;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public GourlModel getGourl() {
        return gourl;
    }

    public void setGourl(GourlModel gourl) {
        this.gourl = gourl;
    }

}
