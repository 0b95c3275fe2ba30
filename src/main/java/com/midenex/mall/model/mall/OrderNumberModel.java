/*
 * Holds the user's order counts for four statuses next to an error code; err is public and
 * writable, while the four counts are private ints read only through their getters.
 */
package com.midenex.mall.model.mall;

import com.example.administrator.sxutils.dao.SXBaseModel;

/**
 * 订单数量: the user's orders per status.
 */
public class OrderNumberModel extends SXBaseModel {

    public int err;
    private int daifukuan;
    private int daifahuo;
    private int daishouhuo;
    private int daipingjia;

    public int getDaifukuan() {
        return daifukuan;
    }

    public int getDaifahuo() {
        return daifahuo;
    }

    public int getDaishouhuo() {
        return daishouhuo;
    }

    public int getDaipingjia() {
        return daipingjia;
    }
}
