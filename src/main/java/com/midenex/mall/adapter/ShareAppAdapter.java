/*
 * Supplies the cells of the share grid. Each item is a platform code string, parsed into an index
 * that picks both a name from NAMES and a circle colour from COLORS. getView reuses the TextView
 * it is given or makes a new one, puts a 48 dp coloured oval above the name and returns it; no
 * layout is inflated.
 */
package com.midenex.mall.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

/**
 * The share grid: one cell per platform code, in the order given ("0" WeChat friend, "1"
 * Moments, "2" QQ, "3" Qzone); null gives all four in that order, so position n is code "n".
 */
public class ShareAppAdapter extends BaseAdapter {

    /**
     * Index n belongs to code "n", so the two arrays must keep the same length and order.
     */
    private static final String[] NAMES = {"微信好友", "朋友圈", "QQ好友", "QQ空间"};
    private static final int[] COLORS = {0xFF4CAF50, 0xFF8BC34A, 0xFF2196F3, 0xFFFFC107};

    private final Context mContext;
    private final List<String> shareWays;

    public ShareAppAdapter(Context context, List<String> shareWays) {
        mContext = context;
        // Arrays.asList gives a fixed-size list, so the default list can't be added to or removed
        // from.
        this.shareWays = shareWays != null ? shareWays : Arrays.asList("0", "1", "2", "3");
    }

    @Override
    public int getCount() {
        return shareWays.size();
    }

    @Override
    public Object getItem(int position) {
        return shareWays.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Codes must be the digits 0 to 3: other text throws NumberFormatException, and larger
        // numbers throw ArrayIndexOutOfBoundsException on the arrays.
        int code = Integer.parseInt(shareWays.get(position));
        // A recycled view is cast to TextView, which holds because this adapter only ever creates
        // TextViews.
        TextView cell = convertView != null ? (TextView) convertView : new TextView(mContext);
        // 48 dp in pixels, truncated: 144 at density 3.
        int size = (int) (48 * mContext.getResources().getDisplayMetrics().density);
        GradientDrawable icon = new GradientDrawable();
        icon.setShape(GradientDrawable.OVAL);
        icon.setColor(COLORS[code]);
        icon.setSize(size, size);
        cell.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
        cell.setGravity(Gravity.CENTER);
        cell.setTextColor(Color.DKGRAY);
        cell.setText(NAMES[code]);
        return cell;
    }
}
