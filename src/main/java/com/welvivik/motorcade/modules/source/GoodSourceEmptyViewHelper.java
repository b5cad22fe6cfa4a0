/*
 * Gives a container a single hidden empty-state view: addEmptyView reuses the child with id
 * empty_view1 if one exists, and otherwise inflates a new one and adds it to fill the container.
 */
package com.welvivik.motorcade.modules.source;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.welvivik.motorcade.R;

public class GoodSourceEmptyViewHelper {
    public GoodSourceEmptyViewHelper() {
    }

    /**
     * 添加empty_view布局
     *
     * @param rootView 根视图
     */
    public static View addEmptyView(ViewGroup rootView) {
        View emptyView1;
        if (rootView.findViewById(R.id.empty_view1) != null)
            emptyView1 = rootView.findViewById(R.id.empty_view1);
        else {
            emptyView1 = createEmptyView(rootView.getContext());
            // -1 is MATCH_PARENT for both width and height; LinearLayout params are used whatever
            // the container type.
            rootView.addView(emptyView1, new LinearLayout.LayoutParams(-1, -1));
        }
        return emptyView1;
    }

    public static View createEmptyView(Context context) {
        View emptyView1 = LayoutInflater.from(context).inflate(R.layout.source_empty_view, null);
        // The id is what later addEmptyView calls look for, which stops duplicates; it starts GONE
        // so the caller decides when to show it.
        emptyView1.setId(R.id.empty_view1);
        emptyView1.setVisibility(View.GONE);
        return emptyView1;
    }
}
