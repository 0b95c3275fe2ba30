/*
 * Binds recommended products (picture, subtitle, title, price) from MallRecommendModel entries,
 * and opens the ViewpagerActivity when a picture is tapped. Card images are sized once per created
 * holder. A bind reloads the picture only when its URL differs from the one stored on the image
 * view, while the text and the click listener are reset every time.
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
import com.example.administrator.sxutils.utils.Log;
import com.example.administrator.sxutils.utils.Px2Dip;
import com.example.administrator.sxutils.utils.SXUtils;
import com.google.gson.Gson;
import com.midenex.mall.R;
import com.midenex.mall.controller.main.mall.ViewpagerActivity;
import com.midenex.mall.model.PageModel;
import com.midenex.mall.model.mall.MallRecommendModel;
import com.midenex.mall.view.MyImageView;

import java.util.List;

public class RecommendAdapter extends RecyclerView.Adapter {
    private Context mContext;
    private List<MallRecommendModel> datas;

    public RecommendAdapter(Context mContext, List<MallRecommendModel> datas) {
        this.mContext = mContext;
        this.datas = datas;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent's context, but sizes the image with the adapter's context.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_three_img,parent,false);
        MyImageView iv_icon = (MyImageView)view.findViewById(R.id.iv_icon);
        // The height subtracts 10 dp rather than 5. With a 1080 screen and 5 dp as 15, the width
        // is 540 - 15 = 525 and the height is (1080 - 30) / 2 = 525, so the image is square.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(SXUtils.getScreenWidth()/2-Px2Dip.dip2px(mContext,5f),
                (SXUtils.getScreenWidth()-Px2Dip.dip2px(mContext,10f))/2);
        lp.leftMargin = Px2Dip.dip2px(mContext,5f);
        iv_icon.setLayoutParams(lp);
        return new myHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final MallRecommendModel model = datas.get(position);
        // Serialises every bound model to JSON with a new Gson instance on each bind and logs the
        // result.
        Log.e("tag","model:"+new Gson().toJson(model));
        // Only holders of this adapter's own type are bound; any other holder is left untouched.
        if(holder instanceof myHolder){
            // reload the image only when the bound picture changed
            if(!model.getPic().equals(((myHolder) holder).iv_icon.getTag(R.id.iv_icon))){
                // Glide 3 keeps its own request in the view's plain tag and cancels it on the next
                // into(), so the picture URL goes in a keyed tag.
                Glide.with(mContext).load(model.getPic()).diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .crossFade().placeholder(R.drawable.like_defealut).error(R.drawable.like_defealut)
                        .into(((myHolder) holder).iv_icon);
                ((myHolder) holder).iv_icon.setTag(R.id.iv_icon, model.getPic());
            }
            ((myHolder) holder).tv_title.setText(model.getStitle());
            ((myHolder) holder).tv_name.setText(model.getTitle());
            ((myHolder) holder).tv_price.setText("￥"+model.getPrice());

            ((myHolder) holder).iv_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The URLs use this model's classid and infoid, and the random v value makes
                    // each tap's URLs unique.
                    PageModel pageModel = new PageModel();
                    pageModel.topurl = "https://api.store.example/chanpin/"+model.getClassid()+"/json/"+model.getInfoid()+".json?v="+Math.random();
                    pageModel.bottomurl = "https://api.store.example/chanpin/itemshow/"+model.getInfoid()+".html?v="+Math.random();
                    pageModel.infoid = ""+model.getInfoid();

                    // The detail activity reads the PageModel from the "page" extra.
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

        // The id of an item is its position.
        return position;
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * Caches the card views per holder. iv_icon also carries, under its own id as key, the last
     * picture URL loaded into it.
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
