/*
 * Supplies product cells for a horizontally scrolling strip. It offers the getCount, getItem,
 * getItemId and getView methods of a list adapter, though it extends no class. getView reuses a
 * passed-in convertView through the ViewHolder stored in its tag. It then fills the image, name,
 * description and price from the MallSlideListModel at that position. Tapping the image opens
 * ViewpagerActivity with a PageModel built from the product's ids.
 */
package com.midenex.mall.adapter.main;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.midenex.mall.R;
import com.midenex.mall.controller.main.mall.ViewpagerActivity;
import com.midenex.mall.model.PageModel;
import com.midenex.mall.model.mall.MallSlideListModel;

import java.util.List;

public class ViewpagerScrollViewAdapter {

	private Context mContext;

	private LayoutInflater mInflater;

	private List<MallSlideListModel> mDatas;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;


	public ViewpagerScrollViewAdapter(Context context, List<MallSlideListModel> mDatas, ImageLoader imageLoader, DisplayImageOptions options) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		this.mDatas = mDatas;
        this.imageLoader = imageLoader;
		this.options = options;
	}

	/**
	 * Requires a non-null list, because the size is read directly.
	 */
	public int getCount() {
		return mDatas.size();
	}

	public Object getItem(int position) {
		return mDatas.get(position);
	}

	/**
	 * The position doubles as the id, so ids shift when items are inserted or removed.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		final MallSlideListModel model = mDatas.get(position);

		// Only a null convertView inflates a new cell. A reused one returns the ViewHolder saved
		// with setTag, skipping the findViewById lookups.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_viewpager_scroll,
					parent, false);
			viewHolder.mImg = (ImageView) convertView
					.findViewById(R.id.iv_icon);
			viewHolder.mText = (TextView) convertView
					.findViewById(R.id.tv_name);
			viewHolder.tv_desc = (TextView) convertView
					.findViewById(R.id.tv_desc);

			viewHolder.tv_price = (TextView) convertView
					.findViewById(R.id.tv_price);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		Glide.with(mContext).load(model.getPic()).diskCacheStrategy(DiskCacheStrategy.SOURCE).crossFade().placeholder(R.drawable.horizontal_defealut).error(R.drawable.horizontal_defealut).into(viewHolder.mImg);

		viewHolder.mText.setText(model.getPname());
		viewHolder.tv_desc.setText(model.getS_name());
		// The price is prefixed with the ￥ sign; for example, 12.5 becomes '￥12.5'.
		viewHolder.tv_price.setText("￥" + model.getPrice());

		viewHolder.mImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// random "v" parameter keeps the detail pages from being served from cache
				PageModel mPage = new PageModel();
				// topurl is built from the class id and product id, and bottomurl from the product
				// id alone. For example, class 3 and product 42 give
				// '.../chanpin/3/json/42.json?v=...'.
				mPage.topurl = "https://api.mall.example/chanpin/" + model.getCurclassid() + "/json/" + model.getPid() + ".json?v="+Math.random();
				mPage.bottomurl = "https://api.mall.example/chanpin/itemshow/" + model.getPid() + ".html?v="+Math.random();
				mPage.infoid = "" + model.getPid();
				Intent intent = new Intent(mContext, ViewpagerActivity.class);
				// The PageModel travels as an Intent extra, so it must be a Serializable or
				// Parcelable type for this call to compile.
				intent.putExtra("page", mPage);
				mContext.startActivity(intent);
			}
		});

		return convertView;
	}

	private class ViewHolder {
		ImageView mImg;
		TextView mText;
		TextView tv_desc;
		TextView tv_price;
	}

}
