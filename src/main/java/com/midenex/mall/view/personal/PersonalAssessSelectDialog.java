/*
 * Bottom-sheet dialog built in code: a plain list of the given names above a cancel row, as wide
 * as the screen.
 */
package com.midenex.mall.view.personal;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

/**
 * 选择对话框: a sheet at the bottom with one row per name (e.g. 拍照, 相册) and 取消; a row tells the
 * listener its position and closes the sheet.
 */
public class PersonalAssessSelectDialog extends Dialog {

    public PersonalAssessSelectDialog(Activity activity, int theme, final SelectDialogListener listener, List<String> names) {
        super(activity, theme);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(0xFFFFFFFF);
        ListView list = new ListView(activity);
        // Row positions follow the order of names, so the listener's position indexes that list.
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The listener gets the real list view, row and position first; the sheet closes
                // afterwards.
                listener.onItemClick(parent, view, position, id);
                dismiss();
            }
        });
        TextView cancel = new TextView(activity);
        cancel.setText("取消");
        cancel.setGravity(Gravity.CENTER);
        // 14 dp in pixels; at density 2 that is 28 px above and below the cancel text.
        int padding = (int) (14 * activity.getResources().getDisplayMetrics().density);
        cancel.setPadding(0, padding, 0, padding);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes the sheet without calling the listener.
                dismiss();
            }
        });
        content.addView(list);
        content.addView(cancel);
        setContentView(content);
        // Gravity and size are set on the window after the content, giving a full-width sheet only
        // as tall as its rows.
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public interface SelectDialogListener extends AdapterView.OnItemClickListener {
    }
}
