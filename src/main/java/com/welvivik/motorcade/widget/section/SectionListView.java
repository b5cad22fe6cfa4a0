/*
 * Vertical list of section rows. Each add method builds a row, and addItem puts a 1-pixel grey
 * line before every row except the first. The built row is returned, so callers can change it
 * later.
 */
package com.welvivik.motorcade.widget.section;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * 分组中的行列表（竖直排列，行间有分隔线）
 */
public class SectionListView extends LinearLayout {

    public SectionListView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public SectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * 标题 + 右侧文字 + 图片
     */
    public SectionItemView_TextAndImage addTextImageItem(String title, String rightText, int imageResId, OnSectionListItemListener listener, Object tag) {
        SectionItemView_TextAndImage item = new SectionItemView_TextAndImage(getContext(), title, rightText, imageResId, listener, tag);
        addItem(item);
        return item;
    }

    /**
     * 标题 + 右侧文字
     */
    public SectionItemView addTextItemView(String title, String text, OnSectionListItemListener listener, Object tag) {
        // Image resource 0 makes the row hide its image view.
        return addTextImageItem(title, text, 0, listener, tag);
    }

    /**
     * 标题 + 右侧任意视图
     */
    public SectionItemView addItemView(String title, View rightView, OnSectionListItemListener listener, Object tag) {
        SectionItemView item = new SectionItemView(getContext(), title, rightView, listener, tag);
        addItem(item);
        return item;
    }

    /**
     * Checking getChildCount puts a divider between rows but never above the first one. Any child
     * added another way also counts and gets a divider after it.
     */
    private void addItem(View item) {
        if (getChildCount() > 0) {
            View line = new View(getContext());
            line.setBackgroundColor(Color.parseColor("#E5E5E5"));
            // Height 1 is in pixels, not dp, so the line stays one pixel on every screen.
            addView(line, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        addView(item, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
