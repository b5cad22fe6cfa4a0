package com.welvivik.motorcade.widget;

import android.app.DatePickerDialog;
import android.content.Context;

import com.welvivik.motorcade.R;

/**
 * Date picker of the app (the platform one, with the app's title).
 */
public class CustomDatePickerDialog extends DatePickerDialog {

    public CustomDatePickerDialog(Context context, OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth) {
        super(context, listener, year, monthOfYear, dayOfMonth);
        setTitle(R.string.framework_pick_date);
    }
}
