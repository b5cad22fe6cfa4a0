/*
 * Click callback for one section row, receiving the row's title and its view.
 */
package com.welvivik.motorcade.widget.section;

/**
 * 分组列表中一行的点击
 */
public interface OnSectionListItemListener {
    void onClick(String itemTitle, SectionItemView sectionListItemView);
}
