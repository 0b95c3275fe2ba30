/*
 * Feeds a RecyclerView of home-screen sections from a list of HomeModel entries, with each section
 * drawn by its own holder class. getItemViewType maps each entry's type field to one of five
 * view-type constants, and onCreateViewHolder inflates the matching layout and holder.
 * onBindViewHolder picks its branch by the holder's class and reads only the sub-model that
 * section needs. Image sections load pictures through Glide with placeholders, and their click
 * listeners start MallDetailsActivity with url, title and tag extras. List sections instead
 * install a two-column grid and a child adapter on a nested RecyclerView.
 */
package com.midenex.mall.adapter.main;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.administrator.sxutils.utils.Px2Dip;
import com.example.administrator.sxutils.utils.SXUtils;
import com.midenex.mall.Applications;
import com.midenex.mall.R;
import com.midenex.mall.controller.main.mall.MallDetailsActivity;
import com.midenex.mall.model.home.HomeModel;
import com.midenex.mall.model.home.HotmailModel;
import com.midenex.mall.model.home.ITuijianModel;
import com.midenex.mall.model.home.LikeModel;
import com.midenex.mall.model.home.ZhuanTiModel;
import com.midenex.mall.view.MyHorizontalScrollView;

import java.util.List;

public class RecyclerAdapter extends RecyclerView.Adapter {
    /**
     * View-type codes returned by getItemViewType. Values 0 to 3 equal HomeModel.type 0 to 3, and
     * 4 stands for every other type.
     */
    public static final int TYPE_ONE = 0;
    public static final int TYPE_SECOND = 1;
    public static final int TYPE_THIRD = 2;
    public static final int TYPE_FOURTH = 3;
    public static final int TYPE_FIVE = 4;

    /**
     * Used as Glide's context, for resources, and to start MallDetailsActivity. Its simple class
     * name is sent as the tag extra.
     */
    private Activity mContext;
    /**
     * Sections in display order. The adapter keeps this same reference, so whoever changes the
     * list must notify the adapter.
     */
    private List<HomeModel> mData;

    private LinearLayoutManager manager;

    private RecyclerView.RecycledViewPool pool;

    public RecyclerAdapter(Activity context, List<HomeModel> data, RecyclerView.RecycledViewPool pool) {
        mData = data;
        mContext = context;
        this.pool = pool;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Each branch inflates its own layout except TYPE_FOURTH, which reuses item_three_layout
        // but wraps it in FourthHolder so binding can also fill a title row.
        if (viewType == TYPE_ONE) {
            View rootView = View.inflate(parent.getContext(), R.layout.item_pull_img, null);
            holder = new PullImageHolder(rootView);
        } else if (viewType == TYPE_SECOND) {
            View rootView = View.inflate(parent.getContext(), R.layout.item_right_img, null);
            holder = new RightImageHolder(rootView);
        } else if (viewType == TYPE_THIRD) {
            View rootView = View.inflate(parent.getContext(), R.layout.item_three_layout, null);
            holder = new ThreeImageHolder(rootView);
        } else if (viewType == TYPE_FOURTH) {
            View rootView = View.inflate(parent.getContext(), R.layout.item_three_layout, null);
            holder = new FourthHolder(rootView);
        } else {
            View rootView = View.inflate(parent.getContext(), R.layout.item_five_layout, null);
            holder = new FiveHolder(rootView);
        }
        return holder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder's class, fixed in onCreateViewHolder from getItemViewType, decides which
        // sub-model of the entry at position is read.
        if (holder instanceof PullImageHolder) {
            final List<ZhuanTiModel> models = mData.get(position).moreTypeModel.getZhuanti();

            final ZhuanTiModel model = models.get(position);


            // A new HorizontalScrollViewAdapter is built on every bind from the model's list and
            // handed to the scroll view through initDatas.
            HorizontalScrollViewAdapter mAdapetr = new HorizontalScrollViewAdapter(mContext, model.getList());

            // The same drawable serves as both placeholder and error image.
            // DiskCacheStrategy.SOURCE keeps the downloaded source image on disk.
            Glide.with(mContext).load(model.getPic()).diskCacheStrategy(DiskCacheStrategy.SOURCE).crossFade().placeholder(R.drawable.malldetail_defealut).error(R.drawable.malldetail_defealut).into(((PullImageHolder) holder).iv_top_icon);

            ((PullImageHolder) holder).horizontalScrollView.initDatas(mAdapetr);

            ((PullImageHolder) holder).iv_top_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The listener is replaced on each bind, so a recycled holder opens the page
                    // of the model captured here. It passes the gourl link and heading, and tag
                    // carries the hosting activity's simple class name.
                    Intent intent = new Intent(mContext, MallDetailsActivity.class);
                    intent.putExtra("url", model.getGourl().getUrl());
                    intent.putExtra("title", model.getGourl().getHeadName());
                    intent.putExtra("tag", mContext.getClass().getSimpleName());
                    mContext.startActivity(intent);


                }
            });


        } else if (holder instanceof RightImageHolder) {
            // The hot section needs at least three entries in getPiclist, because indexes 0, 1 and
            // 2 are read below and again on each click.
            final HotmailModel model = mData.get(position).moreTypeModel.getHotmail();

            // The application instance is captured rather than its cityCode, so each click reads
            // the city code current at click time.
            final Applications applications = (Applications) Applications.getSharedInstance();

            ((RightImageHolder) holder).tv_title.setText(model.getHeadName());

            LinearLayout.LayoutParams mLayoutParams = (LinearLayout.LayoutParams) ((RightImageHolder) holder).ll_ass.getLayoutParams();

            // Sets the ll_ass row width to SXUtils.getScreenWidth() less Px2Dip.dip2px(mContext,
            // 5), replacing whatever width the layout gave it.
            mLayoutParams.width = SXUtils.getScreenWidth() - Px2Dip.dip2px(mContext, 5);

            ((RightImageHolder) holder).ll_ass.setLayoutParams(mLayoutParams);

            // The first picture has its own placeholder, while the second and third share
            // hot_second_defealut.
            Glide.with(mContext).load(model.getPiclist().get(0).getPic()).diskCacheStrategy(DiskCacheStrategy.SOURCE).crossFade().placeholder(R.drawable.hot_first_defealut).error(R.drawable.hot_first_defealut).into(((RightImageHolder) holder).iv_icon_first);
            Glide.with(mContext).load(model.getPiclist().get(1).getPic()).diskCacheStrategy(DiskCacheStrategy.SOURCE).crossFade().placeholder(R.drawable.hot_second_defealut).error(R.drawable.hot_second_defealut).into(((RightImageHolder) holder).iv_icon_second);
            Glide.with(mContext).load(model.getPiclist().get(2).getPic()).diskCacheStrategy(DiskCacheStrategy.SOURCE).crossFade().placeholder(R.drawable.hot_second_defealut).error(R.drawable.hot_second_defealut).into(((RightImageHolder) holder).iv_icon_third);

            ((RightImageHolder) holder).iv_icon_first.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(mContext,MallDetailsActivity.class);
                    // The city code is joined with '&', so the picture URL is taken to carry a
                    // query string already. For example, a URL ending '?id=7' with city code 10
                    // becomes '?id=7&city=10'.
                    intent.putExtra("url",model.getPiclist().get(0).getUrl()+"&city="+applications.cityCode);
                    intent.putExtra("title",model.getPiclist().get(0).getTitle());
                    intent.putExtra("tag",mContext.getClass().getSimpleName());
                    mContext.startActivity(intent);

                }
            });

            ((RightImageHolder) holder).iv_icon_second.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(mContext,MallDetailsActivity.class);
                    // Same as the first picture, using index 1 of the list.
                    intent.putExtra("url",model.getPiclist().get(1).getUrl()+"&city="+applications.cityCode);
                    intent.putExtra("title",model.getPiclist().get(1).getTitle());
                    intent.putExtra("tag",mContext.getClass().getSimpleName());
                    mContext.startActivity(intent);
                }
            });

            ((RightImageHolder) holder).iv_icon_third.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(mContext,MallDetailsActivity.class);
                    // Same as the first picture, using index 2 of the list.
                    intent.putExtra("url",model.getPiclist().get(2).getUrl()+"&city="+applications.cityCode);
                    intent.putExtra("title",model.getPiclist().get(2).getTitle());
                    intent.putExtra("tag",mContext.getClass().getSimpleName());
                    mContext.startActivity(intent);
                }
            });


        } else if (holder instanceof ThreeImageHolder) {

            // A fresh two-column GridLayoutManager and LikeAdapter are installed on every bind, so
            // the nested list shows the current entry's likeModel.getPlist().
            GridLayoutManager manager = new GridLayoutManager(mContext, 2);
            ((ThreeImageHolder) holder).recycleview.setLayoutManager(manager);


            HomeModel mHomeModel = mData.get(position);
            LikeModel model = mHomeModel.likeModel;
            LikeAdapter likeAdapter = new LikeAdapter(mContext, model.getPlist());
            ((ThreeImageHolder) holder).recycleview.setAdapter(likeAdapter);
            likeAdapter.notifyDataSetChanged();


        } else if (holder instanceof FourthHolder) {
            // Same grid setup as the third type, but the data comes from ituijianBean and goes
            // into a RecommendAdapter.
            GridLayoutManager manager = new GridLayoutManager(mContext, 2);

            ((FourthHolder) holder).recycleview.setLayoutManager(manager);


            // The title row is set white and visible on every bind, so a recycled holder shows it
            // the same way each time.
            final ITuijianModel model = mData.get(position).ituijianBean;

            ((FourthHolder) holder).ll_title.setBackgroundColor(mContext.getResources().getColor(R.color.white));

            ((FourthHolder) holder).ll_title.setVisibility(View.VISIBLE);
            ((FourthHolder) holder).tv_title.setText(model.getHeadName());

            RecommendAdapter likeAdapter = new RecommendAdapter(mContext, model.getList());

            ((FourthHolder) holder).recycleview.setAdapter(likeAdapter);
            likeAdapter.notifyDataSetChanged();


        } else if (holder instanceof FiveHolder) {
            // The fifth type binds only the likeModel heading.
            HomeModel mHomeModel = mData.get(position);
            LikeModel model = mHomeModel.likeModel;
            ((FiveHolder) holder).tv_title.setText(model.getHeadName());

        }


    }


    @Override
    public int getItemCount() {
        // A null list gives zero items, so no view type or binding is ever requested.
        return mData != null ? mData.size() : 0;
    }


    @Override
    public int getItemViewType(int position) {
        // Types 0 to 3 map to their matching constants. Any other value, negative ones included,
        // falls to TYPE_FIVE; for example, type 7 gives 4.
        int type = 1;
        HomeModel model = mData.get(position);
        if (model.type == 0) {
            type = TYPE_ONE;
        } else if (model.type == 1) {
            type = TYPE_SECOND;
        } else if (model.type == 2) {
            type = TYPE_THIRD;
        } else if (model.type == 3) {
            type = TYPE_FOURTH;
        } else {
            type = TYPE_FIVE;
        }
        return type;
    }


    /**
     * Holds the scroll strip and banner image of a TYPE_ONE row, both looked up once when the
     * holder is created.
     */
    private class PullImageHolder extends RecyclerView.ViewHolder {

        private MyHorizontalScrollView horizontalScrollView;

        private ImageView iv_top_icon;

        public PullImageHolder(View itemView) {
            super(itemView);
            horizontalScrollView = (MyHorizontalScrollView) itemView.findViewById(R.id.horizontalScrollView);
            iv_top_icon = (ImageView) itemView.findViewById(R.id.iv_top_icon);
        }

    }

    /**
     * Holds the three hot pictures, the heading, and the ll_ass row whose width onBindViewHolder
     * sets.
     */
    private class RightImageHolder extends RecyclerView.ViewHolder {
        private ImageView iv_icon_first;

        private ImageView iv_icon_second;

        private ImageView iv_icon_third;

        private TextView tv_title;

        private LinearLayout ll_ass;

        public RightImageHolder(View itemView) {
            super(itemView);

            iv_icon_first = (ImageView) itemView.findViewById(R.id.iv_icon_first);
            iv_icon_second = (ImageView) itemView.findViewById(R.id.iv_icon_second);
            iv_icon_third = (ImageView) itemView.findViewById(R.id.iv_icon_third);

            tv_title = (TextView) itemView.findViewById(R.id.tv_title);

            ll_ass = (LinearLayout)itemView.findViewById(R.id.ll_ass);
        }
    }


    /**
     * Only the nested RecyclerView is looked up here; its layout manager and adapter are set at
     * bind time.
     */
    private class ThreeImageHolder extends RecyclerView.ViewHolder {
        private RecyclerView recycleview;

        public ThreeImageHolder(View itemView) {
            super(itemView);

            recycleview = (RecyclerView) itemView.findViewById(R.id.recycleview);
        }

    }


    /**
     * Uses the same layout as ThreeImageHolder and additionally looks up the title text and its
     * row.
     */
    private class FourthHolder extends RecyclerView.ViewHolder {
        private RecyclerView recycleview;

        private TextView tv_title;

        private LinearLayout ll_title;

        public FourthHolder(View itemView) {
            super(itemView);

            recycleview = (RecyclerView) itemView.findViewById(R.id.recycleview);

            tv_title = (TextView) itemView.findViewById(R.id.tv_title);

            ll_title = (LinearLayout) itemView.findViewById(R.id.ll_title);
        }
    }


    /**
     * Holds only the heading text of a fifth-type row.
     */
    private class FiveHolder extends RecyclerView.ViewHolder {

        private TextView tv_title;

        public FiveHolder(View itemView) {
            super(itemView);

            tv_title = (TextView) itemView.findViewById(R.id.tv_title);

        }
    }


}
