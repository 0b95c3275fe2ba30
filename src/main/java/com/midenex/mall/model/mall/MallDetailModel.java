package com.midenex.mall.model.mall;

import com.example.administrator.sxutils.dao.SXBaseModel;

import java.util.List;

/**
 * 商品规格 (sku): its price, stock, picture and spec values. spec holds the value ids, "colorId"
 * or "colorId,sizeId". The public fields are the buyer's choice: the quantity, whether no spec
 * was chosen (isNull 1), and the chosen tag positions, -1 while none is chosen.
 */
public class MallDetailModel extends SXBaseModel {

    public int isNull;
    public int colorPosition = -1;
    public int sizePosition = -1;
    public String number;

    private int sku_id;
    private String spec;
    private float price;
    private int quantity;
    private String thumb_url;
    private List<SpecsBean> specs;

    public int getSku_id() {
        return sku_id;
    }

    public String getSpec() {
        return spec;
    }

    public float getPrice() {
        return price;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public String getThumb_url() {
        return thumb_url;
    }

    public List<SpecsBean> getSpecs() {
        return specs;
    }

    public static class SpecsBean extends SXBaseModel {
        private String spec_key;
        private String spec_value;

        public String getSpec_key() {
            return spec_key;
        }

        public String getSpec_value() {
            return spec_value;
        }
    }
}
