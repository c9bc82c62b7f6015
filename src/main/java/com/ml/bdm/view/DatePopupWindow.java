package com.ml.bdm.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import com.ml.bdm.R;

import java.util.Calendar;
import java.util.Locale;

/**
 * The wallet's month picker: a popup with a year and a month wheel. Confirm hands the picked
 * year and month (two digits, e.g. "2024", "03") to the listener and closes the popup; a touch
 * outside closes it without a pick.
 */
public class DatePopupWindow extends PopupWindow {
    /**
     * How many years back from the current one can be picked.
     */
    private static final int YEARS_BACK = 10;

    private NumberPicker yearPicker;
    private NumberPicker monthPicker;
    private OnDataTransmissionListener mListener;

    public DatePopupWindow(Activity activity, OnDataTransmissionListener listener) {
        super(LayoutInflater.from(activity).inflate(R.layout.popup_date, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mListener = listener;
        View view = getContentView();
        setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        setOutsideTouchable(true);

        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;

        yearPicker = (NumberPicker) view.findViewById(R.id.date_year);
        yearPicker.setMinValue(year - YEARS_BACK);
        yearPicker.setMaxValue(year);
        yearPicker.setValue(year);
        yearPicker.setWrapSelectorWheel(false);

        String[] months = new String[12];
        for (int i = 0; i < 12; i++) {
            months[i] = String.format(Locale.US, "%02d", i + 1);
        }
        monthPicker = (NumberPicker) view.findViewById(R.id.date_month);
        monthPicker.setMinValue(1);
        monthPicker.setMaxValue(12);
        monthPicker.setDisplayedValues(months);
        monthPicker.setValue(month);

        Button confirm = (Button) view.findViewById(R.id.date_confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.dataTransmission(String.valueOf(yearPicker.getValue()),
                        String.format(Locale.US, "%02d", monthPicker.getValue()));
                dismiss();
            }
        });
    }

    /**
     * Shows the popup just below the anchor.
     */
    public void show(View anchor) {
        showAsDropDown(anchor);
    }

    public interface OnDataTransmissionListener {
        void dataTransmission(String year, String month);
    }
}
