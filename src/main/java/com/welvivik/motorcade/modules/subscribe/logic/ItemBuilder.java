/*
 * Builds a titled section view whose rows are bound from SectionItem data and stacked straight
 * into a SectionListView instead of a scrolling list. buildSection_carInfo inflates the container
 * and binds each item through a QuickAdapter. It then hands the adapter to buildSectionViews,
 * which asks it once for every row, appends a divider after each row and sends row clicks back to
 * the caller's OnItemClick with the row's index.
 */
package com.welvivik.motorcade.modules.subscribe.logic;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvivik.motorcade.R;
import com.welvivik.motorcade.widget.section.SectionListView;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;

import java.util.List;

public class ItemBuilder {

    /**
     * Plain row model: title goes to tv_title, and content is either the EditText hint or the
     * TextView text depending on isShowEt. A non-zero image is a drawable resource for img_more.
     * Fields a constructor leaves unset stay at 0, false or null, and tag is carried but never
     * read here.
     */
    public static class SectionItem {
        public int image;
        public String title;
        public String content;
        public boolean isShowEt;
        public Object tag;

        public SectionItem(String title, String content, int image) {
            this.image = image;
            this.title = title;
            this.content = content;
        }

        public SectionItem(String title, String content) {
            this.title = title;
            this.content = content;
        }

        public SectionItem(String title, String content, Object tag) {
            this.title = title;
            this.content = content;
            this.tag = tag;
        }

        public SectionItem(String title, String content, boolean isShowEt) {
            this.title = title;
            this.content = content;
            this.isShowEt = isShowEt;
        }

        public SectionItem(String title, String content, int image, boolean isShowEt) {
            this.image = image;
            this.title = title;
            this.content = content;
            this.isShowEt = isShowEt;
        }
    }

    /**
     * Receives the zero-based index of the tapped row, which equals that item's position in the
     * datasource list.
     */
    public interface OnItemClick {
        void onItemClick(int position);
    }

    /**
     * Returns the container with all rows already added. Rows are built only once here, so later
     * changes to datasource or the adapter do not redraw the section.
     */
    public static View buildSection_carInfo(Context context, LayoutInflater layoutInflater, String title, List<SectionItem> datasource, final OnItemClick onItemClick, boolean isUnderlinePadding) {
        View section = layoutInflater.inflate(R.layout.mycar_section_container, null);
        SectionListView sectionDiv = (SectionListView) section.findViewById(R.id.sectionDiv);
        TextView textview_title = (TextView) section.findViewById(R.id.textview_title);
        textview_title.setText(title);
        // An empty or null title hides the header completely instead of leaving a blank line.
        if (TextUtils.isEmpty(title)) {
            textview_title.setVisibility(View.GONE);
        }
        QuickAdapter<SectionItem> adapter = new QuickAdapter<SectionItem>(context, R.layout.subscribe_item_layout) {
            @Override
            protected void convert(BaseAdapterHelper helper, SectionItem item) {
                // A null entry leaves its row with the layout's default content.
                if (item != null) {
                    helper.setText(R.id.tv_title, item.title);
                    EditText et = helper.getView(R.id.et_content);
                    TextView tv = helper.getView(R.id.tv_content);
                    // With isShowEt the content becomes placeholder hint text in the editable
                    // field; otherwise it is set as fixed text on tv_content.
                    if (item.isShowEt) {
                        et.setVisibility(View.VISIBLE);
                        et.setHint(item.content);
                    } else {
                        tv.setText(item.content);
                    }
                    // Image 0 means no resource, so img_more is hidden instead of being given an
                    // image.
                    if (item.image == 0) {
                        helper.setVisible(R.id.img_more, false);
                    } else {
                        helper.setImageResource(R.id.img_more, item.image);
                    }
                }
            }
        };
        adapter.addAll(datasource);
        buildSectionViews(layoutInflater, adapter, sectionDiv, onItemClick, isUnderlinePadding);
        return section;
    }

    /**
     * Expands every adapter row into viewGroup. An empty adapter adds nothing, not even a divider.
     */
    private static void buildSectionViews(LayoutInflater layoutInflater, BaseAdapter adapter, ViewGroup viewGroup, final OnItemClick onItemClick, boolean isUnderlinePadding) {
        for (int i = 0; i < adapter.getCount(); i++) {
            View convertView = null;
            // A null convertView and parent make the adapter build a fresh view for each row,
            // because nothing recycles rows outside a ListView.
            convertView = adapter.getView(i, convertView, null);
            viewGroup.addView(convertView);
            // A divider follows every row, including the last one.
            View lineView = layoutInflater.inflate(R.layout.split_line, null);
            // When isUnderlinePadding is set, the divider is forced to full width, 1 pixel high
            // and zero margins, which replaces the params from its layout.
            if (isUnderlinePadding) {
                View line = lineView.findViewById(R.id.line);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, 1);
                params.setMargins(0, 0, 0, 0);//(left,top,right,bottom)//不在上下构建间距
                line.setLayoutParams(params);
            }
            viewGroup.addView(lineView);
            // The index is stored on the row view so the click handler can recover which row was
            // tapped. For the third row i is 2, so onItemClick receives 2.
            convertView.setTag(R.id.tag_position, i);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag holds a boxed Integer, so toString followed by parseInt gives back
                    // the same index.
                    int index = Integer.parseInt(v.getTag(R.id.tag_position).toString());
                    // With a null listener the rows still take clicks but nothing happens.
                    if (onItemClick != null) {
                        onItemClick.onItemClick(index);
                    }
                }
            });
        }
    }
}
