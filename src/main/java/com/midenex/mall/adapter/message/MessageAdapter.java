/*
 * Shows the message-center conversation list in a RecyclerView, one row per MsglistModel. Each row
 * gets an icon, title, info text and time, plus an unread-count badge, a tv_offcial label and a
 * divider that are each shown or hidden from the model's fields. Tapping a row opens one of two
 * screens depending on the model's showtype. The host must be an Activity, because a result is
 * requested from the opened screen. The list passed to the constructor is used as it is, not
 * copied, so changes to it show after a notify call.
 */
package com.midenex.mall.adapter.message;

import android.app.Activity;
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
import com.midenex.mall.R;
import com.midenex.mall.controller.main.mall.MallDetailsActivity;
import com.midenex.mall.controller.main.message.MessageActivity;
import com.midenex.mall.model.message.MsglistModel;

import java.util.List;

public class MessageAdapter extends RecyclerView.Adapter {
    /**
     * Kept as an Activity rather than a plain Context, because the row click calls
     * startActivityForResult.
     */
    private Activity mContext;
    private List<MsglistModel> datas;

    public MessageAdapter(Activity mContext, List<MsglistModel> datas) {
        this.mContext = mContext;
        this.datas = datas;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Inflating against parent with attachToRoot false gives the row the parent's layout
        // params, while leaving RecyclerView to attach the view itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.fragment_message_item, parent, false);
        holder = new myHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Final so the click listener created below can capture this row's model.
        final MsglistModel model = datas.get(position);
        // Only myHolder instances are ever created here, so this check always passes.
        if (holder instanceof myHolder) {

            // DiskCacheStrategy.SOURCE stores the downloaded original on disk, so rebinding a
            // recycled row reloads the icon from cache.
            Glide.with(mContext).load(model.getIcon()).crossFade().
                    diskCacheStrategy(DiskCacheStrategy.SOURCE).into(((myHolder) holder).iv_icon);
            ((myHolder) holder).tv_info.setText(model.getInfo());
            ((myHolder) holder).tv_name.setText(model.getTitle());
            // Badge rule: a count of "3" shows the badge reading 3, while exactly "0" hides it
            // with GONE, so it takes no space.
            if (!model.getNum().equals("0")) {
                ((myHolder) holder).tv_number.setVisibility(View.VISIBLE);
                ((myHolder) holder).tv_number.setText(model.getNum());
            } else {
                ((myHolder) holder).tv_number.setVisibility(View.GONE);
            }
            // Both branches set visibility, so a recycled row never keeps the label from an
            // earlier model.
            if (model.getIsguanfang() == 1) {
                ((myHolder) holder).tv_offcial.setVisibility(View.VISIBLE);
            } else {
                ((myHolder) holder).tv_offcial.setVisibility(View.GONE);
            }
            // The divider is hidden only on the last row, so with 5 items only position 4 has no
            // line.
            if (datas.size() - 1 == position) {
                ((myHolder) holder).lineview.setVisibility(View.GONE);
            } else {
                ((myHolder) holder).lineview.setVisibility(View.VISIBLE);
            }
            ((myHolder) holder).tv_time.setText(model.getTime());
            ((myHolder) holder).ll_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A showtype of 0 opens a web page from listurl with a fixed title, and any
                    // other value opens MessageActivity with the whole model.
                    if (model.getShowtype() == 0) {
                        Intent intent = new Intent(mContext, MallDetailsActivity.class);
                        intent.putExtra("url", model.getListurl());
                        intent.putExtra("title", "在线客服");
                        // Tells the opened screen which activity launched it.
                        intent.putExtra("tag", mContext.getClass().getSimpleName());
                        mContext.startActivity(intent);
                    } else {
                        Intent intent = new Intent(mContext, MessageActivity.class);
                        intent.putExtra("model", model);
                        // Request code 17 lets the host's onActivityResult tell this return apart
                        // from others.
                        mContext.startActivityForResult(intent, 17);
                    }
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The base implementation returns 0, so every row shares one view type.
        return super.getItemViewType(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they shift when the list is reordered or changed.
        return position;
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * Looks up each row's child views once, so binding does not repeat the findViewById calls.
     */
    private class myHolder extends RecyclerView.ViewHolder {
        private TextView tv_info, tv_name, tv_offcial, tv_time, tv_number;
        private ImageView iv_icon;
        private LinearLayout ll_content;
        private View lineview;

        public myHolder(View itemView) {
            super(itemView);
            ll_content = (LinearLayout) itemView.findViewById(R.id.ll_content);
            lineview = itemView.findViewById(R.id.lineview);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_offcial = (TextView) itemView.findViewById(R.id.tv_offcial);
            tv_number = (TextView) itemView.findViewById(R.id.tv_number);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_info = (TextView) itemView.findViewById(R.id.tv_info);
            iv_icon = (ImageView) itemView.findViewById(R.id.iv_icon);
        }
    }
}
