/*
 * Builds a vertical RadioGroup with one button per value, the first pre-checked, and reports the
 * text of the clicked button to the listener. The listener is read at click time, so it can be set
 * before or after createListPop. bulid returns null until createListPop has run, and each call to
 * createListPop replaces the group.
 */
package com.welvivik.motorcade.modules.subscribe.logic;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.welvivik.motorcade.R;

/**
 * 服务站筛选的下拉选项：每个值一行单选，点击某行回调该值
 */
public class PopWindowBuilder {

    private RadioGroup radioGroup;
    private OnItemCheckedListener onItemCheckedListener;

    public PopWindowBuilder createListPop(String[] values, Context context) {
        radioGroup = new RadioGroup(context);
        radioGroup.setOrientation(RadioGroup.VERTICAL);
        radioGroup.setBackgroundColor(context.getResources().getColor(R.color.white));
        // Converts 12 dp to pixels and truncates the result; for example, a density of 2.75 gives
        // 33.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        for (int i = 0; i < values.length; i++) {
            final RadioButton radioButton = new RadioButton(context);
            // A unique id lets the RadioGroup keep only one button checked and lets check() target
            // that button.
            radioButton.setId(View.generateViewId());
            radioButton.setText(values[i]);
            radioButton.setPadding(padding, padding, padding, padding);
            radioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemCheckedListener != null) {
                        // The reported value is the button's text, so equal values cannot be told
                        // apart.
                        onItemCheckedListener.itemCheckedListener(radioButton.getText().toString());
                    }
                }
            });
            radioGroup.addView(radioButton, new RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            if (i == 0) {
                // Pre-checking through check() fires no click, so the listener is not told of the
                // initial choice. An empty array leaves nothing checked.
                radioGroup.check(radioButton.getId());
            }
        }
        return this;
    }

    public PopWindowBuilder setOnItemCheckedListener(OnItemCheckedListener onItemCheckedListener) {
        this.onItemCheckedListener = onItemCheckedListener;
        return this;
    }

    public RadioGroup bulid() {
        return radioGroup;
    }

    public interface OnItemCheckedListener {
        void itemCheckedListener(String value);
    }
}
