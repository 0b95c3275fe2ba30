/*
 * Offers a birthday picker in a popup. The constructor seeds a curved date wheel from a
 * "year-month-day" string and keeps the latest selected value in dataCurved. It passes the confirm
 * button to the caller's listener, which can read the choice through getDataCurved when it runs.
 * The button is disabled while the wheel scrolls.
 */
package com.midenex.mall.view.personal;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aigestudio.wheelpicker.core.AbstractWheelPicker;
import com.aigestudio.wheelpicker.widget.curved.WheelDatePicker;
import com.example.administrator.sxutils.utils.Px2Dip;
import com.example.administrator.sxutils.utils.SXStringUtils;
import com.midenex.mall.R;

/**
 * 类描述:生日选择弹出框
 */
public class PersonBirthdayPopwindow extends PopupWindow {

    private String dataCurved;

    public PersonBirthdayPopwindow(final Context context, View.OnClickListener itemsOnClick, String date) {

        View mView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_person_pop, null);
        this.setContentView(mView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setAnimationStyle(R.anim.pop_anim);

        // Tints the popup background black at alpha 0xb0 of 0xff, about 69% opaque.
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        this.setBackgroundDrawable(dw);

        final WheelDatePicker curvedPicker = (WheelDatePicker) mView.findViewById(R.id.wheel_curved);
        final TextView bt_ok = (TextView) mView.findViewById(R.id.bt_ok);

        // The date must split on "-" into at least three parts, or dates[2] throws; "1990-05-12"
        // seeds the wheel with the parts 1990, 05 and 12 after SXStringUtils.toInt converts them.
        String[] dates = date.split("-");
        curvedPicker.setCurrentDate(SXStringUtils.toInt(dates[0]), SXStringUtils.toInt(dates[1]), SXStringUtils.toInt(dates[2]));
        dataCurved = date;
        curvedPicker.setTextSize(Px2Dip.dip2px(context, 22));
        curvedPicker.setBackgroundColor(context.getResources().getColor(R.color.bgcolor));
        curvedPicker.setItemSpace(Px2Dip.dip2px(context, 20));
        curvedPicker.setOnWheelChangeListener(new AbstractWheelPicker.SimpleWheelChangeListener() {
            @Override
            public void onWheelScrollStateChanged(int state) {

                // Any nonzero scroll state disables confirm, and only state 0 enables it again, so
                // the button cannot fire while the wheel is still moving toward a value.
                if (state != 0) {

                    bt_ok.setEnabled(false);
                } else {

                    bt_ok.setEnabled(true);
                }
            }

            @Override
            public void onWheelSelected(int position, String data) {

                dataCurved = data;
            }
        });

        bt_ok.setOnClickListener(itemsOnClick);
    }

    /**
     * The date the picker shows: the passed date until onWheelSelected reports another.
     */
    public String getDataCurved() {
        return dataCurved;
    }
}
