/*
 * Horizontal row holding optional name, text, fixed-size icon and tappable button text, built in
 * code. With a name it has the look of a full section row: padding, white background and minimum
 * height. Without a name it is bare, meant to be placed as the right view of a SectionItemView.
 * Callers fill it through the setters. They attach behaviour through the getters, for example a
 * click listener on getTextview2.
 */
package com.welvivik.motorcade.widget.section;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvivik.motorcade.R;

/**
 * 带按钮的一行：[名称] 文字1 [图标] 按钮文字（textview2 可点击）。
 * 没有名称时只有后三者，作为 SectionListView.addItemView 的右侧内容。
 */
public class SectionItemView_Button extends LinearLayout {

    private TextView nameView;
    private TextView textview1;
    private ImageView imageview1;
    private TextView textview2;

    /**
     * A null name gives the bare form: no name view, padding or background.
     */
    public SectionItemView_Button(Context context) {
        this(context, null);
    }

    public SectionItemView_Button(Context context, String name) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Only the named form gets row styling; the bare form takes its padding and height from
        // the row that holds it.
        if (name != null) {
            setMinimumHeight(dp(48));
            setPadding(dp(15), dp(8), dp(15), dp(8));
            setBackgroundColor(Color.WHITE);
            nameView = new TextView(context);
            nameView.setText(name);
            nameView.setTextColor(Color.parseColor("#333333"));
            nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.rightMargin = dp(10);
            addView(nameView, lp);
        }

        textview1 = new TextView(context);
        textview1.setTextColor(Color.parseColor("#666666"));
        textview1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // Weight 1 lets the text take all free width and pushes the icon and button to the right
        // edge.
        addView(textview1, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        imageview1 = new ImageView(context);
        // The icon keeps 24dp plus a 10dp margin even when no image is set.
        LayoutParams ilp = new LayoutParams(dp(24), dp(24));
        ilp.rightMargin = dp(10);
        addView(imageview1, ilp);

        textview2 = new TextView(context);
        textview2.setTextColor(context.getResources().getColor(R.color.hightlight1));
        textview2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textview2.setPadding(dp(10), dp(4), dp(10), dp(4));
        // Being clickable, the button text takes taps on itself even without a listener, so those
        // taps do not reach a containing row.
        textview2.setClickable(true);
        addView(textview2, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setText1(String text) {
        textview1.setText(text);
    }

    public void setButtonText(String text) {
        textview2.setText(text);
    }

    public void setImageResouceID(int resId) {
        imageview1.setImageResource(resId);
    }

    public TextView getTextview1() {
        return textview1;
    }

    public TextView getTextview2() {
        return textview2;
    }

    public ImageView getImageview1() {
        return imageview1;
    }

    /**
     * Converts dp to pixels, truncating; at density 2, dp(24) gives 48.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
