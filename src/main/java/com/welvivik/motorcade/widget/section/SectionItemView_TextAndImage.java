/*
 * Section row whose right side holds text and a small image such as an arrow. It passes an empty
 * LinearLayout to the parent constructor as the right view, then fetches that layout back to fill
 * it with a text view and a 16dp image. The parent adds the title first, so the layout is always
 * child 1.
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

/**
 * 一行：左侧标题，右侧文字和图片（如箭头）；图片资源为 0 时不显示图片
 */
public class SectionItemView_TextAndImage extends SectionItemView {

    private TextView rightTextView;
    private ImageView imageView;

    public SectionItemView_TextAndImage(Context context, String title, String rightText, int imageResId, OnSectionListItemListener listener, Object tag) {
        // A non-null right view makes the parent add it after the title, which is what
        // getChildAt(1) below relies on.
        super(context, title, new LinearLayout(context), listener, tag);
        LinearLayout right = (LinearLayout) getChildAt(1);
        right.setOrientation(HORIZONTAL);
        right.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);

        rightTextView = new TextView(context);
        rightTextView.setText(rightText);
        rightTextView.setTextColor(Color.parseColor("#666666"));
        rightTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        rightTextView.setGravity(Gravity.RIGHT);
        // Weight 1 lets the text take the free width, and right gravity lines it up against the
        // image.
        right.addView(rightTextView, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        imageView = new ImageView(context);
        // Resource 0 means no image: the view is GONE and takes no space, so the text runs to the
        // edge.
        if (imageResId != 0) {
            imageView.setImageResource(imageResId);
        } else {
            imageView.setVisibility(GONE);
        }
        LayoutParams lp = new LayoutParams(dp(16), dp(16));
        lp.leftMargin = dp(6);
        right.addView(imageView, lp);
    }

    public TextView getRightTextView() {
        return rightTextView;
    }
}
