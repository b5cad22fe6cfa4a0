/*
 * Gives a ListView, or any ViewGroup, a hidden empty-state view inflated from a layout, and reuses
 * one that is already there. Each view gets the id empty_view1, which is how addEmptyView finds a
 * view added by either path. It starts GONE: for a ListView, setEmptyView then lets the list show
 * it when the adapter is empty, while addEmptyView leaves showing it to the caller.
 */
package com.welvivik.motorcade.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welvivik.motorcade.R;

public class EmptyViewHelper {
    public static View setEmptyViewForListView(Context context, ListView listView) {
        return setEmptyViewForListView(context, listView, R.layout.empty_view_1);
    }

    public static View setEmptyViewForListView(Context context, ListView listView, int layoutId) {
        View result;

        // An existing empty view is returned untouched, so layoutId has no effect in that case.
        if (listView.getEmptyView() != null) {
            result = listView.getEmptyView();
        } else {
            result = LayoutInflater.from(context).inflate(layoutId, null);
            result.setVisibility(View.GONE);
            // The empty view is added as a sibling of the list, so the list must already be
            // attached to a ViewGroup parent.
            ViewGroup group = (ViewGroup) listView.getParent();
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            group.addView(result, layoutParams);
            listView.setEmptyView(result);
            result.setId(R.id.empty_view1);
        }
        return result;
    }

    /**
     * 为ListView设置emptyview
     *
     * @param defaultEmptyText emptyview界面默认显示的文字
     */
    public static TextView setTextEmptyViewForListView(Context context, ListView listView, String defaultEmptyText) {
        TextView result = null;
        View view = setEmptyViewForListView(context, listView, R.layout.empty_view_1);
        // Returns null when the empty view is not a TextView, for example one set earlier from
        // another layout. A null or empty text keeps the layout's own text.
        if (view instanceof TextView) {
            result = (TextView) view;
            if (!TextUtils.isEmpty(defaultEmptyText)) {
                result.setText(defaultEmptyText);
            }
        }
        return result;
    }

    public static TextView addEmptyView(ViewGroup parent) {
        View view = parent.findViewById(R.id.empty_view1);
        if (view != null) {
            if (view instanceof TextView) {
                return (TextView) view;
            }
            // Another kind of view already holds the id, so nothing is added and the caller gets
            // null.
            return null;
        }
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        TextView result = (TextView) inflater.inflate(R.layout.empty_view_1, null);
        result.setVisibility(View.GONE);
        result.setId(R.id.empty_view1);
        ViewGroup.LayoutParams layoutParams;
        if (parent instanceof FrameLayout) {
            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        parent.addView(result, layoutParams);
        return result;
    }
}
