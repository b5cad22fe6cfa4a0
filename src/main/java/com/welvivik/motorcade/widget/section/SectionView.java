/*
 * Builds a titled group of rows from a fluent Builder. The builder only collects the title,
 * options and items. build inflates the container layout into a new SectionView and fills its
 * SectionListView with one row per item, in insertion order. Each row's click reports its own
 * SectionItem. The layout must contain textview_title and a SectionListView with the id
 * sectionDiv.
 */
package com.welvivik.motorcade.widget.section;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvivik.motorcade.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 由 Builder 构建的分组：标题和若干"标题 - 内容"行，行可带箭头图片，点击回调 OnItemClick
 */
public class SectionView extends LinearLayout {

    public interface OnItemClick {
        void onItemClick(SectionItem item);
    }

    /**
     * One row's data; the fields are public and read at build time, so changing them afterwards
     * does not change built rows.
     */
    public static class SectionItem {
        public String title;
        public String content;
        public Object tag;

        public SectionItem(String title, String content, Object tag) {
            this.title = title;
            this.content = content;
            this.tag = tag;
        }
    }

    public SectionView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public static class Builder {
        private String title;
        private boolean imageGone;
        private OnItemClick onItemClick;
        /**
         * Items are kept in the order added, and each build call turns them all into rows again.
         */
        private final List<SectionItem> items = new ArrayList<>();

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setImageGone(boolean imageGone) {
            this.imageGone = imageGone;
            return this;
        }

        public Builder setOnItemClick(OnItemClick onItemClick) {
            this.onItemClick = onItemClick;
            return this;
        }

        public Builder addItem(String title, String content) {
            items.add(new SectionItem(title, content, null));
            return this;
        }

        public Builder addItem(String title, String content, Object tag) {
            items.add(new SectionItem(title, content, tag));
            return this;
        }

        public View build(Context context) {
            SectionView sectionView = new SectionView(context);
            LayoutInflater.from(context).inflate(R.layout.mycar_section_container, sectionView, true);
            TextView textview_title = (TextView) sectionView.findViewById(R.id.textview_title);
            textview_title.setText(title);
            // A null or empty title hides the title view, so the group starts with its first row.
            if (TextUtils.isEmpty(title)) {
                textview_title.setVisibility(View.GONE);
            }
            SectionListView listView = (SectionListView) sectionView.findViewById(R.id.sectionDiv);
            // item is final, so each listener captures its own item; a tap reports that row's
            // data, not the last one added.
            for (final SectionItem item : items) {
                OnSectionListItemListener listener = null;
                // Without onItemClick the rows get a null listener and set no click handler at
                // all.
                if (onItemClick != null) {
                    listener = new OnSectionListItemListener() {
                        @Override
                        public void onClick(String itemTitle, SectionItemView sectionListItemView) {
                            onItemClick.onItemClick(item);
                        }
                    };
                }
                // imageGone passes resource 0, which hides the more icon on every row of this
                // group.
                listView.addTextImageItem(item.title, item.content, imageGone ? 0 : R.drawable.more, listener, item.tag);
            }
            return sectionView;
        }
    }
}
