/*
 * Stand-in for WheelDatePicker (com.aigestudio.wheelpicker), which no registry serves: three
 * wheels (android.widget.NumberPicker) for year, month and day. When a wheel settles on a value
 * the listener gets onWheelSelected(-1, "year-month-day"); scroll states are passed on as they
 * come (0 idle, 1 dragging, 2 flinging).
 */
package com.aigestudio.wheelpicker.widget.curved;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.aigestudio.wheelpicker.core.AbstractWheelPicker;

import java.util.Calendar;

public class WheelDatePicker extends LinearLayout {

    private final NumberPicker year;
    private final NumberPicker month;
    private final NumberPicker day;
    private AbstractWheelPicker.OnWheelChangeListener listener;

    public WheelDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        year = wheel(1900, Calendar.getInstance().get(Calendar.YEAR));
        month = wheel(1, 12);
        day = wheel(1, 31);
    }

    private NumberPicker wheel(int min, int max) {
        NumberPicker picker = new NumberPicker(getContext());
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fitDays();
                if (listener != null) {
                    listener.onWheelSelected(-1, year.getValue() + "-" + month.getValue() + "-" + day.getValue());
                }
            }
        });
        picker.setOnScrollListener(new NumberPicker.OnScrollListener() {
            @Override
            public void onScrollStateChange(NumberPicker view, int scrollState) {
                if (listener != null) {
                    listener.onWheelScrollStateChanged(scrollState);
                }
            }
        });
        addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    private void fitDays() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year.getValue(), month.getValue() - 1, 1);
        day.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    public void setCurrentDate(int year, int month, int day) {
        this.year.setValue(year);
        this.month.setValue(month);
        fitDays();
        this.day.setValue(day);
    }

    public void setTextSize(int size) {
        // Below API level 29 the size is ignored in this stub, because NumberPicker only has
        // setTextSize from Android 10 on; the library's WheelDatePicker draws its own text and
        // applies the size on any version.
        if (Build.VERSION.SDK_INT >= 29) {
            year.setTextSize(size);
            month.setTextSize(size);
            day.setTextSize(size);
        }
    }

    public void setItemSpace(int space) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setPadding(0, space / 2, 0, space / 2);
        }
    }

    public void setOnWheelChangeListener(AbstractWheelPicker.OnWheelChangeListener listener) {
        this.listener = listener;
    }
}
