/*
 * Binds a grid of product cards from MallSlideListModel entries using the item_three_other layout,
 * and opens the ViewpagerActivity when a picture is tapped. Sizing, binding and the tap target
 * match LikeAdapter card for card. The constructor also stores an image loader and display options
 * from the caller, while pictures here are loaded through Glide.
 */
package com.midenex.mall.adapter.main;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.administrator.sxutils.utils.Px2Dip;
import com.example.administrator.sxutils.utils.SXUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.midenex.mall.R;
import com.midenex.mall.controller.main.mall.ViewpagerActivity;
import com.midenex.mall.model.PageModel;
import com.midenex.mall.model.mall.MallSlideListModel;
import com.midenex.mall.view.MyImageView;

import java.util.List;

public class LikeOtherAdapter extends RecyclerView.Adapter {

    private Context mContext;
    private List<MallSlideListModel> datas;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    public LikeOtherAdapter(Context mContext, List<MallSlideListModel> datas, ImageLoader imageLoader, DisplayImageOptions options) {
        this.mContext = mContext;
        this.datas = datas;
        this.imageLoader = imageLoader;
        this.options = options;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_three_other,parent,false);
        // The inflated layout's iv_icon has to be a MyImageView, or this cast throws
        // ClassCastException.
        MyImageView iv_icon = (MyImageView)view.findViewById(R.id.iv_icon);
        // Each card image is half the screen width minus 5 dp across, and (screen width minus 5
        // dp) / 2 tall with integer division. For example, with a 720 screen and 5 dp as 10, that
        // is 350 by 355.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(SXUtils.getScreenWidth()/2-Px2Dip.dip2px(mContext,5f),
                (SXUtils.getScreenWidth()-Px2Dip.dip2px(mContext,5f))/2);
        // Adds a 5 dp gap on each image's left side.
        lp.leftMargin = Px2Dip.dip2px(mContext,5f);
        iv_icon.setLayoutParams(lp);
        return new myHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final MallSlideListModel model = datas.get(position);
        if(holder instanceof myHolder){
            // SOURCE keeps the original download in Glide's disk cache, and the same default
            // drawable is shown both while loading and on failure.
            Glide.with(mContext).load(model.getPic()).diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .crossFade().placeholder(R.drawable.like_defealut).error(R.drawable.like_defealut)
                    .into(((myHolder) holder).iv_icon);
            ((myHolder) holder).tv_title.setText(model.getS_name());
            ((myHolder) holder).tv_name.setText(model.getPname());
            ((myHolder) holder).tv_price.setText("￥"+model.getPrice());

            ((myHolder) holder).iv_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Builds the product page URLs from the class id and the product id. Each URL
                    // carries its own random v value, so two taps never request the same URL.
                    PageModel pageModel = new PageModel();
                    pageModel.topurl = "https://api.store.example/chanpin/"+model.getCurclassid()+"/json/"+model.getPid()+".json?v="+Math.random();
                    pageModel.bottomurl = "https://api.store.example/chanpin/itemshow/"+model.getPid()+".html?v="+Math.random();
                    pageModel.infoid = ""+model.getPid();

                    // The activity receives the PageModel under the "page" key.
                    Intent intent = new Intent(mContext,ViewpagerActivity.class);
                    intent.putExtra("page",pageModel);
                    mContext.startActivity(intent);
                }
            });

        }
    }

    @Override
    public int getItemViewType(int position) {

        return super.getItemViewType(position);
    }

    @Override
    public long getItemId(int position) {

        // Ids equal positions.
        return position;
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * Caches the three text views and the image view per card, so binding does not search the view
     * tree again.
     */
    private class myHolder extends RecyclerView.ViewHolder{

        private TextView tv_name;
        private TextView tv_price;
        private TextView tv_title;

        private ImageView iv_icon;

        public myHolder(View itemView) {
            super(itemView);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_price = (TextView) itemView.findViewById(R.id.tv_price);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);

            iv_icon = (ImageView) itemView.findViewById(R.id.iv_icon);
        }
    }
}
