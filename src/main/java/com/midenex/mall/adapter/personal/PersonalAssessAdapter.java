/*
 * Shows the chosen photos in a RecyclerView, followed by an add tile while fewer than maxImgCount
 * are chosen. getItemCount and getItemViewType decide whether the tile appears and where.
 * onCreateViewHolder builds square cells in code. onBindViewHolder loads photos through
 * ImagePicker's image loader and wires clicks to the listener with the photo's index, or -1 for
 * the tile. setImages replaces the list and refreshes the whole view.
 */
package com.midenex.mall.adapter.personal;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The chosen photos of a review or gift, and an add tile while fewer than the maximum are chosen.
 * A click reports the photo's index, or -1 for the add tile.
 */
public class PersonalAssessAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_IMAGE = 0;
    private static final int TYPE_ADD = 1;

    private final Context mContext;
    private final int maxImgCount;
    /**
     * When an ArrayList is passed in it is held by reference, so getImages returns the caller's
     * own list, and changes made through either side appear after the next refresh.
     */
    private ArrayList<ImageItem> mData;
    private OnRecyclerViewItemClickListener listener;

    public PersonalAssessAdapter(Context context, List<ImageItem> data, int maxImgCount) {
        mContext = context;
        this.maxImgCount = maxImgCount;
        setImages(data);
    }

    public void setImages(List<ImageItem> data) {
        // Any other List is copied into a new ArrayList; null fails the instanceof check and then
        // throws NullPointerException in the copy constructor.
        mData = data instanceof ArrayList ? (ArrayList<ImageItem>) data : new ArrayList<>(data);
        notifyDataSetChanged();
    }

    public List<ImageItem> getImages() {
        return mData;
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // With maxImgCount 9: 3 photos give 4 items, the photos plus the add tile, while 9 photos
        // give 9 items and no tile.
        return mData.size() < maxImgCount ? mData.size() + 1 : mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every position past the photos is the add tile, so the tile always comes last.
        return position < mData.size() ? TYPE_IMAGE : TYPE_ADD;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The side is a quarter of the RecyclerView's width once it has been laid out; before that
        // the width is 0 and 80 dp is used instead, which is 240 px at density 3.
        int size = parent.getWidth() > 0 ? parent.getWidth() / 4 : (int) (80 * mContext.getResources().getDisplayMetrics().density);
        View cell;
        if (viewType == TYPE_ADD) {
            TextView add = new TextView(mContext);
            add.setText("+ 添加");
            add.setGravity(Gravity.CENTER);
            add.setBackgroundColor(Color.parseColor("#F2F2F2"));
            cell = add;
        } else {
            ImageView image = new ImageView(mContext);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell = image;
        }
        cell.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        // An empty anonymous subclass, because RecyclerView.ViewHolder is abstract; the cell is
        // reached through itemView.
        return new RecyclerView.ViewHolder(cell) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final boolean add = getItemViewType(position) == TYPE_ADD;
        if (!add) {
            // The context is cast to Activity, so this adapter needs an Activity context; the two
            // zeros go to the loader as width and height.
            ImagePicker.getInstance().getImageLoader().displayImage((Activity) mContext, mData.get(position).path,
                    (ImageView) holder.itemView, 0, 0);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // getAdapterPosition is read when the click happens, so it reflects moves made
                    // after binding; the add flag is fixed at bind time, and each rebind replaces
                    // the click listener.
                    listener.onItemClick(v, add ? -1 : holder.getAdapterPosition());
                }
            }
        });
    }

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
    }
}
