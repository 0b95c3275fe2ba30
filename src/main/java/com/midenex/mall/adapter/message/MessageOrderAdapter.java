/*
 * Shows the rows of one message category in a RecyclerView, using one of two row layouts. The
 * constructor's type value picks the layout for the whole list: oneHolder rows show five text
 * fields, while secondHolder rows show three. Both kinds load the item picture and, when tapped,
 * open MallDetailsActivity at the item's gourl address if it has one. The list is held by
 * reference, and a null list shows no rows.
 */
package com.midenex.mall.adapter.message;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.administrator.sxutils.utils.Log;
import com.google.gson.Gson;
import com.midenex.mall.R;
import com.midenex.mall.controller.main.mall.MallDetailsActivity;
import com.midenex.mall.model.message.MessageItemModel;

import java.util.List;

public class MessageOrderAdapter extends RecyclerView.Adapter {
    /**
     * Fixed at construction, and the same for every row: getItemViewType reads it, not the
     * position.
     */
    private int type;
    private Activity mContext;
    private List<MessageItemModel.MsglistBean> datas;

    /**
     * View type for the order-style layout, chosen when type is 1.
     */
    public static final int TYPE_ONE = 0;
    //代金券
    public static final int TYPE_SECOND = 1;

    public MessageOrderAdapter(Activity mContext, List<MessageItemModel.MsglistBean> datas, int type) {
        this.mContext = mContext;
        this.datas = datas;
        this.type = type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // The view type comes from getItemViewType, so TYPE_ONE inflates activity_message_order
        // and any other value inflates activity_message_favourable.
        if (viewType == TYPE_ONE) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.activity_message_order, parent, false);
            holder = new oneHolder(view);
        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.activity_message_favourable, parent, false);
            holder = new secondHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Final so both click listeners can capture the row's item.
        final MessageItemModel.MsglistBean model = datas.get(position);
        if (holder instanceof oneHolder) {
            // Serializes the whole item with Gson and logs it on every bind of this row kind.
            Log.e("tag", new Gson().toJson(model));
            Glide.with(mContext).load(model.getPic()).crossFade().
                    diskCacheStrategy(DiskCacheStrategy.SOURCE).into(((oneHolder) holder).iv_icon);
            ((oneHolder) holder).tv_tips.setText(model.getGourl().getHeadName());
            ((oneHolder) holder).tv_time.setText(model.getTime());
            ((oneHolder) holder).tv_name.setText(model.getIntro());
            ((oneHolder) holder).tv_info.setText(model.getTitle());
            ((oneHolder) holder).tv_message.setText(model.getTip());
            ((oneHolder) holder).ll_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // TextUtils.isEmpty is true for both null and "", so a row with no URL ignores
                    // the tap.
                    if (!TextUtils.isEmpty(model.getGourl().getUrl())) {
                        Intent intent = new Intent(mContext, MallDetailsActivity.class);
                        intent.putExtra("url", model.getGourl().getUrl());
                        intent.putExtra("title", model.getGourl().getHeadName());
                        intent.putExtra("tag", mContext.getClass().getSimpleName());
                        // Only this row kind adds the "message" extra; secondHolder rows leave it
                        // out.
                        intent.putExtra("message", "message");
                        mContext.startActivity(intent);
                    }

                }
            });
        } else if (holder instanceof secondHolder) {
            // Fields are mapped differently from oneHolder: intro goes to tv_info and title to
            // tv_tips, and there is no tv_name or tv_message.
            Glide.with(mContext).load(model.getPic()).crossFade().
                    diskCacheStrategy(DiskCacheStrategy.SOURCE).into(((secondHolder) holder).iv_icon);
            ((secondHolder) holder).tv_info.setText(model.getIntro());
            ((secondHolder) holder).tv_tips.setText(model.getTitle());
            ((secondHolder) holder).tv_time.setText(model.getTime());
            ((secondHolder) holder).ll_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(model.getGourl().getUrl())) {
                        Intent intent = new Intent(mContext, MallDetailsActivity.class);
                        intent.putExtra("url", model.getGourl().getUrl());
                        intent.putExtra("title", model.getGourl().getHeadName());
                        intent.putExtra("tag", mContext.getClass().getSimpleName());
                        mContext.startActivity(intent);
                    }
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Example: built with type 1, every position returns TYPE_ONE (0) and gets oneHolder;
        // built with 0 or 2, every position returns TYPE_SECOND (1) and gets secondHolder.
        return type == 1 ? TYPE_ONE : TYPE_SECOND;
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, so the RecyclerView shows nothing instead of throwing.
        return datas != null ? datas.size() : 0;
    }

    /**
     * Holds the child views of the activity_message_order layout.
     */
    private class oneHolder extends RecyclerView.ViewHolder {
        private TextView tv_tips, tv_name, tv_info, tv_message, tv_time;
        private ImageView iv_icon;
        private LinearLayout ll_content;

        public oneHolder(View itemView) {
            super(itemView);
            ll_content = (LinearLayout) itemView.findViewById(R.id.ll_content);
            tv_tips = (TextView) itemView.findViewById(R.id.tv_tips);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_message = (TextView) itemView.findViewById(R.id.tv_message);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_info = (TextView) itemView.findViewById(R.id.tv_info);
            iv_icon = (ImageView) itemView.findViewById(R.id.iv_icon);
        }
    }

    //代金券和折扣
    private class secondHolder extends RecyclerView.ViewHolder {
        /**
         * Holds only the three text views that the activity_message_favourable layout supplies.
         */
        private TextView tv_tips, tv_info, tv_time;
        private ImageView iv_icon;
        private LinearLayout ll_content;

        public secondHolder(View itemView) {
            super(itemView);
            ll_content = (LinearLayout) itemView.findViewById(R.id.ll_content);
            tv_tips = (TextView) itemView.findViewById(R.id.tv_tips);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_info = (TextView) itemView.findViewById(R.id.tv_info);
            iv_icon = (ImageView) itemView.findViewById(R.id.iv_icon);
        }
    }
}
