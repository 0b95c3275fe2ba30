/*
 * Shows the subclasses of one top-level category as icon-and-name cells, and opens an
 * AssortmentActivity when an icon is tapped. The constructor reads the subclass list from the
 * category bean once, and both the count and each bind use that list. The click handler also reads
 * the bean's top class id and name.
 */
package com.midenex.mall.adapter.assort;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.midenex.mall.R;
import com.midenex.mall.controller.main.assortment.AssortmentActivity;
import com.midenex.mall.model.AssortmentModel;
import com.midenex.mall.model.WebViewModel;

import java.util.List;

public class AssortItemAdapter extends RecyclerView.Adapter {

    private Context mContext;
    private List<AssortmentModel.ClasslistBean.SmallclassesBean> datas;
    private AssortmentModel.ClasslistBean bean;

    /**
     * The bean must be non-null, because its subclass list is read here.
     */
    public AssortItemAdapter(Context mContext, AssortmentModel.ClasslistBean bean) {
        this.mContext = mContext;
        this.datas = bean.getSmallclasses();
        this.bean = bean;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_assort,parent,false);

        return new myHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final AssortmentModel.ClasslistBean.SmallclassesBean model = datas.get(position);
        if(holder instanceof myHolder){
            // DiskCacheStrategy.SOURCE keeps the original downloaded image in Glide's disk cache,
            // and crossFade fades the new picture in over whatever the recycled cell showed
            // before.
            Glide.with(mContext).load(model.getS_classpic()).diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .crossFade().into(((myHolder) holder).iv_icon);
            ((myHolder) holder).tv_name.setText(model.getS_classname());

            ((myHolder) holder).iv_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tap carries the tapped subclass id together with the parent category's
                    // id and name, the name serving as the page title, all packed into the extra
                    // named "model".
                    WebViewModel webViewModel = new WebViewModel();
                    webViewModel.classId = model.getS_clasid();
                    webViewModel.topClassId = bean.getTopclassid();
                    webViewModel.title = bean.getTopclassname();

                    Intent intent = new Intent(mContext, AssortmentActivity.class);
                    intent.putExtra("model",webViewModel);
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

        // The item id is the position itself, so it names a slot, not a particular subclass.
        return position;
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * Looks up the name text and the icon once per inflated cell, so every later bind reuses them.
     */
    private class myHolder extends RecyclerView.ViewHolder{

        private TextView tv_name;
        private ImageView iv_icon;

        public myHolder(View itemView) {
            super(itemView);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            iv_icon = (ImageView) itemView.findViewById(R.id.iv_icon);
        }
    }
}
