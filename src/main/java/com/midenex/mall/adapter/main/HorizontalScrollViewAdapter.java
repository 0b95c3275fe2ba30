package com.midenex.mall.adapter.main;

import android.content.Context;

import com.midenex.mall.model.mall.MallSlideListModel;

import java.util.List;

/**
 * The products of a 专题 row: the same cells as the related-products strip.
 */
public class HorizontalScrollViewAdapter extends ViewpagerScrollViewAdapter {

    public HorizontalScrollViewAdapter(Context context, List<MallSlideListModel> datas) {
        super(context, datas, null, null);
    }
}
