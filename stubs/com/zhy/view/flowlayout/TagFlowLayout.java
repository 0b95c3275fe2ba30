/*
 * Stand-in for TagFlowLayout (com.zhy.view.flowlayout), which no registry serves: a FlowLayout of
 * the adapter's tags. A tap toggles the tag's selection (its view's selected state) and then calls
 * the click listener, which sees the selection already changed. getSelectedList() is a copy.
 */
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashSet;
import java.util.Set;

public class TagFlowLayout extends FlowLayout {

    private TagAdapter adapter;
    private OnTagClickListener listener;
    private final Set<Integer> selected = new HashSet<>();

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.listener = listener;
    }

    public void setAdapter(TagAdapter adapter) {
        this.adapter = adapter;
        adapter.layout = this;
        rebuild();
    }

    public TagAdapter getAdapter() {
        return adapter;
    }

    public Set<Integer> getSelectedList() {
        return new HashSet<>(selected);
    }

    @SuppressWarnings("unchecked")
    void rebuild() {
        removeAllViews();
        selected.clear();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            final View tag = adapter.getView(this, i, adapter.getItem(i));
            tag.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Any number of tags can be selected, as the library's max_select is not read,
                    // and the listener gets the tag view itself, where the library passes the
                    // TagView frame around it.
                    if (selected.remove(position)) {
                        tag.setSelected(false);
                    } else {
                        select(position, tag);
                    }
                    if (listener != null) {
                        listener.onTagClick(tag, position, TagFlowLayout.this);
                    }
                }
            });
            addView(tag);
            if (adapter.preChecked.contains(i)) {
                select(i, tag);
            }
        }
    }

    private void select(int position, View tag) {
        selected.add(position);
        tag.setSelected(true);
        adapter.onSelected(position, tag);
    }
}
