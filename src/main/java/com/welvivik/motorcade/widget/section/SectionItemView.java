/*
 * One row of a grouped list: a fixed-style title, with an optional right view that fills the rest
 * of the width. A click passes the title and the row to the listener. When rightView is non-null
 * it is child 1, which subclasses depend on.
 */
package com.welvivik.motorcade.widget.section;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 分组列表中的一行：左侧标题，右侧为任意内容视图；点击时回调 OnSectionListItemListener
 */
public class SectionItemView extends LinearLayout {

    private final TextView titleView;
    private final String title;
    /**
     * Stored at construction; nothing in this class reads it.
     */
    private Object itemTag;

    public SectionItemView(Context context, String title, View rightView, final OnSectionListItemListener listener, Object tag) {
        super(context);
        this.title = title;
        this.itemTag = tag;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setMinimumHeight(dp(48));
        setPadding(dp(15), dp(8), dp(15), dp(8));
        setBackgroundColor(Color.WHITE);

        titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextColor(Color.parseColor("#333333"));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        addView(titleView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        if (rightView != null) {
            // Width 0 with weight 1 gives the right view all the space the title does not use.
            LayoutParams lp = new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
            lp.leftMargin = dp(10);
            addView(rightView, lp);
        }
        // With no listener, no click handler is set, so the row does not react to taps.
        if (listener != null) {
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The title given at construction is passed, not the current text of
                    // titleView.
                    listener.onClick(SectionItemView.this.title, SectionItemView.this);
                }
            });
        }
    }

    public String getTitle() {
        return title;
    }

    /**
     * Converts dp to pixels and truncates toward zero; at density 1.5, dp(15) gives 22. It is
     * package-private, so the TextAndImage subclass can use it.
     */
    int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
