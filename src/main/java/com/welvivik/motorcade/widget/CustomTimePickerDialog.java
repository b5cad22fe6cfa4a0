package com.welvivik.motorcade.widget;

import android.app.TimePickerDialog;
import android.content.Context;

import com.welvivik.motorcade.R;

/**
 * Time picker of the app (the platform one, with the app's title).
 */
public class CustomTimePickerDialog extends TimePickerDialog {

    public CustomTimePickerDialog(Context context, OnTimeSetListener listener, int hourOfDay, int minute, boolean is24HourView) {
        super(context, listener, hourOfDay, minute, is24HourView);
        setTitle(R.string.framework_pick_time);
    }
}
