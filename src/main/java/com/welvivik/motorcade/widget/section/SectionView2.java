/*
 * Builds one vertical group view by inflating the mycar_section_container layout into itself,
 * filling in its title and optional subtitle, and exposing the layout's SectionListView through
 * getListView so callers can add the rows.
 */
package com.welvivik.motorcade.widget.section;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvivik.motorcade.R;

/**
 * 一个分组：标题（可带小标题）和其下的行列表
 */
public class SectionView2 extends LinearLayout {

    private SectionListView listView;

    public SectionView2(Context context, String title) {
        this(context, title, null);
    }

    public SectionView2(Context context, String title, String smallTitle) {
        super(context);
        setOrientation(VERTICAL);
        // attachToRoot true puts the layout's views directly inside this LinearLayout, so
        // findViewById below finds them.
        LayoutInflater.from(context).inflate(R.layout.mycar_section_container, this, true);
        TextView textview_title = (TextView) findViewById(R.id.textview_title);
        textview_title.setText(title);
        if (TextUtils.isEmpty(title)) {
            textview_title.setVisibility(View.GONE);
        }
        TextView textview_subtitle = (TextView) findViewById(R.id.textview_subtitle);
        // The subtitle is touched only when a value is given; otherwise it keeps the visibility
        // the layout declares.
        if (!TextUtils.isEmpty(smallTitle)) {
            textview_subtitle.setText(smallTitle);
            textview_subtitle.setVisibility(View.VISIBLE);
        }
        listView = (SectionListView) findViewById(R.id.sectionDiv);
    }

    public SectionListView getListView() {
        return listView;
    }
}
